/*
 * Stream helpers: copyStream pumps input to output in 1 KB chunks then flushes, logging rather
 * than throwing an IOException; closeQuietly closes any number of resources.
 */
package com.valvirex.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IoUtil {
    private static final String TAG = IoUtil.class.getSimpleName();
    private static final Logger logger = Logger.getLogger(TAG);
    /**
     * Neither stream is closed, so ZipCompressor can keep writing entries to its output.
     */
    public static void copyStream(InputStream inputStream, OutputStream output) {
        byte[] buf = new byte[1024];
        int readLen = -1;
        try {
            while ((readLen = inputStream.read(buf)) > -1) {
                output.write(buf, 0, readLen);
            }
            output.flush();
        } catch (IOException e) {
            logger.log(Level.SEVERE, "copy strem failed", e);
        }
    }

    public static void closeQuietly(Closeable ... closeable) {
        for (Closeable closeables : closeable) {
            if (closeables != null) {
                try {
                    // Close failures are swallowed so later resources still get closed; null
                    // entries are skipped.
                    closeables.close();
                } catch (IOException e) {
                }
                
            }
        }
    }
}
