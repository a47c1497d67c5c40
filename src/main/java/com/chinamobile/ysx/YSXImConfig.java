package com.chinamobile.ysx;

/**
 * IM 设置：设置后 SDK 初始化时初始化 IM，登录时登录 IM
 */
public class YSXImConfig {

    private final YSXImConnectionListener imConnectionListener;
    private final YSXImMessageListener imMessageListener;
    private final YSXImPushConfig imOflineLinePushConfig;

    public YSXImConfig(YSXImConnectionListener connectionListener, YSXImMessageListener messageListener, YSXImPushConfig pushConfig) {
        this.imConnectionListener = connectionListener;
        this.imMessageListener = messageListener;
        this.imOflineLinePushConfig = pushConfig;
    }

    public YSXImConnectionListener getImConnectionListener() {
        return imConnectionListener;
    }

    public YSXImMessageListener getImMessageListener() {
        return imMessageListener;
    }

    public YSXImPushConfig getImOflineLinePushConfig() {
        return imOflineLinePushConfig;
    }
}
