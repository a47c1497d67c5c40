package com.chinamobile.ysx.auther;

/**
 * 登录结果回调
 */
public interface YSXLoginResultListener {

    void onLoginResult(LoginResult result);
}
