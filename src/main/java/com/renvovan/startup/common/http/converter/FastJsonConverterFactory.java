package com.renvovan.startup.common.http.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renvovan.startup.common.http.domain.ApiException;
import com.renvovan.startup.common.http.domain.ResponseEmpty;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the server's envelope {"code":"200","msg":"...","data":...}: on code "200" the data is
 * converted with fastjson into the requested type (a ResponseEmpty when there is none); any other
 * code becomes an ApiException with the code and msg.
 */
public class FastJsonConverterFactory extends Converter.Factory {

    static final String SUCCESS_CODE = "200";

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    JSONObject envelope = JSON.parseObject(value.string());
                    if (envelope == null) {
                        throw new JSONException("empty reply");
                    }
                    String code = envelope.getString("code");
                    if (!SUCCESS_CODE.equals(code)) {
                        throw new ApiException(code, envelope.getString("msg"));
                    }
                    Object data = envelope.get("data");
                    if (data == null) {
                        return type == ResponseEmpty.class ? new ResponseEmpty() : null;
                    }
                    return JSON.parseObject(JSON.toJSONString(data), type);
                } finally {
                    value.close();
                }
            }
        };
    }
}
