package com.chinamobile.ysx;

/**
 * 会议设置
 */
public interface YSXMeetingSettingsHelper {
}
