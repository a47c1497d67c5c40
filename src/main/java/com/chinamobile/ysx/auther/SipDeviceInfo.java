package com.chinamobile.ysx.auther;

/**
 * 会议邀请的 SIP 设备
 */
public class SipDeviceInfo {

    private long meetingNo;
    private String sendTime;
    private int deviceType;
    private String ip;

    public void setMeetingNo(long meetingNo) {
        this.meetingNo = meetingNo;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
