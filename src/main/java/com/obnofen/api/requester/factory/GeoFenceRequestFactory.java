package com.obnofen.api.requester.factory;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.requester.constants.RequestMethod;
import com.obnofen.api.requester.request.JsonHttpTask;

/**
 * 围栏POI查询和逆地理请求：GET，参数放在查询串里，应答为明文JSON
 */
public class GeoFenceRequestFactory {

    public static JsonHttpTask createGeoFenceRequest() {
        return create("http://location.example:9876/fpp/geofence.htm");
    }

    public static JsonHttpTask createRegeoRequest() {
        return create("http://location.example:9876/fpp/regeo.htm");
    }

    private static JsonHttpTask create(String url) {
        return (JsonHttpTask) new JsonHttpTask(false).url(LocationRequestFactory.url(url))
                .header("key", LocationSDK.getApiKey())
                .header("ts", "" + System.currentTimeMillis())
                .method(RequestMethod.GET);
    }
}
