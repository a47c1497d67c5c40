package com.chinamobile.ysx;

public class YSXInMeetingServiceImpl implements YSXInMeetingService {
}
