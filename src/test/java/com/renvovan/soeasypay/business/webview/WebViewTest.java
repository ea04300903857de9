package com.renvovan.soeasypay.business.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewTest extends AppTestBase {

    /**
     * An alipays startapp link; the tests depend only on its exact string.
     */
    private static final String ALIPAY = "alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Fexample.com";


    /** Loads load_url under its title with progress; a failed load shows the reload view, reload loads again; soeasypay://back closes. */
    @Test
    public void loadsUrlWithProgressReloadsAfterFailureAndBackLinkCloses() {
        String url = server.baseUrl() + "/protocol.html";
        WebViewActivity page = open(url);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(url, web.getLastLoadedUrl());
        ProgressBar progress = page.findViewById(R.id.progress_bar);
        // At 60 the bar shows that value, and at 100 it hides.
        web.getWebChromeClient().onProgressChanged(page.webView, 60);
        idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(60, progress.getProgress());
        web.getWebChromeClient().onProgressChanged(page.webView, 100);
        idle();
        assertEquals(View.GONE, progress.getVisibility());

        // A host-lookup error swaps the web view for the reload view. The reload button swaps them
        // back and loads the same URL again with the bar showing.
        web.getWebViewClient().onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", url);
        idle();
        View failed = page.findViewById(R.id.ll_load_fail_view);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, page.webView.getVisibility());
        page.findViewById(R.id.btn_reload).performClick();
        idle();
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(url, web.getLastLoadedUrl());

        web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "soeasypay://back");
        idle();
        assertTrue(page.isFinishing());
    }

    /** An Alipay startapp link toasts when no app handles it and stays; when one does, it starts and the page closes. */
    @Test
    public void alipayLinkStartsItsAppOrAsksToInstallIt() {
        WebViewActivity page = open(server.baseUrl() + "/protocol.html");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // With checkActivities(true), Robolectric fails a start that no activity resolves, as when
        // no Alipay app is installed. The page then toasts and returns false.
        shadowOf(app).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(page.webView, ALIPAY));
        idle();
        assertEquals("请下载最新的支付宝", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // With the check off, the start succeeds: the page returns true, starts a browsable intent
        // with the link as its data, and finishes.
        shadowOf(app).checkActivities(false);
        assertTrue(client.shouldOverrideUrlLoading(page.webView, ALIPAY));
        Intent alipay = shadowOf(page).getNextStartedActivity();
        assertEquals(ALIPAY, alipay.getDataString());
        assertTrue(alipay.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(page.isFinishing());
    }

    /**
     * The title extra is the one the first test expects in tv_title.
     */
    private WebViewActivity open(String url) {
        Bundle b = new Bundle();
        b.putString("load_url", url);
        b.putString("title", "用户协议");
        EventSender.postEvent("soeasypay://webview", b);
        return follow();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
