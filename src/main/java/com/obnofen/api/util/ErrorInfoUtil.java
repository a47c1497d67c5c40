package com.obnofen.api.util;

/**
 * 错误码对应的说明
 */
public class ErrorInfoUtil {
    public static String codeToInfo(int code) {
        switch (code) {
            case 0:
                return "定位成功";
            case 4:
                return "网络请求失败，请检查网络连接或定位服务";
            case 5:
                return "定位结果解析失败";
            case 6:
                return "定位服务返回定位失败";
            case 14:
                return "GPS定位失败，请检查GPS开关、定位权限或到开阔地带";
            case 15:
                return "系统允许模拟位置，定位结果不可信";
            case 18:
                return "坐标转换失败";
            case 1003:
                return "请求已取消";
            case 1005:
                return "定位服务应答解密或解析失败";
            default:
                return "网络请求返回错误，HTTP状态码" + code;
        }
    }
}
