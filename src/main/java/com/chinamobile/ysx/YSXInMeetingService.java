package com.chinamobile.ysx;

/**
 * 会中相关方法
 */
public interface YSXInMeetingService {
}
