/*
 * Screen for choosing a label template from three tabs (saved records, common templates, and cloud
 * templates split into downloaded and not-yet-downloaded classes), plus a search overlay opened by
 * the keyboard, the text box or a QR scan. Tab buttons and list callbacks set showTemplateType,
 * showCloudTemplateType and selectedUnDownloadTemplateClassName, then start an AsyncTask that
 * queries the SQLite service in the background and rebinds templateListViewAdapter on the main
 * thread. Searching runs a second task that fills three RecyclerView sections. Choosing a template
 * ends the activity with RESULT_OK and an Intent carrying either a record id or the template's
 * fields. Downloads fetch preview images over HTTP, check that they decode as bitmaps and store
 * them as hex. Sharing writes the record XML to a .wwt file and sends it through the WeChat SDK,
 * and a later EventBus string event reports the share count to the server.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.views_editor_layout.manager.ViewStepsHashMap;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.activities.hwscan.CommonActivity;
import com.ixvodor.wewinprinterprofessional.adapter.SearchCommonTempeListener;
import com.ixvodor.wewinprinterprofessional.adapter.SearchOnlineTempeListener;
import com.ixvodor.wewinprinterprofessional.adapter.SearchSavedTemplateListener;
import com.ixvodor.wewinprinterprofessional.adapter.SearchTemplateCommonAdapter;
import com.ixvodor.wewinprinterprofessional.adapter.SearchTemplateOnlineAdapter;
import com.ixvodor.wewinprinterprofessional.adapter.SearchTemplateSavedAdapter;
import com.ixvodor.wewinprinterprofessional.adapter.TemplateClassListAdapter;
import com.ixvodor.wewinprinterprofessional.adapter.TemplateListViewAdapter;
import com.ixvodor.wewinprinterprofessional.api.DefaultObserver;
import com.ixvodor.wewinprinterprofessional.api.RetrofitHelper;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.entity.RecordModel;
import com.ixvodor.wewinprinterprofessional.entity.XmlHelper;
import com.ixvodor.wewinprinterprofessional.helper.ByteHelper;
import com.ixvodor.wewinprinterprofessional.helper.FileHelper;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardListener;
import com.ixvodor.wewinprinterprofessional.keyboard.KeyboardManager;
import com.ixvodor.wewinprinterprofessional.okhttp3.OkHttp3RequestManager;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 模板界面
 */
public class TemplateActivity extends BaseActivity implements TemplateListViewAdapter.TemplateItemListener, TemplateClassListAdapter.TemplateClassAdapterListener, KeyboardListener {
    /** 历史模板列表 */
    private ListView templateList;
    /** 历史模板选中按钮 */
    private Button templateSavedButton;
    /** 常用模板选中按钮 */
    private Button templateCommonButton;
    /** 云端模板选中按钮 */
    private Button templateCloudButton;
    /** 已下载的模板选中按钮 */
    private Button downloadedTemplateButton;
    /** 未下载的模板选中按钮 */
    private Button unDownloadTemplateButton;
    /** 下拉刷新 */
    private RefreshLayout refreshTemplateLayout, refreshTemplateUnDownloadClassLayout;
    private final int REQUEST_SCAN_CODE = 0;//二维码请求码
    private final int REQUEST_DELETE_BATCH = 111;//批量删除模板
    /** 输入框 */
    EditText labelInputEdit;
    /** 删除按钮 */
    private ImageButton deleteBtn;
    /** 顶部模板分类栏 */
    private RelativeLayout cloudTemplateClassLayout;
    /** 未下载模板分类栏 */
    private RelativeLayout unDownloadTemplateClassListLayout;
    /** 无数据显示布局 */
    private LinearLayout noTemplateShowLayout,noTemplateSavedShowLayout,noTemplateDownloadedLayout,noTemplateFoundShowLayout;
    private ListView templateUnDownloadClassList;
    /**
     * Both colours are read from resources in initViewData before performClick selects the first
     * tab, so even the first tab styling uses the real colours rather than 0.
     */
    private int selectedColor = 0, unSelectedColor = 0;
    /**
     * Single adapter of the main list, reused across tabs: AsyncInitTemplateThread swaps its model
     * type and its list instead of building a new adapter, so rows, selection name and download
     * status map live on one object.
     */
    private TemplateListViewAdapter templateListViewAdapter;
    private TemplateClassListAdapter templateClassListAdapter;
    /**
     * Created in initViewData before the first load starts; the background tasks dereference it
     * directly, so they rely on it being set, while the UI callbacks check it for null before
     * writing.
     */
    private SQLiteService dbService;
    /**
     * Cached pool used only for main-list loads, so several loads can run at the same time, e.g. a
     * tab click during a pull-to-refresh, and whichever finishes last decides what the list shows.
     */
    private ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Starts as common, but initViewData switches it to history by clicking the saved tab. Read by
     * the list task to pick its query and its empty placeholder, and sent to the batch-delete
     * screen as its int value.
     */
    private ShowTemplateType showTemplateType = ShowTemplateType.common;
    /**
     * Package-private so UnDownloadTemplateRunnable can toggle it. In the all tab only downloaded
     * and unDownload produce a query; none leaves the list empty and shows no placeholder.
     */
    ShowCloudTemplateType showCloudTemplateType = ShowCloudTemplateType.downloaded;
    /**
     * Class whose templates the unDownload view lists; empty until a class is tapped or the
     * unDownload button falls back to universalTemplates.
     */
    private String selectedUnDownloadTemplateClassName = "";
    private RecyclerView searchTemplateOnlineLV,searchTemplateCommonLV,searchTemplateSavedLV;
    private TextView searchSavedTitle,searchCommonTitle,searchOnlineTitle;
    private LinearLayout noDataViewLayout;
    private ConstraintLayout searchTemplateView;
    private RelativeLayout titleRL;
    /** 取消按钮 */
    private Button searchCancelBtn;
    /** 批量删除 */
    Button deleteBatchButton;
    /**
     * One adapter per search section; each gets its row listener in initViewData and its rows from
     * AsyncSearchTemplateThread.
     */
    private SearchTemplateOnlineAdapter searchTemplateOnlineAdapter;
    private SearchTemplateSavedAdapter searchTemplateSavedAdapter;
    private SearchTemplateCommonAdapter searchTemplateCommonAdapter;

    /**
     * Shared by every button on the screen. After the switch each click reloads the main list
     * exactly once: directly, or, when the unDownload button is pressed while no class is chosen
     * yet, through setOnClickListener("universalTemplates"), which first selects that class and
     * then reloads. So the back, scan and search buttons reload the current tab as well.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backButton:
                    // While the search overlay is open, back closes it, hides the keyboard and
                    // drops focus instead of leaving the screen.
                    if(searchTemplateView.getVisibility() == View.GONE){
                        TemplateActivity.this.finish();  // 返回
                    }else{
                        KeyboardManager.hideSoftKeyBoard(TemplateActivity.this);
                        searchTemplateView.setVisibility(View.GONE);
                        searchCancelBtn.setVisibility(View.GONE);
                        titleRL.setVisibility(View.VISIBLE);
                        labelInputEdit.clearFocus();
                    }
                    break;
                case R.id.scanButton:
                    // Without camera permission a confirm dialog explains why first, and only its
                    // confirm button requests the permission; when it is already granted the
                    // request helper is called directly. Both paths start the scanner with
                    // REQUEST_SCAN_CODE, whose result is handled in onActivityResult.
                    if(!XXPermissions.isGranted(TemplateActivity.this, "android.permission.CAMERA")){
                        BasePopupView popupView = new XPopup.Builder(TemplateActivity.this)
                                .dismissOnTouchOutside(false)
                                .asConfirm(getString(R.string.alertTitleString),getString(R.string.permission_scan_tips_content), getString(R.string.cancelbtn), getString(R.string.confirmbtn),
                                        new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                TemplateActivity.this.requestCameraPermission(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent(TemplateActivity.this.context, CommonActivity.class);
                                                        intent.putExtra("decode_mode", 444);
                                                        startActivityForResult(intent, REQUEST_SCAN_CODE);
                                                    }
                                                }, null);
                                            }
                                        }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                }, false, R.layout.dialog_change_model);
                        // The confirm button is looked up on the built popup before it is shown
                        // and recoloured to the danger colour.
                        Button confirmBtn = popupView.getPopupContentView().findViewById(R.id.tv_confirm);
                        confirmBtn.setTextColor(getResources().getColor(R.color.danger));
                        popupView.show();
                    }else{
                        TemplateActivity.this.requestCameraPermission(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(TemplateActivity.this.context, CommonActivity.class);
                                intent.putExtra("decode_mode", 444);
                                startActivityForResult(intent, REQUEST_SCAN_CODE);
                            }
                        }, null  );
                    }
                    break;
                case R.id.searchDeleteBtn:
                    // Clearing the text fires editTextListener, which hides this button and runs
                    // an empty-key search; that search hides every section but leaves
                    // noDataViewLayout alone, which is why it is hidden here.
                    labelInputEdit.setText("");
                    noDataViewLayout.setVisibility(View.GONE);
                    break;
                case R.id.searchCancelBtn:
                    searchTemplateView.setVisibility(View.GONE);
                    searchCancelBtn.setVisibility(View.GONE);
                    titleRL.setVisibility(View.VISIBLE);
                    labelInputEdit.clearFocus();
                    KeyboardManager.hideSoftKeyBoard(TemplateActivity.this);
                    break;
                // The three tab cases differ only in which button is highlighted, whether the
                // cloud class bar shows and which showTemplateType is set; each hides the three
                // empty-state placeholders so the reload alone decides which one appears.
                case R.id.templateSavedButton:
                    templateSavedButton.setBackgroundResource(R.drawable.template_button_background_selected);
                    templateCommonButton.setBackgroundResource(R.drawable.template_button_background_unselected);
                    templateCloudButton.setBackgroundResource(R.drawable.template_button_background_unselected);
                    templateSavedButton.setTextColor(selectedColor);
                    templateCommonButton.setTextColor(unSelectedColor);
                    templateCloudButton.setTextColor(unSelectedColor);
                    cloudTemplateClassLayout.setVisibility(View.GONE);
                    noTemplateShowLayout.setVisibility(View.GONE);
                    noTemplateSavedShowLayout.setVisibility(View.GONE);
                    noTemplateDownloadedLayout.setVisibility(View.GONE);
                    templateList.setVisibility(View.VISIBLE);
                    deleteBatchButton.setVisibility(View.VISIBLE);
                    showTemplateType = ShowTemplateType.history;
                    break;
                case R.id.templateCommonButton:
                    templateCommonButton.setBackgroundResource(R.drawable.template_button_background_selected);
                    templateSavedButton.setBackgroundResource(R.drawable.template_button_background_unselected);
                    templateCloudButton.setBackgroundResource(R.drawable.template_button_background_unselected);
                    templateSavedButton.setTextColor(unSelectedColor);
                    templateCommonButton.setTextColor(selectedColor);
                    templateCloudButton.setTextColor(unSelectedColor);
                    cloudTemplateClassLayout.setVisibility(View.GONE);
                    noTemplateShowLayout.setVisibility(View.GONE);
                    noTemplateSavedShowLayout.setVisibility(View.GONE);
                    noTemplateDownloadedLayout.setVisibility(View.GONE);
                    templateList.setVisibility(View.VISIBLE);
                    deleteBatchButton.setVisibility(View.VISIBLE);
                    showTemplateType = ShowTemplateType.common;
                    break;
                case R.id.templateCloudButton:
                    templateCloudButton.setBackgroundResource(R.drawable.template_button_background_selected);
                    templateCommonButton.setBackgroundResource(R.drawable.template_button_background_unselected);
                    templateSavedButton.setBackgroundResource(R.drawable.template_button_background_unselected);
                    templateSavedButton.setTextColor(unSelectedColor);
                    templateCommonButton.setTextColor(unSelectedColor);
                    templateCloudButton.setTextColor(selectedColor);
                    cloudTemplateClassLayout.setVisibility(View.VISIBLE);
                    noTemplateShowLayout.setVisibility(View.GONE);
                    noTemplateSavedShowLayout.setVisibility(View.GONE);
                    noTemplateDownloadedLayout.setVisibility(View.GONE);
                    templateList.setVisibility(View.VISIBLE);
                    deleteBatchButton.setVisibility(View.VISIBLE);
                    showTemplateType = ShowTemplateType.all;
                    break;
                // Clears the search text and opens the batch-delete screen for the current tab; a
                // RESULT_OK from it reloads the list in onActivityResult.
                case R.id.deleteBatchButton:
                    labelInputEdit.setText("");
                    Intent intent = new Intent(TemplateActivity.this.context, com.ixvodor.wewinprinterprofessional.activities.deleteBatchActivity.class);
                    intent.putExtra("type",TemplateActivity.this.showTemplateType.getValue());
                    startActivityForResult(intent, REQUEST_DELETE_BATCH);
                    break;
                case R.id.downloadedTemplateButton:
                    // Switching to downloaded hides the class list through
                    // ShowCloudTemplateButton; the shared reload after the switch then queries the
                    // downloaded templates.
                    showCloudTemplateType = ShowCloudTemplateType.downloaded;
                    deleteBatchButton.setVisibility(View.VISIBLE);
                    ShowCloudTemplateButton();
                    labelInputEdit.setText("");
                    break;
                case R.id.unDownloadTemplateButton:
                    // A second press on unDownload collapses it to none, which gives an empty list
                    // and no placeholder; otherwise the class list is loaded in the background
                    // while the list itself reloads for the selected class.
                    if (showCloudTemplateType == ShowCloudTemplateType.unDownload) {
                        showCloudTemplateType = ShowCloudTemplateType.none;
                    } else {
                        showCloudTemplateType = ShowCloudTemplateType.unDownload;
                        TemplateActivity.this.GetTemplateUnDownloadClassThread();
                    }
                    deleteBatchButton.setVisibility(View.GONE);
                    ShowCloudTemplateButton();
                    labelInputEdit.setText("");
                    break;
            }
            // 请求显示模板
            if(v.getId() != R.id.unDownloadTemplateButton || !TemplateActivity.this.selectedUnDownloadTemplateClassName.isEmpty() ){
                TemplateActivity.this.GetTemplateThread(showTemplateType);
            }
            // 模板本地推荐
            if(v.getId() == R.id.unDownloadTemplateButton && TemplateActivity.this.selectedUnDownloadTemplateClassName.isEmpty()){
                setOnClickListener("universalTemplates");
            }
        }
    };
    /**
     * Name passed in by the caller as the templateName extra; the list highlights it, and
     * selecting it again does not bump its use count.
     */
    private String selectedTemplateName = "";
    /**
     * Cached template catalogue XML, filled by the class task on first use and emptied on
     * pull-to-refresh so the next read goes back to disk or assets.
     */
    private String templateXmlString = "";

    /**
     * Binds views and listeners first; initViewData runs last because it clicks the saved tab, and
     * that click needs every view and listener already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        cloudTemplateClassLayout = findViewById(R.id.cloudTemplateClassLayout);
        unDownloadTemplateClassListLayout = findViewById(R.id.unDownloadTemplateClassListLayout);
        noTemplateShowLayout = findViewById(R.id.noTemplateShowLayout);
        noTemplateSavedShowLayout = findViewById(R.id.noTemplateSavedShowLayout);
        noTemplateDownloadedLayout = findViewById(R.id.noTemplateDownloadedLayout);
        noTemplateFoundShowLayout = findViewById(R.id.noTemplateFoundShowLayout);
        templateList = findViewById(R.id.templateList);
        templateUnDownloadClassList = findViewById(R.id.unDownloadTemplateClassList);

        templateSavedButton = findViewById(R.id.templateSavedButton);
        templateSavedButton.setOnClickListener(buttonClickListener);
        templateCommonButton = findViewById(R.id.templateCommonButton);
        templateCommonButton.setOnClickListener(buttonClickListener);
        templateCloudButton = findViewById(R.id.templateCloudButton);
        templateCloudButton.setOnClickListener(buttonClickListener);
        downloadedTemplateButton = findViewById(R.id.downloadedTemplateButton);
        downloadedTemplateButton.setOnClickListener(buttonClickListener);
        unDownloadTemplateButton = findViewById(R.id.unDownloadTemplateButton);
        unDownloadTemplateButton.setOnClickListener(buttonClickListener);

        //搜索框
        labelInputEdit = (EditText) findViewById(R.id.labelInputEdit);
        labelInputEdit.addTextChangedListener(new editTextListener());
        // Regaining focus with text already typed reruns the search so the overlay shows current
        // results; losing focus only hides the clear button.
        labelInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.i("label Input Edit change focus:" + hasFocus);
                if (!hasFocus) {
                    deleteBtn.setVisibility(View.GONE);
                } else {
                    if(!TextUtils.isEmpty(labelInputEdit.getText().toString())){
                        deleteBtn.setVisibility(View.VISIBLE);
                        // 模糊搜索
                        TemplateActivity.this.SearchTemplateThread(labelInputEdit.getText().toString().trim());
                    }
                }
            }
        });
        deleteBtn = (ImageButton) findViewById(R.id.searchDeleteBtn);
        searchCancelBtn = (Button) findViewById(R.id.searchCancelBtn);
        deleteBtn.setVisibility(View.GONE);
        deleteBtn.setOnClickListener(buttonClickListener);
        searchCancelBtn.setOnClickListener(buttonClickListener);
        ImageButton tempScanButton = (ImageButton) findViewById(R.id.scanButton);
        tempScanButton.setOnClickListener(buttonClickListener);

        searchTemplateOnlineLV = (RecyclerView)findViewById(R.id.searchTemplateList);
        // 离线模板
        searchTemplateCommonLV = (RecyclerView) findViewById(R.id.searchCommonTemplateList);
        // 历史模板
        searchTemplateSavedLV = (RecyclerView) findViewById(R.id.searchSavedTemplateList);
        searchSavedTitle = (TextView)findViewById(R.id.searchSavedTitle);
        searchCommonTitle = (TextView)findViewById(R.id.searchCommonTitle);
        searchOnlineTitle = (TextView)findViewById(R.id.searchOnlineTitle);
        noDataViewLayout = findViewById(R.id.noDataViewLayout);
        titleRL = (RelativeLayout)findViewById(R.id.titleBar);


        searchTemplateView = (ConstraintLayout)findViewById(R.id.searchScrollView);

        // 拦截搜索布局的点击
        searchTemplateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ImageButton tempBackButton = (ImageButton) findViewById(R.id.backButton);
        tempBackButton.setOnClickListener(buttonClickListener);

        deleteBatchButton = (Button) findViewById(R.id.deleteBatchButton);
        deleteBatchButton.setOnClickListener(buttonClickListener);


        // Pull-to-refresh reloads the current tab; AsyncInitTemplateThread ends the refresh
        // animation and marks it successful only when rows came back.
        refreshTemplateLayout = findViewById(R.id.refreshTemplateLayout);
        refreshTemplateLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshTemplateLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                TemplateActivity.this.GetTemplateThread(showTemplateType);
            }
        });
        // Pull-to-refresh on the class list; while it is refreshing, the class task re-initialises
        // the local data source and rereads the catalogue XML.
        refreshTemplateUnDownloadClassLayout = findViewById(R.id.refreshTemplateUnDownloadClassLayout);
        refreshTemplateUnDownloadClassLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshTemplateUnDownloadClassLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                TemplateActivity.this.GetTemplateUnDownloadClassThread();
            }
        });
        initViewData();
    }

    /**
     * Sanitises each edit, then searches. Each call removes only the first offending character: a
     * newline at position 0, or the first character isEmojiCharacter rejects. Deleting from the
     * Editable inside afterTextChanged calls this method again, so further bad characters go one
     * per nested pass, and every pass runs a search, e.g. typing a newline before ab deletes it,
     * the nested call searches ab, and the outer call searches ab again.
     */
    class editTextListener implements TextWatcher {
        //记录光标的位置
        int location = 0;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            location = labelInputEdit.getSelectionStart();
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            try{
                String editable = s.toString();
                // 限制开头换行和表情字符
                boolean valid = true;
                char[] carr = {'\n'};
                if (!editable.isEmpty()) {
                    for (int i = 0; i < editable.length(); i++) {
                        char c = s.charAt(i);
                        if (carr[0] == c && i == 0) {
                            valid = false;
                        }

                        if (valid && isEmojiCharacter(c)) {
                            valid = false;
                        }

                        if (!valid) {
                            //删除字符
                            s.delete(i, i + 1);
                            location = i;
                            break;
                        }
                    }
                }
                if(TextUtils.isEmpty(labelInputEdit.getText().toString())){
                    deleteBtn.setVisibility(View.GONE);
                }else{
                    deleteBtn.setVisibility(View.VISIBLE);
                }
                // 模糊搜索
                TemplateActivity.this.SearchTemplateThread(labelInputEdit.getText().toString().trim());
            }catch (Exception e){
                System.out.println("获取文本框对象异常，原因："+e.getMessage());
            }
        }
    }

    /**
     * Main tabs; getValue is the int sent to the batch-delete screen as its type extra: history 0,
     * common 1, all 2.
     */
    public enum ShowTemplateType {
        history(0),
        common(1),
        all(2);
        private final int value;

        ShowTemplateType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Sub-state of the all tab: downloaded lists stored templates, unDownload shows the class list
     * and lists the chosen class, none collapses the class list and yields an empty list with no
     * placeholder.
     */
    public enum ShowCloudTemplateType {
        downloaded(0),
        unDownload(1),
        none(1);
        private final int value;

        ShowCloudTemplateType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Recycles the main adapter, releases the share SDK and unregisters from EventBus, balancing
     * the registration made in onStart.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (templateListViewAdapter != null) {
            templateListViewAdapter.Recycle();
        }
        UMShareAPI.get(context).release();
        EventBus.getDefault().unregister(this); // 反注册EventBus
    }

    /**
     * Every result goes to the share SDK first; scan and batch-delete results are handled only
     * with RESULT_OK and data. A scan is reduced to a template name and shown in the search
     * overlay, e.g. XY-40-2&k=1 loses everything from the ampersand (XY-40-2), has three dash
     * parts so its last one is cut (XY-40), and parseTemplateName returns XY-40.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && data != null){
            if(requestCode == REQUEST_SCAN_CODE){
                if (data.hasExtra("scanResult")) {
                    String scannedTemplateName = data.getStringExtra("scanResult");
                    if (scannedTemplateName == null) return;
                    if (scannedTemplateName.contains("&")) {
                        scannedTemplateName = scannedTemplateName.substring(0, scannedTemplateName.indexOf("&"));
                    }
                    if (scannedTemplateName.contains("-") && scannedTemplateName.split("-").length > 2) {
                        scannedTemplateName = scannedTemplateName.substring(0, scannedTemplateName.lastIndexOf("-"));
                    }
                    scannedTemplateName = parseTemplateName(scannedTemplateName);
                    labelInputEdit.setText(scannedTemplateName);
                    ShowSearchTemplateList();
                    // setText has already triggered a search through editTextListener; the cursor
                    // moves to the end of the trimmed text and the search runs once more.
                    labelInputEdit.setSelection(labelInputEdit.getText().toString().trim().length());
                    SearchTemplateThread(labelInputEdit.getText().toString().trim());
                }
            }else if(requestCode == REQUEST_DELETE_BATCH){
                TemplateActivity.this.GetTemplateThread(showTemplateType);
            }
        }
    }

    /**
     * Makes getIntent return the newest Intent; the templateName extra is read only in
     * initViewData, which runs from onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Every touch-down anywhere hides the keyboard before normal dispatch; the search overlay
     * stays open because onHideKeyboard does nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardManager.hideSoftKeyBoard(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Order matters: the database service and colours are set before the saved tab is clicked,
     * because that click paints with the colours and starts a load that reads dbService. The
     * overlay is closed and the text cleared afterwards, and the cleared text runs an empty search
     * that hides every section.
     */
    private void initViewData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("templateName")) {
            selectedTemplateName = intent.getStringExtra("templateName");
        }
        dbService = new SQLiteService(context);
        unSelectedColor = getResources().getColor(R.color.template_save_color);
        selectedColor = getResources().getColor(R.color.tolerance_number_checked);

        ShowCloudTemplateButton();

        // Starts empty with the common model type; the first load replaces both the list and the
        // type.
        templateListViewAdapter = new TemplateListViewAdapter(new ArrayList<M_Model>(), context, this, TemplateListViewAdapter.ModelType.common);
        // 设置选中的模板名称
        templateListViewAdapter.setSelectedTemplateName(selectedTemplateName);
        templateList.setAdapter(templateListViewAdapter);
        templateClassListAdapter = new TemplateClassListAdapter(new ArrayList<String>(), context, this);
        templateUnDownloadClassList.setAdapter(templateClassListAdapter);



        searchTemplateOnlineAdapter = new SearchTemplateOnlineAdapter(this);
        searchTemplateSavedAdapter = new SearchTemplateSavedAdapter(this);
        searchTemplateCommonAdapter = new SearchTemplateCommonAdapter(this);

        // 按钮绑定监听
        searchTemplateSavedAdapter.setTemplateItemListener(searchSavedTemplateListener);
        searchTemplateCommonAdapter.setTemplateItemListener(searchCommonTempeListener);
        searchTemplateOnlineAdapter.setTemplateItemListener(searchOnlineTempeListener);

        searchTemplateOnlineLV.setAdapter(searchTemplateOnlineAdapter);
        searchTemplateOnlineLV.setLayoutManager(new LinearLayoutManager(this));

        searchTemplateSavedLV.setAdapter(searchTemplateSavedAdapter);
        searchTemplateSavedLV.setLayoutManager(new LinearLayoutManager(this));

        searchTemplateCommonLV.setAdapter(searchTemplateCommonAdapter);
        searchTemplateCommonLV.setLayoutManager(new LinearLayoutManager(this));


        // Keyboard height callbacks drive the overlay: onShowKeyboard opens search whenever the
        // keyboard appears.
        KeyboardManager manager = new KeyboardManager();
        manager.addKeyboardHeightListener(this, this);

        // 历史模板切换
        templateSavedButton.performClick();
        searchTemplateView.setVisibility(View.GONE);
        searchCancelBtn.setVisibility(View.GONE);
        titleRL.setVisibility(View.VISIBLE);
        labelInputEdit.setText("");
    }

    private void refreshSaved() {
        templateListViewAdapter = new TemplateListViewAdapter(new ArrayList<M_Model>(), context, this, TemplateListViewAdapter.ModelType.saved);
        templateList.setAdapter(templateListViewAdapter);
    }

    /**
     * Paints the two cloud sub-buttons from showCloudTemplateType: unDownload leaves both white,
     * gives it an up arrow and shows the class list; downloaded and none highlight the downloaded
     * button, use a down arrow and hide the class list. setBounds is needed because
     * setCompoundDrawables draws each drawable at its own bounds, which are empty until set.
     */
    final void ShowCloudTemplateButton() {
        switch (showCloudTemplateType) {
            case unDownload:
                downloadedTemplateButton.setBackgroundColor(getResources().getColor(R.color.white));
                unDownloadTemplateButton.setBackgroundColor(getResources().getColor(R.color.white));
                Drawable drawable =  resources.getDrawable(R.drawable.icon_sidebar_arrow_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                unDownloadTemplateButton.setCompoundDrawables(null,null,null,drawable);
                unDownloadTemplateClassListLayout.setVisibility(View.VISIBLE);
                break;
            default:
                downloadedTemplateButton.setBackgroundColor(getResources().getColor(R.color.radio_false));
                unDownloadTemplateButton.setBackgroundColor(getResources().getColor(R.color.white));
                drawable =  resources.getDrawable(R.drawable.icon_sidebar_arrow_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                unDownloadTemplateButton.setCompoundDrawables(null,null,null,drawable);
                unDownloadTemplateClassListLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * bringToFront raises the overlay above its siblings so it covers the main list.
     */
    private void ShowSearchTemplateList(){
        searchTemplateView.setVisibility(View.VISIBLE);
        searchCancelBtn.setVisibility(View.VISIBLE);
        titleRL.setVisibility(View.GONE);
        searchTemplateView.bringToFront();
    }

    /**
     * 历史模板删除事件
     *
     * @param m_model 模板对象
     */
    @Override
    public void setOnDeleteHistoryListener(M_Model m_model) {
        // The template name replaces ** in the message. On confirm the saved record is deleted by
        // id, the current tab reloads, and an open search is rerun so its results drop the deleted
        // record too.
        BasePopupView popupView = new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asConfirm(getString(R.string.template_delete_title), getString(R.string.template_delete_message).replace("**",m_model.getName()), getString(R.string.cancelbtn), getString(R.string.confirmbtn),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (dbService != null)
                                    dbService.deleteRecordDataByID(String.valueOf(m_model.getId()), systemLanguageType);
                                // 刷新列表的UI
                               TemplateActivity.this.GetTemplateThread(showTemplateType);
                                if(searchTemplateView.getVisibility() == View.VISIBLE){
                                    SearchTemplateThread(labelInputEdit.getText().toString().trim());
                                }
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }, false, R.layout.dialog_change_model);
        Button confirmBtn = popupView.getPopupContentView().findViewById(R.id.tv_confirm);
        confirmBtn.setTextColor(getResources().getColor(R.color.danger));
        popupView.show();
    }

    /**
     * 历史模板短按事件
     *
     * @param m_model 模板对象
     */
    @Override
    public void setOnChangeHistoryListener(M_Model m_model) {
        // Confirming returns the record id with doPrint false and closes the screen; the use count
        // and BaseApplication.isCheckP30SerialTemplate are touched only when a template other than
        // selectedTemplateName is picked.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asConfirm(getString(R.string.template_change_title), getString(R.string.template_change_message).replace("**",m_model.getName()), getString(R.string.cancelbtn), getString(R.string.confirmbtn),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if(dbService != null && !m_model.getName().equals(selectedTemplateName)){
                                    BaseApplication.isCheckP30SerialTemplate = true;
                                    dbService.updateTemplatesSelectedCount(m_model.getName(),m_model.getType(), systemLanguageType);
                                }
                                LogUtils.i("setOnChangeHistoryListener template name:"+m_model.getName());
                                Intent intent = new Intent();
                                intent.putExtra("recordDataId", m_model.getId());
                                intent.putExtra("doPrint", false);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }, false, R.layout.dialog_change_model).show();
    }

    /**
     * 历史模板选择打印
     *
     * @param m_model 模板对象
     */
    @Override
    public void setOnPrintHistoryListener(M_Model m_model) {
        // Same as setOnChangeHistoryListener but returns doPrint true, and logs two analytics
        // events: one when the dialog opens and one on confirm.
        MobclickAgent.onEvent(this, "Event_One_Click_Print");
        DialogUtils.showConfirmBox(context, getString(R.string.template_change_title),
                getString(R.string.template_change_and_print_message).replace("**", m_model.getName()),
                null, new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(TemplateActivity.this, "event_saved_template_choose");
                        if (dbService != null && !m_model.getName().equals(selectedTemplateName)) {
                            BaseApplication.isCheckP30SerialTemplate = true;
                            dbService.updateTemplatesSelectedCount(m_model.getName(), m_model.getType(), systemLanguageType);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("recordDataId", m_model.getId());
                        intent.putExtra("doPrint", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, null);
    }

    /**
     * 模板分享
     *
     * @param shareModel 模板对象
     */
    private volatile boolean isSharing = false;
    /**
     * The chosen record is kept in shareModel by createShareDialog, because the board click and
     * the later share-count event both read it.
     */
    @Override
    public void setOnShareHistoryListener(M_Model shareModel) {
        createShareDialog(shareModel);
    }

    /**
     * Deletes by template name and type through the service rather than by record id, then reloads
     * the tab and reruns an open search like the history delete.
     */
    @Override
    public void setOnDeleteModelListener(M_Model m_model) {
        BasePopupView popupView = new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asConfirm(getString(R.string.template_delete_title), getString(R.string.template_delete_message).replace("**",m_model.getName()), getString(R.string.cancelbtn), getString(R.string.confirmbtn),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (dbService != null)
                                    dbService.deleteTemplatesImageByNameAndType(m_model.getName(), m_model.getType(), systemLanguageType);
                                // 刷新列表
                               TemplateActivity.this.GetTemplateThread(showTemplateType);
                                if(searchTemplateView.getVisibility() == View.VISIBLE){
                                    SearchTemplateThread(labelInputEdit.getText().toString().trim());
                                }
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }, false, R.layout.dialog_change_model);
        Button confirmBtn = popupView.getPopupContentView().findViewById(R.id.tv_confirm);
        confirmBtn.setTextColor(getResources().getColor(R.color.danger));
        popupView.show();
    }

    /**
     * Called by the class list adapter and by the unDownload button with universalTemplates;
     * stores the class and reloads, so the all tab in unDownload state lists that class.
     */
    @Override
    public void setOnClickListener(String className) {
        selectedUnDownloadTemplateClassName = className;
        TemplateActivity.this.GetTemplateThread(showTemplateType);
    }

    /**
     * 模板下载图片按钮
     *
     * @param m_model 模板对象
     */
    @Override
    public void setOnDownloadModelListener(M_Model m_model, View currentView, int position) {
        // Status map of whichever list started the download: the main adapter while the overlay is
        // hidden, otherwise the online search adapter. The row is set to 0 on failure and 2 on
        // success.
        final SparseIntArray downloadHash = searchTemplateView.getVisibility() == View.GONE?templateListViewAdapter.getDownloadingHash():searchTemplateOnlineAdapter.getDownloadingHash();
        // The bytes are decoded on a new thread only to check that they form an image; a null
        // bitmap or an exception counts as a failed download and nothing is stored.
        OkHttp3RequestManager.getInstance(context).downloadFileForStream(m_model.getUrl(), new OkHttp3RequestManager.ReqCallBack<byte[]>() {
            @Override
            public void onReqSuccess(byte[] result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                            if(bitmap == null){
                                System.out.println("下载模板失败，原因：下载不完整！");

                                TemplateActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.ToastMessage(getString(R.string.downloadModelError), context);
                                        downloadHash.put(position,0);
                                        // 是否是离线显示
                                        if(templateListViewAdapter == null){
                                            return; // 状态已经改变
                                        }
                                        // 如果在搜索状态点击下载
                                        if(searchTemplateView.getVisibility() == View.GONE) {
                                            templateListViewAdapter.updateView(currentView, position);
                                        }
                                    }
                                });
                                return;
                            }
                            // The bitmap was only a check and is recycled at once; the raw bytes
                            // are what get stored.
                            bitmap.recycle();
                        }catch (Exception ex){
                            System.out.println("下载模板失败，原因：下载不完整！");
                            TemplateActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.ToastMessage(getString(R.string.downloadModelError), context);
                                    downloadHash.put(position,0);
                                    // 是否是离线显示
                                    if(templateListViewAdapter == null){
                                        return; // 状态已经改变
                                    }
                                    // 如果在搜索状态点击下载
                                    if(searchTemplateView.getVisibility() == View.GONE) {
                                        templateListViewAdapter.updateView(currentView, position);
                                    }
                                }
                            });
                            return;
                        }

                        // Stored as a hex string in the imageStream column of the template matched
                        // by name and type; the database write runs on this worker thread and the
                        // row update on the UI thread.
                        String imageStream = ByteHelper.Bytes2HexString(result);
                        Map<String, String> columnMap = new HashMap<String, String>();
                        columnMap.put("imageStream", imageStream);
                        if (dbService != null)
                            dbService.updateTemplatesColumnByNameAndType(columnMap, m_model.getName(), m_model.getType(), systemLanguageType);
                        // 更新列表
                        TemplateActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadHash.put(position,2);
                                // 是否是离线显示
                                if(templateListViewAdapter == null){
                                    return; // 状态已经改变
                                }
                                // 只有显示当前界面时才刷新,
                                // 否则图片列表与模板列表对应不上 ，因为在搜索列表时隐藏了离线的ListView,离线ListView可能引用了搜索的数据
                                if(searchTemplateView.getVisibility() == View.GONE) {
                                    templateListViewAdapter.updateView(currentView, position);
                                }
                            }
                        });
                    }
                }).start();
            }

            // Resets the row status to 0 and redraws the row only while the overlay is hidden, as
            // in the success path.
            @Override
            public void onReqFailed(String errorMsg) {
                System.out.println("下载模板失败，原因：" + errorMsg);
                DialogUtils.ToastMessage(getString(R.string.downloadModelError), context);
                downloadHash.put(position,0);
                // 是否是离线显示
                if(searchTemplateView.getVisibility() == View.GONE) {
                    templateListViewAdapter.updateView(currentView, position);
                }
            }
        });
    }

    /**
     * 云端模板短按改变模板
     *
     * @param m_model 模板对象
     */
    @Override
    public void setOnChangeModelListener(M_Model m_model) {
        // Returns the template's own fields (id, save name, name, type, direction, DDF flag, print
        // background and image URL) instead of a record id, with the same use-count rule as
        // setOnChangeHistoryListener.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asConfirm(getString(R.string.template_change_title), getString(R.string.template_change_message).replace("**", m_model.getName()), getString(R.string.cancelbtn), getString(R.string.confirmbtn),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                               if(dbService != null && !m_model.getName().equals(selectedTemplateName)){
                                    BaseApplication.isCheckP30SerialTemplate = true;
                                   dbService.updateTemplatesSelectedCount(m_model.getName(),m_model.getType(), systemLanguageType);
                                }
                                LogUtils.i("setOnChangeModelListener template name:"+m_model.getName());
                                Intent intent = new Intent();
                                intent.putExtra("templateId",m_model.getId());
                                intent.putExtra("templateSaveName",m_model.getSaveName());
                                intent.putExtra("templateName",m_model.getName());
                                intent.putExtra("templateType",m_model.getType());
                                intent.putExtra("imageDirect",m_model.getDirect());
                                intent.putExtra("isDDF",m_model.isIsDDF());
                                intent.putExtra("printBackground",m_model.getPrintBackground());
                                intent.putExtra("imageUrl",m_model.getUrl());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }, false, R.layout.dialog_change_model).show();
    }

    /**
     * Any keyboard appearance opens the search overlay, e.g. tapping the search box.
     */
    @Override
    public void onShowKeyboard(int keyboardHeight) {
        ShowSearchTemplateList();
    }

    @Override
    public void onHideKeyboard(int keyboardHeight) {

    }

    /**
     * 获取模板View
     */
    private void GetTemplateThread(ShowTemplateType showType) {
        // Runs on FULL_TASK_EXECUTOR instead of the default serial executor, so overlapping loads
        // run in parallel and the last one to finish sets the list.
        AsyncInitTemplateThread asyncTask = new AsyncInitTemplateThread(this);
        asyncTask.executeOnExecutor(FULL_TASK_EXECUTOR, showType);
    }

    /**
     * Loads one tab's rows in the background and binds them on the main thread. It holds the
     * activity weakly, so once the activity is gone both phases do nothing; modelType is chosen in
     * doInBackground and applied in onPostExecute.
     */
    static class AsyncInitTemplateThread extends AsyncTask<ShowTemplateType, Integer, List<M_Model>> {
        private WeakReference<TemplateActivity> appReference;
        private TemplateListViewAdapter.ModelType modelType = null;

        AsyncInitTemplateThread(TemplateActivity context) {
            appReference = new WeakReference<TemplateActivity>(context);
        }

        @Override
        protected List<M_Model> doInBackground(TemplateActivity.ShowTemplateType... params) {
            // A missing activity returns null; onPostExecute then skips everything that needs the
            // activity.
            TemplateActivity activity = null;
            if (appReference.get() != null) {
                activity = appReference.get();
            } else {
                return null;
            }

            M_Model templateModel;
            List<M_Model> list = null;
            switch (params[0]) {
                case common:
                    list = activity.dbService.getTemplatesDataByCustom(20, systemLanguageType);
                    modelType = TemplateListViewAdapter.ModelType.common;
                    break;
                case history:
                    // history: each saved record's XML is parsed into a model; records whose XML
                    // does not parse, or that lack a template name or type, are skipped. Missing
                    // direct, isDDF and printBackground default to 0, missing save name and URL to
                    // empty. With no records the list stays null and modelType is left as it was.
                    List<RecordModel> recordList = activity.dbService.getAllRecordData(systemLanguageType);
                    if (recordList != null && !recordList.isEmpty()) {
                        list = new ArrayList<>();
                        for (RecordModel model : recordList) {
                            String recordDataXml = model.getRecordDataXml();
                            ViewStepsHashMap<String, Object> recordMap = XmlHelper.getInstance().readRecordXML(appReference.get(), recordDataXml, systemLanguageType);
                            if (recordMap == null){
                                continue;
                            }

                            Object obj = recordMap.get("templateName");
                            String templateName = "";
                            if (obj != null) {
                                templateName = obj.toString();
                            }

                            obj = recordMap.get("templateSaveName");
                            String templateSaveName = "";
                            if (obj != null) {
                                templateSaveName = obj.toString();
                            }


                            obj = recordMap.get("templateType");
                            String templateType = "";
                            if (obj != null) {
                                templateType = obj.toString();
                            }
                            if (templateName.isEmpty() || templateType.isEmpty())
                                continue;

                            obj = recordMap.get("direct");
                            String direct = "0";
                            if (obj != null) {
                                direct = obj.toString();
                            }

                            obj = recordMap.get("isDDF");
                            String isDDF = "0";
                            if (obj != null) {
                                isDDF = obj.toString();
                            }

                            obj = recordMap.get("printBackground");
                            String printBackground = "0";
                            if (obj != null) {
                                printBackground = obj.toString();
                            }

                            obj = recordMap.get("imageUrl");
                            String imageUrl = "";
                            if (obj != null) {
                                imageUrl = obj.toString();
                            }
                            templateModel = new M_Model();
                            // Both id and correlation id take the record id; the share report
                            // later reads the correlation id from the stored record, not from this
                            // model.
                            templateModel.setId(model.getRecordDataId());
                            templateModel.setName(templateName);
                            templateModel.setSaveName(templateSaveName);
                            templateModel.setType(templateType);
                            templateModel.setDirect(Integer.parseInt(direct));
                            templateModel.setIsDDF(Integer.parseInt(isDDF));
                            templateModel.setPrintBackground(Integer.parseInt(printBackground));
                            templateModel.setUrl(imageUrl);
                            templateModel.setImageStream(model.getPreviewImageStream());
                            templateModel.setCreateTime(model.getShowDatetime());
                            templateModel.setCorrelationId(model.getRecordDataId());
                            LogUtils.i("getRecordDataId:"+ model.getRecordDataId());
                            list.add(templateModel);

                            recordMap.clear();
                        }
                        if (appReference.get() != null)
                            modelType = TemplateListViewAdapter.ModelType.saved;
                    }
                    break;
                case all:
                    // all tab: downloaded queries stored templates, unDownload queries the
                    // selected class; none matches neither branch, leaving list and modelType
                    // null.
                    if (activity.showCloudTemplateType == ShowCloudTemplateType.downloaded) {
                        list = activity.dbService.getTemplatesDataByDownloaded(systemLanguageType);
                        modelType = TemplateListViewAdapter.ModelType.download;
                    }
                    if (activity.showCloudTemplateType == ShowCloudTemplateType.unDownload) {
                        list = activity.dbService.getTemplatesDataByType(appReference.get().selectedUnDownloadTemplateClassName, false, systemLanguageType);
                        modelType = TemplateListViewAdapter.ModelType.online;
                    }
                    break;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<M_Model> modelList) {
            super.onPostExecute(modelList);
            if (isCancelled())
                return;
            boolean isFinishRefresh = false;
            // The adapter takes every list the load returns, an empty one too, so no rows of the
            // old list stay under the model type set for the new one. Without items the
            // placeholder for the current tab is shown.
            if (appReference.get() != null) {
                if (modelType != null)
                    appReference.get().templateListViewAdapter.setModelType(modelType);
                appReference.get().templateListViewAdapter.setModelList(modelList != null ? modelList : new ArrayList<M_Model>());
                appReference.get().templateList.setAdapter(appReference.get().templateListViewAdapter);
            }
            // Placeholder changes are posted to the main looper and apply after this callback
            // returns. Rows hide all four placeholders; no rows show only the current tab's
            // placeholder, and in the all tab only while downloaded is active, e.g. an empty
            // unDownload class shows a blank list.
            if (modelList != null && modelList.size() > 0) {
                isFinishRefresh = true;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (appReference.get() == null) {
                            return;
                        }
                        appReference.get().noTemplateShowLayout.setVisibility(View.GONE);
                        appReference.get().noTemplateSavedShowLayout.setVisibility(View.GONE);
                        appReference.get().noTemplateDownloadedLayout.setVisibility(View.GONE);
                        appReference.get().noTemplateFoundShowLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (appReference.get() == null) {
                            return;
                        }

                        if (appReference.get().showTemplateType == ShowTemplateType.history) {
                            appReference.get().noTemplateSavedShowLayout.setVisibility(View.VISIBLE);
                        } else if (appReference.get().showTemplateType == ShowTemplateType.common) {
                            appReference.get().noTemplateShowLayout.setVisibility(View.VISIBLE);
                        } else if (appReference.get().showTemplateType == ShowTemplateType.all) {
                            if (appReference.get().showCloudTemplateType == ShowCloudTemplateType.downloaded) {
                                appReference.get().noTemplateDownloadedLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
            // Ends a pull-to-refresh only if one is running; success is reported only when rows
            // came back, so an empty tab finishes as failed.
            if (appReference.get() != null && appReference.get().refreshTemplateLayout.isRefreshing()) {
                appReference.get().refreshTemplateLayout.finishRefresh(isFinishRefresh);
            }
        }
    }

    /**
     * 获取未下载的模板类
     */
    final void GetTemplateUnDownloadClassThread() {
        // execute() uses the shared serial AsyncTask executor, so class loads queue behind other
        // tasks started the same way, such as searches.
        AsyncInitTemplateUnDownloadClassThread asyncTask = new AsyncInitTemplateUnDownloadClassThread(this);
        asyncTask.execute(0);
    }

    /**
     * 异步线程加载模板分类
     */
    static class AsyncInitTemplateUnDownloadClassThread extends AsyncTask<Integer, Integer, List<String>> {
        /**
         * Reads the cloud class names from the template catalogue XML and binds them to the class
         * list adapter, working on the activity's fields through this weak reference.
         */
        private WeakReference<TemplateActivity> appReference;

        AsyncInitTemplateUnDownloadClassThread(TemplateActivity context) {
            appReference = new WeakReference<TemplateActivity>(context);
        }

        @Override
        protected List<String> doInBackground(Integer... params) {
            TemplateActivity activity = null;
            if (appReference.get() != null) {
                activity = appReference.get();
            } else {
                return null;
            }

            List<String> list = null;
            try {
                // A running pull-to-refresh re-initialises the local data source and empties the
                // cached XML, so this run rereads the catalogue instead of the cached copy.
                if (activity.refreshTemplateUnDownloadClassLayout.isRefreshing()) {
                    activity.initLocalTemplateDataSource(); //刷新
                    activity.templateXmlString = "";
                }

                if (isCancelled())
                    return null;

                String templateFilePath = "";
                boolean isDefaultLanguage = true;
                // English uses the _En directory and file names and asks getModelClassList for the
                // non-default-language names; every other language uses the default pair.
                switch (systemLanguageType) {
                    case english:
                        templateFilePath = activity.getString(R.string.defaultModelsDirName_En) + "/" + activity.getString(R.string.templateXmlName_En);
                        isDefaultLanguage = false;
                        break;
                    default:
                        templateFilePath = activity.getString(R.string.defaultModelsDirName) + "/" + activity.getString(R.string.templateXmlName);
                        isDefaultLanguage = true;

                }
                // Reads only when nothing is cached: a copy under the model image directory wins
                // over the bundled asset at the same relative path.
                if (activity.templateXmlString.isEmpty()) {
                    File file = new File(activity.getSystemDirectory(SystemFileType.modelImage) + File.separator + templateFilePath);
                    if (file.exists()) {
                        activity.templateXmlString = XmlHelper.getLocalXMLContent(file);
                    } else {
                        activity.templateXmlString = XmlHelper.getAssetsXMLContent(activity, templateFilePath);
                    }
                }
                list = XmlHelper.getModelClassList(activity.templateXmlString, !isDefaultLanguage);
            } catch (Exception ex) {
                LogUtils.e("获取模板分类异常，原因：" + ex.getMessage());
            }

            if (list == null) {
                return null;
            }

            // 打印机判断，tp60 时医疗模板分类排在首位
            if (BaseApplication.operateApi.isConnected()
                    && BaseApplication.operateApi.getPrinterName().toLowerCase(Locale.US).startsWith("tp60")) {
                // The printer name is lowercased with Locale.US, so the prefix check ignores case.
                // Only the first class starting with medicalTemplates moves, e.g. a, b,
                // medicalTemplatesX, c becomes medicalTemplatesX, a, b, c; a list without one is
                // returned unchanged.
                String medicalClassName = "";
                int medicalClassIndex = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).startsWith("medicalTemplates")) {
                        medicalClassName = list.get(i);
                        medicalClassIndex = i;
                        break;
                    }
                }
                if (!medicalClassName.isEmpty()) {
                    list.remove(medicalClassIndex);
                    list.add(0, medicalClassName);
                }
                return list;
            } else {
                return list;
            }
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            if (isCancelled())
                return;
            boolean isFinishRefresh = false;
            // A non-empty result replaces the adapter's class names; null or empty keeps the old
            // names and shows the network error message instead.
            if (result != null && result.size() > 0) {
                if (appReference.get() != null) {
                    appReference.get().templateClassListAdapter.setClassNameList(result);
                    appReference.get().templateClassListAdapter.notifyDataSetChanged();
                }
                isFinishRefresh = true;
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (appReference.get() == null) {
                            return;
                        }
                        GlobalDialogManager.getInstance().make(appReference.get().getString(R.string.networkError)).showMessage();
                    }
                });
            }
            // The class pull-to-refresh finishes as successful only when classes were found.
            if (appReference.get() != null && appReference.get().refreshTemplateUnDownloadClassLayout.isRefreshing()) {
                appReference.get().refreshTemplateUnDownloadClassLayout.finishRefresh(isFinishRefresh);
            }
            // 模板本地推荐
            if(appReference.get() != null && appReference.get().selectedUnDownloadTemplateClassName.equals("universalTemplates")) {
                appReference.get().templateClassListAdapter.setButtonSelected();
            }
        }
    }



    /**
     * 创建模板分享Dialog
     */
    private boolean isShowingShareDialog = false;
    /**
     * Opens the share board with WeChat as its only target. shareModel is stored here because the
     * board click and onLoginBackEvent read it later; a null model only shows a failure toast.
     */
    private void createShareDialog(M_Model shareModel) {
        if(isShowingShareDialog)
            return;
        isShowingShareDialog = true;
        if (shareModel != null) {
            ShareBoardConfig config = new ShareBoardConfig();
            config.setTitleText(getString(R.string.createShareDialogTitle_1));
            config.setCancelButtonText(getString(R.string.createShareDialogCancelButton));
            this.shareModel = shareModel;
            SHARE_MEDIA[] shareMedia = {SHARE_MEDIA.WEIXIN};
            new ShareAction(this).setDisplayList(shareMedia).setShareboardclickCallback(shareBoardlistener).setCallback(umShareListener).open(config);
        } else {
            DialogUtils.ToastMessage(getString(R.string.createShareMessageFailed1), context);
        }
        isShowingShareDialog = false;
    }

    /**
     * 分享按钮
     */
    ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        // When WeChat is picked, the record's XML is written to dataStorage/templateName.wwt,
        // exposed through the app's FileProvider, the WeChat package is granted read access to
        // that URI, and the URI string is sent as the file path. With no database service the file
        // is written empty; a failed write or a missing client shows a toast and nothing is sent.
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media) {
            if (shareModel == null) {
                DialogUtils.ToastMessage(getString(R.string.createShareMessageFailed1), context);
                return;
            }
            String templateName = shareModel.getName();
            String shareMessage = getString(R.string.dialog_shareMessage);

            File shareFile = FileHelper.writeStringToFile(getSystemFile(SystemFileType.dataStorage,"").getPath() + "/" +
                    templateName + ".wwt",
                    dbService != null ? dbService.getRecordDataByID(String.valueOf(shareModel.getId()),systemLanguageType).getRecordDataXml() : "", false);
            if (shareFile == null) {
                DialogUtils.ToastMessage(getString(R.string.createShareMessageFailed1), context);
                return;
            }
            Uri shareFileUri = FileProvider.getUriForFile(context,"com.ixvodor.wewinprinterprofessional.fileProvider", shareFile);
            context.grantUriPermission("com.tencent.mm", shareFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (media.equals(SHARE_MEDIA.WEIXIN)) {
                if (isAppClientAvailable("com.tencent.mm")) {
                    ShareFileToWeiXin(templateName, shareMessage, shareFileUri.toString()); //微信分享
                } else {
                    DialogUtils.ToastMessage(getString(R.string.excelReadMessageToast8), TemplateActivity.this);
                }
            }
        }
    };
    /**
     * Template being shared: set in createShareDialog, read by the board click and by
     * onLoginBackEvent, which clears it after reporting.
     */
    private M_Model shareModel = null;
    /**
     * 分享微信文件功能
     */
    private IWXAPI wxApi = null;
    /**
     * The API object is created and registered once and then reused. The file message allows up to
     * 10 * 1024 * 1024 = 10485760 bytes, the transaction tag is file plus the current
     * milliseconds, and the request targets a chat session.
     */
    private void ShareFileToWeiXin(String title, String description, String filePath) {
        String appId = "YOUR_WECHAT_APP_ID"; //微信开放平台的appid
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, appId);
            wxApi.registerApp(appId);
        }
        WXFileObject file = new WXFileObject();
        file.setContentLengthLimit(10 * 1024 * 1024);
        file.setFilePath(filePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = file;
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "file" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 按关键字搜索模板
     * @param keyWord 关键字
     */
    private void SearchTemplateThread(String keyWord) {
        // execute() runs searches one at a time on the serial executor, so results apply in typing
        // order and the last keystroke's result is shown last.
        AsyncSearchTemplateThread asyncTask = new AsyncSearchTemplateThread(this);
        asyncTask.execute(keyWord);
    }

    /**
     * 异步查询搜索
     */
    static class AsyncSearchTemplateThread extends AsyncTask<String, Integer, Map<String, List<M_Model>>> {
        /**
         * Searches saved records, common templates and cloud templates by keyword and fills the
         * three overlay sections. The result map uses the keys history, common and online; null
         * means an empty keyword or a missing activity.
         */
        private WeakReference<TemplateActivity> appReference;

        AsyncSearchTemplateThread(TemplateActivity context) {
            appReference = new WeakReference<TemplateActivity>(context);
        }

        @Override
        protected Map<String, List<M_Model>> doInBackground(String... params) {
            Map<String, List<M_Model>> map = new HashMap<>();
            TemplateActivity activity = null;
            if (appReference.get() != null) {
                activity = appReference.get();
            } else {
                return null;
            }
            // An empty keyword returns null, which hides every section without touching
            // noDataViewLayout.
            if (params[0].isEmpty())
                return null;

            M_Model templateModel;
            List<M_Model> list = null;
            List<RecordModel> recordList = activity.dbService.getRecordDataListByName(params[0], systemLanguageType);
            // Saved records are converted the same way as in AsyncInitTemplateThread's history
            // case; no matches give an empty list rather than null.
            if (recordList.size() > 0) {
                list = new ArrayList<>();
                for (RecordModel model : recordList) {
                    String recordDataXml = model.getRecordDataXml();
                    ViewStepsHashMap<String, Object> recordMap = XmlHelper.getInstance().readRecordXML(appReference.get(), recordDataXml, systemLanguageType);
                    if (recordMap == null){
                        continue;
                    }
                    Object obj = recordMap.get("templateName");
                    String templateName = "";
                    if (obj != null) {
                        templateName = obj.toString();
                    }
                    obj = recordMap.get("templateSaveName");
                    String templateSaveName = "";
                    if (obj != null) {
                        templateSaveName = obj.toString();
                    }

                    obj = recordMap.get("templateType");
                    String templateType = "";
                    if (obj != null) {
                        templateType = obj.toString();
                    }
                    if (templateName.isEmpty() || templateType.isEmpty())
                        continue;

                    obj = recordMap.get("direct");
                    String direct = "0";
                    if (obj != null) {
                        direct = obj.toString();
                    }

                    obj = recordMap.get("isDDF");
                    String isDDF = "0";
                    if (obj != null) {
                        isDDF = obj.toString();
                    }

                    obj = recordMap.get("printBackground");
                    String printBackground = "0";
                    if (obj != null) {
                        printBackground = obj.toString();
                    }

                    obj = recordMap.get("imageUrl");
                    String imageUrl = "";
                    if (obj != null) {
                        imageUrl = obj.toString();
                    }
                    templateModel = new M_Model();
                    templateModel.setId(model.getRecordDataId());
                    templateModel.setName(templateName);
                    templateModel.setSaveName(templateSaveName);
                    templateModel.setType(templateType);
                    templateModel.setDirect(Integer.parseInt(direct));
                    templateModel.setIsDDF(Integer.parseInt(isDDF));
                    templateModel.setPrintBackground(Integer.parseInt(printBackground));
                    templateModel.setUrl(imageUrl);
                    templateModel.setImageStream(model.getPreviewImageStream());
                    templateModel.setCreateTime(model.getShowDatetime());
                    templateModel.setCorrelationId(model.getRecordDataId());
                    list.add(templateModel);
                    recordMap.clear();
                }
            }else{
                 list = new ArrayList<>();
            }
            map.put("history", list);
            map.put("common", activity.dbService.getTemplatesDataListByName(20,params[0], systemLanguageType));
            map.put("online", activity.dbService.getTemplatesDataBySearchKey(params[0], systemLanguageType));
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, List<M_Model>> result) {
            super.onPostExecute(result);
            // Null hides all lists and titles and returns before the cancellation check.
            if(result == null){
                if (appReference.get() == null){
                    return;
                }
                appReference.get().searchTemplateCommonLV.setVisibility(View.GONE);
                appReference.get().searchTemplateSavedLV.setVisibility(View.GONE);
                appReference.get().searchTemplateOnlineLV.setVisibility(View.GONE);

                appReference.get().searchSavedTitle.setVisibility(View.GONE);
                appReference.get().searchCommonTitle.setVisibility(View.GONE);
                appReference.get().searchOnlineTitle.setVisibility(View.GONE);
                return;
            }
            List<M_Model> onlineList = result.get("online");
            List<M_Model> historyList = result.get("history");
            List<M_Model> commonList =  result.get("common");
            if (isCancelled())
                return;

            if (appReference.get() == null){
                return;
            }

            // Each section shows its title and list only when it has rows. Saved and common get an
            // empty list when hidden so no stale rows stay behind; the online adapter keeps its
            // old list while hidden and is set on its RecyclerView again when shown, which rebinds
            // every row.
            if (historyList != null && historyList.size() != 0) {
                appReference.get().searchSavedTitle.setVisibility(View.VISIBLE);  // 显示标题
                appReference.get().searchTemplateSavedLV.setVisibility(View.VISIBLE);
                appReference.get().searchTemplateSavedAdapter.setModelList(historyList);
                appReference.get().searchTemplateSavedAdapter.notifyDataSetChanged();
            } else {
                appReference.get().searchSavedTitle.setVisibility(View.GONE);  // 隐藏标题
                appReference.get().searchTemplateSavedAdapter.setModelList(new ArrayList());
                appReference.get().searchTemplateSavedLV.setVisibility(View.GONE);
            }

            if (commonList!= null && commonList.size() != 0) {
                appReference.get().searchCommonTitle.setVisibility(View.VISIBLE);  // 显示标题
                appReference.get().searchTemplateCommonLV.setVisibility(View.VISIBLE);
                appReference.get().searchTemplateCommonAdapter.setModelList(commonList);
                appReference.get().searchTemplateCommonAdapter.notifyDataSetChanged();

            }else{
                appReference.get().searchCommonTitle.setVisibility(View.GONE);  // 隐藏标题
                appReference.get().searchTemplateCommonAdapter.setModelList(new ArrayList());
                appReference.get().searchTemplateCommonLV.setVisibility(View.GONE);
            }

            if (onlineList != null && onlineList.size() != 0) {
                appReference.get().searchOnlineTitle.setVisibility(View.VISIBLE);  // 显示标题
                appReference.get().searchTemplateOnlineLV.setVisibility(View.VISIBLE);
                appReference.get().searchTemplateOnlineAdapter.setModelList(onlineList);
                appReference.get().searchTemplateOnlineLV.setAdapter(appReference.get().searchTemplateOnlineAdapter);
            } else {
                appReference.get().searchOnlineTitle.setVisibility(View.GONE);  // 隐藏标题
                appReference.get().searchTemplateOnlineLV.setVisibility(View.GONE);
            }

            // The no-data view shows only when all three sections are empty, e.g. a keyword that
            // matches nothing anywhere.
            if((onlineList == null || onlineList.size() == 0) &&
                    (historyList ==null || historyList.size() == 0) && (commonList==null || commonList.size() == 0)){
                appReference.get().noDataViewLayout.setVisibility(View.VISIBLE);
            }else{
               appReference.get().noDataViewLayout.setVisibility(View.GONE);
            }
        }
    }

    // 顶部搜索栏 历史模板 监听
    private SearchSavedTemplateListener searchSavedTemplateListener = new SearchSavedTemplateListener() {
        // Saved search rows reuse the main-list handlers, so deleting from search also reloads the
        // tab and reruns the search.
        @Override
        public void setOnDeleteHistoryListener( M_Model m_model) {
            TemplateActivity.this.setOnDeleteHistoryListener(m_model);
        }

        @Override
        public void setOnShareHistoryListener( M_Model m_model) {
            TemplateActivity.this.setOnShareHistoryListener(m_model);
        }

        @Override
        public void setOnChangeHistoryListener( M_Model m_model) {
            TemplateActivity.this.setOnChangeHistoryListener(m_model);
        }
    };

    /**
     * Common search rows delete and select through the same handlers as the main list.
     */
    private SearchCommonTempeListener searchCommonTempeListener = new SearchCommonTempeListener() {
        @Override
        public void setOnDeleteModelListener( M_Model m_model) {
            TemplateActivity.this.setOnDeleteModelListener(m_model);
        }


        @Override
        public void setOnChangeModelListener( M_Model m_model) {
            TemplateActivity.this.setOnChangeModelListener(m_model);
        }
    };

    /**
     * Online search rows; download is handled here rather than by setOnDownloadModelListener
     * because it redraws through the search adapter's ViewHolder.
     */
    private SearchOnlineTempeListener searchOnlineTempeListener = new SearchOnlineTempeListener() {
        @Override
        public void setOnDeleteModelListener( M_Model m_model) {
            TemplateActivity.this.setOnDeleteModelListener(m_model);
        }

        @Override
        public void setOnDownloadModelListener(M_Model m_model, SearchTemplateOnlineAdapter.MyViewHolder holder, int position) {
            // Follows setOnDownloadModelListener, but always uses the online search adapter's
            // status map and redraws its holder whether or not the overlay is visible; the only
            // guard on the UI updates is the null check on templateListViewAdapter.
            SparseIntArray downloadHash = searchTemplateOnlineAdapter.getDownloadingHash();
            OkHttp3RequestManager.getInstance(context).downloadFileForStream(m_model.getUrl(), new OkHttp3RequestManager.ReqCallBack<byte[]>() {
                @Override
                public void onReqSuccess(byte[] result) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                                if(bitmap == null){
                                    System.out.println("下载模板失败，原因：下载不完整！");

                                    TemplateActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.ToastMessage(getString(R.string.downloadModelError), context);
                                            downloadHash.put(position,0);
                                            if(templateListViewAdapter == null){
                                                return; // 状态已经改变
                                            }
                                            searchTemplateOnlineAdapter.updateView(holder, position);
                                        }
                                    });
                                    return;
                                }
                                bitmap.recycle();
                            }catch (Exception ex){
                                System.out.println("下载模板失败，原因：下载不完整！");
                                TemplateActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.ToastMessage(getString(R.string.downloadModelError), context);
                                        downloadHash.put(position,0);
                                        if(templateListViewAdapter == null){
                                            return; // 状态已经改变
                                        }
                                        searchTemplateOnlineAdapter.updateView(holder, position);
                                    }
                                });
                                return;
                            }

                            String imageStream = ByteHelper.Bytes2HexString(result);
                            Map<String, String> columnMap = new HashMap<String, String>();
                            columnMap.put("imageStream", imageStream);
                            if (dbService != null)
                                dbService.updateTemplatesColumnByNameAndType(columnMap, m_model.getName(), m_model.getType(), systemLanguageType);
                            // 更新列表
                            TemplateActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadHash.put(position,2);
                                    if(templateListViewAdapter == null){
                                        return; // 状态已经改变
                                    }
                                    searchTemplateOnlineAdapter.updateView(holder, position);
                                }
                            });
                        }
                    }).start();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    System.out.println("下载模板失败，原因：" + errorMsg);
                    DialogUtils.ToastMessage(getString(R.string.downloadModelError), context);
                    downloadHash.put(position,0);
                    searchTemplateOnlineAdapter.updateView(holder, position);
                }
            });
        }

        @Override
        public void setOnChangeModelListener( M_Model m_model) {
            TemplateActivity.this.setOnChangeModelListener(m_model);
        }
    };

    /**
     * Turns a dash-separated code into name or name-suffix. If the first part contains a dot, the
     * second part is the name and the third gives the suffix; otherwise the first is the name and
     * the second gives the suffix. The suffix is the leading run before the first ASCII letter,
     * e.g. 1.2-AB-30mm gives AB-30, AB-12x gives AB-12 and AB gives AB. An empty or single-space
     * suffix drops the dash.
     */
    private String parseTemplateName(String strTemplateName){
        String[] modelRawDataArray = strTemplateName.split("-");
        // split drops trailing empty strings, so an input of only dashes gives an empty array and
        // is returned unchanged.
        if (modelRawDataArray.length < 1) {
            return strTemplateName;
        }
        String modelName = "";
        String suffixStr = "";
        if (modelRawDataArray[0].contains(".")) {
            if (modelRawDataArray.length > 1) {
                modelName = modelRawDataArray[1];
            }
            if (modelRawDataArray.length > 2) {
                char[] charArray = modelRawDataArray[2].toCharArray();
                int length = 0;
                for (char ch : charArray) {
                    // 65 to 90 and 97 to 122 are the ASCII ranges A to Z and a to z.
                    if ((ch >= 65 && ch <= 90) || (ch >= 97 && ch <= 122)) { // ASCII码
                        break;
                    }
                    length++;
                }
                suffixStr = modelRawDataArray[2].substring(0, length);
            }
        } else {
            modelName = modelRawDataArray[0];
            if (modelRawDataArray.length > 1) {
                char[] charArray = modelRawDataArray[1].toCharArray();
                int length = 0;
                for (char ch : charArray) {
                    if ((ch >= 65 && ch <= 90) || (ch >= 97 && ch <= 122)) {
                        break;
                    }
                    length++;
                }
                suffixStr = modelRawDataArray[1].substring(0, length);
            }
        }
        if (suffixStr.isEmpty() || suffixStr.equals(" ")) {
            return modelName;
        } else {
            return modelName + "-" + suffixStr;
        }
    }

    /**
     * Receives any String posted on EventBus, on the main thread, and ignores its content. It
     * reports one share of the last shared record by posting templateId (the correlation id) and
     * total 1, unless the correlation id is -1 or no login token is stored. Lookup or request
     * failures are logged; shareModel is cleared afterwards on every path except that early
     * return.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginBackEvent(String msg) {  // 回调，上传
        try {
            RecordModel recordModel = dbService.getRecordDataByID(String.valueOf(shareModel.getId()), systemLanguageType);
            LogUtils.i("share template id:" + recordModel.getCorrelationId());
            if (recordModel.getCorrelationId() == -1 || TextUtils.isEmpty(BaseApplication.gSharePreferences.getString("token", ""))) {
                LogUtils.i("未记录分享，没有CorrelationId");
                return;
            }
            JSONObject param = new JSONObject();
            param.put("templateId", recordModel.getCorrelationId());
            param.put("total", 1);

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), param.toJSONString());
            RetrofitHelper.getTemplateApiService()
                    .saveShareTemplateCount(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse result) {
                            LogUtils.i("记录分享成功");
                        }
                    });
        } catch (Exception e) {
            LogUtils.i("记录分享失败：" + e.getMessage());
        }
        shareModel = null;  //返回后清空缓存
    }

    /**
     * Registers only when not yet registered, since onStart runs on every return to the foreground
     * and EventBus rejects a second registration of the same subscriber.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); // 注册EventBus
        }
    }

    /**
     * Tracks a share in isSharing: onStart sets it and shows a non-cancellable progress ring whose
     * task polls every 50 ms until onResult, onError or onCancel clears it. isSharing is volatile
     * so the polling loop sees writes made by these callbacks.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.i("分享start：" + platform.getName());
            isSharing = true;
            DialogUtils.progressRingNotCancel(TemplateActivity.this.context, getString(R.string.loadingstr), new Runnable() {
                @Override
                public void run() {
                    while (isSharing) {
                        try {
                            Thread.sleep(50);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }, null);
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.i("分享：" + platform.getName());
            isSharing = false;
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null)
                LogUtils.i("分享失败，原因：" + t.getMessage());
            isSharing = false;
            DialogUtils.ToastMessage(getString(R.string.createShareMessageFailed2), context);
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtils.i("分享cancel：" + platform.getName());
            isSharing = false;
            DialogUtils.ToastMessage(getString(R.string.createShareMessageCancel), context);
        }
    };

}
