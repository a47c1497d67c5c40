package com.chinamobile.ysx;

/**
 * SDK 初始化结果回调
 */
public interface YSXSdkInitializeListener {

    /**
     * @param errorCode         0-成功
     * @param internalErrorCode 内部错误码
     */
    void onYSXSdkInitializeResult(int errorCode, int internalErrorCode);
}
