/*
 * Stand-in for CameraX's CameraSelector (androidx.camera; Maven Central serves only 1.5.3/1.6.1,
 * which lack PreviewView.createSurfaceProvider that DetectActivity calls): which lens to use.
 * The stand-in camera (ProcessCameraProvider) has the front lens only.
 */
package androidx.camera.core;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;

    final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private int lensFacing = LENS_FACING_FRONT;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
