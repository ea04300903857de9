/*
 * Forwards page progress and titles to the activity's Handler using its message codes, and leaves
 * JavaScript alert, confirm and prompt dialogs to the default behavior.
 */
package com.renvovan.soeasypay.business.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewChromeClient extends WebChromeClient {
    private Handler handler;

    public WebViewChromeClient(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Progress below 100 goes out as code 0 with the value, so 45 sets the bar to 45; exactly
        // 100 sends code 1, which hides the bar and the loading indicator.
        if (progress < 100) {
            if (handler != null) {
                handler.sendMessage(Message.obtain(handler, 0, Integer.valueOf(progress)));
            }
        } else if (progress == 100) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Titles that are a substring of the current URL, such as its host, are skipped; any other
        // title is sent as code 3 to become the toolbar text.
        if (handler != null && !view.getUrl().contains(title)) {
            handler.sendMessage(Message.obtain(handler, 3, title));
        }
    }
}
