package com.chinamobile.ysx.okhttp;

import java.io.IOException;

/**
 * OkHttp 3 的 Callback（SDK 内打包的 OkHttp 接口）
 */
public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
