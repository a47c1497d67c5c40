package com.obnofen.api.requester.constants;

public enum RequestMethod {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE");

    private final String mMethod;

    RequestMethod(String method) {
        this.mMethod = method;
    }

    public String getMethod() {
        return mMethod;
    }
}
