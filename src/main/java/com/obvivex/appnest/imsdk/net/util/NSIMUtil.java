/*
 * Static helpers shared by the IM SDK. Most reach Android through NSIMGlobal's context, so
 * NSIMGlobal.init must run first. Media paths are built under NSFileAccessor's folders, with one
 * subfolder per session or receiver id. File hashing reads the file in SLICE_SIZE blocks, so a
 * single pass produces both the whole-file MD5 and one MD5 per slice. The superior-chat rules read
 * the login policy from NSGlobalSet.
 */
package com.obvivex.appnest.imsdk.net.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginUser;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.store.content.NSSize;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

/**
 * Helpers of the IM SDK: strings, toasts, ids, file slices (1 MiB) and MD5s, local paths of
 * received/sent media, and the rules that depend on the login policy.
 */
public class NSIMUtil {

    /** Size of one upload/download block. */
    public static final int SLICE_SIZE = NSFileUtils.SLICE_SIZE;

    public static String getString(int resId) {
        // Throws NullPointerException if the context is not set yet; showToast checks for this
        // case and these methods do not.
        return NSIMGlobal.getInstance().getContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return NSIMGlobal.getInstance().getContext().getString(resId, args);
    }

    /** Shown on the main thread: callers run on the IM's and the HTTP pool's threads. */
    public static void showToast(final String text) {
        final Context context = NSIMGlobal.getInstance().getContext();
        // Without a context, nothing is posted and the text is dropped.
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void notFindFileShow(Context context) {
        if (context != null) {
            // This toasts directly, so unlike showToast it must be called on a thread that has a
            // Looper.
            Toast.makeText(context, android.R.string.unknownName, Toast.LENGTH_SHORT).show();
        }
    }

    public static String base64Decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            // Any failure, including bad Base64 or null text, returns the input unchanged, so
            // callers cannot tell a failed decode from decoded text.
            return text;
        }
    }

    public static String base64Encode(String text) {
        try {
            // NO_WRAP keeps the output on one line; DEFAULT would add line breaks.
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return text;
        }
    }

    public static String newUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String join(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // The separator goes only between items: [a, b, c] with "," gives "a,b,c". A null
                // or empty list gives "".
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    public static int parseToInt(String text, int defValue) {
        try {
            // The text is trimmed first. Null, non-numeric or out-of-range text returns defValue:
            // " 42 " gives 42, and "3000000000" gives defValue.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseToLong(String text, long defValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * MD5 (hex) of the whole file; the MD5 of each 1 MiB slice is added to slices.
     */
    public static String getFileMD5AndSliceStrings(File file, List<String> slices) {
        InputStream in = null;
        try {
            MessageDigest whole = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] block = new byte[SLICE_SIZE];
            while (true) {
                int filled = 0;
                int n;
                // A single read can return fewer bytes than requested, so this loop keeps filling
                // the block until it is full or the stream ends. This makes every slice except the
                // last exactly SLICE_SIZE bytes long.
                while (filled < block.length && (n = in.read(block, filled, block.length - filled)) > 0) {
                    filled += n;
                }
                // Stops at end of stream without adding an empty slice. An empty file still
                // returns the MD5 of zero bytes.
                if (filled == 0) {
                    break;
                }
                whole.update(block, 0, filled);
                if (slices != null) {
                    MessageDigest part = MessageDigest.getInstance("MD5");
                    part.update(block, 0, filled);
                    slices.add(toHex(part.digest()));
                }
                // A block that is not full means the stream has ended, so no further read is
                // needed.
                if (filled < block.length) {
                    break;
                }
            }
            return toHex(whole.digest());
        } catch (Exception e) {
            // Any failure, including a missing file, returns "". Slices already added stay in the
            // list.
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    public static int getFileSlices(File file) {
        long length = file == null ? 0 : file.length();
        // Ceiling division: a file of SLICE_SIZE + 1 bytes needs 2 slices, and an empty or missing
        // file needs 0.
        return (int) ((length + SLICE_SIZE - 1) / SLICE_SIZE);
    }

    public static boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (to.getParentFile() != null) {
                // Parent folders are created first; an existing target file is overwritten.
                to.getParentFile().mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static String FormetFileSize(long size) {
        // For example, 1536 gives "1.50KB" and 1048576 gives "1.00MB". Sizes under 1024 are shown
        // as a plain count, such as "512B".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        }
        return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
    }

    /**
     * Copies a picture to be sent into the IM image folder of the receiver; returns the copy.
     */
    public static String saveImageLocal(long receiver, String path, boolean keepName) {
        File src = new File(path);
        if (!src.exists()) {
            return null;
        }
        // A new UUID name keeps the extension and avoids overwriting earlier pictures. With
        // keepName, a picture with the same name is replaced.
        String name = keepName ? src.getName() : newUUID() + extensionOf(src.getName());
        File dest = new File(getImageDir(receiver), name);
        // The copy is skipped when source and destination are the same file, because opening the
        // output would truncate the source before it is read.
        if (!dest.getAbsolutePath().equals(src.getAbsolutePath()) && !copyFile(src, dest)) {
            return null;
        }
        return dest.getAbsolutePath();
    }

    /**
     * Writes a thumbnail (longest side 300 px) of a picture to be sent; returns its path.
     */
    public static String createUploadSmallImage(String path, long receiver) {
        // Decodes the full-size bitmap; a missing file or a non-image gives null.
        Bitmap bm = BitmapFactory.decodeFile(path);
        if (bm == null) {
            return null;
        }
        // The thumbnail name is the source name with a "small_" prefix, so two same-named sources
        // for one receiver share a thumbnail file.
        String small = new File(getImageDir(receiver), "small_" + new File(path).getName()).getAbsolutePath();
        return saveBitmapToFile(bm, small, 50, 300f) != null ? small : null;
    }

    /**
     * Writes the thumbnail of a video from its first frame picture; the size of the frame is
     * put into size's place by the caller.
     */
    public static String createSmallVideoImage(String thumbnail, long receiver, NSSize size) {
        if (thumbnail == null || !new File(thumbnail).exists()) {
            return null;
        }
        // The copy is placed in the receiver's video folder, named "thumb_" plus the frame file's
        // name.
        String dest = getSendVideoSmallImageLocalPath(receiver, new File(thumbnail).getName());
        copyFile(new File(thumbnail), new File(dest));
        return dest;
    }

    /**
     * Saves bm as JPEG with quality q, scaled so its longest side is at most max; returns the
     * written size, null on failure.
     */
    public static NSSize saveBitmapToFile(Bitmap bm, String path, int q, float max) {
        if (bm == null) {
            return null;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        // Scaling only shrinks: 1200x800 with max 300 gives scale 0.25 and a 300x200 image, while
        // 200x100 is kept as it is.
        float scale = Math.max(w, h) > max ? max / Math.max(w, h) : 1f;
        // Math.max(1, ...) stops a very thin image from getting a zero-length side, which
        // createScaledBitmap rejects.
        Bitmap out = scale < 1f ? Bitmap.createScaledBitmap(bm, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true) : bm;
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            out.compress(Bitmap.CompressFormat.JPEG, q, fos);
            // Returns the size of the bitmap actually written, after any scaling.
            return new NSSize(out.getWidth(), out.getHeight());
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(fos);
        }
    }

    public static String getSendVideoSmallImageLocalPath(long receiver, String fileName) {
        return new File(getImVideoSavePath(receiver), "thumb_" + fileName).getAbsolutePath();
    }

    public static String getImVideoSavePath(long receiver) {
        File dir = new File(NSFileAccessor.getVideoPathName(), String.valueOf(receiver));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getImFileSavePath() {
        File dir = NSFileAccessor.getFilePathName();
        dir.mkdirs();
        // Unlike the other path helpers, this one ends with a separator so callers can append a
        // file name directly.
        return dir.getAbsolutePath() + "/";
    }

    public static String getReceiveImageLocalPath(long sessionId, String fileName) {
        return new File(getImageDir(sessionId), fileName).getAbsolutePath();
    }

    /**
     * Address of a thumbnail on the IM server; token is the encrypted "account,skey,fileid".
     */
    public static String getSmallImageDownLoadUrl(String token) {
        // The base address is read from NSIMCommService on every call; the token is appended as
        // given.
        return com.obvivex.appnest.imsdk.net.impl.NSIMCommService.getInstance().getIMServerApiUrl()
                + "/im/file/smallimage?token=" + token;
    }

    /**
     * The chat a message belongs to: the group for group messages, else the other party.
     */
    public static long getSessionId(NSIMCommNormalMessage msg) {
        // Example for a one-to-one message: sender 7 and receiver 9, with login account 9, gives
        // session 7.
        if (msg.getIsgroup() == 1) {
            return msg.getReceiver();
        }
        long me = NSIMGlobal.getInstance().getmAccountid();
        return msg.getSender() == me ? msg.getReceiver() : msg.getSender();
    }

    public static boolean isRunningForeground() {
        Context context = NSIMGlobal.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named after the package counts; other processes of the app are
            // ignored.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Whether an account of this position level is a superior of the login user: its level is
     * above the user's by at least the policy's position-level difference (no difference set =
     * nobody is).
     */
    public static boolean isSuperior(int positionLevel) {
        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
        NSLoginUser user = NSGlobalSet.getInstance().getUserInfo();
        if (policy == null || user == null || policy.getPositionLevelDiff() <= 0) {
            return false;
        }
        // For example, with a difference of 2 and a user at level 3, level 5 counts as a superior
        // and level 4 does not.
        return positionLevel - user.getPositionLevel() >= policy.getPositionLevelDiff();
    }

    /** Whether the login policy limits the time of chats with superiors. */
    public static boolean isTimeLimitedSuperiorChat() {
        return getSuperiorChatLimitTime() > 0;
    }

    /** Minutes a chat with a superior stays open, from the login policy; 0 = unlimited. */
    public static int getSuperiorChatLimitTime() {
        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
        // With no policy loaded the limit is 0, so isTimeLimitedSuperiorChat reports no limit.
        return policy == null ? 0 : policy.getSuperiorChatLimitTime();
    }

    public static void sendBroadcastCompat(Context context, Intent intent) {
        // This flag lets apps in the stopped state receive the broadcast too; by default they are
        // excluded.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    private static File getImageDir(long sessionId) {
        File dir = new File(NSFileAccessor.getImagePathName(), String.valueOf(sessionId));
        dir.mkdirs();
        return dir;
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        // The dot is kept: "a.b.png" gives ".png", and a name without a dot gives "".
        return dot >= 0 ? name.substring(dot) : "";
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // & 0xff maps the signed byte to 0..255, so -1 prints as "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                // Errors on close are ignored so they cannot replace the result or exception of
                // the try block.
                c.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
