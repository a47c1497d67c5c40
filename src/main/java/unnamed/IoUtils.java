package unnamed;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes without throwing; for finally blocks. A null argument is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
