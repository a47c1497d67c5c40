package com.chinamobile.ysx.okhttp;

import okhttp3.ResponseBody;

/**
 * OkHttp 3 的 Response
 */
public class Response {

    final okhttp3.Response delegate;

    Response(okhttp3.Response delegate) {
        this.delegate = delegate;
    }

    public ResponseBody body() {
        return delegate.body();
    }
}
