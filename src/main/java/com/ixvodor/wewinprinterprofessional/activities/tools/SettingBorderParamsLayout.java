/*
 * Shows and edits the border line settings of one selected editor element: a solid or dashed radio
 * choice, and an integer line width from 1 to 20 stepped by add and reduce buttons. ShowLayout
 * binds an element, copies its line type and width into the controls and makes the panel visible.
 * HiddenLayout drops the element and hides the panel. User changes go to the registered
 * ISettingBorderParamsInterface together with the bound element, which is null before ShowLayout
 * or after HiddenLayout. The width text view holds the current value, and both the click handler
 * and checkView read it back from there.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;

/**
 * 边框参数设置
 */
public class SettingBorderParamsLayout extends LinearLayout {
    private Context mContext;
    private LinearLayout lineParamsLayout;
    private RadioGroup line_type_radio_group;
    private TextView line_params_line_width;
    private ImageButton line_params_line_width_add;
    private ImageButton line_params_line_width_reduce;
    /**
     * Element being edited; it is passed to every callback and reset to null by HiddenLayout.
     */
    private CustomView mCustomView;

    public SettingBorderParamsLayout(Context context) {
        this(context, null);
    }

    public SettingBorderParamsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBorderParamsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(); //初始化界面
    }

    private void initView() {
        // With attachToRoot true the inflated views are added under this LinearLayout, and the
        // returned root is this view, so the lookups below search its children.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.setting_border_params_layout, this, true);
        lineParamsLayout = rootView.findViewById(R.id.lineParamsLayout);

        // The panel starts hidden until ShowLayout binds an element.
        lineParamsLayout.setVisibility(GONE);

        line_params_line_width = rootView.findViewById(R.id.line_params_line_width);
        line_params_line_width.setText("1");

        line_params_line_width_add = rootView.findViewById(R.id.line_params_line_width_add);
        line_params_line_width_add.setOnClickListener(OnBorderParamsClickListener);
        line_params_line_width_reduce = rootView.findViewById(R.id.line_params_line_width_reduce);
        line_params_line_width_reduce.setOnClickListener(OnBorderParamsClickListener);

        line_type_radio_group = rootView.findViewById(R.id.line_type_radio_group);
        // Solid is checked before the listener is attached, so this default sends no callback.
        line_type_radio_group.check(R.id.lineSolidRadio);
        line_type_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                EditorEnum.ShowLineType showLineType ;
                // Any id other than the two radios falls back to Solid.
                switch (i){
                    case R.id.lineSolidRadio:
                        showLineType = EditorEnum.ShowLineType.Solid;
                        break;
                    case R.id.lineDashedRadio:
                        showLineType = EditorEnum.ShowLineType.Dashed;
                        break;
                    default:
                        showLineType = EditorEnum.ShowLineType.Solid;
                        break;
                }
                // This runs for user taps and also for the check() calls in ShowLayout, whenever
                // the checked id actually changes.
                if(mISettingBorderParamsInterface != null){
                    mISettingBorderParamsInterface.SetLineType(mCustomView,showLineType);
                }
            }
        });

        checkView();
    }


    //点击事件
    View.OnClickListener OnBorderParamsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The displayed text is the only store of the current width; an empty text counts as
            // 1.
            String line_width_Str = line_params_line_width.getText().toString();
            int line_width = !line_width_Str.isEmpty()?Integer.parseInt(line_width_Str):1;

            switch (view.getId()){
                case R.id.line_params_line_width_add:
                    line_width++;
                    // Example: at 20 a tap gives 21, which is clamped back to 20, and the callback
                    // still fires with 20.
                    if(line_width > 20){
                        line_width = 20;
                    }
                    line_params_line_width.setText(String.valueOf(line_width));
                    // checkView reads the width back from the text, so it must run after setText.
                    checkView();
                    if(mISettingBorderParamsInterface != null){
                        mISettingBorderParamsInterface.SetLineWidth(mCustomView, line_width);
                    }
                    break;
                case R.id.line_params_line_width_reduce:
                    line_width--;
                    if(line_width < 1){
                        line_width = 1;
                    }
                    line_params_line_width.setText(String.valueOf(line_width));
                    checkView();
                    if(mISettingBorderParamsInterface != null){
                        mISettingBorderParamsInterface.SetLineWidth(mCustomView, line_width);
                    }
                    break;
            }
        }
    };

    //设置界面到指定的元素,显示数据
    public void ShowLayout(CustomView customView){
        if(customView == null){
            return ;
        }
        mCustomView = customView;

        //show line type
        EditorEnum.ShowLineType showLineType = customView.getCustomLineAttribute().getShowLineType();
        // Checking a different radio here fires the group listener, which sends SetLineType with
        // the newly bound element; checking the radio that is already selected sends nothing.
        switch (showLineType){
            case Solid:
                line_type_radio_group.check(R.id.lineSolidRadio);
                break;
            case Dashed:
                line_type_radio_group.check(R.id.lineDashedRadio);
                break;
            default:
                line_type_radio_group.check(R.id.lineSolidRadio);
                break;
        }

        //show line width
        float lineWidthTmp = customView.getCustomLineAttribute().getLineWidth();
        // The float width is clamped to 1..20 and then truncated, e.g. 0.5 shows 1, 3.7 shows 3
        // and 25 shows 20; setting the text sends no width callback.
        lineWidthTmp = lineWidthTmp <= 1.0f ? 1.0f:lineWidthTmp;
        lineWidthTmp = lineWidthTmp >= 20.0f ? 20.0f:lineWidthTmp;
        line_params_line_width.setText(String.valueOf((int) lineWidthTmp));

        lineParamsLayout.setVisibility(VISIBLE);

        checkView();
    }
    //隐藏参数设置界面
    public void HiddenLayout(){
        // With the element cleared, any later callback from the controls receives null.
        mCustomView = null;
        lineParamsLayout.setVisibility(GONE);
    }


    //以下为功能相关代码
    //checkView
    private void checkView(){
        String line_width_Str = line_params_line_width.getText().toString();
        int line_width = !line_width_Str.isEmpty()?Integer.parseInt(line_width_Str):1;
        // Example: text "1" disables reduce, "20" disables add, and "7" enables both.
        if(line_width <= 1){
            line_params_line_width_add.setEnabled(true);
            line_params_line_width_reduce.setEnabled(false);
        }else if(line_width >= 20){
            line_params_line_width_add.setEnabled(false);
            line_params_line_width_reduce.setEnabled(true);
        }else{
            line_params_line_width_add.setEnabled(true);
            line_params_line_width_reduce.setEnabled(true);
        }
    }


    //回调接口
    private ISettingBorderParamsInterface mISettingBorderParamsInterface;
    public void setISettingBorderParamsInterface(ISettingBorderParamsInterface iSettingBorderParamsInterface) {
        mISettingBorderParamsInterface = iSettingBorderParamsInterface;
    }

}
