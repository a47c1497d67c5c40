/*
 * Runs one blocking HTTP exchange over HttpURLConnection from settings gathered by chainable
 * setters, and returns an HttpResponse holding status code, message, response headers and body
 * bytes. The setters only fill fields; request() joins mUrl, mPath and mParam into the final URL,
 * applies timeouts, method and headers, writes mBody for POST or PUT, reads the whole body, then
 * copies the response headers. abort() raises mAbort, which request() checks before sending, after
 * sending and on every read chunk, returning a 1003 response. A caught exception ends the call
 * with code 4.
 */
package com.obnofen.api.requester.request;

import android.net.Uri;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.requester.constants.HttpProtocol;
import com.obnofen.api.requester.constants.RequestMethod;
import com.obnofen.api.requester.response.HttpResponse;
import com.obnofen.api.util.AESCrypt;
import com.obnofen.api.util.LogUtil;
import com.obnofen.api.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述：输出为byte数组的Http任务
 */
public class BaseHttpTask implements IHttpTask<HttpResponse> {

    /**
     * Appended to mUrl as one path segment when not empty; Uri.Builder.appendPath encodes it, so a
     * "/" inside stays part of the segment rather than acting as a separator.
     */
    protected String mPath = null;

    /**
     * Base URL handed to Uri.parse; it must be set before request(), since a null here throws
     * inside the try and yields code 4.
     */
    protected String mUrl = null;

    /**
     * Sent as request properties; a repeated key keeps only its last value.
     */
    protected Map<String, String> mHeader = new HashMap<>();

    protected HttpProtocol mProtocal = HttpProtocol.HTTP;

    /**
     * Added as query parameters; being a HashMap, their order in the URL follows hashing, not
     * insertion.
     */
    protected Map<String, String> mParam = new HashMap<>();

    /**
     * Milliseconds; the setters ignore zero or negative values, so the 30 s default or the last
     * positive value stays.
     */
    protected int mConnectTimeout = 30 * 1000;

    protected int mReadTimeout = 30 * 1000;

    protected RequestMethod mMethod = RequestMethod.GET;

    /**
     * Written only for POST and PUT, where it must be non-null: writing null throws and the call
     * returns code 4.
     */
    protected byte[] mBody = null;

    /**
     * Nothing in this class clears it, so once set, every later request() on this task returns the
     * aborted response.
     */
    protected boolean mAbort = false;

    @Override
    public IHttpTask path(String path) {
        mPath = path;
        return this;
    }

    @Override
    public IHttpTask url(String url) {
        mUrl = url;
        return this;
    }

    @Override
    public IHttpTask header(String key, String value) {
        mHeader.put(key, value);
        return this;
    }

    @Override
    public IHttpTask protocol(HttpProtocol protocol) {
        if (protocol != null) {
            mProtocal = protocol;
        }
        return this;
    }

    @Override
    public IHttpTask param(String key, String value) {
        mParam.put(key, value);
        return this;
    }

    @Override
    public IHttpTask readTimeout(int timeout) {
        if (timeout > 0) {
            this.mReadTimeout = timeout;
        }
        return this;
    }

    @Override
    public IHttpTask connectTimeout(int timeout) {
        if (timeout > 0) {
            this.mConnectTimeout = timeout;
        }
        return this;
    }

    @Override
    public IHttpTask body(byte[] body) {
        mBody = body;
        return this;
    }

    @Override
    public IHttpTask method(RequestMethod method) {
        if (method != null) {
            mMethod = method;
        }
        return this;
    }

    @Override
    public HttpResponse request() {

        // 出现任何异常时返回的状态码
        int code = 4;
        // Defaults returned when an exception cuts the request short: empty message, null body,
        // empty header map.
        String message = "";
        byte[] result = null;
        Map<String, String> headers = new HashMap<>();
        HttpURLConnection urlConnection = null;
        try {

            Uri.Builder uriBuilder = Uri.parse(mUrl).buildUpon();
            if (StringUtils.isNotEmpty(mPath)) {
                uriBuilder.appendPath(mPath);
            }
            if (!mParam.isEmpty()) {
                Set<Map.Entry<String, String>> paramSet = mParam.entrySet();
                for (Map.Entry<String, String> entry : paramSet) {
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            String finalUrl = uriBuilder.build().toString();
            URL url = new URL(finalUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(mConnectTimeout);
            urlConnection.setReadTimeout(mReadTimeout);
            urlConnection.setDoInput(true);
            // An unsupported method name makes setRequestMethod throw ProtocolException, an
            // IOException, ending in code 4.
            urlConnection.setRequestMethod(mMethod.getMethod());
            Set<Map.Entry<String, String>> headerSet = mHeader.entrySet();
            for (Map.Entry<String, String> entry : headerSet) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // Checked before anything is sent, so an early abort opens no stream.
            if (mAbort) {
                return getAbortedResponse();
            }

            // 判断请求方法 写入body
            if (RequestMethod.POST.equals(mMethod) || RequestMethod.PUT.equals(mMethod)) {
                // doOutput must be true before getOutputStream, which connects implicitly; the
                // later connect() is then ignored.
                urlConnection.setDoOutput(true);
                OutputStream writer = urlConnection.getOutputStream();
                writer.write(mBody);
                writer.flush();
                writer.close();
            } else if (RequestMethod.GET.equals(mMethod)) {
                urlConnection.setDoOutput(false);
            }
            if (mAbort) {
                return getAbortedResponse();
            }
            long startTime = System.currentTimeMillis();
            // Timing is logged only for requests whose URL contains this path.
            if (finalUrl.contains("/fpp/adlocation.htm")) {
                LogUtil.info("httpRequest:url:" + finalUrl);
                LogUtil.info("httpRequest:start time:" + startTime);
            }
            urlConnection.connect();
            // HttpURLConnection throws an IOException here for error statuses such as 404 or 500,
            // so those end as code 4 instead of their real status.
            InputStream is = urlConnection.getInputStream();
            long endConnectTime = System.currentTimeMillis();
            if (finalUrl.contains("/fpp/adlocation.htm")) {
                LogUtil.info("httpRequest:end time:" + endConnectTime);
                LogUtil.info("httpRequest:cost time:" + (endConnectTime - startTime));
            }

            byte[] buffer = new byte[1024];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Reads 1024-byte chunks until end of stream (-1), checking abort between chunks; an
            // abort mid-body discards what was read.
            for (int len; (len = is.read(buffer)) > -1; ) {
                if (mAbort) {
                    return getAbortedResponse();
                }
                byteArrayOutputStream.write(buffer, 0, len);
            }
            if (mAbort) {
                return getAbortedResponse();
            }
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            int responseCode = urlConnection.getResponseCode();
            message = urlConnection.getResponseMessage();
            result = byteArrayOutputStream.toByteArray();

            Map<String, List<String>> map = urlConnection.getHeaderFields();
            // The status line may appear under a null key, which HashMap accepts.
            for (Map.Entry<String, List<String>> en : map.entrySet()) {
                String key = en.getKey();
                // List.toString gives "[a, b]"; stripping the brackets turns ["no-cache"] into
                // "no-cache" and several values into one comma-separated string.
                String val = en.getValue().toString();
                //去掉前面的"["和后面的"]"
                val = val.substring(1, val.length() - 1);
                headers.put(key, val);
            }

            LogUtil.info("response:"+new String(result));
            LogUtil.info("response decrypt:"+AESCrypt.aesDecrypt(new String(result),LocationSDK.getSecretKey()));
            // Assigned last, so a throw anywhere above, including in the log lines, returns code 4
            // with whatever message, headers and body were already set.
            code = responseCode;

        } catch (MalformedURLException e) {
        } catch (IOException e) {
            LogUtil.error("error：" + e);
        } catch (Exception e) {
        }
        return new HttpResponse(code, message, headers, result);
    }

    @Override
    public void abort() {
        mAbort = true;
    }

    @Override
    public IHttpTask param(Map param) {

        // Null or empty maps are ignored; raw casts put entries into mParam without type checks,
        // and later keys overwrite earlier ones.
        if (param != null && !param.isEmpty()) {
            Set<Map.Entry> entrySet = param.entrySet();
            for (Map.Entry entry : entrySet) {
                ((Map) mParam).put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    @Override
    public IHttpTask header(Map header) {
        // Same merge as param(Map), into mHeader.
        if (header != null && !header.isEmpty()) {
            Set<Map.Entry> entrySet = header.entrySet();
            for (Map.Entry entry : entrySet) {
                ((Map) mHeader).put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    private HttpResponse getAbortedResponse() {
        // Code 1003 with null headers and body, unlike the failure path's empty header map.
        return new HttpResponse(1003, "", null, null);
    }
}
