package com.tormenix.autoface;

import android.os.Message;

import com.galnelio.oa.Cloudsd;

/**
 * Face check-in for the signed-in user (README's example of DetectActivity): their reference
 * face is the picture at their "face" path on the OA server; the screen closes with RESULT_OK
 * once the camera sees it.
 */
public class FaceCheckActivity extends DetectActivity {

    @Override
    void onLibraryLoaded(boolean success) {
        if (!success) {
            errorMsg("人脸识别库加载失败");
            return;
        }
        new Thread(() -> downloadImage(Cloudsd.adminmap.get("face"), Cloudsd.adminname)).start();
    }

    @Override
    protected void toLastAction() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void handleCallback(Message msg, String result) {
    }
}
