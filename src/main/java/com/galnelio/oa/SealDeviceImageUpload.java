/*
 * Opens the camera, saves the photo to a new JPEG in app storage, shrinks it when it is over 2048
 * KB, shows it and uploads it together with the work id from the starting intent. Control runs
 * from takePhoto to onActivityResult, then through imageZoom and the upload request, and ends in
 * handleCallback, which closes the screen once the server replies. The photoFile field carries the
 * target file through these steps. It is also saved in the instance state so that a recreated
 * screen can still find the capture when the camera result arrives. The permission callback
 * restarts takePhoto once every requested permission is granted.
 */
package com.galnelio.oa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.lib.Json;
import com.lib.RockActivity;
import com.lib.RockHttp;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 印章完成拍照并上传
 */
public class SealDeviceImageUpload extends RockActivity {
    private View back = null;
    private ImageView photoImg = null;
    private RelativeLayout sealStart = null;
    private static final int REQUEST_PERMISSION_CODE = 101;
    private static final int REQUEST_TAKE_PHOTO_CODE = 102;
    private Uri photoURI = null;
    private String workId = null;
    private String imageFileName;
    /**
     * Message code given to the upload request; handleCallback acts only on messages that carry
     * this what value.
     */
    private int what_upImage = 12296;
    /**
     * File the camera writes into. takePhoto replaces it on each capture, and onActivityResult
     * reads, compresses and uploads it, so it must still point at that capture when the result
     * arrives.
     */
    private File photoFile;
    ProgressDialog progressDialog;
    private String TAG = "SealDeviceActivity";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a file that was actually created is stored; without this entry a recreated screen
        // would have no file to read when the camera result is delivered.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_device_image_upload);
        // Appended to the upload URL as the id parameter; a missing extra is concatenated as the
        // text null.
        workId = this.getIntent().getStringExtra("workId");
        back = this.findViewById(R.id.back);
        photoImg = (ImageView) this.findViewById(R.id.photo);
        photoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        sealStart = (RelativeLayout) this.findViewById(R.id.sealStart);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The camera opens when the screen first starts; after a recreation the earlier file is
        // restored instead. Tapping the preview opens it again, and the retake goes into a new file.
        if (savedInstanceState == null) {
            takePhoto();
        } else if (savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
    }

    @Override
    protected void handleCallback(Message msg, String json) {
        int what = msg.what;
        int errorCode = msg.arg1;
        // Replies with any other message code are ignored here. The progress dialog is dismissed
        // before the reply is judged, so it closes on failure as well.
        if (what == what_upImage) {
            progressDialog.dismiss();
            Map<String, String> map = Json.getJsonObject(json);
            // Success needs a status key whose value is exactly ok. Any other reply, including one
            // with no status key, shows the raw JSON in a toast and closes the screen.
            if (map.containsKey("status") && map.get("status").equals("ok")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SealDeviceImageUpload.this);
                builder.setTitle("上传完成");
                // The dialog cannot be cancelled, so the confirm button, which finishes the
                // activity, is the only way out.
                builder.setCancelable(false);
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                finish();
                            }
                        });
                builder.create().show();
            } else {
                Toast.makeText(this, "失败：" + json, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the screen as it was and uploads nothing; tapping the preview
        // starts a new capture.
        if (requestCode == REQUEST_TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            try {
                // Compression runs first and rewrites the same file, so the preview and the upload
                // both use the reduced image.
                imageZoom(2048.0, photoFile);
                Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                photoImg.setImageBitmap(bitmap);
                String upUrl = Cloudsd.getapiurl("upload", "mSealFileUp");
                // Sends the file in the fileUpload field. The reply comes back tagged with
                // what_upImage, which handleCallback matches.
                new RockHttp().uploadImage(upUrl + "&id=" + workId, photoFile.getAbsolutePath(), "fileUpload", myhandler, what_upImage);
                // Shown after the request has started; it is indeterminate and the user can cancel
                // it. handleCallback dismisses it when the reply arrives.
                progressDialog = ProgressDialog.show(this, null, "上传照片", true, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showShort("图片压缩失败");
            }
        }
    }

    /**
     * True only when both camera and external storage write are granted; if either is missing the
     * result is false.
     */
    private boolean checkPermission() {
        boolean hasCameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return hasCameraPermission && hasStoragePermission;
    }

    private void requestPermissions() {
        // The outcome is delivered to onRequestPermissionsResult under REQUEST_PERMISSION_CODE.
        requestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, REQUEST_PERMISSION_CODE);
    }

    // 权限回调处理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Starts from whether any result exists, so an empty array, which Android returns when
            // the request is interrupted, counts as a denial.
            boolean allPermissionsGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            if (allPermissionsGranted) {
                takePhoto();
            } else {
                Toast.makeText(this, "该功能需要授权方可使用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 启动相机拍照
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and no file is created.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Reset first so that a failed file creation leaves photoFile null and the camera is
            // not started, rather than reusing the previous capture's file.
            photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }

            if (photoFile != null) {
                // The authority string must match a FileProvider declared for the app, otherwise
                // getUriForFile throws.
                photoURI = FileProvider.getUriForFile(this,
                        "com.galnelio.oa.fileprovider",
                        photoFile);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // With EXTRA_OUTPUT the camera writes the full image into the file instead of
                // returning a thumbnail. That is why onActivityResult reads photoFile and ignores
                // the data intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO_CODE);
            }
        }
    }

    /**
     * 压缩图片
     *
     * @param KBsize 文件大小KB
     * @param file   文件
     * @throws FileNotFoundException
     */
    private void imageZoom(double KBsize, File file) throws FileNotFoundException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Measured in whole kilobytes: long division drops the remainder before the value becomes
        // a double.
        double fileSize = file.length() / 1024;
        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
        Bitmap photoBmp = null;

        // Files at or below the limit are left untouched. Above it, both sides are divided by
        // (size / limit + 1). For example, a 4096 KB file with the 2048 limit gives 4096 / 2048 +
        // 1 = 3, so a 4000 by 3000 photo becomes about 1333 by 1000.
        if (fileSize > KBsize) {//大于设定值进行压缩赋值给bmp。
            double ratio = fileSize / KBsize + 1d;
            photoBmp = zoomImage(bitmap, bitmap.getWidth() / ratio, bitmap.getHeight() / ratio);
            try {
                file.setWritable(true);
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                // Overwrites the original file in place as a JPEG at quality 100.
                photoBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 放大缩小图片
     *
     * @param bitmap 源图片
     * @param w      缩放后的宽
     * @param h      缩放后的高
     */
    public static Bitmap zoomImage(Bitmap bitmap, double w, double h) {
        Bitmap newBmp = null;
        // 获得图片的宽，高
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        //把图像按比例扩大或缩小到指定图像的显示宽度
        matrix.postScale((float) w / width, (float) h / height);
        matrix.postRotate(0.0F);
        // 得到新的图片生成压缩图
        newBmp = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        return newBmp;
    }

    // 生成图片文件
    private File createImageFile() throws IOException {
        // The timestamp is precise to the second. createTempFile then adds its own random part
        // between prefix and suffix, so two captures in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFileName = "JPEG_" + timeStamp + "_";
        // Uses the app-specific external pictures directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }
}
