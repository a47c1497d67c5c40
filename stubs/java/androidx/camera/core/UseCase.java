/* Stand-in for CameraX's UseCase (see CameraSelector): what a camera is bound to. */
package androidx.camera.core;

import android.util.Size;

public abstract class UseCase {
    final Size targetResolution;

    UseCase(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    /** The frame size asked for, portrait (width x height). */
    public Size getTargetResolution() {
        return targetResolution;
    }
}
