/*
 * Builds an about screen: on creation it sizes a status-bar spacer, wires every row to one click
 * listener, loads a rounded logo, shows the installed version name and starts a version check. The
 * check runs on an RxJava io thread and reports on the main thread; when the server version
 * compares as newer, it enables the update row, shows a red dot and pops an update dialog, and the
 * fetched bean is kept in apkVersionBean so the update row can reopen that dialog later. Share
 * opens a dialog whose callbacks build a webpage message and send it through a lazily created
 * WeChat API, either to one chat or to the timeline. Contact asks for the call permission first,
 * then offers a number in a bottom list that opens the dialer. The request subscription held in
 * versionDisposable is disposed in onDestroy.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomNewVersionDialog;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomShareDialog;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.api.RetrofitHelper;
import com.ixvodor.wewinprinterprofessional.entity.ApkVersionBean;
import com.ixvodor.wewinprinterprofessional.entity.BaseResponse;
import com.ixvodor.wewinprinterprofessional.helper.ButtonUtils;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

/**
 * 关于makeid界面
 */
public class AboutMakeIdActivity extends BaseActivity {

    //状态栏占位界面
    private View statusBarView;

    //界面控件
    private ImageButton backBtn;//返回按钮
    private ImageView logoView;//logo
    private ConstraintLayout shareAppBtn;//分享按钮
    private ConstraintLayout contactUsBtn;//联系我们
    private ConstraintLayout userAgreementBtn;//用户协议
    private ConstraintLayout privacyPolicyBtn;//隐私政策
    private ConstraintLayout officialWebsiteBtn;//官网
    private ConstraintLayout updateBtn;//更新版本
    /**
     * Red dot is made visible only when onNext finds a newer server version; it is hidden when
     * offline, on request error and when already up to date.
     */
    private View updateRedView;//更新红点

    private TextView versionTextView;//当前版本
    /**
     * Visible only when the check finds no newer version; gone in the offline, error and
     * newer-version states.
     */
    private TextView updateNewVersionText;//最新版本已为最新版本
    /**
     * Arrow is shown in the offline, error and newer-version states, and hidden only when the app
     * is up to date.
     */
    private ImageView updateRight;//最新版本箭头

    private boolean isShowingShareDialog = false;//是否正在显示分享dialog
    private boolean isSharing = false;//是否正在分享

    //微信SDK对象
    private IWXAPI wxApi = null;
    //版本更新的对象
    private ApkVersionBean apkVersionBean;
    //版本查询的订阅
    private Disposable versionDisposable;
    //分享的dialog
    private CustomShareDialog shareDialog;
    /**
     * 分享dialog的监听接口
     */
    private CustomShareDialog.OnShareClickListener onShareClickListener = new CustomShareDialog.OnShareClickListener() {
        // Builds a webpage message from three string resources plus a PNG thumbnail and sends it
        // to a single chat (WXSceneSession); any exception is only logged, and the dialog is
        // dismissed in every case.
        @Override
        public void onWechatShare() {
            try {
                LogUtils.i("wechat share");
                String shareTitle = getString(R.string.dialog_share_title);// 分享标题
                String shareMessage = getString(R.string.dialog_shareMessage);// 分享内容
                String shareUrl = getString(R.string.downloadAppUrl);// 分享地址
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.description = shareMessage;
                msg.title = shareTitle;
                // The thumbnail is the drawable decoded at full size and compressed as PNG, which
                // is lossless, so the quality argument of 100 has no effect; the resulting bytes
                // go into thumbData without any downscaling here.
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_code);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
                msg.thumbData = baos.toByteArray();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag is "file" followed by the current time in milliseconds, e.g.
                // "file123456", so two requests get the same tag only if they are built in the
                // same millisecond.
                req.transaction = "file" + System.currentTimeMillis();
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // The API object is created and registered on the first share from either
                // callback, then kept in the field and reused by both.
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                }
                // Only a false return from sendReq shows the failure tip; nothing here waits for
                // or reads the outcome of the share itself.
                boolean sendSuccess = wxApi.sendReq(req);
                if(!sendSuccess){
                    //分享失败时提示
                    GlobalDialogManager.getInstance()
                            .make(getResources().getString(R.string.about_make_id_share_error_wechat_tips))
                            .showMessage();
                }
            } catch (Exception e) {
                // An exception anywhere above is only logged, so the user sees no tip on this
                // path, unlike the false-return case.
                LogUtils.i(e.getMessage());
            }
            // Dismiss sits after the try/catch, so the dialog closes after a success, a false
            // return or an exception alike.
            shareDialog.dismiss();
        }

        // Same steps as onWechatShare, except that the scene is WXSceneTimeline, so the link is
        // posted to the user's timeline instead of to one chat.
        @Override
        public void onWechatFriendsShare() {
            try {
                LogUtils.i("wechat share");
                String shareTitle = getString(R.string.dialog_share_title);// 分享标题
                String shareMessage = getString(R.string.dialog_shareMessage);// 分享内容
                String shareUrl = getString(R.string.downloadAppUrl);// 分享地址
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.description = shareMessage;
                msg.title = shareTitle;
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_code);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
                msg.thumbData = baos.toByteArray();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "file" + System.currentTimeMillis();
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                }
                boolean sendSuccess = wxApi.sendReq(req);
                if(!sendSuccess){
                    //分享失败时提示
                    GlobalDialogManager.getInstance()
                            .make(getResources().getString(R.string.about_make_id_share_error_wechat_tips))
                            .showMessage();
                }
            } catch (Exception e) {
                LogUtils.i(e.getMessage());
            }
            shareDialog.dismiss();
        }
    };
    /**
     * Single listener for every clickable row, dispatching on view id;
     * ButtonUtils.isFastDoubleClick is asked first with a 1000 ms window, and a true result drops
     * the click before any case runs.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ButtonUtils.isFastDoubleClick(view.getId(), 1000L)) {
                return;
            }
            switch (view.getId()) {
                case R.id.aboutMakeIdShareApp://分享
                {
                    LogUtils.i("wechat share");
                    // A new dialog is built on each share click and stored in shareDialog, which
                    // is the field both share callbacks dismiss, so it always refers to the dialog
                    // opened last.
                    shareDialog = new CustomShareDialog(AboutMakeIdActivity.this);
                    shareDialog.setOnShareClickListener(onShareClickListener);
                    shareDialog.show();
                }
                break;
                case R.id.aboutMakeIdBackButton://返回按钮
                    finish();
                    break;
                case R.id.aboutMakeIdContactUsLayout://联系我们
                    // The popup is built only inside the runnable given to
                    // requestCallPhonePermission (null is passed as the second argument), and it
                    // is posted through runOnUiThread so it is shown on the main thread whatever
                    // thread runs that runnable.
                    requestCallPhonePermission(new Runnable() {
                        @Override
                        public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 底部列表弹窗
                                new XPopup.Builder(AboutMakeIdActivity.this)
                                        .isDarkTheme(false)  // 不使用暗色调
                                        .hasShadowBg(true)  // 显示半透明背景
                                        .moveUpToKeyboard(false)   // 不移动到软键盘上面
                                        .isCoverSoftInput(true)    // 覆盖软键盘
                                        .isDestroyOnDismiss(true)
                                        .asBottomList("", new String[]{"000-00000000"},
                                                null, -1,
                                                new OnSelectListener() {
                                                    // The list has a single entry and the same fixed
                                                    // number is dialed whatever position is picked;
                                                    // ACTION_DIAL only fills in the dialer, and a
                                                    // SecurityException is logged, not shown.
                                                    @Override
                                                    public void onSelect(int position, String text) {
                                                        try {
                                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
                                                            startActivity(intent);
                                                        } catch (SecurityException e) {
                                                            LogUtils.i("呼叫服务号码失败，原因：" + e.getMessage());
                                                        }
                                                    }
                                                }, R.layout.bottom_list_popup_layout, R.layout.bottom_list_popup_item)
                                        .show();
                            }
                        });
                        }
                    }, null);
                    break;
                // Reopens the dialog for the version already fetched by checkNewVersion; before
                // that response arrives, or when it carries no version number, the click does
                // nothing.
                case R.id.aboutMakeIdSoftwareUpdate:
                    if(apkVersionBean == null || apkVersionBean.getVersionNum() == null){
                        return;
                    }
                    //版本更新
                    String title = getString(R.string.about_make_id_update_new_version_title) +apkVersionBean.getVersionNum();
                    // The title is the localized prefix with the version number appended, e.g.
                    // prefix + "2.1.0"; the body is the server's upgrade note as given.
                    String content = apkVersionBean.getUpgradeNote();
                    // update() sends ACTION_VIEW with the bean's resourceUrl as data, addressed
                    // explicitly to the MainActivity class in this package, and returns without
                    // acting if that URL is empty; notShow does nothing.
                    CustomNewVersionDialog.OnUpdateListener onUpdateListener = new CustomNewVersionDialog.OnUpdateListener() {
                        @Override
                        public void update() {// 立即更新
                            if(TextUtils.isEmpty(apkVersionBean.getResourceUrl())){
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW)
                                    .setClassName(getPackageName(),
                                            "com.ixvodor.wewinprinterprofessional.activities.MainActivity");
                            intent.setData(Uri.parse(apkVersionBean.getResourceUrl()));
                            startActivity(intent);
                        }
                        @Override
                        public void notShow() {
                        }
                    };
                    CustomNewVersionDialog customNewVersionDialog = new CustomNewVersionDialog(AboutMakeIdActivity.this,
                            title, content, onUpdateListener);
                    customNewVersionDialog.setHideNotShowView(true);
                    customNewVersionDialog.show();
                    break;
                // The agreement, privacy and website rows all open UserAgreementActivity with two
                // extras, "url" and "title"; the first two choose the Chinese or English page from
                // LanguageUtils.isChineseLanguage().
                case R.id.aboutMakeIdUserAgreementLayout://用户协议，WebView
                    Intent intent = new Intent(AboutMakeIdActivity.this, UserAgreementActivity.class);
                    String agreementUrl;
                    //判断是中文还是英文
                    if (LanguageUtils.isChineseLanguage()){//中文
                        agreementUrl = "https://res.vendor.example/platform/app/privacy_policy/userAgreement.html";
                    }else{//英文
                        agreementUrl = "https://res.vendor.example/platform/app/privacy_policy/userAgreement_en.html";
                    }
                    String agreementTitle = getString(R.string.user_agreement_title);
                    intent.putExtra("url",agreementUrl);
                    intent.putExtra("title", agreementTitle);
                    startActivity(intent);
                    break;
                case R.id.aboutMakeIdPrivacyPolicyLayout://隐私政策，WebView
                    // Same pattern as the agreement row, but with the privacy pages and the
                    // privacy title.
                    Intent intent1 = new Intent(AboutMakeIdActivity.this, UserAgreementActivity.class);
                    String privacyUrl;
                    //判断是中文还是英文
                    if (LanguageUtils.isChineseLanguage()){//中文
                        privacyUrl = "https://res.vendor.example/platform/app/privacy_policy/privacy_android.html";
                    }else{//英文
                        privacyUrl = "https://res.vendor.example/platform/app/privacy_policy/privacy_en_android.html";
                    }
                    String privacyTitle = getString(R.string.privacy_agreement_title);
                    intent1.putExtra("url",privacyUrl);
                    intent1.putExtra("title", privacyTitle);
                    startActivity(intent1);
                    break;
                // The website link is fixed and does not depend on the language, unlike the two
                // rows above.
                case R.id.aboutMakeIdOfficialWebsiteLayout://官网，WebView
                    Intent intent3 = new Intent(AboutMakeIdActivity.this, UserAgreementActivity.class);
                    String officialUrl = "https://www.vendor.example/";
                    String officialTitle = getString(R.string.about_makeid_official_website_str);
                    intent3.putExtra("url", officialUrl);
                    intent3.putExtra("title", officialTitle);
                    startActivity(intent3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The layout must be set before initStatusBar and initView because both look views up by id;
     * initView also starts the network version check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_make_id);
        //初始化状态栏
        initStatusBar();
        initView();
    }

    /**
     * 初始化状态栏占位界面
     */
    private void initStatusBar(){
        // Gives the spacer the status bar height from UtilsConfig so the content starts below it;
        // the cast throws ClassCastException if the spacer's parent is not a ConstraintLayout.
        statusBarView = findViewById(R.id.aboutMakeIdStatusView);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = UtilsConfig.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.invalidate();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        //初始化控件
        shareAppBtn = findViewById(R.id.aboutMakeIdShareApp);
        backBtn = findViewById(R.id.aboutMakeIdBackButton);
        logoView = findViewById(R.id.aboutMakeIdAppLogo);
        contactUsBtn = findViewById(R.id.aboutMakeIdContactUsLayout);
        userAgreementBtn = findViewById(R.id.aboutMakeIdUserAgreementLayout);
        privacyPolicyBtn = findViewById(R.id.aboutMakeIdPrivacyPolicyLayout);
        officialWebsiteBtn = findViewById(R.id.aboutMakeIdOfficialWebsiteLayout);
        versionTextView = findViewById(R.id.versionTextView);
        updateBtn = findViewById(R.id.aboutMakeIdSoftwareUpdate);
        updateRedView = findViewById(R.id.aboutMakeIdUpdateRedTips);
        updateNewVersionText = findViewById(R.id.aboutMakeIdUpdateNewVersion);
        updateRight = findViewById(R.id.aboutMakeIdUpdateRight);
        //设置点击事件
        shareAppBtn.setOnClickListener(onClickListener);
        // All seven clickable rows share onClickListener, which tells them apart by id; the logo
        // gets no listener.
        backBtn.setOnClickListener(onClickListener);
        contactUsBtn.setOnClickListener(onClickListener);
        updateBtn.setOnClickListener(onClickListener);
        userAgreementBtn.setOnClickListener(onClickListener);
        privacyPolicyBtn.setOnClickListener(onClickListener);
        officialWebsiteBtn.setOnClickListener(onClickListener);
        //圆角
        RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) ConversionUtils.dp2px(this, 10.0F)));
        Glide.with(this).asBitmap().load(R.drawable.app_icon).apply(mRequestOptions).into(logoView);
        //检测新版本
        checkNewVersion();
        //设置当前版本号
        try {
            // The label is the fixed prefix plus this package's versionName, e.g. prefix +
            // "2.0.3"; if the package lookup fails, only the stack trace is printed and the
            // layout's text stays.
            String version;
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
            versionTextView.setText("MakeID Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询版本号
     */
    private void checkNewVersion() {
        //检测网络连接
        if (!UtilsConfig.isNetworkConnected(this)) {//没有网络
            // Offline, no request is sent: a network error tip is shown and the update row is left
            // disabled with only the arrow visible, the same state onError sets. Both branches
            // rely on initView having found the update views already.
            GlobalDialogManager.getInstance().make(getString(R.string.api_request_rec_error_message_string))
                    .showMessage();
            updateBtn.setEnabled(false);
            updateNewVersionText.setVisibility(View.GONE);
            updateRight.setVisibility(View.VISIBLE);
            updateRedView.setVisibility(View.GONE);
            return;
        }

        // getLatestVersion(1) runs on the io scheduler and its callbacks on the main thread, so
        // onNext and onError can change views directly; the disposable saved in onSubscribe lets
        // onDestroy cut the request off.
        RetrofitHelper.getVersionApiService()
                .getLatestVersion(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<ApkVersionBean>>() {
                    @Override// 订阅
                    public void onSubscribe(Disposable d) {
                        versionDisposable = d;
                    }
                    @Override// 下一个
                    public void onNext(BaseResponse<ApkVersionBean> apkVersionBeanBaseResponse) {
                        // Only a return of exactly 1 from UtilsConfig.compareVersion (server
                        // versionNum against the installed versionName) takes the newer-version
                        // branch; any other value falls to the else branch.
                        try {
                             // The result is stored before the comparison, so the update row can
                             // reuse it even when it is not newer.
                             apkVersionBean = apkVersionBeanBaseResponse.getResult();
                            //比较服务器版本与当前版本
                            if (UtilsConfig.compareVersion(apkVersionBeanBaseResponse.getResult().getVersionNum(),
                                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName) == 1) {
                                //检测到大于本版本的Apk
                                updateBtn.setEnabled(true);
                                // Newer version: the row is enabled, the up-to-date text is
                                // hidden, and the arrow and red dot are shown.
                                updateNewVersionText.setVisibility(View.GONE);
                                updateRight.setVisibility(View.VISIBLE);
                                updateRedView.setVisibility(View.VISIBLE);
                                String title = getString(R.string.about_make_id_update_new_version_title) +apkVersionBean.getVersionNum();
                                //弹出dialog
                                CustomNewVersionDialog newVersionDialog = new CustomNewVersionDialog(AboutMakeIdActivity.this, title, apkVersionBean.getUpgradeNote(),
                                        new CustomNewVersionDialog.OnUpdateListener() {
                                            // In this automatically shown dialog, update() checks
                                            // the bean's resourceUrl only for being non-empty and
                                            // sends MainActivity a URL built by UtilsConfig.resUrl
                                            // from a string resource instead.
                                            @Override
                                            public void update() {//立即更新
                                                if(TextUtils.isEmpty(apkVersionBean.getResourceUrl())){
                                                    return;
                                                }
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW)
                                                        .setClassName(getPackageName(),
                                                                "com.ixvodor.wewinprinterprofessional.activities.MainActivity");
                                                intent.setData(Uri.parse(UtilsConfig.resUrl(getString(R.string.about_make_id_app_update_url))));
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void notShow() {

                                            }
                                        });
                                // A newer version pops this dialog on every successful check, and
                                // onCreate runs the check each time, so the dialog appears each
                                // time the screen is created.
                                newVersionDialog.setHideNotShowView(true);
                                newVersionDialog.show();
                            } else {
                                // Up to date, or any other compareVersion result: the row is
                                // disabled, the arrow and red dot are hidden, and the up-to-date
                                // text is shown.
                                updateBtn.setEnabled(false);
                                updateNewVersionText.setVisibility(View.VISIBLE);
                                updateRight.setVisibility(View.GONE);
                                updateRedView.setVisibility(View.GONE);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // A failed package lookup only prints the trace; apkVersionBean has
                            // already been set, and the row keeps whatever state it had before.
                            e.printStackTrace();
                        }
                    }

                    @Override// 错误
                    public void onError(Throwable e) {
                        // Any request failure disables the row and leaves only the arrow, matching
                        // the offline branch; apkVersionBean stays unset, so a click on the row
                        // would return early anyway.
                        updateBtn.setEnabled(false);
                        updateNewVersionText.setVisibility(View.GONE);
                        updateRight.setVisibility(View.VISIBLE);
                        updateRedView.setVisibility(View.GONE);
                    }

                    @Override// 完成
                    public void onComplete() {
                    }

                });
    }

    /**
     * Only forwards to the base class; nothing on this screen reads an activity result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Disposing first keeps a late response from changing views or opening a dialog on a
        // finishing activity; the null check covers the offline path, where no subscription was
        // made.
        if (versionDisposable != null) {
            versionDisposable.dispose();
        }
        super.onDestroy();
        // The Umeng share instance for this context is released last, after the base class
        // teardown.
        UMShareAPI.get(this).release();
    }
}
