/*
 * Shows the columns of one sheet of an Excel file so the user can pick a column to import, then
 * returns the adapter's row maps and the file path as the result. onCreate reads the file path,
 * sheet index, column position, type and reimport flag from the launching intent, and onResume
 * starts an AsyncTask that opens the file through BaseApplication and fills listItem, the list
 * backing the column adapter. Picking a sheet rebuilds listItem on a worker thread and swaps it in
 * on the UI thread. The reimport button starts another activity for a result, and onActivityResult
 * stores its choices and sets firstLoad so the reload from the following onResume applies them.
 */
package com.ixvodor.wewinprinterprofessional.activities.excelactivities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomAlterDialog;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.adapter.FormReimportExcelColumnListViewAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * excel表格 导入界面
 */
public class ExcelFormImportActivity extends BaseActivity implements FormReimportExcelColumnListViewAdapter.IExcelColumnListItemClickListener {

    private RelativeLayout importLayout; //导入页面
    private RelativeLayout reimportLayout; //重新导入页面
    private ImageButton backButton; //返回按钮
    private ImageButton hasColumnNameHelpButton; //首行是表头 提示按钮
    private TextView excelNameTextView; //导入的Excel表格名
    private Button chooseSheetButton; //选择sheet页的按钮
    private Button importButton; //导入页的 导入按钮
    private Button reimportButton; //重新导入页的 导入按钮
    private Button excelReimportButton; //重新导入按钮
    private CheckBox hasColumnNameCheckBox; //首行默认是表头 复选框
    private ListView excelColumnList; //文件的列属性信息列表
    /**
     * Stays null until the load task opens the file; the sheet-picker worker thread reads cells
     * through it.
     */
    private ExcelReaderUtil mExcelReaderUtil = null; //excel表格读取工具类实例
    private static final int REQUEST_IMPORT_EXCEL_CODE = 1; //启动Activity的返回请求码

    /**
     * Zero-based; the load task resets it to 0 when it is past the last sheet of the opened file.
     */
    private Integer sheetIndex = 0; //选择的sheet页的索引  从0开始
    private String filePath = ""; //选择的excel文件地址
    /**
     * Zero-based column position, or -1 when no column is chosen; the intent and reimport extras
     * carry it as a one-based "colNum".
     */
    private Integer checkedPosition = 0; //选择的列属性信息的列索引
    /**
     * Applied as the "type" of the row at checkedPosition, but only while firstLoad is true.
     */
    private Integer checkedType = 0; //选择的列属性
    /**
     * Set again by onActivityResult, so the reload that follows pushes the returned column type
     * into the rows; cleared after each load.
     */
    private boolean firstLoad = true; //是否首次加载
    /**
     * Holds the opened file's sheet names; the sheet chooser does nothing while it is empty.
     */
    private List<String> mSheetNameList = new ArrayList<>(); //sheet页的列表
    private int colNum = 0;
    private boolean hasColumnName = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel_form_import_page);
        importLayout = findViewById(R.id.importLayout);
        reimportLayout = findViewById(R.id.reimportLayout);
        backButton = findViewById(R.id.backButton);
        hasColumnNameHelpButton = findViewById(R.id.hasColumnNameHelpButton);
        excelNameTextView = findViewById(R.id.excelNameTextView);
        chooseSheetButton = findViewById(R.id.chooseSheetButton);
        importButton = findViewById(R.id.importButton);
        reimportButton = findViewById(R.id.reimportButton);
        excelReimportButton = findViewById(R.id.excelReimportButton);
        hasColumnNameCheckBox = findViewById(R.id.hasColumnNameCheckBox);
        excelColumnList = findViewById(R.id.excelColumnList);

        backButton.setOnClickListener(OnButtonClickListener);
        hasColumnNameHelpButton.setOnClickListener(OnButtonClickListener);
        chooseSheetButton.setOnClickListener(OnButtonClickListener);
        importButton.setOnClickListener(OnButtonClickListener);
        reimportButton.setOnClickListener(OnButtonClickListener);
        excelReimportButton.setOnClickListener(OnButtonClickListener);

        //获取数据
        Intent intent = this.getIntent();
        // The extras below restore an earlier selection; an intent without them starts on sheet 0
        // with column 0 and type 0.
        filePath = intent.getStringExtra("excelFilePath");
        boolean hasColumnName = intent.getBooleanExtra("hasColumnName",false);
        hasColumnNameCheckBox.setChecked(hasColumnName);
        sheetIndex = intent.getIntExtra("sheetIndex",0);
        // The extra is one-based: colNum 4 gives checkedPosition 3, and a missing extra defaults
        // to 1, which gives 0.
        checkedPosition = intent.getIntExtra("colNum",1)-1;
        checkedType = intent.getIntExtra("type",0);
        isReimport = intent.getBooleanExtra("isReimport",false);

        LogUtils.i("ExcelFormImportActivity", "hasColumnName: " + hasColumnName +", colNum: " +  checkedPosition +", type: "  + checkedType + ", sheetIndex: " + sheetIndex);
        // The reimport layout replaces the import layout; in the plain case only the import button
        // is made visible and the reimport layout hidden.
        if(isReimport){
            importLayout.setVisibility(View.GONE);
            reimportLayout.setVisibility(View.VISIBLE);
        }else{
            importButton.setVisibility(View.VISIBLE);
            reimportLayout.setVisibility(View.GONE);
        }
        // Registered after setChecked above, so restoring the checkbox state from the intent does
        // not run the handler.
        hasColumnNameCheckBox.setOnCheckedChangeListener(OnCheckBoxCheckedListener); //监听表头勾选状态
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onActivityResult, so returning from the
        // reimport screen reloads the list with the new file, sheet and column.
        onLoadColumnListView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 3 is handled before the request code and never reads data; the activity
        // only closes when the file at filePath no longer exists.
        if(resultCode == 3){
            Log.d("Bolero", "返回");
            if(!FileUtils.isFileExists(filePath)){
                Log.d("Bolero", "文件已删除");
                finish();
            }
            return;
        }
        if (requestCode == REQUEST_IMPORT_EXCEL_CODE) { //重新导入的 返回
            Log.d("Bolero", "回来了");
            Boolean hasColumnName = data.getBooleanExtra("hasColumnName",false);
            hasColumnNameCheckBox.setChecked(hasColumnName);
            sheetIndex = data.getIntExtra("sheetIndex",0);
            // Here a missing colNum defaults to 0, so checkedPosition becomes -1 (nothing chosen);
            // colNum 3 gives 2.
            checkedPosition = data.getIntExtra("colNum",0)-1;
            checkedType = data.getIntExtra("checkedType",0);
            filePath = data.getStringExtra("filePath");
            // Lets the next load apply checkedType to the returned column.
            firstLoad = true;
        }
    }

    //首行默认是表头 改变时，列表信息的改变
    CompoundButton.OnCheckedChangeListener OnCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The adapter is attached only after the load task finishes, so toggles before then
            // change nothing in the list.
            FormReimportExcelColumnListViewAdapter excelColumnListAdapter = (FormReimportExcelColumnListViewAdapter) excelColumnList.getAdapter();
            if (excelColumnListAdapter == null) {
                return;
            }
            // The flag is cleared before redrawing so the delayed check below only sees changes
            // caused by this toggle.
            excelColumnListAdapter.setChangedSelected(false);
            excelColumnListAdapter.setHasColumnName(isChecked);
            excelColumnListAdapter.notifyDataSetChanged();
            if (isReimport){
                // Checked 300 ms later, after the redraw queued by notifyDataSetChanged has had
                // time to run; if the flag then reads true the user is asked to choose the column
                // types again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (excelColumnListAdapter.isChangedSelected()) { //列属性被更改过 就提示用户重新选择列类型
                            GlobalDialogManager.getInstance().make(getString(R.string.excel_column_type_list_changed_tips)).showMessage();
                        }
                    }
                },300);
            }
        }
    };

    View.OnClickListener OnButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.backButton: //返回按钮
                    finish();
                    break;
                case R.id.hasColumnNameHelpButton: //首行是表头 提示按钮
                    CustomAlterDialog alterDialog = new CustomAlterDialog(ExcelFormImportActivity.this);
                    alterDialog.setShowCancelBtn(false);
                    alterDialog.setShowTitleBtn(false);
                    alterDialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alterDialog.dismiss();
                        }
                    });
                    alterDialog.show();
                    alterDialog.setContent(getResources().getString(R.string.excel_has_column_name_help)); //设置内容
                    alterDialog.setConfirmName(getResources().getString(R.string.knownButton)); //设置按钮名
                    break;
                case R.id.chooseSheetButton: //选择 sheet页的按钮
                    // Empty until the load task has found at least one sheet.
                    if (mSheetNameList == null || mSheetNameList.isEmpty()){
                        return;
                    }
                    new XPopup.Builder(ExcelFormImportActivity.this)
                            .isDarkTheme(false)
                            .hasShadowBg(true)
                            .moveUpToKeyboard(false)
                            .isCoverSoftInput(true)
                            .isDestroyOnDismiss(true)
                            .asBottomList(resources.getString(R.string.excel_sheet_name), mSheetNameList.toArray(new String[mSheetNameList.size()]),
                                    null, -1,
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, final String text) {
                                            // The popup position is used directly as the
                                            // zero-based sheet index.
                                            sheetIndex = position;
                                            Log.i("TAG", "select list name:" + text);
                                            // Cell reading runs off the UI thread; only the
                                            // finished rows touch listItem and the views, inside
                                            // runOnUiThread.
                                            Thread thread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final ArrayList<HashMap<String, Object>> newItems = new ArrayList<>();
                                                    List<String> itemFirstRowStringList = new ArrayList<>(); //item项的第一行的值
                                                    List<String> itemSecondRowStringList = new ArrayList<>(); //item项的第二行的值
                                                    // Column indexes run from 1 to the size of the
                                                    // sheet's column-name list, so a sheet with 3 names
                                                    // yields 3 rows; the false and true calls fill
                                                    // firstRow and secondRow.
                                                    for (int i = 1; i <= mExcelReaderUtil.getColNameList(sheetIndex,false).size(); i++) {
                                                        itemFirstRowStringList.add(mExcelReaderUtil.getCellValue(sheetIndex, i, 1, false));
                                                        itemSecondRowStringList.add(mExcelReaderUtil.getCellValue(sheetIndex, i, 1, true));
                                                    }
                                                    //创建父容器，添加数据
                                                    for (int i = 0; i < itemSecondRowStringList.size(); i++) {
                                                        HashMap<String, Object> map = new HashMap<>();
                                                        map.put("firstRow", itemFirstRowStringList.get(i));
                                                        map.put("secondRow", itemSecondRowStringList.get(i));
                                                        // Each row starts with type 0 and checkedPosition
                                                        // -1, so switching sheets drops any earlier column
                                                        // choice and types.
                                                        map.put("type",0);
                                                        map.put("columnChecked", false);
                                                        map.put("checkedPosition", -1);
                                                        map.put("index", i + 1);
                                                        map.put("sheetIndex", sheetIndex);
                                                        map.put("hasColumnName", hasColumnNameCheckBox.isChecked());
                                                        newItems.add(map);
                                                    }
                                                    // listItem is the same list the adapter holds, so it
                                                    // is cleared and refilled in place and then the
                                                    // adapter is told to redraw.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            listItem.clear();
                                                            listItem.addAll(newItems);
                                                            chooseSheetButton.setText(text);
                                                            if (excelColumnList.getAdapter() == null) {
                                                                FormReimportExcelColumnListViewAdapter excelColumnListViewAdapter = new FormReimportExcelColumnListViewAdapter(getApplicationContext(),
                                                                        listItem, R.layout.excel_column_list_item);
                                                                excelColumnList.setAdapter(excelColumnListViewAdapter);
                                                                excelColumnListViewAdapter.setIExcelColumnListItemClickListener(ExcelFormImportActivity.this);
                                                            } else {
                                                                ((FormReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).notifyDataSetChanged();
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                            // As a daemon thread it does not keep the process
                                            // alive.
                                            thread.setDaemon(true);
                                            thread.start();
                                        }
                                    },
                                    R.layout.bottom_list_popup_layout,
                                    R.layout.bottom_list_popup_item)
                            .show();
                    break;
                case R.id.importButton: //导入页的 导入按钮
                    Log.d("Bolero","点击了导入");
                    // Import needs the adapter built by a successful load; otherwise an error
                    // message is shown.
                    if (excelColumnList.getAdapter() == null) {
                        GlobalDialogManager.getInstance().make(getString(R.string.excel_import_error_tips)).showMessage();
                        return;
                    }
                    ArrayList<HashMap<String, Object>> adapterList = ((FormReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).getAdapterList();
                    if (adapterList == null || adapterList.isEmpty()){
                        GlobalDialogManager.getInstance().make(getString(R.string.excel_import_error_tips)).showMessage();
                        return;
                    }

                    // Every row map carries the same checkedPosition because onCheckedChange
                    // writes it to all of them, so the first row is enough.
                    Object checkedIndex = adapterList.get(0).get("checkedPosition");
                    if (checkedIndex != null){
                        checkedPosition = Integer.parseInt(checkedIndex.toString());
                    }
                    //提示导入时必须要有导入项被选中
                    if (checkedPosition == -1) {
                        // -1 means no column has been checked yet.
                        GlobalDialogManager.getInstance().make(getString(R.string.excel_import_error_tips)).showMessage();
                        return;
                    }
                    // The chosen row must have a non-empty "columnName"; the maps built in this
                    // activity do not put that key, so only a value present in the adapter's list
                    // lets the import go ahead.
                    HashMap<String, Object> adapterMap = adapterList.get(checkedPosition);
                    if (adapterMap != null && adapterMap.containsKey("columnName")){
                        String typeName = (String) adapterMap.get("columnName");
                        LogUtils.i("select form item : " + typeName);
                        if (!TextUtils.isEmpty(typeName)) {
                            Intent intent = new Intent();
                            intent.putExtra("list",adapterList);
                            intent.putExtra("filePath", filePath);
                            setResult(RESULT_OK, intent);
                            finish();
                            // Leaves the switch, so the error message below is shown only when the
                            // chosen row has no column name.
                            break;
                        }
                    }
                    GlobalDialogManager.getInstance().make(getString(R.string.excel_import_error_tips)).showMessage();
                    break;
                case R.id.reimportButton: //重新导入页的 导入按钮
                    Log.d("Bolero","点击了重新导入按钮");
                    // In the reimport case the adapter's list is returned as it is, without the
                    // checked-column test the import button makes.
                    if (excelColumnList.getAdapter() == null) {
                        return;
                    }
                    ArrayList<HashMap<String, Object>> formAdapterList = ((FormReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).getAdapterList();
                    Intent intent = new Intent();
                    intent.putExtra("list",formAdapterList);
                    intent.putExtra("filePath", filePath);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case R.id.excelReimportButton:
                    Intent intent1 = new Intent();
                    intent1.setClass(ExcelFormImportActivity.this, reimportExcelListActivity.class);
                    intent1.putExtra("filePath",filePath);
                    intent1.putExtra("hasColumnName",hasColumnNameCheckBox.isChecked());
                    intent1.putExtra("sheetIndex",sheetIndex);
                    // Sent zero-based under "checkedPosition", while onActivityResult reads the
                    // answer as one-based "colNum" and subtracts 1.
                    intent1.putExtra("checkedPosition",checkedPosition);
                    intent1.putExtra("checkedType",checkedType);
                    startActivityForResult(intent1, REQUEST_IMPORT_EXCEL_CODE);
                    break;
            }
        }
    };

    /**
     * Read from the intent in onCreate; it picks the layout and turns on the delayed column-type
     * warning.
     */
    private boolean isReimport = false;
    //加载Excel数据表格文件列信息列表
    private void onLoadColumnListView() {
        // A new task is made on each call because an AsyncTask can be executed only once.
        AsyncInitColumnListThread mAsyncInitColumnListThread = new AsyncInitColumnListThread(ExcelFormImportActivity.this);
        mAsyncInitColumnListThread.execute(0);
    }

    /**
     * Shared with the column adapter by reference; both loaders clear and refill it on the UI
     * thread rather than replacing it.
     */
    private ArrayList<HashMap<String, Object>> listItem = new ArrayList<>();
    /**
     * Static with a weak reference, so a pending task does not hold on to a closed activity.
     */
    static class AsyncInitColumnListThread extends AsyncTask<Integer, Integer, File> {

        private WeakReference<ExcelFormImportActivity> appReference;

        AsyncInitColumnListThread(ExcelFormImportActivity activity) {
            appReference = new WeakReference<>(activity);
        }

        @Override
        protected File doInBackground(Integer... integers) {
            // Each stage checks the reference first and stops if the activity has been collected.
            if (appReference.get() == null){
                return null;
            }
            // The background stage only builds a File for the path; opening and reading the
            // workbook happen in onPostExecute on the UI thread.
            return new File(appReference.get().filePath);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (appReference.get() == null){
                return;
            }
            // The list is emptied before the null check, so a failed load leaves the list empty
            // rather than stale.
            appReference.get().listItem.clear();
            if (file == null) return;
            //显示选择的Excel文件名称
            String fileName = FileUtils.getFileName(file);
            appReference.get().excelNameTextView.setText(fileName);
            // A null reader means the file could not be opened; a dialog is shown whose confirm
            // button closes the activity.
            appReference.get().mExcelReaderUtil = BaseApplication.initExcelReaderUtil(appReference.get(), file.getPath()); //初始化文件读取工具类
            if (appReference.get().mExcelReaderUtil == null) {
                LogUtils.i("打开文件失败");
                new XPopup.Builder(appReference.get())
                        .dismissOnTouchOutside(false)
                        .asConfirm(
                                "",
                                appReference.get().getString(R.string.excel_import_fail_tips),
                                appReference.get().getString(R.string.cancelbtn),
                                appReference.get().getString(R.string.confirmbtn), new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        appReference.get().finish();
                                    }
                                }, null, true, 0)
                        .show();
                return;
            }
            final List<String> sheetNameList = appReference.get().mExcelReaderUtil.getSheetNameList(); //获取excel文件所有工作表名
            // Without sheets nothing is listed and the sheet button text is left unchanged.
            if (sheetNameList == null || sheetNameList.isEmpty()){
                LogUtils.i("excel sheetNameList is null");
                return;
            }
            // A stored index past the last sheet falls back to the first: sheetIndex 3 with two
            // sheets becomes 0.
            if (appReference.get().sheetIndex > sheetNameList.size()-1){
                appReference.get().sheetIndex = 0;
            }
            //创建每个item的数据数组
            List<String> itemFirstRowStringList = new ArrayList<>(); //item项的第一行的值
            List<String> itemSecondRowStringList = new ArrayList<>(); //item项的第二行的值
            // Same column walk as the sheet picker: one row per entry in the column-name list,
            // firstRow from the false call, secondRow from the true call.
            for (int i = 1; i <= appReference.get().mExcelReaderUtil.getColNameList(appReference.get().sheetIndex,false).size(); i++) {
                itemFirstRowStringList.add(appReference.get().mExcelReaderUtil.getCellValue(appReference.get().sheetIndex, i, 1, false)); //第一行一般是表头
                itemSecondRowStringList.add(appReference.get().mExcelReaderUtil.getCellValue(appReference.get().sheetIndex, i, 1, true)); //第二行加载内容
            }
            //创建父容器，添加数据
            for (int i = 0; i < itemSecondRowStringList.size(); i++) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("firstRow", itemFirstRowStringList.get(i));
                map.put("secondRow", itemSecondRowStringList.get(i));
                // On later loads no "type" is put, so these fresh maps carry no type key at all.
                if (appReference.get().firstLoad) { //重新导入回来的类型下标
                    map.put("type", 0);
                }
                // With checkedPosition 2 and firstLoad true, only the third row gets checkedType;
                // the others keep 0.
                if (i == appReference.get().checkedPosition && appReference.get().firstLoad) { //重新导入 选中的列项
                    map.put("type", appReference.get().checkedType);
                }
                // All rows get the same checkedPosition, matching how onCheckedChange writes it; a
                // negative value is stored as -1.
                if (appReference.get().checkedPosition >= 0){ //重新导入 选中的行项
                    map.put("checkedPosition", appReference.get().checkedPosition);
                } else { //重新导入 未选中的行项
                    map.put("checkedPosition", -1);
                }
                // One-based column number: row i describes column i + 1.
                map.put("index", i + 1);
                map.put("sheetIndex", appReference.get().sheetIndex);
                map.put("hasColumnName", appReference.get().hasColumnNameCheckBox.isChecked());
                appReference.get().listItem.add(map);
            }
            // Cleared so later resumes do not apply checkedType again until onActivityResult sets
            // the flag.
            appReference.get().firstLoad = false;
            // The adapter is created once with this list and the current checkbox state; later
            // loads only redraw it.
            if (appReference.get().excelColumnList.getAdapter() == null) {
                FormReimportExcelColumnListViewAdapter excelColumnListViewAdapter = new FormReimportExcelColumnListViewAdapter(appReference.get().getApplicationContext(),
                        appReference.get().listItem, R.layout.form_reimport_excel_column_list_item);
                excelColumnListViewAdapter.setHasColumnName(appReference.get().hasColumnNameCheckBox.isChecked());
                appReference.get().excelColumnList.setAdapter(excelColumnListViewAdapter);
                excelColumnListViewAdapter.setIExcelColumnListItemClickListener(appReference.get());
            } else {
                ((FormReimportExcelColumnListViewAdapter) appReference.get().excelColumnList.getAdapter()).notifyDataSetChanged();
            }
            // The chooser list is taken from this load, and the button shows the sheet now in use.
            if (!sheetNameList.isEmpty()){
                appReference.get().mSheetNameList = sheetNameList;
                appReference.get().chooseSheetButton.setText(sheetNameList.get(appReference.get().sheetIndex)); //设置SheetButton的名字为当前工作表
            }
        }
    }

    @Override
    public void onCheckedChange(int index) { //列信息列表复选框点击监听
        // The tapped row must already carry a non-empty "columnName"; otherwise an error is shown
        // and the current choice stays.
        ArrayList<HashMap<String, Object>> adapterList = ((FormReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).getAdapterList();
        String typeName = (String) adapterList.get(index).get("columnName");
        if (TextUtils.isEmpty(typeName)){
            GlobalDialogManager.getInstance().make(getString(R.string.excel_column_type_error_tips)).showMessage();
            return;
        }
        // The choice is written into every row map so each row can tell whether it is the checked
        // one, and the import button can read it from row 0.
        checkedPosition = index;
        for (HashMap<String,Object> map : adapterList){
            map.put("checkedPosition",checkedPosition);
        }
        ((FormReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Row taps are accepted but cause no action; only the checkbox callback changes the selection.
     */
    @Override
    public void onItemClick(int position) { //列信息列表item项点击监听

    }
}
