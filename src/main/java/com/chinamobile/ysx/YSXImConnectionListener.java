package com.chinamobile.ysx;

/**
 * IM 连接状态回调
 */
public interface YSXImConnectionListener {

    void onConnected();

    /**
     * @param error IM 服务返回的错误码，连不上服务时为 -1
     */
    void onDisconnected(int error);
}
