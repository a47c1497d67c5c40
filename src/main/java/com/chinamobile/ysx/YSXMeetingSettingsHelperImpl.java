package com.chinamobile.ysx;

public class YSXMeetingSettingsHelperImpl implements YSXMeetingSettingsHelper {
}
