package com.chinamobile.ysx;

/**
 * IM 消息回调，登录 IM 时交给 IMSdkUtil
 */
public interface YSXImMessageListener {
}
