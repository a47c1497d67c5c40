/*
 * Holds one shared OkHttpClient for plain GETs, ranged GETs and a multipart upload. An interceptor
 * adds "Connection: close" and FORCE_NETWORK to every request, so responses never come from the
 * cache and the server is asked to close each connection. The client allows 15 seconds to connect
 * and 30 to read, offers only HTTP/1.1, follows redirects and retries failed connections. client
 * is built in the same static block as INSTANCE, so it is ready before getInstance returns.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient2 {

    public static final HttpClient2 INSTANCE;
    public static final OkHttpClient client;

    static {
        INSTANCE = new HttpClient2();
        client = new OkHttpClient().newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .followRedirects(true)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(
                                chain.request()
                                        .newBuilder()
                                        .addHeader("Connection", "close")
                                        .cacheControl(CacheControl.FORCE_NETWORK)
                                        .build()
                        );
                    }
                })
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .retryOnConnectionFailure(true)
                .build();
    }

    public static HttpClient2 getInstance() {
        return INSTANCE;
    }

    public Call newCall(String url) {
        // A plain GET. The caller decides whether to enqueue or execute the returned Call.
        Request request = new Request.Builder().url(url).build();
        return client.newCall(request);
    }

    public Response getRangeResponse(String url, long start, long end) throws IOException {
        // Range bounds are inclusive: start 0 and end 1023 ask for 1024 bytes.
        Request request = new Request.Builder()
                .url(url).addHeader("Range", "bytes=" + start + "-" + end).build();

        Call call = client.newCall(request);
        // Runs synchronously on the calling thread. The caller owns the Response and must close
        // it.
        return call.execute();
    }

    public String uploadFile(String url, String key, UploadProgressCallback progressCallback) {

        // Always uploads temp.so from the external storage root. Neither url nor key chooses the
        // file.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "temp.so");

        RequestBody fileBody = RequestBody.create(file, HttpUtil.OCTET_STREAM_TYPE);

        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("file", file.getName(), fileBody).build();

        ProgressRequestBody requestProgressBody = new ProgressRequestBody(requestBody, progressCallback);

        Request request = new Request.Builder()
                .url(url)
                .post(requestProgressBody)
                .build();

        Call call = client.newCall(request);
        // Registered in CallManager under url + key, so the same url with different keys gives
        // separate entries.
        CallManager.getInstance().addCall(url + key, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed unread, and the HTTP result is not passed on.
                response.close();
            }

        });
        // Returns right after enqueueing, so this fixed text says nothing about how the upload
        // ends.
        return "resp";
    }
}
