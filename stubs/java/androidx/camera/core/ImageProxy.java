/*
 * Stand-in for CameraX's ImageProxy (see CameraSelector): one YUV_420_888 camera frame, its
 * three planes (Y, U, V) as buffers with their row and pixel strides. Closing it lets the next
 * frame through.
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

public final class ImageProxy {
    public static final class PlaneProxy {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        PlaneProxy(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public int getRowStride() {
            return rowStride;
        }

        public int getPixelStride() {
            return pixelStride;
        }
    }

    private final int width;
    private final int height;
    private final PlaneProxy[] planes;
    Runnable onClose;

    /** A frame from NV21 bytes (Y rows, then V/U pairs at half resolution), as cameras give them. */
    public ImageProxy(byte[] nv21, int width, int height) {
        this.width = width;
        this.height = height;
        int ySize = width * height;
        planes = new PlaneProxy[]{
                new PlaneProxy(ByteBuffer.wrap(nv21, 0, ySize).slice(), width, 1),
                new PlaneProxy(ByteBuffer.wrap(nv21, ySize + 1, ySize / 2 - 1).slice(), width, 2),
                new PlaneProxy(ByteBuffer.wrap(nv21, ySize, ySize / 2 - 1).slice(), width, 2)};
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public PlaneProxy[] getPlanes() {
        return planes;
    }

    public void close() {
        if (onClose != null) {
            onClose.run();
        }
    }
}
