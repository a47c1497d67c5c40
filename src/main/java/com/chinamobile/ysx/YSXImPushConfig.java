package com.chinamobile.ysx;

/**
 * IM 离线推送设置，初始化 IM 时交给 IMSdkUtil
 */
public class YSXImPushConfig {
}
