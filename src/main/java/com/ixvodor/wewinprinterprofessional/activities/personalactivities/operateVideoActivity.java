/*
 * Shows an operation-tutorial video page in a WebView and waits for a working connection before
 * loading it. onCreate wires the back button and restricts the WebView. onResume calls
 * initViewData only while no page has been requested. initViewData loads at once when online;
 * otherwise it starts a one-second Timer whose task posts loadUrl through myHandler once the
 * network is back. loadUrl sets up JavaScript, the user-agent marker and a WebViewClient for
 * progress and link handling, and onDestroy tears down the WebView and the Timer.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.helper.NetWorkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class operateVideoActivity extends BaseActivity {
    private ProgressBar loadingProgressBar;
    private WebView webView;
    private Timer checkNetWorkTimer;
    /**
     * Back goes to the previous page in the WebView's history and finishes the activity only when
     * none is left.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int nID = v.getId();
            if (nID == R.id.backButton) {
                if (webView.canGoBack())
                {
                    webView.goBack();
                }
                else
                {
                    finish();
                }
            }
        }
    };
    private String operateVideoUrl = "https://res.printvendor.example/vendor/platform/vendorapp/operation_tutorial/video.html";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_operate_video);

        ImageButton button = findViewById(R.id.backButton);
        button.setOnClickListener(buttonClickListener);

        //初始化WebView
        webView = findViewById(R.id.webView);
        //屏蔽找字接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        //屏蔽远程调用接口
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // 禁用可以避免很多安全性问题
        webView.getSettings().setAllowFileAccess(false);

        loadingProgressBar = findViewById(R.id.loadingProgressBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading only while getUrl() is null keeps a return to this screen from restarting the
        // video page.
        if (webView != null && webView.getUrl() == null) {
            initViewData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(webView != null) {
            // Removing the WebView from its RelativeLayout parent comes before destroy(); the null
            // field then makes loadUrl return early for any load still queued on myHandler.
            RelativeLayout mLayout = (RelativeLayout) webView.getParent();
            mLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (checkNetWorkTimer != null) {
            checkNetWorkTimer.cancel();
            checkNetWorkTimer = null;
        }
    }

    //初始化界面数据
    private void initViewData()
    {

        // Either check failing counts as offline: a toast is shown and the retry Timer starts.
        if(!NetWorkUtils.isNetworkConnected(getApplicationContext()) || !NetWorkUtils.isNetworkAvailable()){
            DialogUtils.ToastMessage(getString(R.string.networkError),context);
            //打开无网计时器
            if(checkNetWorkTimer==null){
                checkNetWorkTimer = new Timer();
            }
            // The check runs at once and then every 1000 ms on the Timer thread; when the network
            // is back, the task cancels itself and posts the load to myHandler.
            checkNetWorkTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(NetWorkUtils.isNetworkConnected(getApplicationContext()) && NetWorkUtils.isNetworkAvailable()){
                        cancel();
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // After the load is requested, the Timer is cancelled and nulled
                                // so initViewData can create a new one later.
                                loadUrl();
                                //有网络后关闭检测是否存在网络的计时器
                                if (checkNetWorkTimer != null) {
                                    checkNetWorkTimer.cancel();
                                    checkNetWorkTimer = null;
                                }
                            }
                        });
                    }
                }
            },0,1000);
        }else {
           loadUrl();
        }

    }

    //加载网页
    private void loadUrl()
    {
        // A load posted by the Timer can arrive after onDestroy has destroyed and nulled the
        // WebView.
        if (webView == null) return;

        webView.loadUrl(operateVideoUrl);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String userAgentString = webView.getSettings().getUserAgentString();
        // The marker is appended, and the setting written, only when the user agent does not
        // already end with " vendorlabel", so repeated loads keep a single copy.
        if (!userAgentString.endsWith(" vendorlabel")) {
            userAgentString +=" vendorlabel";
            webView.getSettings().setUserAgentString(userAgentString);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingProgressBar.setVisibility(View.GONE);
            }
            // Offline, any navigation shows the network-error toast and is blocked. Online, http
            // and https URLs go to the default handler, letting the WebView open them itself.
            // Other schemes are opened by an app through an ACTION_VIEW intent in a new task; a
            // missing app only prints the stack trace, and the video page is reloaded afterwards.
            // Returning true stops the WebView from handling those URLs.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //对页面进行拦截
                if(NetWorkUtils.isNetworkConnected(getApplicationContext()) && NetWorkUtils.isNetworkAvailable()){
                    if(url.startsWith("http") || url.startsWith("https")){
                        return super.shouldOverrideUrlLoading(view, url);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        view.loadUrl(operateVideoUrl);
                    }
                }else{
                    DialogUtils.ToastMessage(getString(R.string.networkError),context);
                }

                return true;
            }
        });
    }

    // 获取版本号名称
    private String getVersionName() {
        // 获取packagemanager的实例
        String version = "";
        // Reads versionName for this app's own package with flags 0; if any exception occurs, the
        // message is printed and the empty string held in version is returned.
        try {
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
            return packInfo.versionName;
        } catch (Exception e) {
            System.out.println("获取当前应用版本号异常，原因：" + e.getMessage());
        }

        return version;
    }

}
