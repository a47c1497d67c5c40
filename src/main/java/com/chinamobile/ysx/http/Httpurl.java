package com.chinamobile.ysx.http;

import com.chinamobile.ysx.YSXSdk;

/**
 * 服务器接口地址。服务器按 YSXSdk.envirment 取测试或正式环境的域名；
 * 系统属性 ysx.server（如 http://127.0.0.1:8080）可另指服务器。
 */
public class Httpurl {

    public static final String SERVER = System.getProperty("ysx.server",
            "https://" + (YSXSdk.envirment == 0 ? "stage.sdk-host.example" : "sdk-host.example"));

    public static final String url_loginByPwd = SERVER + "/api/user/loginbypwd";
    public static final String url_loginByToken = SERVER + "/api/user/loginbytoken";
    public static final String url_logout = SERVER + "/api/user/logout";
    public static final String url_getconfig = SERVER + "/api/config";

    public static final String url_imLogin = SERVER + "/im/login";
    public static final String url_imLogout = SERVER + "/im/logout";
}
