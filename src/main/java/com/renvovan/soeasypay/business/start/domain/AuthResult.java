/*
 * Parses the sign-in answer map once, in the constructor, into three strings read through getters;
 * each stays null when its key is missing. The result string is split on "&", each piece at its
 * first "=", and only result_code and auth_code are kept.
 */
package com.renvovan.soeasypay.business.start.domain;

import android.text.TextUtils;

import java.util.Map;

/**
 * Answer of the Alipay sign-in: resultStatus from the answer map, and result_code and auth_code
 * read from its "result" string ("k=v&k=v...").
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * removeBrackets: strip the quotes some SDK versions put around the values.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves all three fields null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // An empty or absent result keeps resultStatus but leaves resultCode and authCode null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Skips pieces with no "=" (eq is -1) or with an empty key (eq is 0); splitting at the
            // first "=" lets a value itself contain "=".
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            // Example: with removeBrackets true, the piece auth_code="abc" gives the key auth_code
            // and the value abc.
            String value = removeBrackets(pair.substring(eq + 1), removeBrackets);
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    private static String removeBrackets(String value, boolean remove) {
        // The length check stops a lone quote character, which both starts and ends with a quote,
        // from reaching substring(1, 0), which would throw.
        if (remove && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
