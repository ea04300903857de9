/*
 * Checks how ApiSubscriber turns each kind of failed request into a code and message: a response
 * that is not the app's envelope, an HTTP error status, an error reported inside the envelope, and
 * a connection that cannot be made. failure() subscribes a recording subscriber and returns what
 * onFailure received. It reads the result straight after subscribe, so it only works when the
 * Observable delivers synchronously.
 */
package com.renvovan.startup.common.http.converter;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.business.start.api.StartApi;
import com.renvovan.soeasypay.business.start.domain.SplashData;

import org.junit.Test;

import java.net.ServerSocket;

import retrofit2.http.GET;
import rx.Observable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ApiSubscriberTest extends AppTestBase {

    /** Addresses the server answers with something other than the app's envelope. */
    interface Pages {
        @GET("/protocol.html")
        Observable<SplashData> htmlPage();

        @GET("/api/app/nothing")
        Observable<SplashData> missing();
    }

    /** The code and message the request fails with. */
    private static <T> String[] failure(Observable<T> request) {
        // Starts as "no failure", so a request that succeeds, or never calls onFailure, returns
        // that string and fails the assertions.
        final String[] got = {"no failure", null};
        request.subscribe(new ApiSubscriber<T>() {
            @Override
            public void onSuccess(T t) {
            }

            @Override
            public void onFailure(String code, String msg) {
                got[0] = code;
                got[1] = msg;
            }
        });
        return got;
    }

    @Test
    public void failuresMapToTheirCodes() throws Exception {
        Pages pages = RetrofitClient.createService(Pages.class);
        // An HTML page is expected to map to "-200", and a path the server lacks to its HTTP
        // status "404".
        assertEquals("-200", failure(pages.htmlPage())[0]);
        assertEquals("404", failure(pages.missing())[0]);
        StartApi api = RetrofitClient.createService(StartApi.class);
        assertArrayEquals(new String[]{"1010", "授权码无效，请重新授权登录"}, failure(api.login("unknown")));
        assertEquals("0000", failure(api.sendSmsCode("13900000002"))[0]);   // no login token

        int closedPort;
        // Binding port 0 picks a free port. Closing the socket at once leaves that port with
        // nothing listening, so the request below cannot connect and is expected to map to "-100".
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The property is set before a new service is created, and only that new service is used
        // against the closed port.
        System.setProperty("soeasypay.api.url", "http://127.0.0.1:" + closedPort);
        assertEquals("-100", failure(RetrofitClient.createService(StartApi.class).getSplash())[0]);
    }
}
