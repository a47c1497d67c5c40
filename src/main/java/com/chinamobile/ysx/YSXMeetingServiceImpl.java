package com.chinamobile.ysx;

public class YSXMeetingServiceImpl implements YSXMeetingService {

    private final YSXSdk mYsxSdk;

    public YSXMeetingServiceImpl(YSXSdk sdk) {
        this.mYsxSdk = sdk;
    }
}
