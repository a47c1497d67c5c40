package com.chinamobile.ysx;

/**
 * 会前相关方法
 */
public interface YSXPreMeetingService {
}
