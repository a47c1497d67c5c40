package com.chinamobile.ysx;

public class YSXPreMeetingServiceImpl implements YSXPreMeetingService {
}
