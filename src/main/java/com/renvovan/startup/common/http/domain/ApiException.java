package com.renvovan.startup.common.http.domain;

/**
 * A reply whose envelope code is not the success code: carries the server's code and message.
 */
public class ApiException extends RuntimeException {
    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
