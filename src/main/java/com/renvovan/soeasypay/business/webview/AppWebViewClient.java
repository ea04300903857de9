/*
 * Intercepts navigation and resource loading for the web view shown by WebViewActivity and reports
 * outcomes through the Handler it is given. It uses the same message codes that
 * WebViewChromeClient sends: 1 when a custom-scheme link is dropped, 2 on a load error and 4 for
 * the back URL. Navigation first checks for the back URL, then passes other links to
 * handleCustomUrl, which launches start-app links as external intents. Requests on the configured
 * domain that end with the cache flag are answered from bundled assets instead of the network.
 * Every SSL error cancels the load.
 */
package com.renvovan.soeasypay.business.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.util.Toaster;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AppWebViewClient extends WebViewClient {
    private Context context;
    private Handler handler;

    public AppWebViewClient(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Hides and blanks the view, then message 2 tells the activity to show its load-failure view;
     * the null check allows a client built without a handler.
     */
    private void showLoadFailure(WebView webView) {
        webView.setVisibility(View.INVISIBLE);
        webView.stopLoading();
        webView.clearView();
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * 处理android和js的自定义交互协议
     */
    private boolean handleCustomUrl(WebView webView, String url) {
        boolean isHandled = false;
        // Any scheme not starting with http or ftp counts as custom and is consumed here, so it
        // never reaches the web view as a navigation.
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
            if (isStartAppUrl(url)) {
                try {
                    // 以下固定写法
                    Intent intent;
                    // The URL is parsed as an intent; adding the browsable category and clearing
                    // the component and selector leave resolution to apps whose browsable filters
                    // match, rather than to a target named in the URL.
                    intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                    // For URLs with this substring the context must be the WebViewActivity, which
                    // is closed once the external app starts.
                    if (url.contains("alipay")) {
                        ((WebViewActivity) context).finish();
                    }
                } catch (ActivityNotFoundException anfe) {
                    if (url.contains("alipay")) {
                        Toaster.showToastWithIcon("请下载最新的支付宝", Toast.LENGTH_SHORT);
                    }
                    // Returning false on failure lets shouldOverrideUrlLoading fall through to the
                    // default handling.
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (handler != null) {
                // Custom links that are not start-app links are dropped; message 1 only hides the
                // progress bar.
                handler.sendEmptyMessage(1);
            }
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * Returns true when the exact path fragment is present; above API 23 it also accepts both
     * words anywhere, for example a URL with "platformapi" and "startapp" separated by other text.
     */
    public boolean isStartAppUrl(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView webView, int errCode, String desc, String failUrl) {
        showLoadFailure(webView);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the request, so pages with certificate problems do not load.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        //访问本地域名下的离线文件
        if (url.startsWith(AppConfig.getInstance().getDomainUrl()) && url.endsWith("isCache=true")) {
            // Example: a request for the domain URL plus "/css/app.css?isCache=true" gives path
            // "css/app.css" (leading slash dropped, query ignored), extension "css", and the asset
            // css/app.css.
            Uri uri = Uri.parse(url);
            String path = uri.getPath().substring(1);
            // Unknown extensions keep this default; a path with no dot yields the whole path as
            // its extension and also stays text/css.
            String type = "text/css";
            String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
            if (extension.equals("css")) {
                type = "text/css";
            } else if (extension.equals("js")) {
                type = "application/x-javascript";
            } else if (extension.equals("ttf")) {
                type = "application/octet-stream";
            } else if (extension.equals("svg")) {
                type = "image/svg-xml";
            } else if (extension.equals("woff")) {
                type = "application/octet-stream";
            } else if (extension.equals("eot")) {
                type = "application/octet-stream";
            }

            InputStream is = null;
            try {
                is = context.getAssets().open(path);
                // Below Lollipop only the three-argument constructor is used; later versions add a
                // 200 status and a wildcard CORS header.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return new WebResourceResponse(type, "UTF-8", is);
                } else {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Access-Control-Allow-Origin", "*");
                    return new WebResourceResponse(type, "UTF-8", 200, "OK", headers, is);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The back URL skips custom-scheme handling and asks the activity, through message 4, to
        // finish.
        if (url.equalsIgnoreCase("soeasypay://back")) {
            if (handler != null) {
                handler.sendEmptyMessage(4);
            }
            return false;
        }
        boolean isHandledCustomUrl = handleCustomUrl(webView, url);
        if (isHandledCustomUrl) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
