package com.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Multipart file uploads. The reply reaches the handler as a Message: what as given, arg1 = 0
 * when the server answered 200, else its HTTP status (-1 when it could not be reached), and
 * data "result" = the body as the server sent it.
 */
public class RockHttp {

    public void upload(String url, String filePath, String field, Handler handler, int what) {
        send(url, filePath, field, "application/octet-stream", handler, what);
    }

    public void uploadImage(String url, String filePath, String field, Handler handler, int what) {
        send(url, filePath, field, "image/jpeg", handler, what);
    }

    private void send(final String url, final String filePath, final String field, final String type,
                      final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    String boundary = "----rockhttp" + System.nanoTime();
                    conn.setDoOutput(true);
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    File file = new File(filePath);
                    try (DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                         InputStream in = new FileInputStream(file)) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field
                                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n")
                                .getBytes(StandardCharsets.UTF_8));
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                    code = conn.getResponseCode();
                    body = readBody(conn);
                    if (code == 200) code = 0;
                } catch (IOException e) {
                    code = -1;
                    body = "ERR:" + e.getMessage();
                }
                reply(handler, what, code, body);
            }
        }).start();
    }

    public static String readBody(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) return "";
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
            return bos.toString("UTF-8");
        }
    }

    public static void reply(Handler handler, int what, int arg1, String result) {
        if (handler == null) return;
        Message msg = handler.obtainMessage(what);
        msg.arg1 = arg1;
        Bundle data = new Bundle();
        data.putString("result", result);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
