/*
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera; see CameraSelector) and for the
 * camera device itself, which a test machine does not have. The camera sees `scene` (a picture
 * held up to the front lens; nothing while it is null). While the owner is started it takes a
 * picture about ten times a second: the Preview gets it upright; the ImageAnalysis gets it as a
 * YUV frame at its target resolution in the sensor's orientation (turned 90 degrees, the front
 * sensor being mounted at 270), until unbindAll or the owner is destroyed.
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Size;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    /** What the front lens sees (stand-in only). */
    public static volatile Bitmap scene;

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private Thread camera;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            public boolean cancel(boolean mayInterrupt) {
                return false;
            }

            public boolean isCancelled() {
                return false;
            }

            public boolean isDone() {
                return true;
            }

            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    public synchronized void unbindAll() {
        if (camera != null) {
            camera.interrupt();
            camera = null;
        }
    }

    public synchronized void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        Lifecycle lifecycle = owner.getLifecycle();
        camera = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted() && lifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
                Bitmap picture = scene;
                if (picture != null && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    for (UseCase useCase : useCases) {
                        if (useCase instanceof Preview && ((Preview) useCase).getSurfaceProvider() != null) {
                            ((Preview) useCase).getSurfaceProvider().onFrame(picture);
                        } else if (useCase instanceof ImageAnalysis) {
                            ((ImageAnalysis) useCase).offer(() -> frame(picture, useCase.getTargetResolution()));
                        }
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "stand-in camera");
        camera.setDaemon(true);
        camera.start();
    }

    /** The picture scaled to the size, turned to the sensor's orientation, in NV21. */
    private static ImageProxy frame(Bitmap picture, Size size) {
        Matrix m = new Matrix();
        m.postScale((float) size.getWidth() / picture.getWidth(), (float) size.getHeight() / picture.getHeight());
        m.postRotate(90);
        Bitmap sensor = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), m, true);
        int w = sensor.getWidth() & ~1;
        int h = sensor.getHeight() & ~1;
        int[] px = new int[w * h];
        sensor.getPixels(px, 0, w, 0, 0, w, h);
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                int r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
                nv21[y * w + x] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int vu = w * h + (y / 2) * w + x;
                    nv21[vu] = (byte) ((500 * r - 419 * g - 81 * b) / 1000 + 128);
                    nv21[vu + 1] = (byte) ((-169 * r - 331 * g + 500 * b) / 1000 + 128);
                }
            }
        }
        return new ImageProxy(nv21, w, h);
    }
}
