/*
 * Stand-in for the Alipay SDK's sign-in task (com.alipay.sdk.app.AuthTask), which can't be had
 * here: the real one hands the request to the Alipay app, where the user confirms, and returns
 * what the app answers. This one answers from the request it is given, as the Alipay app would,
 * without any screen or outside address.
 *
 * Request: the query string from the server's auth-param endpoint, "k=v&k=v...". It needs
 * non-empty app_id and target_id; otherwise the answer is resultStatus "4000" (failure).
 * Answer on success: resultStatus "9000", memo "", result
 * "success=true&result_code=200&app_id=<app_id>&auth_code=<target_id>&target_id=<target_id>"
 * followed by "&scope=<scope>" and "&user_id=<user_id>" when the request carries them.
 * Values are echoed as given. The auth code is the request's target_id, which the server made up
 * for this request and accepts back at login.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AuthTask {

    private static volatile boolean cancelNext;

    /** The real task shows its screens over this activity; this one shows none. */
    public AuthTask(Activity activity) {
    }

    /** Test hook: the next authV2 answers as if the user cancelled in Alipay ("6001"). */
    public static void cancelNextAuth() {
        cancelNext = true;
    }

    /**
     * showLoading is ignored, and the answer comes back at once on the calling thread. The real
     * authV2 blocks until the Alipay app answers, so it has to be called off the main thread.
     */
    public Map<String, String> authV2(String reqUrl, boolean showLoading) {
        if (cancelNext) {
            cancelNext = false;
            return answer("6001", "", "用户取消");
        }
        Map<String, String> params = parse(reqUrl);
        String appId = params.get("app_id");
        String targetId = params.get("target_id");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(targetId)) {
            return answer("4000", "", "缺少参数 app_id/target_id");
        }
        StringBuilder result = new StringBuilder("success=true&result_code=200");
        result.append("&app_id=").append(appId)
                .append("&auth_code=").append(targetId)
                .append("&target_id=").append(targetId);
        if (!TextUtils.isEmpty(params.get("scope"))) {
            result.append("&scope=").append(params.get("scope"));
        }
        if (!TextUtils.isEmpty(params.get("user_id"))) {
            result.append("&user_id=").append(params.get("user_id"));
        }
        return answer("9000", result.toString(), "");
    }

    private static Map<String, String> answer(String status, String result, String memo) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", result);
        answer.put("memo", memo);
        return answer;
    }

    private static Map<String, String> parse(String reqUrl) {
        Map<String, String> params = new LinkedHashMap<>();
        if (reqUrl == null) {
            return params;
        }
        for (String pair : reqUrl.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
