package com.galnelio.oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dorlanex.zjblelibrary.blelibrary.bleservice.ZjBleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/** What the seal screens need of the phone: a bindable ZjBleService and a camera app. */
final class SealScreens {

    private SealScreens() {
    }

    static void phone() throws Exception {
        // FileProvider keeps each authority's roots for the process: this test's folders are new
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        android.app.Application app = RuntimeEnvironment.getApplication();
        ZjBleService service = Robolectric.setupService(ZjBleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZjBleService.class), service.onBind(null));
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera app takes the photo the screen asked for: it writes EXTRA_OUTPUT and answers OK. */
    static void takePhoto(Activity screen) throws Exception {
        takePhoto(screen, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 90);
    }

    static void takePhoto(Activity screen, Bitmap photo, int quality) throws Exception {
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's FileProvider serves external-files Pictures/ as "pictures"
        assert out.getPath().startsWith("/pictures/");
        File file = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        try (OutputStream stream = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The screen's ZJ key, which a deployment builds in (the first commit holds a placeholder). */
    static void key(Activity screen, String key) throws Exception {
        for (String name : new String[]{"aesKey", "aesIv"}) {
            Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(screen, key);
        }
    }
}
