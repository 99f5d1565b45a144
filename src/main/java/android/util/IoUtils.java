package android.util;

import java.io.Closeable;

/**
 * Stream helpers of the video SDK's device code.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes each non-null closeable, ignoring any error, so a failed close does not hide the
     * result already read.
     */
    public static void closeQuietly(Closeable... closeables) {
        // A null array, e.g. closeQuietly((Closeable[]) null), does nothing.
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
    }
}
