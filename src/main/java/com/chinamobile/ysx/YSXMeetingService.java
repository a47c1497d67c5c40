package com.chinamobile.ysx;

/**
 * 会议相关方法
 */
public interface YSXMeetingService {
}
