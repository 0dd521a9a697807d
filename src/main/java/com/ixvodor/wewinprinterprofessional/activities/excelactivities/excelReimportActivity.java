/*
 * Shows the columns of one sheet of a spreadsheet file so the user can pick a column and give each
 * column a type, then returns the rows to the caller. onCreate reads the starting file, sheet,
 * column and type from the launching intent into fields. onResume starts
 * AsyncInitColumnListThread, which opens the file through BaseApplication.initExcelReaderUtil,
 * reads row 1 of every column and rebuilds listItem for a ReimportExcelColumnListViewAdapter. The
 * adapter reports row actions back through onCheckedChange and onTypeChange, which edit its rows
 * in place. A result from reimportExcelListActivity arrives in onActivityResult before the next
 * onResume, so the reload that follows uses the returned choice.
 */
package com.ixvodor.wewinprinterprofessional.activities.excelactivities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomAlterDialog;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomChangeTypeDialog;
import com.ixvodor.wewinprinterprofessional.adapter.ReimportExcelColumnListViewAdapter;
import com.ixvodor.wewinprinterprofessional.helper.ButtonUtils;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class excelReimportActivity extends BaseActivity implements ReimportExcelColumnListViewAdapter.IExcelColumnListItemClickListener {

    /**
     * Used both to start reimportExcelListActivity and to recognise its result in
     * onActivityResult.
     */
    private final static int REQUEST_IMPORT_EXCEL_CODE = 1;

    ImageButton backButton;

    Button chooseSheetButton;
    Button reimportButton;
    TextView excelNameTextView;
    CheckBox hasColumnNameCheckBox;
    ListView excelColumnList;
    private Button excelReimportButton;

    /**
     * Replaced on every list build in onPostExecute and null until the first build finishes; it
     * stays null if the file could not be opened. The sheet picker and onTypeChange read cells
     * through it.
     */
    private ExcelReaderUtil mExcelReaderUtil = null;

    /**
     * Zero-based sheet number. It is passed to the reader and also used directly as an index into
     * the sheet name list.
     */
    private Integer sheetIndex = 0;
    private String filePath = "";
    /**
     * Zero-based column that is checked. It comes from the one-based "colNum" extra minus one, so
     * colNum 3 gives 2 and the default colNum 1 gives 0.
     */
    private Integer checkedPosition = 0;
    /**
     * Type code written into the checked row on a first build. It uses the same 0 to 3 codes that
     * onTypeChange stores under "type".
     */
    private Integer checkedType = 0;
    /**
     * While true, the next list build sets every row's "type" to 0 and gives the checked row
     * checkedType. It is cleared after one build, so later rebuilds keep each row's earlier
     * "type" entry.
     */
    private boolean firstLoad = true;
    private ImageButton hasColumnNameHelpButton;

    /**
     * Sheet names from the last successful load. The sheet picker returns at once while this list
     * is empty.
     */
    private List<String> mSheetNameList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel_reimport_page);

        initView();
        initData();
    }

    private void initView() {
        backButton = findViewById(R.id.backButton);
        hasColumnNameHelpButton = findViewById(R.id.hasColumnNameHelpButton);
        excelNameTextView = findViewById(R.id.excelNameTextView);
        chooseSheetButton = findViewById(R.id.chooseSheetButton);
        reimportButton = findViewById(R.id.reimportButton);
        excelReimportButton = findViewById(R.id.excelReimportButton);
        hasColumnNameCheckBox = findViewById(R.id.hasColumnNameCheckBox);
        excelColumnList = findViewById(R.id.excelColumnList);

        backButton.setOnClickListener(OnButtonClickListener);
        hasColumnNameHelpButton.setOnClickListener(OnButtonClickListener);
        chooseSheetButton.setOnClickListener(OnButtonClickListener);
        reimportButton.setOnClickListener(OnButtonClickListener);
        excelReimportButton.setOnClickListener(OnButtonClickListener);
    }

    /**
     * Copies the launch extras into fields. The checkbox listener is attached only after
     * setChecked, so setting the starting value does not fire it; its handler uses the list
     * adapter, which does not exist until the first build has finished.
     */
    private void initData() {
        Intent intent = getIntent();
        filePath = intent.getStringExtra("excelFilePath");
        Boolean hasColumnName = intent.getBooleanExtra("hasColumnName", false);
        hasColumnNameCheckBox.setChecked(hasColumnName);
        sheetIndex = intent.getIntExtra("sheetIndex" , 0);
        // "colNum" is one-based, so one is subtracted to get a list position.
        checkedPosition = intent.getIntExtra("colNum", 1) - 1;
        checkedType = intent.getIntExtra("type", 0);

        hasColumnNameCheckBox.setOnCheckedChangeListener(OnCheckBoxCheckedListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        onLoadColumnListView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3) {
            Log.d("Bolero", "返回");
            if (!FileUtils.isFileExists(filePath)) {
                Log.d("Bolero", "文件已删除");
                finish();
            }
            return;
        }
        if (requestCode == REQUEST_IMPORT_EXCEL_CODE) {
            Log.d("Bolero", "回来了");
            Boolean hasColumnName = data.getBooleanExtra("hasColumnName", false);
            hasColumnNameCheckBox.setChecked(hasColumnName);
            sheetIndex = data.getIntExtra("sheetIndex" , 0);
            checkedPosition = data.getIntExtra("colNum", 1) - 1;
            checkedType = data.getIntExtra("checkedType", 0);
            filePath = data.getStringExtra("filePath");
            // Makes the next build reset every row's type and apply checkedType to the returned
            // column.
            firstLoad = true;
        }
    }

    /**
     * Each call starts a new task, and nothing cancels a task that is still running.
     */
    private void onLoadColumnListView(){
        AsyncInitColumnListThread asyncInitColumnListThread = new AsyncInitColumnListThread(this);
        asyncInitColumnListThread.execute(0);
    }

    /**
     * Row maps shown by the list. This list object is handed to the adapter when the adapter is
     * created, and builds clear and refill it rather than assign a new list.
     */
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();



    /**
     * Only the File object is created in the background; all workbook reading and view work
     * happens in onPostExecute on the UI thread. The WeakReference lets a closed activity be
     * collected, and each step returns early if the reference is already empty.
     */
    static class AsyncInitColumnListThread extends AsyncTask<Integer, Integer, File> {
        private WeakReference<excelReimportActivity> appReference;

        AsyncInitColumnListThread(excelReimportActivity context) {
            appReference = new WeakReference<excelReimportActivity>(context);
        }

        @Override
        protected File doInBackground(Integer... integers) {
            if (appReference.get() == null) {
                return null;
            }

            return new File(appReference.get().filePath);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (appReference.get() == null){
                return;
            }
            // Copies the old rows before clearing, so that builds after the first can carry each
            // row's "type" over by position.
            ArrayList<HashMap<String, Object>> previousItems = new ArrayList<HashMap<String, Object>>(appReference.get().listItem);
            appReference.get().listItem.clear();
            // The list has already been cleared at this point, and no refresh is requested for
            // this case.
            if (file == null){
                return;
            }

            String fileName = FileUtils.getFileName(file);
            appReference.get().excelNameTextView.setText(fileName);
            // The workbook is reopened on every build, including the builds that follow a plain
            // resume.
            appReference.get().mExcelReaderUtil = BaseApplication.initExcelReaderUtil(appReference.get(), file.getPath());

            // If the file cannot be opened, a dialog with empty confirm and cancel handlers is
            // shown and the list stays empty.
            if (appReference.get().mExcelReaderUtil == null) {
                LogUtils.i("打开文件失败");
                new XPopup.Builder(appReference.get())
                        .dismissOnTouchOutside(false)
                        .asConfirm("", appReference.get().getString(R.string.excel_import_fail_tips),
                                appReference.get().getString(R.string.cancelbtn),
                                appReference.get().getString(R.string.confirmbtn),
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                }, true,0
                        )
                        .show();
                return;
            }
            List<String> sheetNameList = appReference.get().mExcelReaderUtil.getSheetNameList();
            List<String> firstRowList = new ArrayList<>();
            List<String> secondRowList = new ArrayList<>();
            // 读取指定sheet名下 所有列名 起始行数
            for (int i = 0; i < sheetNameList.size(); i++) {
                Log.d("Bolero", "sheetName = " + sheetNameList.get(i));
            }
            // The column count comes from getColNameList(sheetIndex, false). For each one-based
            // column i, row 1 is read twice, differing only in the last flag. With 3 columns, i
            // runs 1 to 3 and each list gets 3 values, which rows 0 to 2 use.
            for (int i = 1; i <= appReference.get().mExcelReaderUtil.getColNameList(appReference.get().sheetIndex, false).size(); i++) {
                firstRowList.add(appReference.get().mExcelReaderUtil.getCellValue(appReference.get().sheetIndex, i, 1, false));
                secondRowList.add(appReference.get().mExcelReaderUtil.getCellValue(appReference.get().sheetIndex, i, 1, true));
            }

            for (int i = 0; i < secondRowList.size(); i++) { //生成动态数组，加入数据
                HashMap<String , Object> map = new HashMap<String , Object>();
                map.put("firstRow" , firstRowList.get(i));
                map.put("secondRow" , secondRowList.get(i));
                // On a first build every row gets type 0, and the checked row's type is then
                // replaced by checkedType. With checkedPosition 2 and checkedType 1, rows 0 and 1
                // get 0 and row 2 gets 1. On later builds row i copies the old row i's type, and
                // rows past the old list size get no "type" key at all.
                if (appReference.get().firstLoad) {
                    map.put("type" , 0);
                } else if (i < previousItems.size() && previousItems.get(i).containsKey("type")) {
                    map.put("type" , previousItems.get(i).get("type"));
                }
                if (i == appReference.get().checkedPosition && appReference.get().firstLoad) {
                    map.put("type" , appReference.get().checkedType);
                }
                // Every row stores the same checkedPosition. "index" is the one-based column
                // number, so row 0 holds 1.
                map.put("checkedPosition" , appReference.get().checkedPosition);
                map.put("index" , i + 1);
                map.put("sheetIndex", appReference.get().sheetIndex);
                map.put("hasColumnName", appReference.get().hasColumnNameCheckBox.isChecked());
                appReference.get().listItem.add(map);
            }

            // Cleared after one build, so later resumes keep the types the user chose.
            appReference.get().firstLoad = false;

            // The adapter is created only once, using the reimport_excel_column_list_item layout.
            // Later builds only refresh it, because listItem was refilled in place.
            if (appReference.get().excelColumnList.getAdapter() == null) {
                ReimportExcelColumnListViewAdapter adapter = new ReimportExcelColumnListViewAdapter(appReference.get().getApplicationContext(),
                        appReference.get().listItem, R.layout.reimport_excel_column_list_item);
                adapter.setHasColumnName(appReference.get().hasColumnNameCheckBox.isChecked());
                appReference.get().excelColumnList.setAdapter(adapter);
                adapter.setIExcelColumnListItemClickListener(appReference.get());
                ((ReimportExcelColumnListViewAdapter) appReference.get().excelColumnList.getAdapter()).notifyDataSetChanged();
            } else {
                ((ReimportExcelColumnListViewAdapter) appReference.get().excelColumnList.getAdapter()).notifyDataSetChanged();
            }

            // The sheet button shows the name at sheetIndex. This assumes sheetIndex is within the
            // sheet list read from the file.
            if (sheetNameList != null && sheetNameList.size() > 0) {
                appReference.get().mSheetNameList = sheetNameList;
                appReference.get().chooseSheetButton.setText(sheetNameList.get(appReference.get().sheetIndex));
            }

            // Writes checkedPosition into every row the adapter holds, so all rows agree on which
            // column is checked.
            for (HashMap<String , Object> adapterListItem : ((ReimportExcelColumnListViewAdapter) appReference.get().excelColumnList.getAdapter()).getAdapterList()){
                adapterListItem.put("checkedPosition", appReference.get().checkedPosition);
            }
            ((ReimportExcelColumnListViewAdapter) appReference.get().excelColumnList.getAdapter()).notifyDataSetChanged();
        }
    }



    /**
     * Only passes the new flag to the adapter and redraws it. Each row's stored "hasColumnName"
     * value is not rewritten until the next build.
     */
    CompoundButton.OnCheckedChangeListener OnCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            ReimportExcelColumnListViewAdapter adapter = (ReimportExcelColumnListViewAdapter)excelColumnList.getAdapter();
            adapter.setHasColumnName(checked);
            adapter.notifyDataSetChanged();
        }
    };

    View.OnClickListener OnButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A second click on the same view within 1000 ms is dropped, except for the view with
            // id checkAllButton.
            if (ButtonUtils.isFastDoubleClick(view.getId(), 1000) && view.getId() != R.id.checkAllButton) {
                return; //过滤1秒内连续点击，特殊button除外
            }
            switch (view.getId()) {
                case R.id.backButton:
                    finish();
                    break;

                case R.id.chooseSheetButton:
                    if (mSheetNameList == null || mSheetNameList.size() == 0)
                        return;
                    // The picked position becomes sheetIndex. The sheet is read on a separate
                    // daemon thread, and the rows and view updates are posted back with runOnUiThread.
                    // Rows from a newly picked sheet get type 0, columnChecked false and
                    // checkedPosition -1, so no column is selected.
                    new XPopup.Builder(excelReimportActivity.this).isDarkTheme(false).hasShadowBg(true).moveUpToKeyboard(false).isCoverSoftInput(true).isDestroyOnDismiss(true)
                            .asBottomList(resources.getString(R.string.excel_sheet_name), mSheetNameList.toArray(new String[mSheetNameList.size()]), null, -1,
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            // Set before the worker starts, and the worker reads
                                            // this field for every cell.
                                            sheetIndex = position;
                                            Log.i("TAG", "select list name:" + text);
                                            Thread thread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Rows are built off the UI thread into a separate
                                                    // list. listItem is swapped only inside
                                                    // runOnUiThread, so the list the adapter shows is
                                                    // changed only on the UI thread.
                                                    ArrayList<HashMap<String, Object>> newItems = new ArrayList<HashMap<String, Object>>();
                                                    List<String> firstRowList = new ArrayList<>();
                                                    List<String> secondRowList = new ArrayList<>();
                                                    // 读取指定sheet名下 所有列名 起始行数
                                                    for (int i = 1; i <= mExcelReaderUtil.getColNameList(sheetIndex, false).size(); i++) {
                                                        firstRowList.add(mExcelReaderUtil.getCellValue(sheetIndex, i, 1, false));
                                                        secondRowList.add(mExcelReaderUtil.getCellValue(sheetIndex, i, 1, true));
                                                    }

                                                    for (int i = 0; i < secondRowList.size(); i++) { //生成动态数组，加入数据
                                                        HashMap<String , Object> map = new HashMap<String , Object>();
                                                        map.put("firstRow" , firstRowList.get(i));
                                                        map.put("secondRow" , secondRowList.get(i));
                                                        map.put("type" , 0);
                                                        map.put("columnChecked", false);
                                                        map.put("checkedPosition", -1);
                                                        map.put("index" , i + 1);
                                                        map.put("sheetIndex", sheetIndex);
                                                        map.put("hasColumnName", hasColumnNameCheckBox.isChecked());
                                                        newItems.add(map);
                                                    }
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            chooseSheetButton.setText(text);
                                                            listItem.clear();
                                                            listItem.addAll(newItems);
                                                            // If no adapter exists yet, one is created here with
                                                            // the excel_column_list_item layout. Unlike the
                                                            // build in onPostExecute, setHasColumnName is not
                                                            // called on it.
                                                            if (excelColumnList.getAdapter() == null){
                                                                ReimportExcelColumnListViewAdapter adapter = new ReimportExcelColumnListViewAdapter(getApplicationContext(),
                                                                        listItem, R.layout.excel_column_list_item);
                                                                excelColumnList.setAdapter(adapter);
                                                                adapter.setIExcelColumnListItemClickListener(excelReimportActivity.this);
                                                            }else {
                                                                ((ReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).notifyDataSetChanged();
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                            thread.setDaemon(true);
                                            thread.start();
                                        }
                                    }, R.layout.bottom_list_popup_layout, R.layout.bottom_list_popup_item)
                            .show();
                    break;
                // Does nothing before the list has an adapter. Otherwise it returns the adapter's
                // rows and filePath with RESULT_OK and closes.
                case R.id.reimportButton:
                    Log.d("Bolero", "点击了重新导入按钮");
                    if (excelColumnList.getAdapter() == null)
                        return;
                    // Each returned row carries its "type", "checkedPosition", "index",
                    // "sheetIndex" and "hasColumnName" entries as the adapter holds them at this
                    // moment.
                    ArrayList<HashMap<String, Object>> adapterList = ((ReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).getAdapterList();
                    Intent intent = new Intent();
                    intent.putExtra("list", adapterList);
                    intent.putExtra("filePath", filePath);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // Passes the current file, header flag, sheet, checked column and type to
                // reimportExcelListActivity. Its reply is read in onActivityResult.
                case R.id.excelReimportButton:
                    Intent excelListIntent = new Intent();
                    excelListIntent.setClass(excelReimportActivity.this, reimportExcelListActivity.class);
                    excelListIntent.putExtra("filePath", filePath);
                    excelListIntent.putExtra("hasColumnName", hasColumnNameCheckBox.isChecked());
                    excelListIntent.putExtra("sheetIndex", sheetIndex);
                    excelListIntent.putExtra("checkedPosition", checkedPosition);
                    excelListIntent.putExtra("checkedType", checkedType);
                    startActivityForResult(excelListIntent, REQUEST_IMPORT_EXCEL_CODE);
                    break;
                // The help text and button label are set after show() is called, on the dialog
                // that is already visible.
                case R.id.hasColumnNameHelpButton:
                    CustomAlterDialog alterDialog = new CustomAlterDialog(excelReimportActivity.this);
                    alterDialog.setShowCancelBtn(false);
                    alterDialog.setShowTitleBtn(false);
                    alterDialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alterDialog.dismiss();
                        }
                    });
                    alterDialog.show();
                    alterDialog.setContent(getResources().getString(R.string.excel_has_column_name_help));
                    alterDialog.setConfirmName(getResources().getString(R.string.knownButton));
                default:
                    break;
            }

        }
    };

    @Override
    public void onCheckedChange(int position) {
        checkedPosition = position;
        for (HashMap<String , Object> hashMap : ((ReimportExcelColumnListViewAdapter)excelColumnList.getAdapter()).getAdapterList()){
            hashMap.put("checkedPosition", checkedPosition);
        }
        ((ReimportExcelColumnListViewAdapter)excelColumnList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onTypeChange(int position) {
        if (excelColumnList.getAdapter() == null)
            return;
        ArrayList list = ((ReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).getAdapterList();
        String columnName = (String) ((HashMap<String , Object>)list.get(position)).get("columnName");
        // The flag passed to getRowsCount is the opposite of the checkbox state, while the cell
        // reads below pass the checkbox state unchanged.
        int rowNum = mExcelReaderUtil.getRowsCount(sheetIndex, !hasColumnNameCheckBox.isChecked());
        List<String> totalList = new ArrayList<>();
        for (int i = 1; i <= rowNum; i++) {
            totalList.add(mExcelReaderUtil.getCellValue(sheetIndex, position + 1, i, hasColumnNameCheckBox.isChecked()));
        }
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        item.put("title", context.getString(R.string.excel_type_text));
        item.put("correct", true);
        data.add(item);
        item = new HashMap<>();
        item.put("title", context.getString(R.string.function_key_barcode));
        item.put("correct", UtilsConfig.isCorrectStringList(totalList));
        data.add(item);
        item = new HashMap<>();
        item.put("title", context.getString(R.string.function_key_qrcode));
        item.put("correct", true);
        data.add(item);
        item = new HashMap<>();
        item.put("title", context.getString(R.string.function_key_rfid));
        item.put("correct", UtilsConfig.isCorrectStringList(totalList));
        data.add(item);
        CustomChangeTypeDialog changeTypeDialog = new CustomChangeTypeDialog(excelReimportActivity.this, data, new CustomChangeTypeDialog.OnClickListener() {
            @Override
            public void onSelected(int index, String item) {
                switch (index) {
                    // Each case stores its own index as the type code, so index 2 writes type 2,
                    // and every case clears "isChangeType" before redrawing.
                    case 0:
                        ((HashMap<String , Object>)list.get(position)).put("type", 0);
                        ((HashMap<String , Object>)list.get(position)).put("isChangeType", false);
                        ((ReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).notifyDataSetChanged();
                        break;
                    case 1:
                        ((HashMap<String , Object>)list.get(position)).put("type", 1);
                        ((HashMap<String , Object>)list.get(position)).put("isChangeType", false);
                        ((ReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).notifyDataSetChanged();
                        break;
                    case 2:
                        ((HashMap<String , Object>)list.get(position)).put("type", 2);
                        ((HashMap<String , Object>)list.get(position)).put("isChangeType", false);
                        ((ReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).notifyDataSetChanged();
                        break;
                    case 3:
                        ((HashMap<String , Object>)list.get(position)).put("type", 3);
                        ((HashMap<String , Object>)list.get(position)).put("isChangeType", false);
                        ((ReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).notifyDataSetChanged();
                        break;
                    default:
                        ((HashMap<String , Object>)list.get(position)).put("isChangeType", false);
                        ((ReimportExcelColumnListViewAdapter) excelColumnList.getAdapter()).notifyDataSetChanged();
                        break;
                }
            }
        });
        // The dialog is shown through XPopup, and the row is changed only after a choice is made
        // in onSelected.
        new XPopup.Builder(this)
                .asCustom(changeTypeDialog)
                .show();
    }
}
