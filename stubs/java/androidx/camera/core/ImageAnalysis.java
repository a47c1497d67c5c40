/*
 * Stand-in for CameraX's ImageAnalysis (see CameraSelector): hands camera frames to an Analyzer
 * on its executor. Only keep-only-latest is done: a frame that comes while the last one is still
 * open (not closed by the analyzer) is dropped.
 */
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;
    private boolean busy;

    private ImageAnalysis(Size targetResolution) {
        super(targetResolution);
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public synchronized void clearAnalyzer() {
        analyzer = null;
    }

    /** Called by the camera for each frame; frame makes the image only when it will be used. */
    public synchronized void offer(Supplier<ImageProxy> frame) {
        if (analyzer == null || busy) {
            return;
        }
        busy = true;
        Analyzer a = analyzer;
        ImageProxy image = frame.get();
        image.onClose = () -> {
            synchronized (this) {
                busy = false;
            }
        };
        executor.execute(() -> a.analyze(image));
    }

    public static final class Builder {
        private Size targetResolution = new Size(480, 640);

        public Builder setTargetResolution(Size size) {
            targetResolution = size;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetResolution);
        }
    }
}
