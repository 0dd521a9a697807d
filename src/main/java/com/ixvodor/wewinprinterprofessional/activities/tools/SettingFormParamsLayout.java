/*
 * Provides a panel for editing the table settings of one CustomView: the row and column counts,
 * average row height and column width, single or multiple choice mode, and merging or splitting
 * cells. ShowLayout binds a view, fills every control from its getCustomFormAttribute() and makes
 * the panel visible, and HiddenLayout unbinds it again. Each user action is passed, together with
 * the bound view, to the ISettingFormParamsInterface set by the caller. The row and column labels
 * change only when that callback returns true. The shared isInitView flag makes all the listeners
 * ignore the changes that ShowLayout makes itself, and the panel stays hidden until ShowLayout has
 * bound a view.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;

public class SettingFormParamsLayout extends LinearLayout {
    /**
     * Used to inflate the layout, to read the label suffix strings, and in ShowLayout as the
     * Activity whose soft keyboard is hidden.
     */
    private Context mContext ;

    /**
     * The other two constructors chain here, so initView runs exactly once whichever constructor
     * is used.
     */
    public SettingFormParamsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context ;
        initView();
    }

    /**
     * Receives every edit. Each handler checks it for null, so while it is unset no edit is
     * applied and the count labels keep their values.
     */
    private ISettingFormParamsInterface mISettingFormParamsInterface ;
    public void setISettingFormParamsInterface(ISettingFormParamsInterface mISettingFormParamsInterface) {
        this.mISettingFormParamsInterface = mISettingFormParamsInterface;
    }

    public SettingFormParamsLayout(Context context) {
        this(context, null);
    }

    public SettingFormParamsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private LinearLayout formAllParamsLayout ;
    private TextView form_params_rows ;
    private ImageButton form_params_rows_reduce ;
    private TextView form_params_columns ;
    private ImageButton form_params_columns_reduce ;
    private CheckBox averageRowsHeightRadio ;
    private CheckBox averageColumnsWidthRadio ;
    private RadioGroup form_item_choice_radio_group ;
    /**
     * True only while ShowLayout is setting the controls. The radio group and checkbox listeners
     * return early while it is set, so loading a view's state does not come back as an edit.
     */
    private boolean isInitView = false ;
    /**
     * The form view being edited. ShowLayout sets it, HiddenLayout clears it, and every interface
     * call receives it.
     */
    private CustomView mCustomView ;
    private void initView() {
        // With attachToRoot set to true, the inflated children are added to this LinearLayout, and
        // the returned view is this layout itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_form_params, this, true);
        formAllParamsLayout = view.findViewById(R.id.formAllParamsLayout);
        // Starts hidden and becomes visible only through ShowLayout.
        formAllParamsLayout.setVisibility(View.GONE);
        form_params_rows = view.findViewById(R.id.form_params_rows);
        ImageButton form_params_rows_add = view.findViewById(R.id.form_params_rows_add);
        form_params_rows_add.setOnClickListener(OnButtonClickListener);

        form_params_rows_reduce = view.findViewById(R.id.form_params_rows_reduce);
        form_params_rows_reduce.setOnClickListener(OnButtonClickListener);

        form_params_columns = view.findViewById(R.id.form_params_columns);
        ImageButton form_params_columns_add = view.findViewById(R.id.form_params_columns_add);
        form_params_columns_add.setOnClickListener(OnButtonClickListener);

        form_params_columns_reduce = view.findViewById(R.id.form_params_columns_reduce);
        form_params_columns_reduce.setOnClickListener(OnButtonClickListener);

        averageRowsHeightRadio = view.findViewById(R.id.averageRowsHeightRadio);
        averageRowsHeightRadio.setOnCheckedChangeListener(OnCheckBoxCheckedListener);
        averageColumnsWidthRadio = view.findViewById(R.id.averageColumnsWidthRadio);
        averageColumnsWidthRadio.setOnCheckedChangeListener(OnCheckBoxCheckedListener);

        form_item_choice_radio_group = view.findViewById(R.id.form_item_choice_radio_group);
        form_item_choice_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (isInitView){
                    return ;
                }
                // choiceRadio2 means multiple choice (true) and any other id means false, which
                // matches how ShowLayout picks the checked button from isMultipleChoice().
                boolean choice = false ;
                if (checkedId == R.id.choiceRadio2){
                    choice = true ;
                }
                if (mISettingFormParamsInterface != null){
                    mISettingFormParamsInterface.SetFormParamsChoice(mCustomView,choice);
                }
            }
        });

        Button form_params_merge = view.findViewById(R.id.form_params_merge);
        form_params_merge.setOnClickListener(OnButtonClickListener);

        Button form_params_split = view.findViewById(R.id.form_params_split);
        form_params_split.setOnClickListener(OnButtonClickListener);

    }

    /**
     * One listener serves both checkboxes, which are told apart by id. It forwards the new checked
     * state unchanged.
     */
    CompoundButton.OnCheckedChangeListener OnCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isInitView){
                return ;
            }
            switch (buttonView.getId()){
                case R.id.averageRowsHeightRadio: //平均行高
                    if (mISettingFormParamsInterface != null){
                        mISettingFormParamsInterface.SetFormParamsAverageRowHeight(mCustomView,isChecked);
                    }
                    break;
                case R.id.averageColumnsWidthRadio: //平均列宽
                    if (mISettingFormParamsInterface != null){
                        mISettingFormParamsInterface.SetFormParamsAverageColumnWidth(mCustomView,isChecked);
                    }
                    break;
            }
        }
    };

    /**
     * One listener serves all six buttons, which are told apart by view id.
     */
    View.OnClickListener OnButtonClickListener = new OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.form_params_rows_add: //行数添加
                    if (mISettingFormParamsInterface == null){
                        return;
                    }
                    // Asks for the current count plus one, for example 3 rows becomes a request
                    // for 4. If the interface returns false, the label and the reduce button stay
                    // as they were.
                    if (!mISettingFormParamsInterface.SetFormParamsRow(mCustomView,mCustomView.getCustomFormAttribute().getRowNumbers() + 1)){
                        return ;
                    }
                    // The label is read back from the attribute rather than built from the
                    // requested value, so it shows whatever count the interface stored, followed
                    // by the row suffix string.
                    String row1 = mCustomView.getCustomFormAttribute().getRowNumbers() + mContext.getString(R.string.tool_form_params_item5);
                    form_params_rows.setText(row1);
                    // After a successful add the count is at least 2, so reduce can be used again.
                    form_params_rows_reduce.setEnabled(true);
                    break;
                case R.id.form_params_rows_reduce: //行数减少
                    // The count never goes below 1. The reduce button is only disabled in
                    // ShowLayout, so this check also covers clicks after the count
                    // has dropped to 1.
                    if (mCustomView.getCustomFormAttribute().getRowNumbers() == 1){
                        return ;
                    }
                    // The label is refreshed from the attribute only when the interface accepts
                    // the lowered count.
                    if (mISettingFormParamsInterface == null || !mISettingFormParamsInterface.SetFormParamsRow(mCustomView,mCustomView.getCustomFormAttribute().getRowNumbers() - 1)){
                        return ;
                    }
                    String row = mCustomView.getCustomFormAttribute().getRowNumbers() + mContext.getString(R.string.tool_form_params_item5);
                    form_params_rows.setText(row);
                    break;
                case R.id.form_params_columns_add: //列数添加
                    if (mISettingFormParamsInterface == null){
                        return;
                    }
                    // Same flow as adding a row, using the column count and the column suffix
                    // string.
                    if (!mISettingFormParamsInterface.SetFormParamsColumn(mCustomView,mCustomView.getCustomFormAttribute().getColumnNumbers() + 1)){
                        return ;
                    }
                    String column1 = mCustomView.getCustomFormAttribute().getColumnNumbers() + mContext.getString(R.string.tool_form_params_item6);
                    form_params_columns.setText(column1);
                    form_params_columns_reduce.setEnabled(true);
                    break;
                case R.id.form_params_columns_reduce: //列数减少
                    // Columns have the same floor of 1 as rows, and the reduce button is likewise
                    // only disabled in ShowLayout.
                    if (mCustomView.getCustomFormAttribute().getColumnNumbers() == 1){
                        return ;
                    }
                    // As with rows, the label changes only when the interface accepts the lowered
                    // count.
                    if (mISettingFormParamsInterface == null || !mISettingFormParamsInterface.SetFormParamsColumn(mCustomView,mCustomView.getCustomFormAttribute().getColumnNumbers() - 1)){
                        return ;
                    }
                    String column = mCustomView.getCustomFormAttribute().getColumnNumbers() + mContext.getString(R.string.tool_form_params_item6);
                    form_params_columns.setText(column);
                    break;
                // Merge and split send no count. Their return values are not used and no label is
                // refreshed here.
                case R.id.form_params_merge: //合并拆分 合并
                    if (mISettingFormParamsInterface != null){
                        mISettingFormParamsInterface.SetFormParamsMergeFormItems(mCustomView);
                    }
                    break;
                case R.id.form_params_split: //合并拆分 拆分
                    if (mISettingFormParamsInterface != null){
                        mISettingFormParamsInterface.SetFormParamsSplitFormItems(mCustomView);
                    }
                    break;
            }
        }
    };


    /**
     * A null view is ignored, so the panel keeps its previous binding and visibility.
     */
    public void ShowLayout(CustomView customView){
        if (customView == null){
            return ;
        }
        // Set before the checkbox and radio calls below, because those fire their listeners
        // synchronously.
        isInitView = true ;
        mCustomView = customView ;
        //行数
        if (customView.getCustomFormAttribute().getColumnNumbers() < 2){
            form_params_columns_reduce.setEnabled(false);
        } else {
            form_params_columns_reduce.setEnabled(true);
        }
        if (customView.getCustomFormAttribute().getRowNumbers() < 2){
            form_params_rows_reduce.setEnabled(false);
        } else {
            form_params_rows_reduce.setEnabled(true);
        }
        String row = customView.getCustomFormAttribute().getRowNumbers() + mContext.getString(R.string.tool_form_params_item5);
        form_params_rows.setText(row);
        //列数
        String column = customView.getCustomFormAttribute().getColumnNumbers() + mContext.getString(R.string.tool_form_params_item6);
        form_params_columns.setText(column);
        //平均行高
        averageRowsHeightRadio.setChecked(customView.getCustomFormAttribute().isAverageRowHeight());
        //平均列宽
        averageColumnsWidthRadio.setChecked(customView.getCustomFormAttribute().isAverageColumnWidth());
        //可选模式
        form_item_choice_radio_group.check(customView.getCustomFormAttribute().isMultipleChoice() ? R.id.choiceRadio2 : R.id.choiceRadio1);

        formAllParamsLayout.setVisibility(View.VISIBLE);
        // The cast requires this layout's context to be an Activity.
        KeyboardManager.hideSoftKeyBoard((Activity) mContext);
        // Cleared last so that only later user changes reach the interface.
        isInitView = false ;
    }

    /**
     * Unbinds the view and hides the panel. The controls keep their last values until the next
     * ShowLayout overwrites them.
     */
    public void HiddenLayout(){
        mCustomView = null ;
        formAllParamsLayout.setVisibility(View.GONE);
    }


}
