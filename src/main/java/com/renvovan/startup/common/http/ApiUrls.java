package com.renvovan.startup.common.http;

import android.net.Uri;

/**
 * Addresses of the app's server. The base comes from the system property "soeasypay.api.url".
 */
public class ApiUrls {

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

    /**
     * The server's base address, without a trailing slash.
     */
    public static String getBaseUrl() {
        String url = System.getProperty("soeasypay.api.url", DEFAULT_BASE_URL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * The user agreement page.
     */
    public static String getProtocolUrl() {
        return getBaseUrl() + "/protocol.html";
    }

    /**
     * The web page that pays a bill through the given pay channel; the page goes to returnUrl
     * when it is done.
     */
    public static String getBillPayPageUrl(String billNo, String channelId, String openId, String returnUrl) {
        return Uri.parse(getBaseUrl() + "/pay/page").buildUpon()
                .appendQueryParameter("billNo", billNo)
                .appendQueryParameter("channelId", channelId)
                .appendQueryParameter("openId", openId)
                .appendQueryParameter("returnUrl", returnUrl)
                .build().toString();
    }
}
