/*
 * Hosts one web page passed in by intent extras and drives its screen state from a single Handler
 * that both web clients post to. onCreate reads the URL, title and toolbar flag and sets up the
 * swipe layout with refresh and load-more off. initWebView then builds the view, attaches the
 * clients and starts the first load. The Handler maps message codes 0 to 4 onto progress, loaded,
 * failure, title and finish. Back presses walk the page history before closing, and onDestroy
 * tears down the view and pending messages through releaseWebView.
 */
package com.renvovan.soeasypay.business.webview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.renvovan.soeasypay.R;
import com.renvovan.startup.common.ui.activity.BaseActivity;
import com.renvovan.startup.common.ui.view.AppWebView;
import com.renvovan.startup.common.ui.view.swipetoloadlayout.RefreshHeaderCatView;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.llWebviewContainer)
    LinearLayout llWebviewContainer;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    AppWebView webView;
    private WebViewChromeClient chromeClient;

    @BindView(R.id.ll_load_fail_view)
    LinearLayout loadFailView;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @BindView(R.id.swipe_refresh_header)
    RefreshHeaderCatView refreshHeaderView;

    @BindView(R.id.btn_reload)
    Button reloadBtn;

    private String url;
    private String title;
    private boolean showToolbar;

    /**
     * Messages arriving after the page is destroyed are ignored. Code 0 expects an Integer in obj
     * and code 3 a String; the senders in both clients follow this.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isPageDestroyed()) {
                switch (msg.what) {
                    case 0: {
                        int progress = (Integer) msg.obj;
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                        break;
                    }
                    case 1:
                        progressBar.setVisibility(View.GONE);
                        dismissLoading();
                        break;
                    // Failure replaces the web view with the load-fail view, whose reload button
                    // calls reloadPage to reverse this.
                    case 2:
                        webView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        loadFailView.setVisibility(View.VISIBLE);
                        break;
                    case 3: {
                        setTitleText((String) msg.obj);
                        break;
                    }
                    case 4:
                        finish();
                        break;
                }
            }
        }
    };

    private void initWebView() {
        // Built in code with the application context, not bound from layout, so releaseWebView
        // can detach and destroy it.
        webView = new AppWebView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        llWebviewContainer.addView(webView);

        // Both clients share the activity handler, so their progress, failure and title messages
        // all arrive in handleMessage.
        chromeClient = new WebViewChromeClient(handler);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new AppWebViewClient(this, handler));

        setTitleText(title);

        if (showToolbar) {
            setToolbarVisible(true);
        } else {
            setToolbarVisible(false);
        }

        // The first load happens here, so url must already be read by onCreate; with no extras it
        // is null.
        reloadPage();

        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
    }

    private void reloadPage() {
        webView.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);
        // Posting progress 0 makes the bar visible at once, before the chrome client reports real
        // progress.
        handler.sendMessage(Message.obtain(handler, 0, Integer
                .valueOf(0)));
        webView.loadUrl(url);
    }

    protected void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    protected synchronized void releaseWebView() {
        if (webView != null) {
            // An empty document replaces the page first, then the view is detached from its
            // container so destroy runs on a view no longer in the hierarchy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            // Any Throwable from destroy is swallowed so teardown still clears the field and the
            // handler.
            try {
                webView.destroy();
            } catch (Throwable t) {
                // Do nothing
            }
            webView = null;
        }

        if (handler != null) {
            // Dropping queued messages and nulling the field discards pending work. Calling
            // releaseWebView twice is harmless because both blocks check for null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("load_url");
            title = bundle.getString("title");
            // The toolbar defaults to shown when extras exist but lack the flag; with no extras at
            // all the field keeps false and the toolbar is hidden.
            showToolbar = bundle.getBoolean("show_toolbar", true);
        }

        swipeToLoadLayout.setRefreshHeaderView(refreshHeaderView);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so pending handler messages are removed only here.
        releaseWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
