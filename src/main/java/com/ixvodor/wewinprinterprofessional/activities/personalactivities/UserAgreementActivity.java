/*
 * Shows a web page in a WebView, taking its url and title from the Intent extras "url" and
 * "title". Without a network connection it shows a no-network view instead, and the refresh button
 * checks the network again and loads the page once a connection is available. loadUrl turns on
 * JavaScript, adds a fixed suffix to the user agent, closes the global loading dialog when a page
 * finishes, and hands links that are not http(s) to other apps. The back button steps back through
 * the WebView history before it closes the screen.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import java.util.Timer;

/**
 * @Description: 用户协议界面
 */
public class UserAgreementActivity extends BaseActivity {
    private WebView webView;
    /**
     * Page to load; it is replaced by the "url" extra in onCreate.
     */
    private String url = "";
    private ProgressBar loadingProgressBar;
    private ConstraintLayout noNetWorkView;
    private Button refreshBtn;
    private Timer checkNetWorkTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        url = getIntent().getStringExtra("url");
        String titleName = getIntent().getStringExtra("title");
        ImageButton backButton = findViewById(R.id.backButton);

        backButton.setOnClickListener(buttonClickListener);
        TextView title = findViewById(R.id.webViewTitle);
        title.setText(titleName);
        webView = findViewById(R.id.webView);
        // Removes these named JavaScript interfaces from the WebView, and the next line turns off
        // file access for it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setAllowFileAccess(false);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        loadingProgressBar.setVisibility(View.GONE);
        noNetWorkView = findViewById(R.id.noNetworkTips);
        refreshBtn = findViewById(R.id.refreshNetworkBtn);
        // The page is loaded only if a connection exists now; otherwise the refresh button is the
        // only way to load it later.
        boolean hasNetwork = UtilsConfig.isNetworkConnected(this);
        if(!hasNetwork){
            noNetWorkView.setVisibility(View.VISIBLE);
        }else{
            noNetWorkView.setVisibility(View.GONE);
            initViewData();
        }

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("onclick refresh btn");
                // The loading dialog is closed right after the load starts, by onPageFinished, or
                // 3000 ms later when there is still no network.
                GlobalDialogManager.getInstance().show(getFragmentManager(), "Loading...");
                boolean hasNetwork = UtilsConfig.isNetworkConnected(UserAgreementActivity.this);
                if(hasNetwork){
                    LogUtils.i("onclick refresh btn has network");
                    noNetWorkView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    initViewData();
                    GlobalDialogManager.getInstance().dismiss();
                }else{
                    LogUtils.i("onclick refresh btn no network");
                    noNetWorkView.setVisibility(View.VISIBLE);
                    // Keeps the dialog up for three seconds so the failed retry can be seen before
                    // it closes.
                    Handler handler = new Handler();
                    // 3秒后执行代码
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GlobalDialogManager.getInstance().dismiss();
                        }
                    }, 3000);
                }
            }
        });
    }


    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.backButton:
                    // Goes back one page in the WebView history, and closes the screen only when
                    // there is no earlier page.
                    if(webView.canGoBack()){
                        webView.goBack();
                    }else {
                        UserAgreementActivity.this.finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(webView != null) {
            ((RelativeLayout) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        if(checkNetWorkTimer != null){
            checkNetWorkTimer.cancel();
            checkNetWorkTimer = null;
        }
    }

    private void initViewData(){
        loadUrl();
    }
    private void loadUrl() {
        // onDestroy sets webView to null, so this returns quietly if called after that.
        if (webView == null) {
            return;
        }
        webView.loadUrl(url);
        //设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient());
        //设置允许JS代码
        webView.getSettings().setJavaScriptEnabled(true);
        String origUA = webView.getSettings().getUserAgentString();
        // The suffix is added to the user agent the WebView is currently using, so every request
        // from this page carries it.
        String newUA = origUA + " wewinlabel";
        webView.getSettings().setUserAgentString(newUA);
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            //页面加载完毕
            @Override
            public void onPageFinished(WebView webView, String s) {
                // When a page finishes, the progress bar is hidden and the loading dialog shown by
                // the refresh button is closed on the UI thread.
                loadingProgressBar.setVisibility(View.GONE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlobalDialogManager.getInstance().dismiss();
                        }
                    });

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app handles the scheme, the failure is only logged and the page
                        // stays as it is.
                        LogUtils.e("no activity to handle url: " + url);
                    }
                    // Returning true stops the WebView from trying to load the link itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
}
