/*
 * Checks how AuthResult reads an Alipay-style answer map: the status comes from resultStatus, and
 * result_code and auth_code are parsed from the result string, with quotes stripped only when the
 * flag is true.
 */
package com.renvovan.soeasypay.business.start.domain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AuthResultTest {

    private static Map<String, String> answer(String status, String result) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", result);
        return answer;
    }

    @Test
    public void readsStatusResultCodeAndAuthCode() {
        // The expected a1=b2 shows that a value keeps its inner '=', so each pair is split only at
        // its first '='.
        AuthResult quoted = new AuthResult(answer("9000",
                "success=\"true\"&result_code=\"200\"&auth_code=\"a1=b2\"&user_id=\"2088\""), true);
        assertEquals("9000", quoted.getResultStatus());
        assertEquals("200", quoted.getResultCode());
        assertEquals("a1=b2", quoted.getAuthCode());
        assertEquals("\"200\"", new AuthResult(answer("9000", "result_code=\"200\""), false).getResultCode());

        // An empty result leaves both codes null, and a null map leaves even the status null.
        AuthResult cancelled = new AuthResult(answer("6001", ""), true);
        assertEquals("6001", cancelled.getResultStatus());
        assertNull(cancelled.getResultCode());
        assertNull(cancelled.getAuthCode());
        assertNull(new AuthResult(null, true).getResultStatus());
    }
}
