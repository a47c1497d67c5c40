package com.galnelio.oa;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.os.Message;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches the server's files to the device and opens them. */
public class DownLoad {

    /**
     * Asks the server for the file (file/getfile), saves its current version as
     * pdf/FILEID-VERSION.pdf, the numbered name PdfSignActivity counts its versions by, and opens
     * it there for signing.
     */
    public static void openPDFfile(Context context, String fileid, boolean single, int signType) {
        openPDF(context, fileid, single, signType, null);
    }

    /** As openPDFfile for one signer, with the "action" extra that has PdfSignActivity upload to mPdfSafeFileSign. */
    public static void openSafePDFFile(Context context, String fileid, int signType) {
        openPDF(context, fileid, true, signType, "safe");
    }

    /** Saves the server file (a path under APIURL or a full URL) to the app's files and opens it with the app that views its type. */
    public static void openfile(Context context, String filepath) {
        Context app = context.getApplicationContext();
        String name = Uri.parse(Cloudsd.geturl(filepath)).getLastPathSegment();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File local = new File(dir, name == null ? "file" : name);
        String ext = MimeTypeMap.getFileExtensionFromUrl(local.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", local), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        download(app, Cloudsd.geturl(filepath), local, intent);
    }

    private static void openPDF(Context context, final String fileid, final boolean single, final int signType, final String action) {
        final Context app = context.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String result = msg.getData().getString("result");
                if (msg.arg1 != 1) {
                    Toast.makeText(app, result, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject file = new JSONObject(result);
                    File dir = new File(app.getFilesDir(), "pdf");
                    dir.mkdirs();
                    File local = new File(dir, fileid + "-" + file.getInt("version") + ".pdf");
                    Intent intent = new Intent(app, PdfSignActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fileid", fileid);
                    intent.putExtra("pdf_name", file.getString("filename"));
                    intent.putExtra("pdf_address", local.getPath());
                    intent.putExtra("signType", signType);
                    intent.putExtra("single", single);
                    intent.putExtra("action", action);
                    download(app, Cloudsd.geturl(file.getString("filepath")), local, intent);
                } catch (JSONException e) {
                    Toast.makeText(app, app.getString(R.string.pdf_download_fail), Toast.LENGTH_LONG).show();
                }
            }
        };
        new Cloudsd().ajaxpost("file", "getfile", new String[]{"id", fileid}, handler, 0);
    }

    /** Saves url to local on a worker thread, then starts intent (or tells of the failure). */
    private static void download(final Context app, final String url, final File local, final Intent intent) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    ok = conn.getResponseCode() == 200;
                    if (ok) {
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(local)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                        }
                    }
                } catch (Exception e) {
                    ok = false;
                }
                final boolean done = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            app.startActivity(intent);
                        } else {
                            Toast.makeText(app, app.getString(R.string.pdf_download_fail), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }
}
