/*
 * Lists saved items of one kind, picked by the integer "type" extra (0 recordings, 1
 * personal-centre templates, any other value downloaded templates), and lets the user tick and
 * delete them in bulk. Every onResume starts AsyncInitTemplateListThread, which calls GetModel off
 * the UI thread and then rebuilds listItem with one map per row, binding DeleteBatchAdapter on the
 * first load. Each row's tick lives in its map's "itemChecked" entry. onCheckedChange recomputes
 * the select-all box, the delete button and the empty hint from those maps. Deleting calls the
 * database first and then drops the row, and Back, Done and the back key all set RESULT_OK.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvodor.views_editor_layout.manager.ViewStepsHashMap;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.adapter.DeleteBatchAdapter;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.entity.RecordModel;
import com.ixvodor.wewinprinterprofessional.entity.XmlHelper;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//混合批量删除界面,查看TYPE可知道删除的具体类型。
public class deleteBatchActivity extends BaseActivity implements DeleteBatchAdapter.ITemplateListItemClickListener {
    private ListView templateList;
    private LinearLayout noTemplateSavedShowLayout;
    private ImageButton backButton;
    private Button doneButton;
    private CheckBox checkAllButton;
    private Button deleteAllButton;
    private DeleteBatchAdapter deleteBatchAdapter;
    /**
     * Read once from the "type" extra in onCreate. GetModel and the delete handler both branch on
     * it, so rows loaded under one type are deleted by that type's rule.
     */
    private int type = 0;//0是删除记录，1是删除个人中心，2是删除下载行列
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();  //用于存放ListView里的CheckBox的状态;
    /**
     * Written only by the background task in doInBackground.
     */
    private List<M_Model> mModelList;
    private SQLiteService dbService;


    //删除操作事件
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View view) {
            // Back and Done share one branch: both report RESULT_OK with an empty Intent and close
            // the screen, whether or not anything was deleted.
            switch (view.getId()) {
                case R.id.backButton:
                case R.id.doneButton: {
                    Intent intent = new Intent();
                    //返回成功标识
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
                case R.id.checkAllButton: {
                    if (templateList.getAdapter() == null)
                        break;

                    DeleteBatchAdapter adapter = (DeleteBatchAdapter) templateList.getAdapter();
                    ArrayList<HashMap<String, Object>> itemData = adapter.getAdapterList();
                    if (itemData.size() <= 0)
                        break;

                    // The CheckBox has already toggled when onClick runs, so its new state is
                    // copied into every row. For example, three rows with one ticked all become
                    // ticked when the box turns on, and the delete button is enabled exactly when
                    // that new state is checked.
                    boolean checked = checkAllButton.isChecked();

                    for (HashMap<String, Object> data : itemData) {
                        data.put("itemChecked", checked);
                    }
                    // Rows are drawn from the maps, so the adapter must be notified after they
                    // change.
                    adapter.notifyDataSetChanged();
                    //判断是否有CheckBox被勾选
                    deleteAllButton.setEnabled(checked);
                    break;
                }
                case R.id.deleteAllButton: {
                    if (templateList.getAdapter() == null)
                        return;

                    DeleteBatchAdapter adapter = (DeleteBatchAdapter) templateList.getAdapter();
                    ArrayList<HashMap<String, Object>> itemData = adapter.getAdapterList();
                    // An explicit Iterator lets it.remove() drop deleted rows during the loop
                    // without a ConcurrentModificationException.
                    Iterator<HashMap<String, Object>> it = itemData.iterator();
                    while (it.hasNext()) {
                        // A row counts as selected when any value in its map equals Boolean true.
                        // Of the entries the load task writes, only itemChecked is a Boolean. Rows
                        // with no itemId are skipped and stay in the list.
                        HashMap<String, Object> data = it.next();
                        //判断哪项被选中
                        if (data.containsValue(true)) {
                            //处理空指针问题
                            Object itemIdObject = data.get("itemId");
                            if (itemIdObject == null)
                                continue;

                            // Recordings (type 0) are deleted by id. Both template kinds fall
                            // through to deletion by template name and type, and a missing key
                            // leaves an empty string.
                            String dataId = itemIdObject.toString();
                            //删除处理操作
                            if (type == 0) {
                                //删除本地数据库录像文件记录
                                dbService.deleteRecordDataByID(dataId, systemLanguageType);
                            } else {
                                String templateName = "", templateType = "";

                                //处理空指针问题
                                if (data.containsKey("itemTemplateName"))
                                    templateName = (String) data.get("itemTemplateName");

                                //处理空指针问题
                                if (data.containsKey("itemTemplateType"))
                                    templateType = (String) data.get("itemTemplateType");

                                dbService.deleteTemplatesImageByNameAndType(templateName, templateType, systemLanguageType);
                            }
                            // The row is removed only after the database call returns, so an
                            // exception thrown by the service leaves it in the list.
                            it.remove();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    //判断模板列表是否为空;隐藏CheckAllButton;更新模板缩略图
                    onCheckedChange();
                    break;
                }
            }
        }
    };


    /**
     * Row maps shared by the load task and the adapter, with keys itemId, itemChecked, itemName,
     * itemImage, itemTemplateName and itemTemplateType. On every load the list is cleared and
     * refilled rather than replaced, and an existing adapter is then only notified.
     */
    private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_delete_batch);

        templateList = (ListView) this.findViewById(R.id.templateList);
        //没有保存的模板提示
        noTemplateSavedShowLayout = (LinearLayout) this.findViewById(R.id.noTemplateSavedShowLayout);
        backButton = this.findViewById(R.id.backButton);
        backButton.setOnClickListener(buttonClickListener);

        doneButton = this.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(buttonClickListener);

        checkAllButton = this.findViewById(R.id.checkAllButton);
        checkAllButton.setOnClickListener(buttonClickListener);

        deleteAllButton = this.findViewById(R.id.deleteAllButton);
        deleteAllButton.setOnClickListener(buttonClickListener);

        // onCreate runs before onResume, so dbService and type are set before the first load reads
        // them.
        dbService = new SQLiteService(this.context);
        //0是录像删除，1是个人中心模板删除
        Intent intent = this.getIntent();
        // Without the extra, the screen defaults to recordings (type 0).
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume rebuilds the rows from the database, which resets every tick to unchecked.
        onLoadTemplateListView();
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        //监听返回键
        if (key == KeyEvent.KEYCODE_BACK) {
            // Only the result is set here. Passing the event on to super.onKeyDown lets the
            // default back handling close the activity.
            Intent intent = new Intent();
            //返回成功标识
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(key, event);
    }

    private void onLoadTemplateListView() {
        //加载模板数据
        AsyncInitTemplateListThread asyncInitTemplateListThread = new AsyncInitTemplateListThread(this);
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once. The argument 0 is not read.
        asyncInitTemplateListThread.execute(0);
    }


    //异步任务,加载录像列表
    static class AsyncInitTemplateListThread extends AsyncTask<Integer, Integer, List<M_Model>> {

        //使用弱引用，避免Activity泄露
        private WeakReference<deleteBatchActivity> appReference;

        /**
         * Holds the activity only weakly. Both callbacks return early when get() is null at their
         * start.
         */
        AsyncInitTemplateListThread(deleteBatchActivity activity) {
            appReference = new WeakReference<deleteBatchActivity>(activity);
        }

        @Override
        protected List<M_Model> doInBackground(Integer... params) {
            if (appReference.get() == null)
                return null;

            // Runs GetModel on the background thread. For recordings, null means no record was
            // found; for templates, it is whatever the service returned.
            appReference.get().mModelList = appReference.get().GetModel();
            return appReference.get().mModelList;
        }

        @Override
        protected void onPostExecute(List<M_Model> mModels) {
            super.onPostExecute(mModels);

            if (appReference.get() == null)
                return;

            // Old rows are dropped first. A null result therefore leaves an empty list, and
            // onCheckedChange disables both buttons and shows the empty hint.
            appReference.get().listItem.clear();
            if (mModels == null) {
                if (appReference.get().templateList.getAdapter() != null)
                    ((DeleteBatchAdapter) appReference.get().templateList.getAdapter()).notifyDataSetChanged();
                appReference.get().onCheckedChange();
                return;
            }

            for (M_Model m_model : mModels) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("itemId", m_model.getId());
                data.put("itemChecked", false);

                // The display name prefers the save name and falls back to the template name when
                // the save name is empty. The template name and type are stored separately because
                // deletion uses them.
                if (m_model.getSaveName().isEmpty()) {
                    data.put("itemName", m_model.getName());
                } else {
                    data.put("itemName", m_model.getSaveName());
                }

                data.put("itemImage", m_model.getImageStream());
                data.put("itemTemplateName", m_model.getName());
                data.put("itemTemplateType", m_model.getType());
                appReference.get().listItem.add(data);
            }

            // The adapter is created once, on the first load, and the activity registers itself as
            // its listener. Later loads only notify it.
            if (appReference.get().templateList.getAdapter() == null) {
                //列表数据绑定适配器
                DeleteBatchAdapter deleteBatchAdapter = new DeleteBatchAdapter(appReference.get().getApplicationContext(), appReference.get().listItem);
                appReference.get().templateList.setAdapter(deleteBatchAdapter);
                deleteBatchAdapter.setITemplateListItemClickListener(appReference.get());
            } else {
                //通知适配器数据已更新
                DeleteBatchAdapter templateListAdapter = (DeleteBatchAdapter) appReference.get().templateList.getAdapter();
                templateListAdapter.notifyDataSetChanged();
            }

            //判断是否有保存的录像
            if (appReference.get().templateList.getAdapter().getCount() > 0) {
                //隐藏显示的内容
                appReference.get().noTemplateSavedShowLayout.setVisibility(View.GONE);
            } else {
                //显示提示语句
                appReference.get().noTemplateSavedShowLayout.setVisibility(View.VISIBLE);
            }
            // Brings the select-all box and delete button in line with the freshly unticked rows.
            appReference.get().onCheckedChange();
        }
    }


    /**
     * Row clicks are ignored on this screen.
     */
    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onCheckedChange() {
        // With no adapter bound yet, both buttons are disabled and the empty hint is shown.
        if (templateList.getAdapter() == null) {
            //隐藏CheckAllButton按钮
            checkAllButton.setEnabled(false);
            //屏蔽DeleteAllButton按钮
            deleteAllButton.setEnabled(false);
            //显示提示信息
            noTemplateSavedShowLayout.setVisibility(View.VISIBLE);
            return;
        }

        DeleteBatchAdapter adapter = (DeleteBatchAdapter) templateList.getAdapter();
        ArrayList<HashMap<String, Object>> itemData = adapter.getAdapterList();
        int selectedCount = 0;

        //相互影响：只要有一个未选择则CheckAllButton为未选中状态
        boolean checkAll = true;
        // One pass counts the ticked rows and decides the select-all state; once checkAll is
        // false, the rest of the loop only counts. For example, rows ticked true, false, true give
        // selectedCount 2 and checkAll false, so select-all is cleared but delete stays enabled. A
        // row with no itemChecked entry does not clear checkAll. An empty list never shows
        // select-all as checked, because that also requires at least one row.
        for (HashMap<String, Object> data : itemData) {
            if (data.containsValue(true)) {
                selectedCount++;
            }
            if (!checkAll)
                continue;

            //处理空指针问题
            Object itemCheckedObject = data.get("itemChecked");

            //判断条件
            if (itemCheckedObject != null && !Boolean.parseBoolean(itemCheckedObject.toString())) {
                checkAll = false;
            }
        }
        //按需呀的显示CheckAllButton按钮
        checkAllButton.setEnabled(itemData.size() > 0 ? true : false);
        //设置CheckALlButton的选中状态
        checkAllButton.setChecked((checkAll && itemData.size() > 0) ? true : false);
        //判断是否有CheckBox被勾选
        deleteAllButton.setEnabled(selectedCount > 0 ? true : false);
        //显示提示信息
        noTemplateSavedShowLayout.setVisibility(itemData.size() > 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * Builds the row models for the current type. For recordings, it returns null rather than an
     * empty list when no record exists.
     */
    private List<M_Model> GetModel() {
        List<M_Model> modelList = null;
        if (type == 0) {
            //记录录像
            List<RecordModel> records = dbService.getAllRecordData(systemLanguageType);
            if (records.size() > 0) {
                modelList = new ArrayList<>();

                for (RecordModel record : records) {
                    //读取xml文件
                    String recordXMLString = record.getRecordDataXml();
                    // Each record's stored XML is parsed into a map. Records whose XML gives no
                    // map, or gives no template name or type, are skipped.
                    ViewStepsHashMap<String, Object> returnMap = XmlHelper.getInstance().readRecordXML(context, recordXMLString, BaseActivity.systemLanguageType);
                    if (returnMap == null)
                        continue;

                    //处理空指针问题
                    String templateName = "", templateSaveName = "", templateType = "", direct = "0", isDDF = "0", printBackground = "0", imageUrl = "";
                    // Absent fields default to "0" for direct, isDDF and printBackground, and to
                    // an empty string otherwise, so a missing key never yields null.
                    Object templateNameObject = returnMap.get("templateName");
                    if (templateNameObject != null)
                        templateName = templateNameObject.toString();

                    //处理空指针问题
                    Object templateSaveNameObject = returnMap.get("templateSaveName");
                    if (templateSaveNameObject != null)
                        templateSaveName = templateSaveNameObject.toString();

                    //处理空指针问题
                    Object templateTypeObject = returnMap.get("templateType");
                    if (templateTypeObject != null)
                        templateType = templateTypeObject.toString();

                    //模板名称或类型为空则跳过
                    if (templateName.isEmpty() || templateType.isEmpty()) {
                        continue;
                    }

                    //处理空指针问题
                    Object directObject = returnMap.get("direct");
                    if (directObject != null)
                        direct = directObject.toString();

                    //处理空指针问题
                    Object isDDFObject = returnMap.get("isDDF");
                    if (isDDFObject != null)
                        isDDF = isDDFObject.toString();

                    //处理空指针问题
                    Object printBackgroundObject = returnMap.get("printBackground");
                    if (printBackgroundObject != null)
                        printBackground = printBackgroundObject.toString();

                    //处理空指针问题
                    Object imageUrlObject = returnMap.get("imageUrl");
                    if (imageUrlObject != null)
                        imageUrl = imageUrlObject.toString();

                    M_Model model = new M_Model();
                    model.setId(record.getRecordDataId());
                    model.setName(templateName);
                    model.setSaveName(templateSaveName);
                    model.setType(templateType);
                    // The three numeric flags are parsed from their text, so a default of "0"
                    // becomes 0.
                    model.setDirect(Integer.parseInt(direct));
                    model.setIsDDF(Integer.parseInt(isDDF));
                    model.setPrintBackground(Integer.parseInt(printBackground));
                    model.setUrl(imageUrl);
                    // Id, preview image and time come from the database record, not from the XML.
                    model.setImageStream(record.getPreviewImageStream());
                    model.setCreateTime(record.getShowDatetime());
                    modelList.add(model);
                    // The parsed map is cleared once its values have been copied into the model.
                    returnMap.clear();
                }
            }
        } else if (type == 1) {
            //个人中心模板
            modelList = dbService.getTemplatesDataByCustom(20, systemLanguageType);
        } else {
            //下载模板
            modelList = dbService.getTemplatesDataByDownloaded(systemLanguageType);
        }
        return modelList;
    }
}
