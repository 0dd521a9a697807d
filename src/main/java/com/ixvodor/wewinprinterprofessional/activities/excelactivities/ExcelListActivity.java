/*
 * Shows the Excel files stored in the app's Excel directory, imports new files, and forwards the
 * chosen file to an import screen whose result it passes back to its own caller. An AsyncTask
 * rebuilds listItem on every onResume, and ExcelListViewAdapter shows it; the same row maps hold
 * the "excelChecked" flags used by the select-all, delete and counting logic. Files arrive by
 * tapping a row, from the system file picker, or through a launch or new intent, and each path
 * goes through loadExcelByPath. The screen first reads import settings from the launch intent,
 * then clears the intent so that it is handled only once.
 */
package com.ixvodor.wewinprinterprofessional.activities.excelactivities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.custom.GuideImportExcelDialog;
import com.ixvodor.wewinprinterprofessional.adapter.ExcelListViewAdapter;
import com.ixvodor.wewinprinterprofessional.entity.ExcelSelectedBean;
import com.ixvodor.wewinprinterprofessional.helper.ButtonUtils;
import com.ixvodor.wewinprinterprofessional.helper.FileHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Excel列表界面
 */
public class ExcelListActivity extends BaseActivity implements ExcelListViewAdapter.IExcelListItemClickListener {

    /**
     * Row data for the list, rebuilt by AsyncInitExcelListThread; each map holds "excelName",
     * "excelImportTime", "excelChecked" (the only Boolean value) and "excelFilePath".
     */
    private ArrayList<HashMap<String, Object>> listItem;
    private ListView mListView;
    /**
     * Shown only when the list has no rows; onPostExecute and onCheckedChange both update it.
     */
    private LinearLayout noExcelShowLayout;

    private Button deleteAllButton;
    /**
     * Checking excelListManageButton enters manage mode, which swaps the import bar for the manage
     * bar; checkAllButton marks or clears every row at once.
     */
    private CheckBox excelListManageButton, checkAllButton;
    private ConstraintLayout bottomBar_manage;
    private RelativeLayout bottomBar_import;

    /**
     * Request codes that onActivityResult uses to tell the returning screens apart; 2 and 3 match
     * the two targets of loadExcelByPath.
     */
    private static final int REQUEST_EXCEL_TUTORIAL_CODE = 1;
    private static final int REQUEST_EXCEL_IMPORT_CODE = 2;
    private static final int REQUEST_FORM_EXCEL_IMPORT_CODE = 3;
    /**
     * Forwarded unchanged to ExcelImportActivity in the non-form path; it stays null unless the
     * launch intent carries it.
     */
    private ExcelSelectedBean excelSelectedBean;
    private boolean isCreateView = true;
    /**
     * When true, rows and received files open ExcelFormImportActivity instead of
     * ExcelImportActivity.
     */
    private boolean isForm = false;
    /**
     * Sheet index and column count passed through to the form import; both default to 0 when the
     * extras are absent.
     */
    private int sheetNum,colNum;
    /**
     * Forwarded to ExcelImportActivity as "isReImport"; it is false unless the launch intent sets
     * it.
     */
    private boolean hasColumnName,isReImport = false;

    /**
     * Binds every view and reads the import settings here, once, because receiveFileIntent later
     * clears the intent that carries them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel_list_new);

        listItem = new ArrayList<>();

        //返回键
        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(OnButtonClickListener);

        //底部按钮
        TextView openTutorialButton = findViewById(R.id.openTutorialButton);
        openTutorialButton.setOnClickListener(OnButtonClickListener);
        mListView = this.findViewById(R.id.excelPathList);
        Button importFormMicroMsg = findViewById(R.id.importFormMicroMsg);
        importFormMicroMsg.setOnClickListener(OnButtonClickListener);
        Button importFormQQ = findViewById(R.id.importFormQQ);
        importFormQQ.setOnClickListener(OnButtonClickListener);
        Button importFormLocal = findViewById(R.id.importFormLocal);
        importFormLocal.setOnClickListener(OnButtonClickListener);
        excelListManageButton = findViewById(R.id.excelListManageButton);
        excelListManageButton.setOnCheckedChangeListener(OnCheckBoxCheckedListener);
        bottomBar_import = findViewById(R.id.bottomBar_import);
        bottomBar_manage = findViewById(R.id.bottomBar_manage);
        checkAllButton = findViewById(R.id.checkAllButton);
        checkAllButton.setOnClickListener(OnButtonClickListener);
        deleteAllButton = findViewById(R.id.deleteAllButton);
        deleteAllButton.setOnClickListener(OnButtonClickListener);

        noExcelShowLayout = findViewById(R.id.noExcelShowLayout);

        //私有数据接收
        Intent intent = getIntent();
        // The three form settings are read only when the "isForm" key is present; otherwise they
        // keep their defaults of 0 and false.
        if (intent.hasExtra("isForm")){//接收表单导入时需要的数据
            isForm = intent.getBooleanExtra("isForm", false);
            sheetNum = intent.getIntExtra("sheetIndex", 0);
            colNum = intent.getIntExtra("colNum", 0);
            hasColumnName = intent.getBooleanExtra("hasColumnName", false);
        }
        // The cast assumes the extra was stored as an ExcelSelectedBean.
        if(intent.hasExtra("ExcelSelectedBean")){//接收ExcelSelectedBean数据
            excelSelectedBean = (ExcelSelectedBean) intent.getSerializableExtra("ExcelSelectedBean");
        }
        if(intent.hasExtra("isReImport")){//判断是否为重新导入文件
            isReImport = intent.getBooleanExtra("isReImport", false);
        }

    }

    /**
     * Reloads the list on every resume, so files added or removed elsewhere show up, and then
     * handles any file the current intent carries.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onLoadExcelListView();
        // Passing null makes receiveFileIntent use getIntent(); after the first call clears it,
        // later resumes return early unless onNewIntent has stored a fresh intent.
        receiveFileIntent(null);
    }

    /**
     * A file sent while this screen is already open arrives here; storing it with setIntent lets
     * the following onResume handle it through receiveFileIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtils.i("ExcelList 接收第三方文件：" + intent.getExtras());
    }

    /**
     * 底部按钮单机事件
     */
    View.OnClickListener OnButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Repeated clicks on the same view id, by ButtonUtils' check with interval argument
            // 1000, are dropped; checkAllButton is exempt so quick toggles still update the rows.
            if (ButtonUtils.isFastDoubleClick(v.getId(),1000)){
                if (v.getId() != R.id.checkAllButton){
                    return;
                }
            }

            switch (v.getId()) {
                case R.id.backButton:
                    finish();
                    break;
                case R.id.openTutorialButton:
                    new GuideImportExcelDialog(ExcelListActivity.this, BaseActivity.systemLanguageType).show();
                    break;
                case R.id.importFormMicroMsg:
                    // The import buttons only launch the named package's client; the file comes
                    // back later through onNewIntent and onResume.
                    if (!isAppClientAvailable("com.tencent.mm")){
                        DialogUtils.ToastMessage(getString(R.string.excelReadMessageToast8), ExcelListActivity.this);
                    }else {
                        try {
                            // Set before launching so the base activity knows a result is pending;
                            // it is reset in the catch if the launch throws.
                            isWaitingForResult = true;
                            Intent intent1 = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                            startActivity(intent1);
                        } catch (Exception e) {
                            isWaitingForResult = false;
                            System.out.println("启动微信客户端失败，原因：" + e.getMessage());
                            DialogUtils.ToastMessage(getString(R.string.excelReadMessageToast10), ExcelListActivity.this);
                        }
                    }
                    break;
                case R.id.importFormQQ:
                    if (!isAppClientAvailable("com.tencent.mobileqq")){
                        DialogUtils.ToastMessage(getString(R.string.excelReadMessageToast9), ExcelListActivity.this);
                    }else{
                        try {
                            isWaitingForResult = true;
                            Intent intent1 = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                            startActivity(intent1);
                        } catch (Exception e) {
                            isWaitingForResult = false;
                            System.out.println("启动QQ客户端失败，原因：" + e.getMessage());
                            DialogUtils.ToastMessage(getString(R.string.excelReadMessageToast11), ExcelListActivity.this);
                        }
                    }
                    break;
                case R.id.importFormLocal:
                    // Without storage permission, the picker opens from the callback only after
                    // permission is granted; the null second argument passes no action for the
                    // other outcome.
                    if (!isEnabledStoragePermission()){
                        requestStoragePermission(new Runnable() {
                            @Override
                            public void run() {
                                //获得权限后打开文件管理器
                                openFileManager(true);
                            }
                        },null);
                    }else{
                        openFileManager(true);
                    }
                    break;
                case R.id.checkAllButton:
                    // Select-all needs rows; before the first load finishes, or with an empty
                    // list, the click does nothing.
                    if (mListView.getAdapter() == null){
                        return;
                    }
                    ExcelListViewAdapter listViewAdapter = (ExcelListViewAdapter) mListView.getAdapter();
                    ArrayList<HashMap<String, Object>> mAdapterList = listViewAdapter.getAdapterList();
                    if (mAdapterList.isEmpty()){
                        return;
                    }
                    // The checkbox has already toggled when onClick runs, so its new state is
                    // copied to every row; for example, checking it with 3 rows sets all 3 flags
                    // to true and enables delete.
                    boolean isChecked = checkAllButton.isChecked();
                    for (HashMap<String, Object> map:mAdapterList){
                        map.put("excelChecked", isChecked);
                    }
                    listViewAdapter.notifyDataSetChanged();
                    // Delete is enabled exactly when all rows were just checked, so unchecking all
                    // disables it.
                    deleteAllButton.setEnabled(isChecked);
                    break;
                case R.id.deleteAllButton:
                    if (mListView.getAdapter() == null){
                        return;
                    }
                    ExcelListViewAdapter adapter = (ExcelListViewAdapter) mListView.getAdapter();
                    // An Iterator is used so rows can be removed while walking the adapter's own
                    // list without a ConcurrentModificationException.
                    Iterator<HashMap<String, Object>> iterator = adapter.getAdapterList().iterator();
                    while (iterator.hasNext()){
                        HashMap<String,Object> map = iterator.next();
                        // For rows built by onPostExecute, "excelChecked" is the only Boolean
                        // value, so containsValue(true) means the row is checked.
                        if (map.containsValue(true)){
                            Object path = map.get("excelFilePath");
                            if(path != null){
                                FileHelper.deleteFile(path.toString());
                                // Drops any cached reader for the deleted path from
                                // BaseApplication so that a reader for a removed file is not
                                // reused.
                                BaseApplication.removeExcelReaderUtil(path.toString());
                                iterator.remove();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Recomputes the button states and the empty view after deletion; with every
                    // row deleted, select-all and delete become disabled and the empty layout
                    // shows.
                    onCheckedChange();
                    break;
            }
        }
    };

    /**
     * 管理模式下所有复选框的单选
     */
    @Override
    public void onCheckedChange() {
        // Called by the adapter when a row's checkbox changes, and also after a delete or a
        // manage-mode toggle; it recomputes the button and empty-view state from the row flags.
        if (mListView.getAdapter() == null){
            checkAllButton.setEnabled(false);
            deleteAllButton.setEnabled(false);
            noExcelShowLayout.setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<HashMap<String, Object>> mAdapterList = ((ExcelListViewAdapter)mListView.getAdapter()).getAdapterList();
        int checkedCount = 0;
        // Starts true and only turns false on a row whose "excelChecked" is present and false;
        // with 3 rows and 2 checked, checkedCount is 2 and this ends false.
        boolean isAllItemChecked = true;
        for(HashMap<String, Object> map:mAdapterList){
            if (map.containsValue(true)){
                checkedCount+=1;
            }
            Object state;
            // Once one unchecked row is found, the short-circuit skips further lookups; rows
            // missing the key do not count against select-all.
            if (isAllItemChecked && (state = map.get("excelChecked")) != null){
                if (!Boolean.parseBoolean(state.toString())){
                    isAllItemChecked = false;
                }
            }
        }

        checkAllButton.setEnabled(mAdapterList.size() > 0);
        // The size check stops an empty list, where isAllItemChecked stays true, from showing
        // select-all as checked.
        checkAllButton.setChecked(isAllItemChecked && mAdapterList.size() > 0);
        deleteAllButton.setEnabled(checkedCount > 0);
        noExcelShowLayout.setVisibility(mAdapterList.size() > 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * Excel导入后接收导入相关参数
     * @param requestCode   请求码
     * @param resultCode    返回码
     * @param data  携带数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relays the import screens' results to this screen's caller and finishes, so the import
        // chain returns straight to where it started; the result is relayed only when data is
        // non-null.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_EXCEL_IMPORT_CODE:
                if(data != null){
                    // The bean is re-wrapped under the same key that callers of this screen read.
                    ExcelSelectedBean excelSelectedBean = (ExcelSelectedBean) data.getSerializableExtra("ExcelSelectedBean");
                    Intent intent = new Intent();
                    intent.putExtra("ExcelSelectedBean", excelSelectedBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case REQUEST_FORM_EXCEL_IMPORT_CODE:
                if (data != null){
                    // The form import returns the parsed rows as "list" together with their
                    // "filePath"; both are passed through under the same keys.
                    ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("list");
                    String filepath = data.getStringExtra("filePath");
                    Intent intent = new Intent();
                    intent.putExtra("list",list);
                    intent.putExtra("filePath",filepath);
                    LogUtils.i("list:"+list.size(),"file path:"+filepath);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }

        //文件管理器返回
        if (requestCode == REQUEST_FILE_SELECT_CODE){
            // A file chosen in the picker comes back as data; on cancel data is null, and
            // receiveFileIntent falls back to getIntent(), which is null once it has been cleared.
            isWaitingForResult = false;
            receiveFileIntent(data);
        }
    }

    /**
     * 重新加载Excel列表，开启线程异步导入Excel列表
     * 每次加载前都会清空原数据
     */
    private void onLoadExcelListView(){
        // A new task runs on every call; each onPostExecute clears and refills listItem, so the
        // latest result replaces the earlier rows.
        AsyncInitExcelListThread mInitExcelListThread = new AsyncInitExcelListThread(this);
        mInitExcelListThread.execute(0);
    }

    /**
     * 用于重新初始化Excel列表
     */
    static class AsyncInitExcelListThread extends AsyncTask<Integer, Integer, File[]>{
        /**
         * A weak reference lets a finished activity be collected while the task is still running;
         * each step checks get() for null before using it.
         */
        private WeakReference<ExcelListActivity> appReference;

        AsyncInitExcelListThread(ExcelListActivity excelListActivity){
            appReference = new WeakReference<>(excelListActivity);
        }

        @Override
        protected File[] doInBackground(Integer... integers) {
            // Returns null for a collected activity, a missing directory or an empty directory;
            // onPostExecute treats all three as an empty list.
            if (appReference.get() == null){//如果对象为空
                return null;
            }
            String path = appReference.get().getSystemDirectory(SystemFileType.excel).getAbsolutePath();
            File file = new File(path);
            if (!file.exists()){
                return null;
            }
            File[] files = file.listFiles();
            if (files == null || files.length <= 0){
                return null;
            }
            // FileHelper.sortFilesByLastTime orders the files in place before they are returned,
            // and the rows keep that order.
            FileHelper.sortFilesByLastTime(files);
            return files;
        }

        @Override
        protected void onPostExecute(File[] files) {
            super.onPostExecute(files);
            //清空ListView
            if(appReference.get() == null){
                return;
            }
            // Clearing first means a null result still empties rows left over from an earlier load
            // before the adapter is notified.
            appReference.get().listItem.clear();
            if (files == null){
                // Before the first successful load there is no adapter, so only the empty layout
                // is shown.
                if (appReference.get().mListView.getAdapter() != null){
                    ((ExcelListViewAdapter) appReference.get().mListView.getAdapter()).notifyDataSetChanged();
                }
                appReference.get().noExcelShowLayout.setVisibility(View.VISIBLE);
                return;
            }

            //重新加载ListView
            for (File file:files){
                // Each file becomes one unchecked row, so any selection made before a reload is
                // discarded.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("excelName", file.getName());
                long lastModifiedTime = file.lastModified();

                Date date = new Date(lastModifiedTime);
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(date);
                // Locale.US keeps ASCII digits in the "yyyy.MM.dd HH:mm:ss" time text whatever the
                // device language.
                String time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US).format(date);

                map.put("excelImportTime", time);
                map.put("excelChecked",false);
                map.put("excelFilePath",file.getPath());
                appReference.get().listItem.add(map);
            }
            // The adapter is created once with listItem and the application context; later loads
            // refill listItem and only notify it.
            if(appReference.get().mListView.getAdapter() == null){//当适配器为空时
                ExcelListViewAdapter mViewAdapter = new ExcelListViewAdapter(appReference.get().getApplicationContext()
                        , appReference.get().listItem, R.layout.excel_list_item);
                appReference.get().mListView.setAdapter(mViewAdapter);
                mViewAdapter.setIExcelListItemClickListener(appReference.get());
            }else{                                                                      //当适配器不为空时
                ((ExcelListViewAdapter) appReference.get().mListView.getAdapter()).notifyDataSetChanged();
            }
            // 判断默认界面是否显示
            if (appReference.get().mListView.getAdapter().getCount() > 0) {
                // The empty layout is hidden only when the adapter reports at least one row.
                appReference.get().noExcelShowLayout.setVisibility(View.GONE);
            } else {
                appReference.get().noExcelShowLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 处理管理按钮状态变化
     */
    CheckBox.OnCheckedChangeListener OnCheckBoxCheckedListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Switches on id so the listener could serve other checkboxes; only
            // excelListManageButton is handled.
            switch (buttonView.getId()) {
                case R.id.excelListManageButton:
                    if (isChecked){
                        excelListManageButton.setText(R.string.completeButton);
                        bottomBar_import.setVisibility(View.GONE);
                        bottomBar_manage.setVisibility(View.VISIBLE);
                    }else{
                        excelListManageButton.setText(R.string.excelTitleBarButton);
                        bottomBar_import.setVisibility(View.VISIBLE);
                        bottomBar_manage.setVisibility(View.GONE);
                    }
                    // Runs before the row checkboxes are switched so that select-all and delete
                    // match the current flags on entering or leaving manage mode.
                    onCheckedChange();
                    if(mListView.getAdapter() != null){
                        ExcelListViewAdapter excelListViewAdapter = ((ExcelListViewAdapter) mListView.getAdapter());
                        // Row checkboxes are enabled only in manage mode, so in normal mode a tap
                        // on a row opens the file.
                        excelListViewAdapter.setEnableCheckBox(isChecked);
                        excelListViewAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Excel列表点击事件
     *
     * @param position  第几个点击
     */
    @Override
    public void onItemClick(int position) {
        // Debounced by row position rather than view id, so taps on two different rows are not
        // treated as a repeat.
        if (ButtonUtils.isFastDoubleClick(position,1000)){
            return;
        }
        ExcelListViewAdapter adapter = (ExcelListViewAdapter) mListView.getAdapter();
        ArrayList<HashMap<String, Object>> adapterList = adapter.getAdapterList();
        HashMap<String, Object> map = adapterList.get(position);
        // The path is passed as an Object; loadExcelByPath turns null into an empty string.
        loadExcelByPath(map.get("excelFilePath"));
    }

    /**
     * 收到文件Intent请求处理
     * @param intent 私有参数
     */
    private void receiveFileIntent(Intent intent){
        // A null argument means the call came from onResume, so the activity's current intent is
        // used.
        if (intent == null){//取出私有参数
            intent = getIntent();
        }
        if (intent == null){//没有私有数据停止接收请求
            return;
        }
        // Cleared before reading so the same file is not imported again on the next onResume, for
        // example after returning from the import screen.
        setIntent(null);//防止衍生出一些其他特殊情况，因此进行清空

        // Only updates isCreateView when the extra is present; otherwise it keeps its previous
        // value.
        if (intent.hasExtra("isCreate")){
            isCreateView = intent.getBooleanExtra("isCreate",true);
        }

        //获取文件对象
        Uri uri = intent.getData();
        if (uri == null){
            if (intent.getClipData() == null){
                return;
            }
            // With no data URI, only the first ClipData item is used, so any other shared files
            // are ignored.
            uri = intent.getClipData().getItemAt(0).getUri();
        }
        // Resolves the content URI to a file path; a null or empty result stops the import without
        // any message.
        String excelFilePath = FileHelper.getRealPathFromUri(this,uri);
        if (excelFilePath == null || excelFilePath.isEmpty()){
            return;
        }
        loadExcelByPath(excelFilePath);
    }

    /**
     * 专门用于接收微信打开文件传递的Intent信息
     *
     * @param intent 微信传递的Intent
     */
    private void receiveWechatFileIntent(Intent intent) {
        String type = intent.getType();
        Uri uri = intent.getData();
    }

    /**
     * 根据文件路径加载，当是表单导入时特殊处理
     * @param filePath  文件路径
     */
    private void loadExcelByPath(Object filePath){
        // One shared entry point for row taps and received files; it chooses the import screen by
        // isForm and waits for its result in onActivityResult.
        Intent intent = new Intent();
        // Form import gets the sheet, column and header settings read in onCreate and returns
        // under REQUEST_FORM_EXCEL_IMPORT_CODE.
        if (isForm){
            intent.setClass(this,ExcelFormImportActivity.class);
            intent.putExtra("isCreate",true);//此处是否是新建/编辑状态
            intent.putExtra("isReimport",false);
            // A null path is sent as an empty string, so the receiving screen always gets a
            // String.
            intent.putExtra("excelFilePath",filePath != null ? filePath.toString() : "");
            intent.putExtra("sheetIndex",sheetNum);
            intent.putExtra("colNum",colNum);
            intent.putExtra("hasColumnName",hasColumnName);
            LogUtils.d(getClass().getSimpleName(),"sheetNum:"+sheetNum+" colNum:"+colNum+" hasColumnName:"+hasColumnName);
            startActivityForResult(intent, REQUEST_FORM_EXCEL_IMPORT_CODE);
            return;
        }
        // The regular import carries excelSelectedBean and isReImport through and returns its
        // result under REQUEST_EXCEL_IMPORT_CODE.
        intent.setClass(this,ExcelImportActivity.class);
        intent.putExtra("isCreate",true);
        intent.putExtra("excelFilePath",filePath != null ? filePath.toString() : "");
        intent.putExtra("ExcelSelectedBean", excelSelectedBean);
        intent.putExtra("isReImport", isReImport);
        ExcelListActivity.this.startActivityForResult(intent, REQUEST_EXCEL_IMPORT_CODE);
    }

}
