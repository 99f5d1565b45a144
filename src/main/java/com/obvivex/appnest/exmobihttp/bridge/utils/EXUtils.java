package com.obvivex.appnest.exmobihttp.bridge.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the XML bridge. A file name is a path; a relative one is taken from the app's
 * assets. Texts are UTF-8.
 */
public class EXUtils {

    private EXUtils() {
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFile(String fileName, Context context) {
        if (fileName == null) {
            return null;
        }
        InputStream in = null;
        try {
            File file = new File(fileName);
            // An absolute path is opened from the file system. Any path is also opened that way
            // when there is no Context. Otherwise a relative name is an asset path.
            if (file.isAbsolute() || context == null) {
                in = new FileInputStream(file);
            } else {
                in = context.getAssets().open(fileName);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end and, with a non-empty buffer, never 0, so > 0 stops only
            // at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded once at the end, so a multi-byte UTF-8 character split across
            // two reads stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing file, a missing asset and a read error all give null, the same as a null
            // name.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // read already done or failed
                }
            }
        }
    }

    /** Writes the text (making the folder); false when it cannot be written. */
    public static boolean writeFile(String fileName, String text) {
        if (fileName == null || text == null) {
            return false;
        }
        File file = new File(fileName);
        File parent = file.getParentFile();
        // Missing parent folders are made first; if making them fails, nothing is written.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            // An existing file is replaced, not appended to.
            out = new FileOutputStream(file);
            // true stands once the bytes are written; a failure while closing afterwards is
            // ignored.
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }
}
