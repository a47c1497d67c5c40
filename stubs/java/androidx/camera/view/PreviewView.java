/*
 * Stand-in for CameraX's PreviewView (androidx.camera.view; see CameraSelector): a view that
 * shows the camera's picture. createSurfaceProvider is the camera-view alpha call
 * DetectActivity makes.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final ImageView picture;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Preview.SurfaceProvider createSurfaceProvider() {
        return frame -> post(() -> picture.setImageBitmap(frame));
    }
}
