/*
 * Builds preconfigured POST tasks for the location server: one uploads stored records and two make
 * location lookups. Every task carries the SDK API key and a ts header. The ts value is the time
 * in milliseconds, fixed when the task is created.
 */
package com.obnofen.api.requester.factory;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.requester.constants.RequestMethod;
import com.obnofen.api.requester.request.JsonHttpTask;


public class LocationRequestFactory {

    /**
     * The system property obnofen.location.server (e.g. http://127.0.0.1:8080), when set, replaces
     * the scheme, host and port of the location server's URLs.
     */
    static String url(String url) {
        String server = System.getProperty("obnofen.location.server");
        // replaceFirst treats server as a replacement string, so any $ or backslash in it is
        // interpreted; without the property the URL is returned unchanged.
        return server == null ? url : url.replaceFirst("^http://[^/]+", server);
    }

    public static JsonHttpTask createStudySelfRequest() {

        long now = System.currentTimeMillis();
        // Only this task asks for JSON responses and gzip encoding, and it uses port 9877 while
        // the two lookups use 9876.
        JsonHttpTask task= (JsonHttpTask) new JsonHttpTask(true).url(url("http://location.example:9877/fpp/upload.htm"))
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
        JsonHttpTask task = (JsonHttpTask) new JsonHttpTask(true).url(url("http://location.example:9876/fpp/adlocation.htm"))
                .header("Content-Type", "text/html")
                .header("key", LocationSDK.getApiKey())
                .header("ts",""+ now)
                .method(RequestMethod.POST);
        return task;
    }

    public static JsonHttpTask createGeoFenceRequest() {
        long now = System.currentTimeMillis();
        final String key = LocationSDK.getApiKey();
        JsonHttpTask task = (JsonHttpTask) new JsonHttpTask(true).url(url("http://location.example:9876/fpp/location.htm"))
                .header("Content-Type", "text/html")
                .header("key", key)
                .header("ts",""+ now)
                .method(RequestMethod.POST);
        return task;
    }

}
