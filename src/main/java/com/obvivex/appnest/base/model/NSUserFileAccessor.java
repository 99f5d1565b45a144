/*
 * Builds per-user directory paths under the global root's userdata folder, keyed by login id and
 * ecid, and creates those folders on external storage. initFileAccess has to run first. It fills
 * the public static path fields through initUserFileRootPath, which builds each of them from the
 * single cached per-user root that getExternalStorePath returns. The File accessors then check
 * that storage is mounted, recreate their folder on demand, and return null on failure, showing a
 * toast with the context saved at init. Switching to a different user or ecid calls release, which
 * clears the cached root so the next init computes it again. Shared folders that are not per-user,
 * such as userdata itself and crash logs, are resolved straight from the global root.
 */
package com.obvivex.appnest.base.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.util.NSFileUtils;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;

import java.io.File;
import java.util.ArrayList;

public class NSUserFileAccessor {
    /**
     * Per-user root, for example <root>userdata/1001_88, with no trailing slash. Every other path
     * field set in initUserFileRootPath is this value plus a suffix.
     */
    public static String USER_ROOT_DIR;
    public static String CAMERA_PATH;
    public static String TACK_PIC_PATH;              // 临时拍摄图片
    public static String VOICE_PATH;           // 语音文件
    public static String IMAGE_PATH;           // 图片库文件
    public static String MDM_PATH;           // MDM策略文件
    public static String AVATAR_PATH;           // 头像文件夹
    public static String FILE_PATH;           // 文件夹
    public static String IMFILE_PATH;           // 聊天时发送文件的文件夹
    /**
     * These three start as empty strings rather than null, so their accessors return null through
     * the empty check until init runs.
     */
    public static String LOCATION_PATH = "";  //地图存放数据的文件夹
    public static String VIDOE_PATH = ""; //视频文件夹
    public static String USERTMP = ""; //用户tmp文件夹
    public static String DB_FILE;
    public static String DOCUMENT_PATH;
    public static String APP_PATH;
    public static String PREVIEW_PATH;
    public static String TAG = NSUserFileAccessor.class.getName();
    public static String SYSTEM_DIRECTORY_SYS;
    public static String FAVOURITES_PATH;
    public static String SENITIVEWORDS_PATH;
    /**
     * Set only by initUserFileRootPath. showToast relies on it, so toasts depend on an earlier
     * init.
     */
    private static Context mContext;
    /**
     * Together with initUserId and initEcid, this decides whether initUserFileRootPath recomputes
     * the paths. release resets all three.
     */
    private static boolean isInit = false; // 是否已初始化当前用户的路径
    private static String initUserId;
    private static String initEcid;

    /**
     * Compares the requested user with the one initialised last. A change calls release, which
     * clears isInit and mRootPath, so the block below runs again and getExternalStorePath builds a
     * fresh root. Calling again with the same pair leaves every field untouched.
     */
    private static void initUserFileRootPath(Context context, String loginId, String ecid) {

        if (!TextUtils.equals(initUserId, loginId) || !TextUtils.equals(initEcid, ecid)) {
            release();
        }

        if (!isInit) {
            isInit = true;
            initUserId = loginId;
            initEcid = ecid;
            mContext = context;
            // Only the first getExternalStorePath call here builds and caches the root; the later
            // calls return the cached mRootPath, so all paths share it. Example: loginId 1001 and
            // ecid 88 give USER_ROOT_DIR <root>userdata/1001_88 and CAMERA_PATH
            // <root>userdata/1001_88/DCIM/.
            USER_ROOT_DIR = getExternalStorePath(loginId, ecid);
            CAMERA_PATH = getExternalStorePath(loginId, ecid) + "/DCIM/";
            TACK_PIC_PATH = getExternalStorePath(loginId, ecid) + "/tempchat/";
            VOICE_PATH = getExternalStorePath(loginId, ecid) + "/voice/";
            IMAGE_PATH = getExternalStorePath(loginId, ecid) + "/imagecache/";
            AVATAR_PATH = getExternalStorePath(loginId, ecid) + "/avatar/";
            FILE_PATH = getExternalStorePath(loginId, ecid) + "/file/";
            SYSTEM_DIRECTORY_SYS = getExternalStorePath(loginId, ecid) + "/sys/";
            DB_FILE = getExternalStorePath(loginId, ecid) + "/db/";
            LOCATION_PATH = getExternalStorePath(loginId, ecid) + "/location/";
            VIDOE_PATH = getExternalStorePath(loginId, ecid) + "/video/";
            USERTMP = getExternalStorePath(loginId, ecid) + "/tmp/";
            APP_PATH = getExternalStorePath(loginId, ecid) + "/apps/";
            DOCUMENT_PATH = getExternalStorePath(loginId, ecid) + "/file/document/";
            PREVIEW_PATH = getExternalStorePath(loginId, ecid) + "/file/preview/";
            IMFILE_PATH = getExternalStorePath(loginId, ecid) + "/appnestim/file/";
            MDM_PATH = getExternalStorePath(loginId, ecid) + "/mdm/";
            FAVOURITES_PATH = getExternalStorePath(loginId, ecid) + "/file/favourites/";
            SENITIVEWORDS_PATH = getExternalStorePath(loginId, ecid) + "/file/senitivewords/";
            NSLog.d("NSUserFileAccessor init with loginId : " + loginId);
        }
    }

    /**
     * 获取系统临时目录
     */
    public static String getSysTmpPath() {
        // Resolves to the shared userdata folder, not the per-user one, and creates it when
        // missing. Nothing is cached.
        String path = NSGlobal.getInstance().getRootPath() + USERDATA;

        File file = new File(path);
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.mkdirs();
        }

        return path;

    }

    /**
     * Declared after the methods that use it, but static initialisation completes before any of
     * them can run.
     */
    public static final String USERDATA = "userdata" + File.separator;

    /**
     * This is filled by getExternalStorePath (the per-user folder) and is returned by it until
     * the next release().
     */
    private static String mRootPath = null;

    // Cache of the plain userdata folder used by getExternalSysStorePath.
    private static String mSysRootPath = null;

    /**
     * Resets only the cached per-user root and the init markers. The public path fields, mContext
     * and mSysRootPath keep their values until the next initUserFileRootPath overwrites them.
     */
    public static void release() {
        mRootPath = null;
        isInit = false;
        initUserId = null;
        initEcid = null;
    }

    // 创建文件夹
    public static void initFileAccess(Context context, String loginId, String ecid) {
        // An empty login id or ecid logs an error and returns, leaving the previous user's paths
        // as they were.
        if (NSStringUtils.isEmpty(loginId) || NSStringUtils.isEmpty(ecid)) {
            NSLog.e("NSUserFileAccessor cannot init because of empty userid or ecid");
            return;
        }

        // Must come first, because every File below reads a static path field that this call sets.
        initUserFileRootPath(context, loginId, ecid);

        // Each folder is created through NSFileUtils.createDir only when it is absent. IMFILE_PATH
        // and FAVOURITES_PATH are assigned during init but are not created here.
        File file = new File(USER_ROOT_DIR);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(SYSTEM_DIRECTORY_SYS);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(CAMERA_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(TACK_PIC_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(VOICE_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(IMAGE_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(FILE_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(AVATAR_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(LOCATION_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(VIDOE_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(USERTMP);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(APP_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(DOCUMENT_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(PREVIEW_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(DB_FILE);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(MDM_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
        file = new File(SENITIVEWORDS_PATH);
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), context);
        }
    }

    /**
     * The crash folder sits under the shared userdata folder rather than the per-user root, so it
     * does not depend on a login. Returns null only when external storage is not mounted.
     */
    public static File getCrashFilePath() {
        if (!isExistExternalStore()) {
            return null;
        }

        // The root already ends in a slash, so this joins as userdata//crash/; java.io.File
        // collapses the doubled separator.
        File file = new File(getExternalCrashSysStorePath() + "/crash/");
        if (!file.exists()) {
            NSFileUtils.createDir(file.getAbsolutePath(), NSSDKApplication.getApplicationContext());
        }

        return file;
    }

    /**
     * Pattern shared by the per-user accessors below: return null when storage is unmounted or the
     * field is empty (for example before init), recreate a deleted folder with mkdirs, and show a
     * toast and return null if that fails.
     */
    public static File getUserRootPath() {
        if (!isExistExternalStore() || NSStringUtils.isEmpty(USER_ROOT_DIR)) {
            return null;
        }
        File fFile = new File(USER_ROOT_DIR);
        // mkdirs runs only for a missing folder. An existing folder is returned without being
        // touched.
        if (!fFile.exists() && !fFile.mkdirs()) {
            showToast("Path to file could not be created");
            return null;
        }
        return fFile;
    }


    public static File getCameraPath() {
        if (!isExistExternalStore() || NSStringUtils.isEmpty(CAMERA_PATH)) {
            return null;
        }
        File fFile = new File(CAMERA_PATH);
        if (!fFile.exists() && !fFile.mkdirs()) {
            showToast("Path to file could not be created");
            return null;
        }
        return fFile;
    }

    public static File getSenitivewordsPath() {
        if (!isExistExternalStore() || NSStringUtils.isEmpty(SENITIVEWORDS_PATH)) {
            return null;
        }
        File fFile = new File(SENITIVEWORDS_PATH);
        if (!fFile.exists() && !fFile.mkdirs()) {
            showToast("Path to file could not be created");
            return null;
        }
        return fFile;
    }

    /**
     * 获取用户tmp目录
     */
    public static File getTmpPath() {
        if (!isExistExternalStore() || NSStringUtils.isEmpty(USERTMP)) {
            return null;
        }
        File fFile = new File(USERTMP);
        if (!fFile.exists() && !fFile.mkdirs()) {
            showToast("Path to file could not be created");
            return null;
        }
        return fFile;
    }

    /**
     * 获取视频文件夹
     */
    public static File getVideoPath() {
        if (!isExistExternalStore() || NSStringUtils.isEmpty(VIDOE_PATH)) {
            return null;
        }
        File fFile = new File(VIDOE_PATH);
        if (!fFile.exists() && !fFile.mkdirs()) {
            showToast("Path to file could not be created");
            return null;
        }
        return fFile;
    }

    /**
     * 获取位置数据存放路径
     */
    public static File getLocationPath() {
        if (!isExistExternalStore() || NSStringUtils.isEmpty(LOCATION_PATH)) {
            return null;
        }
        File fFile = new File(LOCATION_PATH);
        if (!fFile.exists() && !fFile.mkdirs()) {
            showToast("Path to file could not be created");
            return null;
        }
        return fFile;
    }

    /**
     * DB_FILE changes only in initUserFileRootPath, so after a user switch this still points at
     * the old user's folder until initFileAccess runs for the new user.
     */
    public static File getDbFilePath() {
        if (!isExistExternalStore() || NSStringUtils.isEmpty(DB_FILE)) {
            return null;
        }
        File fFile = new File(DB_FILE);
        if (!fFile.exists() && !fFile.mkdirs()) {
            showToast("Path to file could not be created");
            return null;
        }
        return fFile;
    }


    public static File getVoicePath() {
        if (!isExistExternalStore() || NSStringUtils.isEmpty(VOICE_PATH)) {
            return null;
        }
        File fFile = new File(VOICE_PATH);
        if (!fFile.exists() && !fFile.mkdirs()) {
            showToast("Path to file could not be created");
            return null;
        }
        return fFile;
    }

    public static File getAvatarPath() {
        if (!isExistExternalStore() || NSStringUtils.isEmpty(AVATAR_PATH)) {
            return null;
        }
        File fFile = new File(AVATAR_PATH);
        if (!fFile.exists() && !fFile.mkdirs()) {
            showToast("Path to file could not be created");
            return null;
        }
        return fFile;
    }

    public static File getFilePath() {
        if (!isExistExternalStore() || NSStringUtils.isEmpty(FILE_PATH)) {
            return null;
        }
        File fFile = new File(FILE_PATH);
        if (!fFile.exists() && !fFile.mkdirs()) {
            showToast("Path to file could not be created");
            return null;
        }
        return fFile;
    }


    /**
     * Passes each non-empty path to delFile in turn and ignores whether each delete succeeded.
     */
    public static void delFiles(ArrayList<String> listFiles) {
        for (String filePath : listFiles) {
            if (!TextUtils.isEmpty(filePath)) {
                delFile(filePath);
            }
        }
    }

    /**
     * Returns true when the path is already gone; otherwise returns the result of File.delete,
     * which is false for example on a non-empty directory.
     */
    public static boolean delFile(String path) {
        File file = new File(path);
        // 判断文件是否存在
        if (!file.exists()) {
            return true;
        } else {
            return file.delete();
        }
    }

    public static File getImagePath() {
        if (!isExistExternalStore() || NSStringUtils.isEmpty(IMAGE_PATH)) {
            return null;
        }
        File fFile = new File(IMAGE_PATH);
        if (!fFile.exists() && !fFile.mkdirs()) {
            showToast("Path to file could not be created");
            return null;
        }
        return fFile;
    }

    /**
     * Has no empty-field check, because the path comes straight from NSGlobal's root rather than
     * from init.
     */
    public static File getUserDataPath() {
        if (!isExistExternalStore()) {
            return null;
        }

        File fFile = new File(NSGlobal.getInstance().getRootPath() + "userdata/");
        if (!fFile.exists() && !fFile.mkdirs()) {
            showToast("Path to file could not be created");
            return null;
        }
        return fFile;
    }

    /**
     * Returns the cached mSysRootPath when it is set. This is always the plain userdata folder.
     */
    public static String getExternalSysStorePath() {
        // The first call builds and creates the folder. Later calls skip the file-system check, so
        // a folder deleted afterwards is not recreated here.
        if (NSStringUtils.areNotEmpty(mSysRootPath)) {
            return mSysRootPath;
        } else {
            String rootPath = NSGlobal.getInstance().getRootPath() + "userdata/";

            File file = new File(rootPath);
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.mkdirs();
            }

            mSysRootPath = rootPath;
            return rootPath;

        }
    }

    /**
     * Same folder as getExternalSysStorePath, but without the cache, so it checks and creates the
     * folder on every call.
     */
    public static String getExternalCrashSysStorePath() {

        String rootPath = NSGlobal.getInstance().getRootPath() + "userdata/";

        File file = new File(rootPath);
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.mkdirs();
        }

        return rootPath;

    }

    /**
     * The cache takes priority over the arguments: once mRootPath is set, a call with another user
     * id returns the old user's folder until release clears it. This is why initUserFileRootPath
     * calls release on a user change.
     */
    private static String getExternalStorePath(String userId, String ecid) {
        if (NSStringUtils.areNotEmpty(mRootPath)) {
            return mRootPath;
        } else {
            // Joins the two ids with an underscore, so 1001 and 88 give 1001_88. The resulting
            // path has no trailing slash.
            final String userDir = userId + "_" + ecid;
            final String rootPath = NSGlobal.getInstance().getRootPath() + "userdata/" + userDir;
            File file = new File(rootPath);
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.mkdirs();
            }

            mRootPath = rootPath;
            return rootPath;

        }
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount counts as unavailable.
     */
    public static boolean isExistExternalStore() {
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Names are joined to filePath by plain concatenation, so filePath needs its trailing
     * separator. An empty argument or a missing source file makes this a no-op, and the rename
     * result is discarded.
     */
    public static void renameTo(String filePath, String oldFileName,
                                String newFileName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(oldFileName)
                || TextUtils.isEmpty(newFileName)) {
            return;
        }

        File oldFile = new File(filePath + oldFileName);
        File newFile = new File(filePath + newFileName);
        if (oldFile.exists()) {
            oldFile.renameTo(newFile);
        }
    }

    /**
     * Empty text shows nothing. The toast uses mContext from the last init and is centred on
     * screen.
     */
    protected static void showToast(String str) {

        if (NSStringUtils.isNotEmpty(str)) {
            final Toast toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
