/*
 * Lists the Excel files already imported into the app's Excel directory so the user can switch to
 * one, delete several at once, or bring in a new file from another app or the file manager.
 * onCreate records the current file's settings from the launching intent. Each onResume reloads
 * the list on a background task and looks for a shared file URI in the current intent. The rows
 * are maps kept in listItem and shown by a ReimportExcelListViewAdapter, whose item and checkbox
 * callbacks come back to onItemClick and onCheckedChange. Picking a row or pressing back finishes
 * the activity with a result intent that carries the file settings.
 */
package com.ixvodor.wewinprinterprofessional.activities.excelactivities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.adapter.ExcelListViewAdapter;
import com.ixvodor.wewinprinterprofessional.adapter.ReimportExcelListViewAdapter;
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
 * Acts as the item and checkbox listener for the list adapter; the async loader forwards the
 * adapter's callbacks to onItemClick and onCheckedChange.
 */
public class reimportExcelListActivity extends BaseActivity implements ExcelListViewAdapter.IExcelListItemClickListener {

    private static final int REQUEST_EXCEL_TUTORIAL_CODE=1;    //打开打印Excel教程Result码
    private static final int REQUEST_EXCEL_IMPORT_CODE=2;    //导入Excel数据Result码

    /**
     * Result code set by the back button instead of RESULT_OK, so the caller can tell a plain
     * return from a file choice; that intent also carries excelNum, the number of listed files.
     */
    private static final int REQUEST_BACK = 3;

    /**
     * Updated from the isCreate extra in receiveFileIntent when an incoming intent carries it.
     */
    private boolean isCreateView=true;

    private ListView mListView;
    private CheckBox excelListManageButton;      //已导入Excel列表管理按钮（excel_list_manage_button）
    private RelativeLayout bottomBar_import;     //底部导入Excel栏（bottomBar_import）
    private RelativeLayout bottomBar_manage;     //底部批量管理Excel栏（bottomBar_manage）
    private CheckBox checkAllButton;             //全选复选框（checkAllButton）
    private Button deleteAllButton;              //批量删除按钮（deleteAllButton）
    private LinearLayout noExcelShowLayout;
    private String filePath;                   // Excel文件路径
    private Boolean hasColumnName;             // 是否有标题行
    private Integer sheetIndex;                // Excel文件索引
    /**
     * Zero-based; it is sent back as colNum plus one, so position 0 becomes colNum 1.
     */
    private Integer checkedPosition;           // 选中位置
    /**
     * Passed back unchanged on back or when the same file is chosen, and reset to 0 when a
     * different file is chosen.
     */
    private Integer checkedType;
    /**
     * Each row map holds excelName, excelImportTime, excelChecked and excelFilePath; onPostExecute
     * clears and refills it on every reload.
     */
    private ArrayList<HashMap<String, Object>> listItem = new ArrayList<>();    // Excel文件列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimport_excel_list_new);

        ImageButton backButton=(ImageButton)findViewById(R.id.backButton);
        // Every button here shares OnButtonClickListener, which dispatches on the view id.
        backButton.setOnClickListener(OnButtonClickListener);

        //打开Excel教程按钮
        TextView openTutorialButton=(TextView)findViewById(R.id.openTutorialButton);
        openTutorialButton.setOnClickListener(OnButtonClickListener);

        mListView = (ListView) findViewById(R.id.excelPathList);
        Button importFormMicroMsg=(Button) findViewById(R.id.importFormMicroMsg);
        importFormMicroMsg.setOnClickListener(OnButtonClickListener);

        Button importFormQQ=(Button) findViewById(R.id.importFormQQ);
        importFormQQ.setOnClickListener(OnButtonClickListener);

        Button importFormLocal=(Button) findViewById(R.id.importFormLocal);
        importFormLocal.setOnClickListener(OnButtonClickListener);

        //已导入Excel列表管理按钮
        excelListManageButton=(CheckBox)findViewById(R.id.excelListManageButton);
        // The manage toggle uses a checked-change listener, so the bottom bars switch whether the
        // state changes by tap or by code.
        excelListManageButton.setOnCheckedChangeListener(OnCheckBoxCheckedListener);

        //底部导入Excel栏（bottomBar_import）
        bottomBar_import=(RelativeLayout)findViewById(R.id.bottomBar_import);
        //底部批量管理Excel栏（bottomBar_manage）
        bottomBar_manage=(RelativeLayout)findViewById(R.id.bottomBar_manage);

        //全选复选框（checkAllButton）
        checkAllButton=(CheckBox)findViewById(R.id.checkAllButton);
        // A click listener rather than a checked-change listener means the setChecked calls in
        // onCheckedChange update the box without also checking or unchecking every row.
        checkAllButton.setOnClickListener(OnButtonClickListener);

        //批量删除按钮（deleteAllButton)
        deleteAllButton=(Button)findViewById(R.id.deleteAllButton);
        deleteAllButton.setOnClickListener(OnButtonClickListener);

        //未导入Excel背景
        noExcelShowLayout=(LinearLayout)findViewById(R.id.noExcelShowLayout) ;

        //获取传入参数
        Intent intent=this.getIntent();
        // The extras describe the file the caller is using now; onItemClick compares against
        // filePath to decide whether to keep these settings.
        filePath=intent.getStringExtra("filePath");    // Excel文件路径
        hasColumnName=intent.getBooleanExtra("hasColumnName", false);  // 是否有标题行
        sheetIndex=intent.getIntExtra("sheetIndex", 0);        // Excel文件索引
        checkedPosition=intent.getIntExtra("checkedPosition", 0);       // 选中位置
        checkedType=intent.getIntExtra("checkedType", 0);            //checkedType
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up files imported or deleted while another screen was in
        // front.
        this.onLoadExcelListView();

        // Passing null makes receiveFileIntent read the activity's current intent, which may hold
        // a shared file URI.
        receiveFileIntent(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the following onResume find its data through getIntent.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file picker's result is handled here. Results for the tutorial and import
        // request codes are ignored by this activity.
        if(requestCode == REQUEST_FILE_SELECT_CODE) {
            // The wait flag is cleared before the picked file is handled.
            isWaitingForResult = false;
            receiveFileIntent(data);
        }
    }

    //CheckBox点击事件监听器
    CompoundButton.OnCheckedChangeListener OnCheckBoxCheckedListener=new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(buttonView.getId()==R.id.excelListManageButton)
            {
                if(isChecked)
                {
                    // Checked means manage mode: the toggle shows the finish label and the delete
                    // bar replaces the import bar.
                    excelListManageButton.setText(R.string.completeButton);

                    bottomBar_import.setVisibility(View.GONE);
                    bottomBar_manage.setVisibility(View.VISIBLE);
                }else{
                    excelListManageButton.setText(R.string.excelTitleBarButton);

                    bottomBar_import.setVisibility(View.VISIBLE);
                    bottomBar_manage.setVisibility(View.GONE);
                }

                // Re-evaluates select-all and delete buttons so they match the rows' current
                // checked states after the mode change.
                onCheckedChange();  //判断复选框状态改变是否需要改变全选和删除部分的状态

                // The adapter exists only after the first load completes, so a toggle before then
                // changes just the bars.
                if(mListView.getAdapter()!=null)
                {
                    ReimportExcelListViewAdapter adapter=(ReimportExcelListViewAdapter)(mListView.getAdapter());
                    adapter.setEnableCheckBox(isChecked);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    //控件点击事件监听器
    View.OnClickListener OnButtonClickListener=new View.OnClickListener(){
        public void onClick(View v){
            //防止二次点击
            if(ButtonUtils.isFastDoubleClick(v.getId(),1000))
                if(v.getId()!=R.id.checkAllButton)        // Excel全选复选框
                    return;
            switch (v.getId())
            {
                case R.id.backButton:
                    // Returns the incoming settings unchanged; colNum is checkedPosition plus one,
                    // matching what onItemClick sends for the same file.
                    Intent intent=new Intent();
                    intent.putExtra("filePath", filePath);
                    intent.putExtra("hasColumnName", hasColumnName);
                    intent.putExtra("sheetIndex", sheetIndex);
                    intent.putExtra("colNum", (checkedPosition+1));
                    intent.putExtra("checkedType", checkedType);
                    intent.putExtra("excelNum", listItem.size());
                    setResult(REQUEST_BACK, intent);
                    finish();
                    break;
                case R.id.openTutorialButton:
                    Intent tutorialIntent=new Intent();
                    tutorialIntent.setClass(reimportExcelListActivity.this, excelTutorialActivity.class);
                    startActivityForResult(tutorialIntent, REQUEST_EXCEL_TUTORIAL_CODE);
                    break;
                case R.id.checkAllButton:        // Excel全选复选框
                    // Nothing to select before the list has loaded or when it is empty.
                    if(mListView.getAdapter()==null)
                        return;

                    ReimportExcelListViewAdapter reimportAdapter=(ReimportExcelListViewAdapter)(mListView.getAdapter());
                    ArrayList<HashMap<String, Object>> adapterList=reimportAdapter.getAdapterList();
                    if(adapterList.size()<=0)
                        return;

                    // The box has already toggled when onClick runs, so its state is the value
                    // written into every row; with all rows selected the delete button is enabled,
                    // and with none it is disabled.
                    boolean checkBoxStatus=checkAllButton.isChecked();
                    for(HashMap<String, Object> item: adapterList)
                    {
                        item.put("excelChecked", checkBoxStatus);
                    }
                    reimportAdapter.notifyDataSetChanged();
                    deleteAllButton.setEnabled(checkBoxStatus);

                    break;
                case R.id.deleteAllButton:    //Excel批量删除按钮

                    if(mListView.getAdapter()==null)
                        return;

                    ReimportExcelListViewAdapter deleteAdapter= (ReimportExcelListViewAdapter) (mListView.getAdapter());
                    // An iterator is used so rows can be removed while walking the list.
                    Iterator<HashMap<String, Object>> it = deleteAdapter.getAdapterList().iterator();
                    while(it.hasNext()){
                        HashMap<String, Object> m = it.next();
                        // A row counts as selected when any of its values is Boolean true; of the
                        // keys set in onPostExecute only excelChecked holds a boolean.
                        if(m.containsValue(true))
                        {
                            Object excelPath=m.get("excelFilePath");
                            // Rows without a path are left in place rather than failing on
                            // toString.
                            if(excelPath==null)
                                continue;
                            // The file is deleted and its cached reader dropped before the row is
                            // removed, so the list only loses rows whose path was processed.
                            FileHelper.deleteFile(excelPath.toString());
                            BaseApplication.removeExcelReaderUtil(excelPath.toString());
                            it.remove();
                        }
                    }
                    deleteAdapter.notifyDataSetChanged();
                    // After deletion the select-all box, delete button and empty-list view are
                    // recomputed; removing every row shows the empty view.
                    onCheckedChange();      //判断复选框状态改变时是否需要改变全选和删除部分的状态

                    break;
                case R.id.importFormMicroMsg:

                    // When the messaging app is not installed, a toast is shown and the activity
                    // stays open.
                    if(!isAppClientAvailable("com.tencent.mm"))
                    {
                        DialogUtils.ToastMessage(getString(R.string.excelReadMessageToast8), reimportExcelListActivity.this);
                        break;
                    }

                    try
                    {
                        // The wait flag is set before launching the other app and reset if the
                        // launch throws.
                        isWaitingForResult = true;
                        Intent lanchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                        startActivity(lanchIntent);
                    }catch (Exception e)
                    {
                        isWaitingForResult = false;
                        System.out.println("启动微信客户端失败，原因："+e.getMessage());
                        DialogUtils.ToastMessage(getString(R.string.excelReadMessageToast10), reimportExcelListActivity.this);
                    }
                    // The activity finishes whether or not the launch succeeded, so the user
                    // returns elsewhere afterwards.
                    reimportExcelListActivity.this.finish();
                    break;
                case R.id.importFormQQ:

                    if(!isAppClientAvailable("com.tencent.mobileqq"))
                    {
                        DialogUtils.ToastMessage(getString(R.string.excelReadMessageToast9), reimportExcelListActivity.this);
                        break;
                    }

                    try
                    {
                        isWaitingForResult = true;
                        Intent lanchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                        startActivity(lanchIntent);
                    }catch (Exception e)
                    {
                        isWaitingForResult = false;
                        System.out.println("启动QQ客户端失败，原因："+e.getMessage());
                        DialogUtils.ToastMessage(getString(R.string.excelReadMessageToast11), reimportExcelListActivity.this);
                    }
                    reimportExcelListActivity.this.finish();
                    break;
                case R.id.importFormLocal:

                    // Without storage permission the file manager is opened from the permission
                    // callback, so it is only shown once the request has run.
                    if(!isEnabledStoragePermission())
                    {
                        requestStoragePermission(new Runnable() {
                            @Override
                            public void run() {
                                openFileManager(true);
                            }
                        }, null);
                        break;
                    }

                    openFileManager(true);

                    break;
                default:
                    break;
            }
        }
    };

    //加载Excel显示列表信息
    private void onLoadExcelListView()
    {
        // The argument 0 is not read by doInBackground.
        new AsyncInitExcelListThread(reimportExcelListActivity.this).execute(0);
    }

    // 异步线程加载Excel文件列表
    static class AsyncInitExcelListThread extends AsyncTask<Integer, Integer, File[]>{
        private WeakReference<reimportExcelListActivity> appReference;
        AsyncInitExcelListThread(reimportExcelListActivity activity){
            appReference = new WeakReference<>(activity);
        }

        // 后台加载文件
        @Override
        protected File[] doInBackground(Integer... params)
        {
            // Returning null here is handled in onPostExecute as an empty list.
            if(appReference.get()==null)
                return null;

            // 读取应用文件Excel目录
            File directory = appReference.get().getSystemDirectory(SystemFileType.excel);
            String dirPath=directory.getAbsolutePath();
            File mFile=new File(dirPath);
            // A missing directory, an unreadable one or one with no entries all yield null, which
            // shows the empty-list view.
            if(!mFile.exists())
                return null;

            // 加载目录文件
            File files[]=mFile.listFiles();
            if(files==null || files.length<=0)
                return null;

            // 排序
            FileHelper.sortFilesByLastTime(files);

            // The array is sorted by modification time before returning, so rows appear in that
            // order.
            return files;
        }

        // 读取文件
        @Override
        protected void onPostExecute(File[] files)
        {
            super.onPostExecute(files);

            if(appReference.get()==null)
                return;

            // Clearing first means a null result leaves an empty list rather than stale rows.
            appReference.get().listItem.clear();     // 清空Excel列表

            if(files==null)
            {
                // Notifying an existing adapter makes it drop rows deleted since the last load.
                if(appReference.get().mListView.getAdapter()!=null)
                    ((ReimportExcelListViewAdapter)(appReference.get().mListView.getAdapter())).notifyDataSetChanged();
                appReference.get().noExcelShowLayout.setVisibility(View.VISIBLE);
                return;
            }

            // 设置文件列表
            for (File file : files)
            {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("excelName", file.getName());

                long fileTime = file.lastModified();
                Date date = new Date(fileTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                // The pattern gives year.month.day then 24-hour hours:minutes:seconds; Locale.US
                // fixes the digit and separator style regardless of device language.
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
                map.put("excelImportTime", simpleDateFormat.format(date));
                // Every row starts unchecked after a reload, even if it was selected before.
                map.put("excelChecked", false);
                map.put("excelFilePath", file.getPath());

                appReference.get().listItem.add(map);
            }

            // The adapter is built once with listItem and the current file path; later loads only
            // notify it.
            if(appReference.get().mListView.getAdapter()==null)     // Adapter 为空时创建
            {
                ReimportExcelListViewAdapter excelListAdapter=new ReimportExcelListViewAdapter(appReference.get().getApplicationContext(), appReference.get().listItem, R.layout.excel_list_item, appReference.get().filePath);
                appReference.get().mListView.setAdapter(excelListAdapter);

                // The callbacks forward to the activity through the weak reference, so the adapter
                // holds no strong reference to it.
                excelListAdapter.setIExcelListItemClickListener(new ReimportExcelListViewAdapter.IExcelListItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        appReference.get().onItemClick(position);
                    }

                    @Override
                    public void onCheckedChange() {
                        appReference.get().onCheckedChange();
                    }
                });
            }else{
                ReimportExcelListViewAdapter reimportAdapter=(ReimportExcelListViewAdapter)(appReference.get().mListView.getAdapter());
                reimportAdapter.notifyDataSetChanged();
            }

            // Row count decides visibility; with at least one file the empty-list view is hidden.
            if(appReference.get().mListView.getAdapter().getCount()>0)
            {
                appReference.get().noExcelShowLayout.setVisibility(View.GONE);
            }else{    // 文件列表为空时提示
                appReference.get().noExcelShowLayout.setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    // 列表项点击事件回调
    public void onItemClick(int position) {
        ReimportExcelListViewAdapter excelListAdapter=(ReimportExcelListViewAdapter)mListView.getAdapter();
        ArrayList<HashMap<String, Object>> listItem=excelListAdapter.getAdapterList();
        HashMap<String, Object> map=listItem.get(position);
        // The path comes from the adapter's row at the clicked position.
        String excelPath=(String)map.get("excelFilePath");

        // Choosing the file already in use returns its existing sheet, header and column settings.
        if(filePath.equals(excelPath))  // 点击的是当前Excel，返回原有设置
        {
            Intent intent=new Intent();
            intent.putExtra("filePath", filePath);
            intent.putExtra("hasColumnName", hasColumnName);
            intent.putExtra("sheetIndex", sheetIndex);
            intent.putExtra("colNum", (checkedPosition+1));
            intent.putExtra("checkedType", checkedType);

            setResult(RESULT_OK, intent);
            this.finish();
        }else{
            //切换到所选Excel，使用默认设置
            Log.d("Bolero", "切换Excel");
            Intent intent=new Intent();
            intent.putExtra("filePath", excelPath);

            // A different file starts from defaults: header row present, first sheet, column 1 and
            // type 0.
            intent.putExtra("hasColumnName", true);
            intent.putExtra("sheetIndex", 0);
            intent.putExtra("colNum", 1);
            intent.putExtra("checkedType", 0);
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void onCheckedChange() {
        // Before the first load there is no adapter, so both batch buttons are disabled and the
        // empty view is shown.
        if(mListView.getAdapter()==null)
        {
            checkAllButton.setEnabled(false);      //复选框禁用全选设置
            deleteAllButton.setEnabled(false);     //删除按钮禁用
               //加载无Excel提示页面
            noExcelShowLayout.setVisibility(View.VISIBLE);

            return;
        }else{
            ReimportExcelListViewAdapter reimportAdapter=(ReimportExcelListViewAdapter)(mListView.getAdapter());
            ArrayList<HashMap<String, Object>> adapterList=reimportAdapter.getAdapterList();

            // isAllChecked starts true and turns false at the first row whose excelChecked is
            // false; after that only the count keeps running.
            boolean isAllChecked=true;
            int checkedCount=0;

            for(HashMap<String, Object> item: adapterList)
            {
                if(item.containsValue(true))
                {
                    checkedCount++;
                }
                if(!isAllChecked)
                    continue;

                Object obj=item.get("excelChecked");
                // Rows without an excelChecked value do not clear isAllChecked.
                if(obj==null)
                    continue;

                // parseBoolean on the string form accepts a stored Boolean or a "true" string
                // alike.
                boolean status=Boolean.parseBoolean(obj.toString());
                if(!status)
                {
                    isAllChecked=false;
                }
            }

            checkAllButton.setEnabled(adapterList.size()>0);
            // With three rows and two checked, checkedCount is 2 and isAllChecked is false, so the
            // box shows unchecked and delete is enabled; with no rows isAllChecked stays true but
            // the size test keeps the box unchecked.
            checkAllButton.setChecked(isAllChecked && adapterList.size()>0);

            deleteAllButton.setEnabled(checkedCount>0);

            noExcelShowLayout.setVisibility(adapterList.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    //载入单个Excel文件
    private void loadExcelByPath(Object filePath){
        Intent intent = new Intent();
        intent.setClass(this, excelReimportActivity.class);
        intent.putExtra("isCreate", true);
        // A null path is sent as an empty string so the extra is always a String.
        intent.putExtra("excelFilePath", filePath != null ? filePath.toString() : "");
        // The import screen is started with REQUEST_EXCEL_IMPORT_CODE, which onActivityResult here
        // does not handle.
        this.startActivityForResult(intent, REQUEST_EXCEL_IMPORT_CODE);
    }

    private void receiveFileIntent(Intent intent){
        // Null means "use the activity's own intent", as onResume does; the picker result passes
        // its data intent directly.
        if(intent == null)
            intent = this.getIntent();
        if(intent == null)
            return;
        // Clearing the stored intent keeps the next onResume from opening the same shared file
        // again.
        this.setIntent(null);

        if(intent.hasExtra("isCreate"))
            isCreateView = intent.getBooleanExtra("isCreate", true);

        // 判断是判断分享资源过来打开方式
        Uri fileUri = intent.getData();
        // Only intents with a data URI lead to a file load; others only update isCreateView.
        if(fileUri == null) return;

        // The URI is turned into a filesystem path, and an empty or missing path stops the load.
        String uriPath = FileHelper.getRealPathFromUri(this, fileUri);
        if(uriPath == null || uriPath.isEmpty()) return;

        // 打开Excel文件
        loadExcelByPath(uriPath);
    }
}
