/*
 * Static helpers that build preconfigured JsonHttpTask objects from request factories for network
 * location, upload of collected records, geofence and reverse-geocoding calls; callers still run
 * request() themselves.
 */
package com.obnofen.api.service;

import com.obnofen.api.bean.DeviceInfo;
import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.requester.factory.GeoFenceRequestFactory;
import com.obnofen.api.requester.factory.LocationRequestFactory;
import com.obnofen.api.requester.factory.RequestBodyFactory;
import com.obnofen.api.requester.request.JsonHttpTask;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：获取网络请求task
 */
public class LocationServcie {

    private final static String tempLocationData = "3N4eYEFmkxK4322Vc8sHMAuzKxAcerMGbNjRbIdL5wMlYARJeBX6CbWA5D+ATRYlkdQ0Z3DahIrI\n" +
            "g7M4Tpu5TMx4iCFqPo7YkCUvd4U3112dgXi3z5/qMiT1+tP5QHpOTaMGfTDGq9oBBarVpflVzePq\n" +
            "CGuy9ueinEBL1GZcu0/YkZ29r+lNPBqGZdCqje4QNdJejD9wxFD4ZE+w8fRaINfjpklEwFEasbad\n" +
            "xMC8byb2IuU5wBtCNgk7UrE+xjXabFP1g2t+KOYUd/J3qtSHfs27zsk3IcC1i1AE8uaxb5MF0Eja\n" +
            "eTOvDAeW/iuF72Ck93tpvVFj9o8+ttI3imJ5NQcBQdlvxIAypbNXubtuOx7+K15G9SjGokEIKSIk\n" +
            "/8RysS2Z4RmEtCwNFN/oYY5IY0JaLWOZeFg0e4aaUhbUUjviRzsWJmcaR0bf8Wld76dJ561NnaCv\n" +
            "uEDlUL3yW7s4vH0cx3D4LIOxgI+3ICycEOKVIxHCMr2iFZe8dufw/uzuMRUS5xWXl1W0lt6ZCsDR\n" +
            "oZxx0gVyTZF5ISN7WSVjU00reXKGmtpJGAqhKTkoEMQhj5lr2rtgLRD+zQDcXEnu9WO5LsILIVir\n" +
            "5xUadBkokQSO2nSqKmqek3fqI6tVdagCdGjDKM/SZYhyCO6arxKkbnue69H5h3YU3bNeA9rA5NOI\n" +
            "bPbek+wvzztyfstOcBPFkCZ6gsqRTvGIJdWMEchp2EMwiNLecKBYPZwyLQPmr4BfeMcCalWQkOlE\n" +
            "jtLt7gLzRDN8gLgKSYk5bwfb83JZcN7YyK6O9i8XYz6VxjHG5FFhrCbEzyzMsRFn8jfFIzgF";

    /**
     * 功能描述：网络定位请求
     */
    public static JsonHttpTask netLocation(NetInfo netInfo, DeviceInfo deviceInfo, NetOption option, Map<String, String> header) {
        JsonHttpTask request = LocationRequestFactory.createGeoRequest();
        // The connect timeout is httpTimeOut for a one-time locate and interval otherwise, both
        // cast to int; a result of 0 or less is ignored by connectTimeout so the 30 s default
        // stays, and the read timeout is untouched. Example: interval 5000 gives a 5 s connect
        // timeout.
        if (option.isOnceLocate()) {
            request.connectTimeout((int) option.getHttpTimeOut());
        } else {
            request.connectTimeout((int) option.getInterval());
        }
        // Body from RequestBodyFactory.locationBody; BaseHttpTask writes it only when the method
        // is POST or PUT.
        request.body(RequestBodyFactory.locationBody(netInfo, deviceInfo, option, header));
        return request;
    }

    /**
     * 功能描述：网络定位数据上传
     */
    public static JsonHttpTask uploadLog(NetInfo netInfo, DeviceInfo deviceInfo, List<UploadDataBean> uploadDatas) {
        // For uploading saved records this helper sets only the body, built from net, device and
        // record data.
        JsonHttpTask request = LocationRequestFactory.createStudySelfRequest();
        request.body(RequestBodyFactory.selfLearningBody(netInfo, deviceInfo, uploadDatas));
        return request;
    }

    /**
     * 功能描述：网络增加围栏
     */
    public static JsonHttpTask GeofenceRequest(Map<String, String> header) {
        JsonHttpTask httpTask = GeoFenceRequestFactory.createGeoFenceRequest();
        // The map goes to param(Map), so its entries become URL query parameters, not HTTP
        // headers.
        httpTask.param(header);
        return httpTask;
    }

    /**
     * 功能描述：逆地理解析
     */
    public static JsonHttpTask RegeoRequest(Map<String, String> header) {
        JsonHttpTask httpTask = GeoFenceRequestFactory.createRegeoRequest();
        // As in GeofenceRequest, the entries are sent as query parameters.
        httpTask.param(header);
        return httpTask;
    }
}
