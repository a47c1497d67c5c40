package com.chinamobile.ysx;

/**
 * SDK 登录、登出结果回调
 */
public interface YSXSdkAuthenticationListener {

    void onYsxSDKLoginResult(long result);

    void onYsxSDKLogoutResult(long result);

    void onYsxIdentityExpired();
}
