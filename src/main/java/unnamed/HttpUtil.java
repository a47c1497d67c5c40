package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.galtaria.qaqc.nqdt.NqdtSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON requests to the SDK's servers. Relative paths ("/sdc/...") go to NqdtConfig.uploadUrl. The
 * system property nqdt.server ("scheme://host:port") replaces the host of every full URL.
 */
public class HttpUtil {

    public static final String TAG = "HttpUtil";
    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static HttpUrl url(String url) throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("bad url: " + url);
        }
        String server = System.getProperty("nqdt.server");
        HttpUrl target = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        if (target != null) {
            parsed = parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        }
        return parsed;
    }

    private static String execute(Call call) throws IOException {
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + call.request().url());
            }
            return response.body() == null ? "" : response.body().string();
        }
    }

    /**
     * 异步上传到 uploadUrl + path，结果只记日志
     */
    public static void postAsync(String path, String json) throws IOException {
        String base = NqdtSDK.getNqdtConfig().uploadUrl;
        if (TextUtils.isEmpty(base)) {
            throw new IOException("no uploadUrl for " + path);
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        Request request = new Request.Builder().url(url(base + path))
                .post(RequestBody.create(json, JSON_TYPE)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "postAsync " + path + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.i(TAG, "postAsync " + path + ": HTTP " + response.code());
                response.close();
            }
        });
    }

    public static String get(String url) throws IOException {
        return execute(client.newCall(new Request.Builder().url(url(url)).get().build()));
    }

    /**
     * GET with the JSON object's fields as query parameters.
     */
    public static String get(String url, String json) throws IOException {
        HttpUrl.Builder builder = url(url).newBuilder();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.addQueryParameter(key, object.optString(key));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return execute(client.newCall(new Request.Builder().url(builder.build()).get().build()));
    }

    /**
     * Synchronous POST; the call is kept in CallManager under url, so it can be cancelled.
     */
    public static String post3(String url, String json) throws IOException {
        Call call = client.newCall(new Request.Builder().url(url(url))
                .post(RequestBody.create(json, JSON_TYPE)).build());
        CallManager.getInstance().addCall(url, call);
        return execute(call);
    }

    /**
     * Synchronous POST with header "sign": the SHA-256 hex of the body.
     */
    public static String postWithSign(String url, String json) throws IOException {
        String sign;
        try {
            sign = CryptoUtils.toHex(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IOException(e);
        }
        return execute(client.newCall(new Request.Builder().url(url(url)).header("sign", sign)
                .post(RequestBody.create(json, JSON_TYPE)).build()));
    }
}
