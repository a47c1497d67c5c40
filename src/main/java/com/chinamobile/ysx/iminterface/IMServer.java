package com.chinamobile.ysx.iminterface;

/**
 * IM 服务配置（服务器 config 接口返回）
 */
public class IMServer {

    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
