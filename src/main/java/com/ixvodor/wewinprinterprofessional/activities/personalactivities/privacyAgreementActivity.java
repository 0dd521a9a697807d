/*
 * Shows the privacy agreement in a WebView and picks the Chinese or English page with
 * LanguageUtils.isChineseLanguage(). Unlike the other WebView screens, it loads with no
 * connectivity check or retry Timer, and the back button closes the activity at once. The layout
 * id is resolved by name at runtime. onResume loads through initViewData only while nothing has
 * been requested, and onDestroy detaches and destroys the WebView.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;

import java.util.Timer;

/**
 * 用户的隐私协议
 */
public class privacyAgreementActivity extends BaseActivity {

    private ProgressBar loadingProgressBar;
    private WebView webView;
    private Timer checkNetWorkTimer;
    /**
     * The two addresses differ only in the "_en" suffix; loadUrl and the link handler choose
     * between them with the same language check.
     */
    private final String privacyAgreementUrl = "http://www.labelvendor.example/app/privacy.html";
    private final String privacyAgreementEnUrl = "http://www.labelvendor.example/app/privacy_en.html";

    /**
     * Back finishes immediately without stepping back through the WebView's page history.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int nID = v.getId();
            if (nID == R.id.backButton) {
                finish();
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is looked up by name in resources rather than taken from R.layout, and
        // that looked-up int is what setContentView receives.
        int id = resources.getIdentifier(getPackageName() + ":layout/activity_privacy_agreement", null, null);
        setContentView(id);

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
        // A null getUrl() means no page has been requested yet, so resuming does not reload the
        // agreement.
        if (webView != null && webView.getUrl() == null) {
            initViewData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(webView != null) {
            // The WebView is removed from its RelativeLayout parent before destroy() and then
            // nulled so loadUrl's guard sees it as gone.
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

        // The page is requested straight away, whatever the network state.
        loadUrl();

    }

    //加载网页
    private void loadUrl()
    {
        if (webView == null) return;
        String url = LanguageUtils.isChineseLanguage() ? privacyAgreementUrl : privacyAgreementEnUrl;

        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The marker is appended to whatever user agent the WebView reports at the moment loadUrl
        // runs.
        String userAgentString = webView.getSettings().getUserAgentString();
        userAgentString +=" vendorlabel";
        webView.getSettings().setUserAgentString(userAgentString);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingProgressBar.setVisibility(View.GONE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //对页面进行拦截
                if(url.startsWith("http") || url.startsWith("https")){
                    return super.shouldOverrideUrlLoading(view, url);
                }else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    view.loadUrl(LanguageUtils.isChineseLanguage() ? privacyAgreementUrl : privacyAgreementEnUrl);
                }

                return true;
            }
        });
    }

}
