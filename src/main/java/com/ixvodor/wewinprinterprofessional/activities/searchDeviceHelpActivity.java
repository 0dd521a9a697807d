/*
 * Shows a help page in a WebView, picking the page through a pagerIndex intent extra that is sent
 * as a query parameter. Each onResume re-reads the extra and either loads at once or, when
 * offline, shows a toast and polls once per second on a Timer until both network checks pass, then
 * loads through myHandler. loadUrl shows a non-cancellable progress ring, which the WebViewClient
 * closes when a page finishes; links with non-web schemes go to external apps. onDestroy detaches
 * and destroys the WebView and cancels the timer, and the nulled fields are what the later checks
 * test.
 */
package com.ixvodor.wewinprinterprofessional.activities;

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

import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.helper.NetWorkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class searchDeviceHelpActivity extends BaseActivity {

    private ProgressBar loadingProgressBar;
    private WebView webView;
    private Timer checkNetWorkTimer;

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.backButton) {
                finish();
            }
        }
    };

    /**
     * Base address; loadUrl appends the page query, while the reload after an external link uses
     * it bare.
     */
    private String helpPageUrl = "https://res.vendor.example/app/tutorial/help/index.html";
    /**
     * Kept across resumes: without the extra, the last value (initially 0) is used again.
     */
    private int pagerIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(resources.getIdentifier(getPackageName() + ":layout/activity_search_device_helper", null, null));
        ImageButton imageButton = findViewById(R.id.backButton);
        imageButton.setOnClickListener(buttonClickListener);

        webView = findViewById(R.id.webView);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setAllowFileAccess(false);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);

    }

    @Override
    protected void onResume() {
        super.onResume();
        initViewData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy, and the cast requires that
        // parent to be a RelativeLayout. Clearing the field makes a still-pending loadUrl stop the
        // progress instead of touching the destroyed view.
        if (webView != null) {
            ((RelativeLayout) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (checkNetWorkTimer != null) {
            checkNetWorkTimer.cancel();
            checkNetWorkTimer = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the onResume that follows read the new pagerIndex
        // extra.
        setIntent(intent);
    }

    private void initViewData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("pagerIndex")) {
            pagerIndex = intent.getIntExtra("pagerIndex", 0);
        }
        // Both the connectivity check and the availability check must pass; failing either one
        // takes the polling path.
        if (!NetWorkUtils.isNetworkConnected(getApplicationContext()) || !NetWorkUtils.isNetworkAvailable()) {
            DialogUtils.ToastMessage(getString(R.string.networkError), context);
            if (checkNetWorkTimer == null) {
                checkNetWorkTimer = new Timer();
            }
            // Poll every second until the network is back, then load the page once
            checkNetWorkTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (NetWorkUtils.isNetworkConnected(getApplicationContext())
                            && NetWorkUtils.isNetworkAvailable()) {
                        // Loading is posted through myHandler instead of running on the Timer's
                        // own thread.
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (checkNetWorkTimer != null) {
                                    checkNetWorkTimer.cancel();
                                    checkNetWorkTimer = null;
                                }
                                loadUrl(pagerIndex);
                            }
                        });
                        // Cancelling this task stops any further runs; the timer field is only
                        // touched on the main thread.
                        cancel();
                    }

                }
            }, 0, 1000);
        } else {
            loadUrl(pagerIndex);
        }
    }

    private void loadUrl(int pagerIndex) {
        // The ring is shown before the null check, so the early return below still closes it.
        DialogUtils.progressRingNotCancel(this, null, null, null);

        if (webView == null) {
            stopLoadProgress();
            return;
        }
        // For example, pagerIndex 2 loads helpPageUrl + "?page=2".
        webView.loadUrl(helpPageUrl + "?page=" + pagerIndex);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // For example, an agent "X" becomes "X wewinlabel", and a later resume leaves it
        // unchanged.
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends the tag only when the current agent string does not already end with it.
        if (!userAgent.endsWith(" " + "wewinlabel")) {
            userAgent += " " + "wewinlabel";
        }
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopLoadProgress();
            }

            // Returns true except when online with an http or https URL, where the default
            // WebViewClient result applies and the WebView loads it. Offline, the navigation is
            // cancelled with a toast. If no app accepts a non-web link, the help page reload is
            // skipped and only the stack trace is printed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    if (NetWorkUtils.isNetworkConnected(getApplicationContext())
                            && NetWorkUtils.isNetworkAvailable()) {
                        if (url.startsWith("http") || url.startsWith("https")) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                        // Non-web schemes are handed to an external app
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        view.loadUrl(helpPageUrl);
                    } else {
                        DialogUtils.ToastMessage(getString(R.string.networkError), context);
                    }

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    DialogUtils.ToastMessage(getString(R.string.networkError), context);
                }
                return true;
            }
        });
    }

    /**
     * Hides the bar and closes the dialog opened by progressRingNotCancel; called when a page
     * finishes and when the WebView is gone.
     */
    private void stopLoadProgress() {
        loadingProgressBar.setVisibility(View.GONE);
        DialogUtils.closeDialog();
    }
}
