package com.renvovan.startup.common.http.converter;

import android.text.TextUtils;

import com.renvovan.startup.common.http.ApiUrls;
import com.renvovan.startup.common.preference.UserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the Retrofit services of the app's server. Every request carries the stored login token
 * in the "token" header (empty when logged out).
 */
public class RetrofitClient {

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    private static final Interceptor TOKEN_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String token = new UserManager().getToken();
            Request request = chain.request().newBuilder()
                    .header("token", TextUtils.isEmpty(token) ? "" : token)
                    .build();
            return chain.proceed(request);
        }
    };

    public static <T> T createService(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * Built again when the server address (ApiUrls) has changed since the last one.
     */
    private static synchronized Retrofit getRetrofit() {
        String baseUrl = ApiUrls.getBaseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(TOKEN_INTERCEPTOR)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + "/")
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
