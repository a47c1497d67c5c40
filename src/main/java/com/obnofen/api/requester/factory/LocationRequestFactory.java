package com.obnofen.api.requester.factory;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.requester.constants.RequestMethod;
import com.obnofen.api.requester.request.JsonHttpTask;


public class LocationRequestFactory {

    public static JsonHttpTask createStudySelfRequest() {

        long now = System.currentTimeMillis();
        JsonHttpTask task= (JsonHttpTask) new JsonHttpTask(true).url("http://location.example:9877/fpp/upload.htm")
                .header("accept","application/json")
                .header("Content-Type", "text/html")
                .header("key", LocationSDK.getApiKey())
                .header("ts",""+ now)
                .header("Accept-Encoding","gzip")
                .method(RequestMethod.POST);
        return task;

    }


    public static JsonHttpTask createGeoRequest() {

        long now = System.currentTimeMillis();
        JsonHttpTask task = (JsonHttpTask) new JsonHttpTask(true).url("http://location.example:9876/fpp/adlocation.htm")
                .header("Content-Type", "text/html")
                .header("key", LocationSDK.getApiKey())
                .header("ts",""+ now)
                .method(RequestMethod.POST);
        return task;
    }

    public static JsonHttpTask createGeoFenceRequest() {
        long now = System.currentTimeMillis();
        final String key = LocationSDK.getApiKey();
        JsonHttpTask task = (JsonHttpTask) new JsonHttpTask(true).url("http://location.example:9876/fpp/location.htm")
                .header("Content-Type", "text/html")
                .header("key", key)
                .header("ts",""+ now)
                .method(RequestMethod.POST);
        return task;
    }

}
