/*
 * Provides a hidden settings panel for one form view: rows and columns, even row heights and
 * column widths, merge and split, single or multiple choice, and an Excel data source. ShowLayout
 * binds a CustomView, copies its stored values into the widgets and shows the panel, while
 * isInitView mutes the listeners. Widget actions are passed with mCustomView to
 * ISettingFormParamsInterface. SetDataSourcePath checks the chosen file, loads a reader on a
 * worker thread and posts the result back. refreshViewExcelParams then hands that reader, plus the
 * sheet, column and newline values from RefreshDataSourceView, to ISettingFormExcelInterface.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;

import java.io.File;
import java.util.Locale;

/**
 * Inflates its own layout in the constructor, so every widget field is assigned before any public
 * method can run.
 */
public class SettingFormParamsLayoutNew extends LinearLayout {

    /**
     * True only while ShowLayout pushes stored values into the widgets. Both check listeners
     * return early while it is set, so those setChecked calls are not sent back as user edits.
     */
    private boolean isInitView = false;
    private LinearLayout formAllParamsLayout;
    private ImageButton form_params_rows_add, form_params_rows_reduce, form_params_columns_add,
            form_params_columns_reduce, form_params_merge, form_params_split;
    private CheckBox averageRowsHeightRadio, averageColumnsWidthRadio;
    private CompoundButton.OnCheckedChangeListener onChoiceCheckedChangeListener;
    private RadioButton singleChoiceRadio, multipleChoiceRadio;
    private LinearLayout singleChoiceLayout, multipleChoiceLayout;
    /**
     * Boxed Boolean that stays null until ShowLayout or a checked radio assigns it; refreshChoice
     * reads it as a plain boolean, so one of those must run first.
     */
    private Boolean isMultiple;
    private String excelFilePath = "";//当前选取的excel路径
    private boolean hasColName = true;//是否存在列名
    private int startNum = 1;//excel项开始行号
    private int selColNum = 1;//默认选择一行第一列数据
    private int selSheetNum = 0;//默认选择第一个sheet
    /**
     * Index 0 to 3 derived from the selected cell's newline mode in RefreshDataSourceView; sent as
     * the last argument of DataSourceCreate.
     */
    private int selTextNewlineModeNum = 0;
    /**
     * Stays null until a background load finishes, and refreshViewExcelParams does nothing while
     * it is null.
     */
    private ExcelReaderUtil mExcelReaderUtil = null;//excel工具类
    private boolean isEditMode = false;//是否主动重置修改模式
    /**
     * Set true when a load starts and false when its result is bound. A result dropped as stale
     * leaves it true until the newer load binds.
     */
    private boolean isImportingExcel = false;//是否正在导入excel
    private View.OnClickListener OnButtonClickListener;
    private boolean isCreateView = true;
    private ISettingFormParamsInterface mISettingFormParamsInterface;
    /**
     * First selected cell of the bound form; supplies the start row and newline mode read in
     * RefreshDataSourceView.
     */
    private CustomFormViewItem mCustomFormViewItem;
    /**
     * Form currently being edited; every callback to the params and Excel interfaces receives it.
     */
    private CustomView mCustomView;
    private ISettingFormExcelInterface mISettingFormExcelInterface;
    private Context mContext;

    public SettingFormParamsLayoutNew(Context context) {
        this(context, null);
    }

    public SettingFormParamsLayoutNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingFormParamsLayoutNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();

    }

    /**
     * Shared by both averaging checkboxes, which it tells apart by view id, and forwards the new
     * checked state for the bound view.
     */
    CompoundButton.OnCheckedChangeListener OnCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isInitView) {
                return;
            }
            if (buttonView.getId() == R.id.averageRowsHeightRadio) {
                if (mISettingFormParamsInterface != null) {
                    mISettingFormParamsInterface.SetFormParamsAverageRowHeight(mCustomView, isChecked);
                }
            }
            if (buttonView.getId() == R.id.averageColumnsWidthRadio) {
                if (mISettingFormParamsInterface != null) {
                    mISettingFormParamsInterface.SetFormParamsAverageColumnWidth(mCustomView, isChecked);
                }
            }
        }
    };

    private void initView() {
        // attachToRoot is true, so the returned view is this layout and the lookups below search
        // its inflated children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_form_params_new, this, true);

        formAllParamsLayout = view.findViewById(R.id.formAllParamsLayout);
        // Kept hidden until ShowLayout has a view to bind.
        formAllParamsLayout.setVisibility(GONE);

        form_params_rows_add = view.findViewById(R.id.form_params_rows_add);
        form_params_rows_reduce = view.findViewById(R.id.form_params_rows_reduce);
        form_params_columns_add = view.findViewById(R.id.form_params_columns_add);
        form_params_columns_reduce = view.findViewById(R.id.form_params_columns_reduce);
        singleChoiceRadio = view.findViewById(R.id.singleChoiceRadio);
        multipleChoiceRadio = view.findViewById(R.id.multipleChoiceRadio);
        singleChoiceLayout = view.findViewById(R.id.singleChoiceLayout);
        multipleChoiceLayout = view.findViewById(R.id.multipleChoiceLayout);

        averageRowsHeightRadio = view.findViewById(R.id.averageRowsHeightRadio);
        averageRowsHeightRadio.setOnCheckedChangeListener(OnCheckBoxCheckedListener);
        averageColumnsWidthRadio = view.findViewById(R.id.averageColumnsWidthRadio);
        averageColumnsWidthRadio.setOnCheckedChangeListener(OnCheckBoxCheckedListener);

        //监听
        onChoiceCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isInitView) {
                    return;
                }
                // Only a checked event changes isMultiple, yet refreshChoice runs on unchecked
                // events too. Choosing multiple while single is checked: multiple fires checked,
                // isMultiple becomes true, and refreshChoice unchecks single. That unchecked event
                // reruns refreshChoice with true, so SetFormParamsChoice is called twice with the
                // same value.
                switch (buttonView.getId()) {
                    case R.id.singleChoiceRadio:
                        if (isChecked) {
                            isMultiple = false;
                        }
                        break;
                    case R.id.multipleChoiceRadio:
                        if (isChecked) {
                            isMultiple = true;
                        }
                        break;
                }
                refreshChoice(mCustomView);
            }
        };
        singleChoiceRadio.setOnCheckedChangeListener(onChoiceCheckedChangeListener);
        multipleChoiceRadio.setOnCheckedChangeListener(onChoiceCheckedChangeListener);

        OnButtonClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.form_params_rows_add:
                        if (mISettingFormParamsInterface == null) {
                            return;
                        }
                        // The reduce button's state is read after the callback, so it reflects the
                        // new count if the callback updates the attribute at once. Example: 1 row,
                        // add, 2 rows, so reduce is enabled.
                        mISettingFormParamsInterface.SetFormParamsRow(mCustomView, mCustomView.getCustomFormAttribute().getRowNumbers() + 1);
                        form_params_rows_reduce.setEnabled(mCustomView.getCustomFormAttribute().getRowNumbers() >= 2);
                        break;
                    case R.id.form_params_rows_reduce:
                        // Keeps the row count at least 1: at one row the click returns before any
                        // callback.
                        if (mCustomView.getCustomFormAttribute().getRowNumbers() == 1) {
                            return;
                        }
                        if (mISettingFormParamsInterface != null) {
                            mISettingFormParamsInterface.SetFormParamsRow(mCustomView, mCustomView.getCustomFormAttribute().getRowNumbers() - 1);
                        }
                        break;
                    case R.id.form_params_columns_add:
                        if (mISettingFormParamsInterface == null) {
                            return;
                        }
                        mISettingFormParamsInterface.SetFormParamsColumn(mCustomView, mCustomView.getCustomFormAttribute().getColumnNumbers() + 1);
                        form_params_columns_reduce.setEnabled(mCustomView.getCustomFormAttribute().getColumnNumbers() >= 2);

                        break;
                    case R.id.form_params_columns_reduce:
                        // Same floor of one column as the row case.
                        if (mCustomView.getCustomFormAttribute().getColumnNumbers() == 1) {
                            return;
                        }
                        if (mISettingFormParamsInterface != null) {
                            mISettingFormParamsInterface.SetFormParamsColumn(mCustomView, mCustomView.getCustomFormAttribute().getColumnNumbers() - 1);
                        }
                        break;
                    // Merge and split act on whatever cells the form view has selected; this panel
                    // only forwards the request.
                    case R.id.form_params_merge:
                        if (mISettingFormParamsInterface != null) {
                            mISettingFormParamsInterface.SetFormParamsMergeFormItems(mCustomView);
                        }
                        break;
                    case R.id.form_params_split:
                        if (mISettingFormParamsInterface != null) {
                            mISettingFormParamsInterface.SetFormParamsSplitFormItems(mCustomView);
                        }
                        break;
                }
            }
        };
        // The click listener has to exist before these buttons and the row and column buttons can
        // register it.
        form_params_merge = view.findViewById(R.id.form_params_merge);
        form_params_merge.setOnClickListener(OnButtonClickListener);
        form_params_split = view.findViewById(R.id.form_params_split);
        form_params_split.setOnClickListener(OnButtonClickListener);
        form_params_rows_add.setOnClickListener(OnButtonClickListener);
        form_params_rows_reduce.setOnClickListener(OnButtonClickListener);
        form_params_columns_add.setOnClickListener(OnButtonClickListener);
        form_params_columns_reduce.setOnClickListener(OnButtonClickListener);

    }

    /**
     * 打开布局同时初始化相关数值
     */
    public void ShowLayout(CustomView customView) {
        // A null view is logged and ignored, leaving any previous binding and visibility
        // unchanged.
        if (customView == null) {
            LogUtils.i("select custom view:null");
            return;
        }
        isInitView = true;
        mCustomView = customView;
        // Reduce is enabled only at two or more; 3 columns leaves it enabled, 1 disables it.
        form_params_columns_reduce.setEnabled(customView.getCustomFormAttribute().getColumnNumbers() >= 2);
        form_params_rows_reduce.setEnabled(customView.getCustomFormAttribute().getRowNumbers() >= 2);
        averageRowsHeightRadio.setChecked(customView.getCustomFormAttribute().isAverageRowHeight());
        averageColumnsWidthRadio.setChecked(customView.getCustomFormAttribute().isAverageColumnWidth());

        Drawable unselectDrawable = getResources().getDrawable(R.drawable.text_biu_background);
        Drawable selectDrawable = getResources().getDrawable(R.drawable.text_align_activated_background);
        // The two radios are kept exclusive by hand here and in refreshChoice, so both are set
        // explicitly along with their container backgrounds.
        if (customView.getCustomFormAttribute().isMultipleChoice()) {
            isMultiple = true;
            singleChoiceRadio.setChecked(false);
            multipleChoiceRadio.setChecked(true);
            multipleChoiceLayout.setBackground(selectDrawable);
            singleChoiceLayout.setBackground(unselectDrawable);
        } else {
            isMultiple = false;
            singleChoiceRadio.setChecked(true);
            multipleChoiceRadio.setChecked(false);
            multipleChoiceLayout.setBackground(unselectDrawable);
            singleChoiceLayout.setBackground(selectDrawable);
        }
        formAllParamsLayout.setVisibility(VISIBLE);
        // Sends any already loaded Excel data to the newly bound view; it is a no-op if no file
        // has been loaded.
        refreshViewExcelParams();
        // Casts the construction context to Activity, so this panel must be created with an
        // Activity context.
        KeyboardManager.hideSoftKeyBoard((Activity) mContext);
        // Reset last, so the check-change callbacks fired by the setChecked calls above were all
        // ignored.
        isInitView = false;
    }

    /**
     * 隐藏布局
     */
    public void HiddenLayout() {
        // Only the binding and visibility are cleared; the reader and sheet, column and newline
        // values stay for the next ShowLayout.
        mCustomView = null;
        formAllParamsLayout.setVisibility(GONE);
    }


    private void refreshChoice(CustomView customView) {
        Drawable unselectDrawable = getResources().getDrawable(R.drawable.text_biu_background);
        Drawable selectDrawable = getResources().getDrawable(R.drawable.text_align_activated_background);
        // Only the opposite radio is unchecked, because the one that triggered this call is
        // already checked; the choice is then reported for the given view.
        if (isMultiple) {
            singleChoiceRadio.setChecked(false);
            multipleChoiceLayout.setBackground(selectDrawable);
            singleChoiceLayout.setBackground(unselectDrawable);
        } else {
            multipleChoiceRadio.setChecked(false);
            multipleChoiceLayout.setBackground(unselectDrawable);
            singleChoiceLayout.setBackground(selectDrawable);
        }
        if (mISettingFormParamsInterface != null) {
            mISettingFormParamsInterface.SetFormParamsChoice(customView, isMultiple);
        }

    }

    /**
     * 刷新窗体项的数据源
     */
    public void RefreshDataSourceView(CustomView customView, Integer selectSheet, Integer selectColumn, boolean isDoubleLine) {
        if (customView != null) {
            mCustomView = customView;
            // Assumes the child view is a CustomFormView with at least one selected cell, and
            // takes the first selected cell as the data source target.
            CustomFormView mCustomFormView = (CustomFormView) customView.getChildrenView();
            mCustomFormViewItem = mCustomFormView.getCustomFormViewItemSelectedList().get(0);

            isCreateView = true;
            // Nothing here calls refreshViewExcelParams; these values take effect on the next
            // refresh, from ShowLayout or a finished load.
            selColNum = selectColumn;
            selSheetNum = selectSheet;

            // A start row of 0 or less becomes 1; 0 gives 1 and 3 stays 3.
            startNum = mCustomFormViewItem.getCustomFormItemAttribute().getDataSourceStartNum() > 0 ?
                    mCustomFormViewItem.getCustomFormItemAttribute().getDataSourceStartNum() : 1;
            hasColName = isDoubleLine;

            int modePosition = 0;
            // Modes not listed here keep index 0.
            switch (mCustomFormViewItem.getCustomFormItemAttribute().getDataSourceNewlineMode()) {
                case FixedLengthHidden:
                    modePosition = 1;
                    break;
                case FixedLengthReducedFontSize:
                    modePosition = 2;
                    break;
                case FixedLengthCompressedText:
                    modePosition = 3;
                    break;
            }
            selTextNewlineModeNum = modePosition;
        } else {
            isCreateView = true;
        }
    }

    /**
     * 设置Excel数据源文件路径
     */
    public void SetDataSourcePath(final String excelFilePath) {
        // Rejects a null, empty or missing path with a toast before any state changes.
        if (excelFilePath == null || excelFilePath.isEmpty() || !(new File(excelFilePath).exists())) {
            DialogUtils.ToastMessage(mContext.getString(R.string.excelReadMessageToast6), mContext);
            return;
        }
        // The suffix is matched case-insensitively with a fixed locale: "data.XLSX" gives ".xlsx"
        // and is accepted, "data" has no dot and gives "", and "a.xls.bak" gives ".bak"; both of
        // those are rejected.
        int dotIndex = excelFilePath.lastIndexOf(".");
        String lastSuffix = dotIndex < 0 ? "" : excelFilePath.substring(dotIndex).toLowerCase(Locale.US);
        if (!lastSuffix.equals(".xls") && !lastSuffix.equals(".xlsx")) {
            DialogUtils.ToastMessage(mContext.getString(R.string.excelReadMessageToast2), mContext);
            return;
        }
        // Limit is 5 × 1024 × 1024 = 5,242,880 bytes; a file of exactly that size passes.
        if (new File(excelFilePath).length() > 1024 * 1024 * 5) {
            DialogUtils.ToastMessage(mContext.getString(R.string.excelReadMessageToast12), mContext);
            return;
        }
        // The path is stored before loading starts, so a later call overwrites it and marks any
        // earlier load as stale.
        isEditMode = true;
        this.excelFilePath = excelFilePath;
        isImportingExcel = true;

        // A Handler built with no looper binds to the calling thread's looper, so this method must
        // run on a looper thread, normally the UI thread, and results are posted back to that
        // thread.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reading the workbook runs on the worker thread; only the binding below touches
                // widgets and fields on the handler thread.
                final ExcelReaderUtil loadedReader = BaseApplication.initExcelReaderUtil(mContext, excelFilePath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the most recently chosen file is bound.
                        if (!excelFilePath.equals(SettingFormParamsLayoutNew.this.excelFilePath)) {
                            return;
                        }
                        mExcelReaderUtil = loadedReader;
                        isImportingExcel = false;
                        // The field takes the reader's own path, and that is the value
                        // DataSourceCreate receives.
                        SettingFormParamsLayoutNew.this.excelFilePath = mExcelReaderUtil.getExcelFilePath();
                        refreshViewExcelParams();
                    }
                });
            }
        };
        // Starts a new thread on each call with no cancellation; earlier loads run to completion
        // and the path check above discards them.
        new Thread(runnable).start();//创建一个Thread实例
    }

    /**
     * 通知刷新excel数据源
     */
    private void refreshViewExcelParams() {
        // Any exception from counting rows or from the callback is logged and shown as a toast
        // instead of being thrown to the caller.
        try {
            if (mExcelReaderUtil == null) {
                return;
            }
            int startLine = 1;
            // Counts rows in the selected sheet, passing hasColName through; this runs even when
            // no Excel listener is registered.
            int alldata = mExcelReaderUtil.getRowsCount(selSheetNum, hasColName);
            if (mISettingFormExcelInterface != null) {

                LogUtils.i("refreshViewExcelParams:" + excelFilePath);

                // The bound view, the path, the reader and the column, sheet and newline values
                // are sent together, with a start line fixed at 1.
                mISettingFormExcelInterface.DataSourceCreate(mCustomView, excelFilePath, mExcelReaderUtil, selColNum, hasColName, startLine, alldata, selSheetNum, 0, selTextNewlineModeNum);
            }
        } catch (Exception ex) {
            System.out.println("返回绑定数据源异常，原因：" + ex.getMessage());
            DialogUtils.ToastMessage(mContext.getString(R.string.excelReadMessageToast5), mContext);
        }
    }

    /**
     * After this, refreshViewExcelParams stops calling out, but loads and row counting still
     * happen.
     */
    public void reMoveISettingFormExcelInterface() {
        mISettingFormExcelInterface = null;
    }

    public void setISettingFormExcelInterface(ISettingFormExcelInterface ISettingFormExcelInterface) {
        this.mISettingFormExcelInterface = ISettingFormExcelInterface;
    }

    public void setISettingFormParamsInterface(ISettingFormParamsInterface mISettingFormParamsInterface) {
        this.mISettingFormParamsInterface = mISettingFormParamsInterface;
    }
}
