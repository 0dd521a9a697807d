/*
 * Loads one sheet of a spreadsheet, whose path comes from the launching intent, and shows each of
 * its columns as a row that can be checked and given value types. When the user imports, the
 * chosen columns go back to the caller as an ExcelSelectedBean. onCreate binds the views and reads
 * any previous selection. onStart then starts a one-shot worker thread that opens the file, builds
 * SheetColumnEntity rows and posts the UI updates back to the main thread. Choosing another sheet
 * rebuilds the rows on a fresh thread and swaps them in. The checkboxes, the type dialog and the
 * import button all read and change the shared listItem in place.
 */
package com.ixvodor.wewinprinterprofessional.activities.excelactivities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomAlterDialog;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomChangeTypeDialog;
import com.ixvodor.wewinprinterprofessional.activities.custom.ExcelDeleteToastDialog;
import com.ixvodor.wewinprinterprofessional.activities.custom.ExcelToastDialog;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.adapter.ExcelSheetColumnAdapter;
import com.ixvodor.wewinprinterprofessional.entity.ExcelSelectedBean;
import com.ixvodor.wewinprinterprofessional.entity.ExcelSelectedItemBean;
import com.ixvodor.wewinprinterprofessional.entity.SheetColumnEntity;
import com.ixvodor.wewinprinterprofessional.helper.ButtonUtils;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also receives the adapter's row callbacks: onChangeUnCheckBox, onCheckedChange and onTypeAdd.
 * Each one keeps the select-all checkbox and the column types in step with what the user does on a
 * row.
 */
public class ExcelImportActivity extends BaseActivity
        implements ExcelSheetColumnAdapter.IExcelSheetColumnAdapterListener {

    private String TAG = getClass().getName();
    /**
     * Bound to the main looper, so runnables that worker threads post with postDelayed run on the
     * UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until the loader thread assigns it. The sheet-select thread reads it without a
     * null check. That is only reached after mSheetNameList has been filled, which happens after
     * the reader opened.
     */
    private ExcelReaderUtil mExcelReaderUtil = null;
    /**
     * Zero-based sheet index. It starts at 0, may take the saved selection's value in onCreate, is
     * reset by the loader when out of range, is set by the sheet popup, and is written into the
     * import result.
     */
    private Integer sheetIndex = 0;
    /**
     * Filled on the UI thread as the last step of loading. While it is empty, chooseSheetButton
     * does nothing.
     */
    private List<String> mSheetNameList = new ArrayList<>();

    private ImageButton backButton;
    private ImageButton hasColumnNameHelpButton;
    private TextView excelNameTextView;
    private Button chooseSheetButton;
    private Button importButton;
    private CheckBox hasColumnNameCheckBox;
    private CheckBox checkAllButton;
    private RecyclerView excelColumnList;

    /**
     * The same list object is handed to the adapter in onCreate. It is only ever cleared and
     * refilled, never reassigned, so the adapter keeps seeing the current rows.
     */
    private ArrayList<SheetColumnEntity> listItem = new ArrayList<>();
    private ExcelSheetColumnAdapter excelColumnListAdapter;
    /**
     * Holds the previous selection passed in by the caller, or null on a first import. It is used
     * to pre-check columns and restore their types, and is replaced by a new bean when the user
     * imports.
     */
    private ExcelSelectedBean excelSelectedBean;

    /**
     * Set by the loader from the intent path. It stays empty if no path was given.
     */
    private String filePath = "";

    /**
     * Comes from the "isReImport" extra. On re-import, a barcode or RFID column whose text fails
     * UtilsConfig.isCorrect stays checked if it also has type 0 or 2. The flag also chooses which
     * tip text is shown when the adapter reports changed types.
     */
    boolean isReImport = false;

    /**
     * 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel_import_page);

        // May be null, for example on a first import. The code below and the loader guard against
        // this.
        excelSelectedBean = (ExcelSelectedBean) getIntent().getSerializableExtra("ExcelSelectedBean");

        backButton = findViewById(R.id.backButton);
        hasColumnNameHelpButton = findViewById(R.id.hasColumnNameHelpButton);
        excelNameTextView = findViewById(R.id.excelNameTextView);
        chooseSheetButton = findViewById(R.id.chooseSheetButton);
        importButton = findViewById(R.id.importButton);
        hasColumnNameCheckBox = findViewById(R.id.hasColumnNameCheckBox);
        checkAllButton = findViewById(R.id.checkAllButton);
        excelColumnList = findViewById(R.id.excelColumnList);

        backButton.setOnClickListener(OnButtonClickListener);
        hasColumnNameHelpButton.setOnClickListener(OnButtonClickListener);
        importButton.setOnClickListener(OnButtonClickListener);
        checkAllButton.setOnClickListener(OnButtonClickListener);
        chooseSheetButton.setOnClickListener(OnButtonClickListener);
        // The listener is attached before the setChecked call below, so restoring the saved state
        // fires it. It returns at once because excelColumnListAdapter is only created a few lines
        // later.
        hasColumnNameCheckBox.setOnCheckedChangeListener(OnCheckBoxCheckedListener);
        if (excelSelectedBean != null) {
            hasColumnNameCheckBox.setChecked(excelSelectedBean.isHasColumnTitleName());
            sheetIndex = excelSelectedBean.getSheetIndex();
        }
        isReImport = getIntent().getBooleanExtra("isReImport", false);
        // The adapter receives listItem while it is still empty. The loader fills that same list
        // later.
        excelColumnListAdapter = new ExcelSheetColumnAdapter(this, listItem);
        excelColumnListAdapter.setReImport(isReImport);
        excelColumnList.setAdapter(excelColumnListAdapter);
        excelColumnList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        excelColumnListAdapter.setListener(this);
        // Passes the restored header-row choice to the adapter before any rows exist.
        excelColumnListAdapter.setHasColumnTitleName(hasColumnNameCheckBox.isChecked());
    }
    @Override
    protected void onStart() {
        super.onStart();
        // A Thread can be started only once, and its state is NEW only before that start. So
        // loading runs on the first onStart alone, and coming back from the background does not
        // reload. The loading dialog opened here is closed by the loader's UI posts.
        if (initColumnListThread.getState() == Thread.State.NEW) {
            GlobalDialogManager.getInstance().show(getFragmentManager(), "");
            onLoadColumnListView();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载excel表格列
     */
    private void onLoadColumnListView() {
        // A second start() would throw IllegalThreadStateException. The state check in onStart
        // prevents this.
        initColumnListThread.start();
    }

    /**
     * Can be called from the worker thread, so the dismiss is posted to the UI thread. An
     * exception from dismiss is swallowed, so it does not reach the looper.
     */
    private void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GlobalDialogManager.getInstance().dismiss();
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Created together with the activity and started at most once. It reads the file, clamps the
     * sheet index, builds one SheetColumnEntity per column, applies the saved selection and the
     * barcode/RFID validity rule, then posts the list refresh, the tip checks and the sheet-name
     * update to the main thread.
     */
    private final Thread initColumnListThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // A null or empty path ends loading with the dialog closed, no file name and no rows.
            String excelFilePath = getIntent().getStringExtra("excelFilePath");
            Log.d("Harbor", "excelFilePath: " + excelFilePath);
            if (TextUtils.isEmpty(excelFilePath)) {
                dismissLoadingDialog();
                return;
            }
            File file = new File(excelFilePath);
            // Written on the worker thread. The import handler reads it later on the UI thread.
            filePath = excelFilePath;
            listItem.clear();

            String fileName = FileUtils.getFileName(file);
            // The TextView is touched only on the main thread, so the file name is posted rather
            // than set here.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    excelNameTextView.setText(fileName);
                }
            });

            // Opens the file through BaseApplication. A null result is treated as a failed open by
            // the check below.
            mExcelReaderUtil = BaseApplication.initExcelReaderUtil(ExcelImportActivity.this, file.getPath());
            // Holds the sheet index copied from sheetIndex. It is a separate variable so it can be
            // reset below and then copied into finalLoadSheetIndex for the UI runnable.
            Integer loadSheetIndex = sheetIndex;
            // Reset a saved index that no longer exists: index 4 on a 3-sheet file becomes 0.
            // sheetIndex is reset too because getRowsCount below reads sheetIndex, not
            // loadSheetIndex.
            if (mExcelReaderUtil != null && mExcelReaderUtil.getSheetNameList() != null
                    && loadSheetIndex > (mExcelReaderUtil.getSheetNameList().size() - 1)) {
                loadSheetIndex = 0;
                sheetIndex = 0;
            }

            // 判断excel 是否正常打开
            if (mExcelReaderUtil == null || mExcelReaderUtil.getSheetNameList() == null || mExcelReaderUtil.getColNameList(loadSheetIndex, false) == null) {
                // Failed open: a confirm popup is shown, and its confirm listener closes the
                // activity. The cancel listener is null.
                LogUtils.i("excel 打开文件失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new XPopup.Builder(ExcelImportActivity.this)
                                .dismissOnTouchOutside(false)
                                .asConfirm("", getString(R.string.excel_import_fail_tips),
                                        getString(R.string.cancelbtn),
                                        getString(R.string.confirmbtn),
                                        new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                finish();
                                            }
                                        }, null, true, 0)
                                .show();
                    }
                });
                return;
            }

            // This same list instance is later published as mSheetNameList for the sheet chooser.
            List<String> sheetNameList = mExcelReaderUtil.getSheetNameList();
            if(sheetNameList == null || sheetNameList.isEmpty()){
                LogUtils.i("excel sheetNameList is null");
                dismissLoadingDialog();
                return;
            }

            List<String> columnRowFirstList = new ArrayList<>();
            List<String> columnRowSecondList = new ArrayList<>();

            // A sheet with no column names ends loading quietly, with no popup and an empty list.
            if (mExcelReaderUtil.getColNameList(loadSheetIndex, false) == null || mExcelReaderUtil.getColNameList(loadSheetIndex, false).isEmpty()) {
                LogUtils.i("excel getColNameList is null");
                dismissLoadingDialog();
                return;
            }

            // Column and row numbers passed to getCellValue are 1-based. For a sheet with 3 column
            // names, i runs 1 to 3, reading row 1 of each column with the flag false and then
            // true. The two results become the first-row and second-row texts of that column.
            for (int i = 1; i <= mExcelReaderUtil.getColNameList(loadSheetIndex, false).size(); i++) {
                columnRowFirstList.add(mExcelReaderUtil.getCellValue(loadSheetIndex, i, 1, false));
                columnRowSecondList.add(mExcelReaderUtil.getCellValue(loadSheetIndex, i, 1, true));
            }

            // j is 0-based and indexes the two header lists. j + 1 is the 1-based column number
            // used for cell reads, for the entity index and for matching
            // ExcelSelectedItemBean.getColumnIndex. For example, j = 2 reads column 3, rows 1 to
            // getRowsCount.
            for (int j = 0; j < columnRowSecondList.size(); j++) {

                List<String> columnValueList = new ArrayList<>();
                for (int k = 1; k <= mExcelReaderUtil.getRowsCount(sheetIndex, true); k++) {
                    columnValueList.add(mExcelReaderUtil.getCellValue(loadSheetIndex, j + 1, k, true));
                }

                SheetColumnEntity sheetColumnEntity = new SheetColumnEntity();
                sheetColumnEntity.setColumnValueList(columnValueList);
                sheetColumnEntity.setFirstRow(columnRowFirstList.get(j));
                sheetColumnEntity.setSecondRow(columnRowSecondList.get(j));
                sheetColumnEntity.setIndex(j + 1);
                sheetColumnEntity.setSheetIndex(loadSheetIndex);
                // Every column starts unchecked. It becomes checked only if the saved selection
                // names it or if it ends up with a non-empty type list below.
                sheetColumnEntity.setColumnChecked(false);
                sheetColumnEntity.setHasColumnName(hasColumnNameCheckBox.isChecked());
                // Here saved items are matched by column number alone. The sheet-selection path
                // also requires the saved sheet index to equal the chosen one.
                if (excelSelectedBean != null && excelSelectedBean.getExcelSelectedItemBeanList() != null && !excelSelectedBean.getExcelSelectedItemBeanList().isEmpty()) {
                    for (int i = 0; i < excelSelectedBean.getExcelSelectedItemBeanList().size(); i++) {
                        ExcelSelectedItemBean item = excelSelectedBean.getExcelSelectedItemBeanList().get(i);
                        if (j + 1 == item.getColumnIndex()) {
                            // A restored column takes the saved type list and starts checked.
                            sheetColumnEntity.setTypeList(item.getTypeList());
                            sheetColumnEntity.setColumnChecked(true);
                        }
                    }
                }

                listItem.add(sheetColumnEntity);
            }

            // Runs on the worker thread before the UI refresh is posted. A column with type 1
            // or 3 whose text fails UtilsConfig.isCorrect is unchecked. On re-import it stays
            // checked if it also has type 0 or 2. Columns with an empty type list keep the state
            // set above.
            for (SheetColumnEntity sheetColumnEntity : listItem) {
                if (!sheetColumnEntity.getTypeList().isEmpty()) {
                    sheetColumnEntity.setColumnChecked(true);
                    if (sheetColumnEntity.getTypeList().contains(1) || sheetColumnEntity.getTypeList().contains(3)) {
                        String str;
                        // The text that is tested follows the header-row checkbox: the second-row
                        // text when it is checked, otherwise the first-row text.
                        if (hasColumnNameCheckBox.isChecked())
                            str = sheetColumnEntity.getSecondRow();
                        else
                            str = sheetColumnEntity.getFirstRow();
                        if (!isReImport){
                            if (!UtilsConfig.isCorrect(str)) {
                                sheetColumnEntity.setColumnChecked(false);
                            }
                        }else {
                            if (!UtilsConfig.isCorrect(str) && !sheetColumnEntity.getTypeList().contains(0) && !sheetColumnEntity.getTypeList().contains(2)) {
                                sheetColumnEntity.setColumnChecked(false);
                            }
                        }
                    }
                }
            }
            // Hands the filled list to the adapter, refreshes it and closes the loading dialog,
            // all on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    excelColumnListAdapter.setColumnEntityList(listItem);
                    excelColumnListAdapter.notifyDataSetChanged();
                    try {
                        GlobalDialogManager.getInstance().dismiss();
                    }catch (Exception ignored){}
                }
            });

            // Posted 200 ms after the refresh, so it runs after the adapter has been given the new
            // list. If the adapter's changed-type flag is set, a tip is shown. Its text depends on
            // isReImport. The flag is then cleared so the same tip does not repeat.
            if (!isReImport){
                handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.i("appReference.get().excelColumnListAdapter.isChangedTypeList(): " + excelColumnListAdapter.isChangedTypeList());
                                if (excelColumnListAdapter.isChangedTypeList()) {
                                    GlobalDialogManager.getInstance().make(ExcelImportActivity.this, getString(R.string.excel_column_type_list_changed_tips)).showMessage();
                                    excelColumnListAdapter.setChangedTypeList(false);
                                }
                            }
                        },
                        200);
            }else {
                handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.i("appReference.get().excelColumnListAdapter.isChangedTypeList(): " + excelColumnListAdapter.isChangedTypeList());
                                if (excelColumnListAdapter.isChangedTypeList()) {
                                    GlobalDialogManager.getInstance().make(ExcelImportActivity.this, getString(R.string.excel_import_type_error_tips)).showMessage();
                                    excelColumnListAdapter.setChangedTypeList(false);
                                }
                            }
                        },
                        200);
            }



            // First-use hint for the row type button. The preference defaults to true and is set
            // to false only when the hint is closed, so the hint keeps appearing on each load
            // until the user closes it once.
            boolean showExcelToast = BaseApplication.gSharePreferences.getBoolean("excel_toast_show_flag", true);
            if (listItem != null && !listItem.isEmpty() && showExcelToast) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Places the hint under the first row's image button. offsetY is the
                        // button's top plus its height. offsetX is the button's x plus half its
                        // width, minus dx, plus the 18 dp term. With x = 300, width 40, dx = 484
                        // and the 18 dp term at 36, this gives 300 + 20 - 484 + 36 = -128.
                        int[] location = new int[2];
                        excelColumnListAdapter.getFirstImageButton().getLocationOnScreen(location);
                        ExcelToastDialog excelToastDialog = new ExcelToastDialog(ExcelImportActivity.this);
                        excelToastDialog.setCloseDialogListener(new ExcelToastDialog.OnCloseDialogListener() {
                            @Override
                            public void onClosed() {
                                // commit() writes the flag synchronously, so the next load reads
                                // the updated value.
                                BaseApplication.gSPEditor.putBoolean("excel_toast_show_flag", false);
                                BaseApplication.gSPEditor.commit();
                            }
                        });
                        float dx;
                        if (systemLanguageType == SQLiteService.LanguageType.english) {
                            dx = ConversionUtils.dp2px(ExcelImportActivity.this,208.0F);
                        }else {
                            dx = ConversionUtils.dp2px(ExcelImportActivity.this,242.0F);
                        }
                        new XPopup.Builder(ExcelImportActivity.this)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .offsetY(location[1] + excelColumnListAdapter.getFirstImageButton().getHeight())
                                .offsetX((int) (location[0] + excelColumnListAdapter.getFirstImageButton().getWidth() / 2 - dx + ConversionUtils.dp2px(ExcelImportActivity.this, 18.0F)))
                                .hasShadowBg(false)
                                .asCustom(excelToastDialog)
                                .show();
                    }
                },200);
            }

            // Publishing mSheetNameList here is what makes chooseSheetButton usable. The button
            // label shows the loaded sheet's name.
            if (!sheetNameList.isEmpty()) {
                // loadSheetIndex is reassigned above, so the anonymous class needs a final copy.
                Integer finalLoadSheetIndex = loadSheetIndex;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSheetNameList = sheetNameList;
                        // finalLoadSheetIndex is in range because an out-of-range saved index was
                        // reset to 0 earlier.
                        chooseSheetButton.setText(sheetNameList.get(finalLoadSheetIndex));
                    }
                });
            }
        }
    });

    /**
     * 按钮监听事件
     */
    View.OnClickListener OnButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A second click on the same view within 1000 ms is ignored, except on the select-all
            // checkbox. A CheckBox toggles itself before onClick runs, so dropping that click
            // would leave the rows out of step with its state.
            if (ButtonUtils.isFastDoubleClick(v.getId(), 1000) && v.getId() != R.id.checkAllButton) {
                return;
            }
            switch (v.getId()) {
                case R.id.backButton:
                    finish();
                    break;
                case R.id.chooseSheetButton:
                    // There are no sheet names until loading has finished successfully, so the
                    // chooser does nothing before then.
                    if (mSheetNameList == null || mSheetNameList.isEmpty()) {
                        return;
                    }
                    XPopup.Builder xBuilder = new XPopup.Builder(ExcelImportActivity.this)
                            .isDarkTheme(false)
                            .hasShadowBg(true)
                            .moveUpToKeyboard(false)
                            .isCoverSoftInput(true)
                            .isDestroyOnDismiss(true);

                    // Shows the sheet names as a bottom list. The chosen position becomes the new
                    // sheetIndex, and the chosen name becomes the button text once the rows are
                    // rebuilt.
                    xBuilder.asBottomList(resources.getString(R.string.excel_choose_sheet), mSheetNameList.toArray(new String[mSheetNameList.size()])
                                    , null, -1
                                    , new OnSelectListener() {
                                        @Override
                                        public void onSelect(int index, String text) {
                                            // Set on the UI thread before the worker starts, so
                                            // the worker and a later import both see the new
                                            // index, even if the rebuild fails.
                                            sheetIndex = index;
                                            LogUtils.d("selected sheetIndex = " + index);
                                            // Each selection starts a new thread. It builds
                                            // newList without touching listItem and swaps the rows
                                            // in only on the UI thread, so the adapter never sees
                                            // a half-built list.
                                            Thread selectSheetThread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    List<SheetColumnEntity> newList = new ArrayList<>();
                                                    List<String> columnRowFirstList = new ArrayList<>();
                                                    List<String> columnRowSecondList = new ArrayList<>();
                                                    // A null column-name list means the sheet cannot be
                                                    // read, and the popup closes the activity. An empty
                                                    // list is not rejected here; it simply yields no
                                                    // rows.
                                                    if (mExcelReaderUtil.getColNameList(sheetIndex, false) == null) {
                                                        LogUtils.i("excel 打开文件失败");
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                new XPopup.Builder(ExcelImportActivity.this)
                                                                        .dismissOnTouchOutside(false)
                                                                        .asConfirm("", getString(R.string.excel_import_fail_tips),
                                                                                getString(R.string.cancelbtn),
                                                                                getString(R.string.confirmbtn),
                                                                                new OnConfirmListener() {
                                                                                    @Override
                                                                                    public void onConfirm() {
                                                                                        finish();
                                                                                    }
                                                                                }, null, true, 0)
                                                                        .show();
                                                            }
                                                        });
                                                        return;
                                                    }

                                                    // Reads the headers the same way as the loader, with
                                                    // 1-based column numbers and row 1 read with both
                                                    // flag values.
                                                    for (int i = 1; i <= mExcelReaderUtil.getColNameList(sheetIndex, false).size(); i++) {
                                                        columnRowFirstList.add(mExcelReaderUtil.getCellValue(sheetIndex, i, 1, false));
                                                        columnRowSecondList.add(mExcelReaderUtil.getCellValue(sheetIndex, i, 1, true));
                                                    }

                                                    for (int j = 0; j < columnRowSecondList.size(); j++) {

                                                        List<String> columnValueList = new ArrayList<>();
                                                        for (int k = 1; k <= mExcelReaderUtil.getRowsCount(sheetIndex, true); k++) {
                                                            columnValueList.add(mExcelReaderUtil.getCellValue(sheetIndex, j + 1, k, true));
                                                        }

                                                        SheetColumnEntity sheetColumnEntity = new SheetColumnEntity();
                                                        sheetColumnEntity.setColumnValueList(columnValueList);
                                                        sheetColumnEntity.setFirstRow(columnRowFirstList.get(j));
                                                        sheetColumnEntity.setSecondRow(columnRowSecondList.get(j));
                                                        sheetColumnEntity.setIndex(j + 1);
                                                        sheetColumnEntity.setSheetIndex(sheetIndex);
                                                        sheetColumnEntity.setColumnChecked(false);
                                                        sheetColumnEntity.setHasColumnName(hasColumnNameCheckBox.isChecked());
                                                        // Saved types are restored only when the chosen
                                                        // sheet is the saved one. sheetIndex is an Integer,
                                                        // and equals compares values, so an index such as
                                                        // 200 still matches where reference equality might
                                                        // not.
                                                        if (excelSelectedBean != null && !excelSelectedBean.getExcelSelectedItemBeanList().isEmpty() && sheetIndex.equals(excelSelectedBean.getSheetIndex())) {
                                                            for (int i = 0; i < excelSelectedBean.getExcelSelectedItemBeanList().size(); i++) {
                                                                ExcelSelectedItemBean item = excelSelectedBean.getExcelSelectedItemBeanList().get(i);
                                                                if (j + 1 == item.getColumnIndex()) {
                                                                    sheetColumnEntity.setTypeList(item.getTypeList());
                                                                    sheetColumnEntity.setColumnChecked(true);
                                                                }
                                                            }
                                                        }
                                                        newList.add(sheetColumnEntity);
                                                    }

                                                    // Applies the same validity rule as the loader. For
                                                    // example, a column with types {1, 2} whose text
                                                    // fails isCorrect is unchecked on a first import but
                                                    // stays checked on re-import.
                                                    for (SheetColumnEntity sheetColumnEntity : newList) {
                                                        if (!sheetColumnEntity.getTypeList().isEmpty()) {
                                                            sheetColumnEntity.setColumnChecked(true);
                                                            if (sheetColumnEntity.getTypeList().contains(1) || sheetColumnEntity.getTypeList().contains(3)) {
                                                                String str;
                                                                if (hasColumnNameCheckBox.isChecked())
                                                                    str = sheetColumnEntity.getSecondRow();
                                                                else
                                                                    str = sheetColumnEntity.getFirstRow();
                                                                if (!isReImport){
                                                                    if (!UtilsConfig.isCorrect(str)) {
                                                                        sheetColumnEntity.setColumnChecked(false);
                                                                    }
                                                                }else {
                                                                    if (!UtilsConfig.isCorrect(str) && !sheetColumnEntity.getTypeList().contains(0) && !sheetColumnEntity.getTypeList().contains(2)) {
                                                                        sheetColumnEntity.setColumnChecked(false);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Runs on the UI thread. Clearing and refilling
                                                            // listItem keeps the adapter's reference to the same
                                                            // list object.
                                                            listItem.clear();
                                                            listItem.addAll(newList);
                                                            chooseSheetButton.setText(text);
                                                            // Normally the adapter created in onCreate is
                                                            // attached and is only told to refresh.
                                                            if (excelColumnList.getAdapter() == null) {
                                                                ExcelSheetColumnAdapter excelSheetColumnAdapter = new ExcelSheetColumnAdapter(ExcelImportActivity.this, listItem);
                                                                excelColumnList.setAdapter(excelSheetColumnAdapter);
                                                                excelSheetColumnAdapter.setListener(ExcelImportActivity.this);
                                                            } else {
                                                                excelColumnList.getAdapter().notifyDataSetChanged();
                                                            }
                                                        }
                                                    });

                                                    // Same delayed changed-type tip as after the first
                                                    // load, chosen by isReImport and cleared after it is
                                                    // shown.
                                                    if (!isReImport){
                                                        handler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        LogUtils.i("excelColumnListAdapter.isChangedTypeList(): " + excelColumnListAdapter.isChangedTypeList());
                                                                        if (excelColumnListAdapter.isChangedTypeList()) {
                                                                            GlobalDialogManager.getInstance().make(ExcelImportActivity.this, getString(R.string.excel_column_type_list_changed_tips)).showMessage();
                                                                            excelColumnListAdapter.setChangedTypeList(false);
                                                                        }
                                                                    }
                                                                },
                                                                200);
                                                    }else {
                                                        handler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        LogUtils.i("excelColumnListAdapter.isChangedTypeList(): " + excelColumnListAdapter.isChangedTypeList());
                                                                        if (excelColumnListAdapter.isChangedTypeList()) {
                                                                            GlobalDialogManager.getInstance().make(ExcelImportActivity.this, getString(R.string.excel_import_type_error_tips)).showMessage();
                                                                            excelColumnListAdapter.setChangedTypeList(false);
                                                                        }
                                                                    }
                                                                },
                                                                200);
                                                    }
                                                }
                                            });
                                            selectSheetThread.setDaemon(true);
                                            selectSheetThread.start();
                                        }
                                    }
                                    , R.layout.bottom_list_popup_layout, R.layout.bottom_list_popup_item)
                            .show();
                    break;
                case R.id.hasColumnNameHelpButton:
                    // A one-button dialog explains the header-row option, and its confirm button
                    // dismisses it.
                    CustomAlterDialog alterDialog = new CustomAlterDialog(ExcelImportActivity.this);
                    alterDialog.setShowCancelBtn(false);
                    alterDialog.setShowTitleBtn(false);
                    alterDialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alterDialog.dismiss();
                        }
                    });
                    alterDialog.show();
                    alterDialog.setContent(getResources().getString(R.string.excel_has_column_name_help));
                    alterDialog.setConfirmName(getResources().getString(R.string.knownButton));
                    break;
                case R.id.importButton:
                    Log.d("Harbor","点击了导入按钮");
                    // Nothing is imported when no adapter is attached.
                    if (excelColumnList.getAdapter() == null) {
                        return;
                    }
                    // A fresh bean replaces the saved selection. It records the current sheet, the
                    // file path and the header-row choice.
                    excelSelectedBean = new ExcelSelectedBean();
                    excelSelectedBean.setSheetIndex(sheetIndex);
                    excelSelectedBean.setFilePath(filePath);
                    excelSelectedBean.setHasColumnTitleName(hasColumnNameCheckBox.isChecked());
                    List<ExcelSelectedItemBean> selectedItemList = new ArrayList<>();
                    // Walks the adapter's rows, which are the same objects as listItem, and keeps
                    // only the checked ones.
                    for (SheetColumnEntity item : excelColumnListAdapter.getColumnEntityList()) {
                        if (item.isColumnChecked()) {
                            // 创建一个新的类型集合，用于存放修正后的类型
                            Set<Integer> correctedTypes = new HashSet<>(item.getTypeList());
                            // 检查该列是否标记为条码或RFID类型
                            if (item.getTypeList().contains(1) || item.getTypeList().contains(3)) {
                                String value;
                                if (hasColumnNameCheckBox.isChecked()) {
                                    value = item.getSecondRow();
                                } else {
                                    value = item.getFirstRow();
                                }
                                // For example, types {1, 2} with failing text become {2} and are
                                // kept. Types {3} with failing text are skipped entirely. Types
                                // {1} with passing text are kept as {1}. Copying into a HashSet
                                // also drops duplicate type codes.
                                if (!UtilsConfig.isCorrect(value)) {
                                    // 删除无效的条码或RFID类型标识
                                    correctedTypes.remove(1);
                                    correctedTypes.remove(3);
                                    // 如果没有其他有效类型，则跳过该项
                                    if (!item.getTypeList().contains(0) &&!item.getTypeList().contains(2)){
                                        // The column is left out of the result altogether. It is
                                        // not kept with an empty type set.
                                        continue;
                                    }
                                }
                            }

                            // 创建一个ExcelSelectedItemBean对象，用于存储选择的项信息
                            ExcelSelectedItemBean excelSelectedItemBean = new ExcelSelectedItemBean();
                            excelSelectedItemBean.setColumnIndex(item.getIndex()); // 设置列索引
                            excelSelectedItemBean.setSheetIndex(sheetIndex); // 设置工作表索引
                            excelSelectedItemBean.setTypeList(correctedTypes); // 设置修正后的类型集合
                            excelSelectedItemBean.setValueList(item.getColumnValueList()); // 设置列值列表
                            excelSelectedItemBean.setFirstValue(item.getFirstRow()); // 设置第一行值

                            // 将ExcelSelectedItemBean添加到selectedItemList中
                            selectedItemList.add(excelSelectedItemBean);
                        }
                    }
                    // When no checked column survives the filtering, a message is shown and the
                    // activity stays open.
                    if (selectedItemList.isEmpty()) {
                        GlobalDialogManager.getInstance().make(getString(R.string.excel_import_error_tips)).showMessage();
                        return;
                    }
                    excelSelectedBean.setExcelSelectedItemBeanList(selectedItemList);
                    // The full row list, checked and unchecked, is returned under "list" next to
                    // the filtered bean. The cast expects the adapter to return an ArrayList.
                    ArrayList<SheetColumnEntity> importList = (ArrayList<SheetColumnEntity>) excelColumnListAdapter.getColumnEntityList();
                    Intent intent = new Intent();
                    intent.putExtra("filePath", filePath);
                    intent.putExtra("list", importList);
                    intent.putExtra("ExcelSelectedBean", excelSelectedBean);
                    // The caller reads the keys "filePath", "list" and "ExcelSelectedBean" from
                    // this result.
                    setResult(RESULT_OK,intent);//设置返回数据
                    finish();
                    break;
                case R.id.checkAllButton:
                    // The checkbox has already toggled when this runs. Select-all checks only rows
                    // whose header-dependent text is non-empty, and a row with no types gets type
                    // 0. Deselect-all unchecks every row but keeps its types.
                    if (checkAllButton.isChecked()) {
                        if (listItem == null) {
                            return;
                        }
                        for (int i = 0; i < listItem.size(); i++) {
                            String text = hasColumnNameCheckBox.isChecked() ? listItem.get(i).getSecondRow() : listItem.get(i).getFirstRow();
                            if (!TextUtils.isEmpty(text)) {
                                if (listItem.get(i).getTypeList().isEmpty()) {
                                    listItem.get(i).getTypeList().add(0);
                                }
                                listItem.get(i).setColumnChecked(true);
                            }
                        }
                    } else {

                        if (listItem == null) {
                            return;
                        }
                        for (int i = 0; i < listItem.size(); i++) {
                            listItem.get(i).setColumnChecked(false);
                        }
                    }
                    // Refreshes the rows after the mass change.
                    excelColumnListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * hasColumnNameCheckBox点击事件监听
     */
    CompoundButton.OnCheckedChangeListener OnCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This returns during onCreate's setChecked, before the adapter exists.
            if (excelColumnListAdapter == null) return;
            LogUtils.i("setHasColumnTitleName: " + isChecked);
            if (excelColumnListAdapter == null) return;
            // With select-all on, the selection is applied again using the text from the newly
            // chosen header row. A column that was empty in one row may be non-empty in the other.
            if (checkAllButton.isChecked()) {
                if (listItem == null) {
                    return;
                }
                for (int i = 0; i < listItem.size(); i++) {
                    String text = hasColumnNameCheckBox.isChecked() ? listItem.get(i).getSecondRow() : listItem.get(i).getFirstRow();
                    if (!TextUtils.isEmpty(text)) {
                        if (listItem.get(i).getTypeList().isEmpty()) {
                            listItem.get(i).getTypeList().add(0);
                        }
                        listItem.get(i).setColumnChecked(true);
                    }
                }
            }
            // The flag is cleared before rebinding, so the tip below reflects only this header
            // change.
            excelColumnListAdapter.setChangedTypeList(false);
            excelColumnListAdapter.setHasColumnTitleName(isChecked);
            excelColumnListAdapter.notifyDataSetChanged();

            // Uses the re-import rule whatever isReImport is. A barcode or RFID column whose text
            // now fails isCorrect is unchecked unless it also has type 0 or 2. For example, {3} is
            // unchecked, while {3, 0} stays checked.
            for (SheetColumnEntity sheetColumnEntity : excelColumnListAdapter.getColumnEntityList()) {
                if (!sheetColumnEntity.getTypeList().isEmpty()) {
                    if (sheetColumnEntity.getTypeList().contains(1) || sheetColumnEntity.getTypeList().contains(3)) {
                        String str;
                        if (hasColumnNameCheckBox.isChecked())
                            str = sheetColumnEntity.getSecondRow();
                        else
                            str = sheetColumnEntity.getFirstRow();
                        if (!UtilsConfig.isCorrect(str) && !sheetColumnEntity.getTypeList().contains(0) && !sheetColumnEntity.getTypeList().contains(2)) {
                            sheetColumnEntity.setColumnChecked(false);
                        }
                    }
                }
            }
            // Refreshes the rows again so the unchecks above are shown.
            excelColumnListAdapter.notifyDataSetChanged();
            if (!isReImport){
                // The same changed-type tip is used here, with a 100 ms delay instead of 200 ms.
                handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.i("excelColumnListAdapter.isChangedTypeList(): " + excelColumnListAdapter.isChangedTypeList());
                                if (excelColumnListAdapter.isChangedTypeList()) {
                                    GlobalDialogManager.getInstance().make(ExcelImportActivity.this, getString(R.string.excel_column_type_list_changed_tips)).showMessage();
                                    excelColumnListAdapter.setChangedTypeList(false);
                                }
                            }
                        },
                        100);
            }else {
                handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.i("excelColumnListAdapter.isChangedTypeList(): " + excelColumnListAdapter.isChangedTypeList());
                                if (excelColumnListAdapter.isChangedTypeList()) {
                                    GlobalDialogManager.getInstance().make(ExcelImportActivity.this, getString(R.string.excel_import_type_error_tips)).showMessage();
                                    excelColumnListAdapter.setChangedTypeList(false);
                                }
                            }
                        },
                        100);
            }
        }
    };

    /**
     * 列表checkBox未选中
     * @param pos
     */
    @Override
    public void onChangeUnCheckBox(int pos) {
        // Any row being unchecked clears select-all. setChecked does not fire the button's
        // OnClickListener, so the rows are not changed again.
        checkAllButton.setChecked(false);
    }

    /**
     * 列表checkBox选中改变监听
     * @param list
     */
    @Override
    public void onCheckedChange(List<SheetColumnEntity> list) {
        // Select-all is on only if every row with non-empty header-dependent text is checked, and
        // empty rows are ignored. For example, with texts "A", "" and "B" where A and B are
        // checked, the result is true.
        boolean checkAllButtonIsChecked = true;

        for (SheetColumnEntity item : list) {
            if (hasColumnNameCheckBox.isChecked()) {
                if (!TextUtils.isEmpty(item.getSecondRow()) && !item.isColumnChecked()) {
                    checkAllButtonIsChecked = false;
                }
            } else {
                if (!TextUtils.isEmpty(item.getFirstRow()) && !item.isColumnChecked()) {
                    checkAllButtonIsChecked = false;
                }
            }
        }
        checkAllButton.setChecked(checkAllButtonIsChecked);
    }
    @Override
    public void onTypeAdd(int selectPosition) {
        // Builds the type-choice dialog for one row. Entries are added in type-code order 0 to 3
        // to match the selectID cases below. An entry's "correct" value is false when the column
        // already has that type. The barcode and RFID entries also need text that passes
        // isCorrect.
        if (excelColumnList.getAdapter() == null) {
            return;
        }
        SheetColumnEntity sheetColumnEntity = excelColumnListAdapter.getColumnEntityList().get(selectPosition);
        String columnText;
        if (hasColumnNameCheckBox.isChecked()) {
            columnText = sheetColumnEntity.getSecondRow();
        }else {
            columnText = sheetColumnEntity.getFirstRow();
        }
        List<Map<String, Object>> datas = new ArrayList<>();
        Map<String, Object> map;
        String [] nameList = {context.getString(R.string.excelRead_Str_SelName1),
                context.getString(R.string.function_key_barcode_2),
                context.getString(R.string.function_key_qrcode),
                context.getString(R.string.function_key_rfid)};
        map = new HashMap<>();
        map.put("title",nameList[0]);
        if (sheetColumnEntity.getTypeList().contains(0)){
            map.put("correct",false);
        }else {
            map.put("correct",true);
        }
        datas.add(map);
        map = new HashMap<>();
        map.put("title",nameList[1]);
        map.put("correct",UtilsConfig.isCorrect(columnText) && !sheetColumnEntity.getTypeList().contains(1));
        datas.add(map);
        map = new HashMap<>();
        map.put("title",nameList[2]);
        map.put("correct",!sheetColumnEntity.getTypeList().contains(2));
        datas.add(map);
        map = new HashMap<>();
        map.put("title",nameList[3]);
        map.put("correct",UtilsConfig.isCorrect(columnText) && !sheetColumnEntity.getTypeList().contains(3));
        datas.add(map);
        CustomChangeTypeDialog customChangeTypeDialog = new CustomChangeTypeDialog(ExcelImportActivity.this, datas, new CustomChangeTypeDialog.OnClickListener() {
            @Override
            public void onSelected(int selectID, String type) {
                boolean checkAllButtonIsChecked = true;
                switch (selectID){
                    case 0://0非特殊类型，1一维条码，2 二维条码，3rfid
                        sheetColumnEntity.getTypeList().add(0);
                        break;
                    case 1:
                        sheetColumnEntity.getTypeList().add(1);
                        break;
                    case 2:
                        sheetColumnEntity.getTypeList().add(2);
                        break;
                    case 3:
                        // Choosing RFID takes type 3 away from every column first, and any column
                        // left with no types is unchecked. Then type 3 is added to this column, so
                        // after this choice only it holds type 3.
                        for (SheetColumnEntity item : listItem) {
                            item.getTypeList().remove(3);
                            if (item.getTypeList().isEmpty()){
                                item.setColumnChecked(false);
                            }
                        }
                        sheetColumnEntity.getTypeList().add(3);
                        break;
                }
                if (!sheetColumnEntity.isColumnChecked()){
                    sheetColumnEntity.setColumnChecked(true);
                }
                excelColumnListAdapter.setFirstTypeView(null);
                excelColumnListAdapter.setShowDeleteDialogID(selectPosition);
                // Whatever the type chosen, the row is checked, and the adapter is refreshed
                // before select-all is recomputed.
                excelColumnListAdapter.getColumnEntityList().get(selectPosition).setColumnChecked(true);
                excelColumnListAdapter.notifyDataSetChanged();
                // Recomputes select-all with the same rule as onCheckedChange, after this row's
                // change.
                for (SheetColumnEntity item : excelColumnListAdapter.getColumnEntityList()) {
                    if (hasColumnNameCheckBox.isChecked()) {
                        if (!TextUtils.isEmpty(item.getSecondRow()) && !item.isColumnChecked()) {
                            checkAllButtonIsChecked = false;
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.getFirstRow()) && !item.isColumnChecked()) {
                            checkAllButtonIsChecked = false;
                        }
                    }
                }
                checkAllButton.setChecked(checkAllButtonIsChecked);
                // Posted rather than run inline, so it runs after this callback returns. It shows
                // the delete-type hint, anchored at the adapter's first type view, until the user
                // closes it once.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean showExcelToast = BaseApplication.gSharePreferences.getBoolean("excel_delete_type_toast_show_flag", true);
                        LogUtils.i("excel toast:" + showExcelToast);
                        if (listItem != null && !listItem.isEmpty() && showExcelToast) {
                            int[] location = new int[2];
                            excelColumnListAdapter.getFirstTypeView().getLocationOnScreen(location);
                            ExcelDeleteToastDialog excelToastDialog = getExcelDeleteToastDialog();
                            float dx;
                            if (systemLanguageType == SQLiteService.LanguageType.english) {
                                dx = ConversionUtils.dp2px(ExcelImportActivity.this, 208.0F);
                            } else {
                                dx = ConversionUtils.dp2px(ExcelImportActivity.this, 242.0F);
                            }
                            new XPopup.Builder(ExcelImportActivity.this)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .offsetY(location[1] + excelColumnListAdapter.getFirstImageButton().getHeight())
                                    .offsetX(location[0])
                                    .hasShadowBg(false)
                                    .asCustom(excelToastDialog)
                                    .show();
                        }
                    }
                });
            }
        });

        new XPopup.Builder(ExcelImportActivity.this)
                .asCustom(customChangeTypeDialog).show();
    }
    /**
     * Builds the delete-type hint. Closing it stores false under its preference key and commits
     * synchronously, so the hint is not shown again.
     */
    private ExcelDeleteToastDialog getExcelDeleteToastDialog() {
        ExcelDeleteToastDialog excelToastDialog = new ExcelDeleteToastDialog(ExcelImportActivity.this);
        excelToastDialog.setCloseDialogListener(new ExcelDeleteToastDialog.OnCloseDialogListener() {
            @Override
            public void onClosed() {
                BaseApplication.gSPEditor.putBoolean("excel_delete_type_toast_show_flag", false);
                LogUtils.i("set excel toast:false");
                BaseApplication.gSPEditor.commit();
            }
        });
        return excelToastDialog;
    }
}
