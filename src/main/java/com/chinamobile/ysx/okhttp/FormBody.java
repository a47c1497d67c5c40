package com.chinamobile.ysx.okhttp;

/**
 * OkHttp 3 的 FormBody
 */
public class FormBody {

    final okhttp3.FormBody delegate;

    FormBody(okhttp3.FormBody delegate) {
        this.delegate = delegate;
    }

    public static class Builder {
        private final okhttp3.FormBody.Builder delegate = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            delegate.add(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(delegate.build());
        }
    }
}
