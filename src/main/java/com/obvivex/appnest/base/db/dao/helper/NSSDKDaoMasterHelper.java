package com.obvivex.appnest.base.db.dao.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.db.helper.NSDaoHelper;
import com.obvivex.appnest.db.helper.NSDaoMasterHelper;

import java.io.File;

import org.greenrobot.greendao.database.Database;

/**
 * Opens and closes the per-user base database (userapp.db in the user's db folder) and hands out
 * its DAOs. One instance per process.
 */
public class NSSDKDaoMasterHelper extends NSDaoMasterHelper {

    private static final String TAG = NSSDKDaoMasterHelper.class.getSimpleName();

    private static NSSDKDaoMasterHelper instance;

    private NSBaseDaoMaster.OpenHelper openHelper;

    /**
     * loginId + "_" + ecId of the open database, null when closed.
     */
    private String currentUser;

    private NSSDKDaoMasterHelper() {
        super();
    }

    /**
     * Synchronized, so two threads calling this first still get one helper and one database
     * connection.
     */
    public static synchronized NSSDKDaoMasterHelper getInstance() {
        if (instance == null) {
            instance = new NSSDKDaoMasterHelper();
        }
        return instance;
    }

    /**
     * Opens the database of this user in NSUserFileAccessor's db folder, which must have been
     * initialised for the same user. A database already open for the same user is kept; one
     * open for another user is closed first. Encryption follows NSDaoHelper.ENCRYPTED.
     */
    public synchronized void initDatabase(String loginId, String ecId) {
        // Key of the user, e.g. loginId "u1" and ecId "e9" give "u1_e9"; a null part becomes the
        // text "null".
        String user = loginId + "_" + ecId;
        // The same user's database is opened only once. For another user the flow goes on, and the
        // other overload closes the open database before opening this one.
        if (!isDbClosed() && TextUtils.equals(user, currentUser)) {
            return;
        }
        File dbDir = NSUserFileAccessor.getDbFilePath();
        // Nothing is opened or closed on this path.
        if (dbDir == null) {
            Log.e(TAG, "initDatabase: no db folder for user " + user);
            return;
        }
        initDatabase(NSSDKApplication.getApplicationContext(), NSDaoHelper.ENCRYPTED,
                NSConstants.USER_FILE_USER_DB, dbDir.getAbsolutePath(), NSBaseDaoMaster.dbcipher);
        // Set only after a successful open, so a failed open does not record this user and the
        // next call tries again.
        if (!isDbClosed()) {
            currentUser = user;
        }
    }

    /**
     * Opens dbDir/dbName: encrypted with cipher (SQLCipher, EncryptedDatabase) or as a plain
     * StandardDatabase. Any database open before is closed first. On failure the helper stays
     * closed and every table helper answers null / -1 / 0.
     */
    public synchronized void initDatabase(Context context, boolean encrypted, String dbName, String dbDir, String cipher) {
        // Closing first resets every registered table helper, so none keeps a DAO of the previous
        // file.
        if (!isDbClosed()) {
            closeDatabase();
        }
        try {
            String path = new File(dbDir, dbName).getAbsolutePath();
            openHelper = new NSBaseDaoMaster.DevOpenHelper(context, path);
            // Encryption needs both the flag and a native library that loads; otherwise the same
            // path is opened as a plain database.
            Database db = encrypted && cipherAvailable(context)
                    ? openHelper.getEncryptedWritableDb(cipher) : openHelper.getWritableDb();
            initDaoMaster(new NSBaseDaoMaster(db));
        } catch (Throwable e) {
            Log.e(TAG, "initDatabase failed: " + dbDir + "/" + dbName, e);
            // Nulled so a later closeDatabase does not close this helper again.
            if (openHelper != null) {
                openHelper.close();
                openHelper = null;
            }
        }
    }

    /**
     * SQLCipher needs its native library, which only a device has; elsewhere (the JVM host) the
     * database is opened as the StandardDatabase that NSDaoHelper also handles.
     */
    private static boolean cipherAvailable(Context context) {
        try {
            // A missing native library surfaces as an Error rather than an Exception, which is why
            // Throwable is caught.
            net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
            return true;
        } catch (Throwable e) {
            Log.w(TAG, "SQLCipher unavailable, opening a standard database: " + e);
            return false;
        }
    }

    /**
     * Closes the database and resets every registered table helper. Safe to call when nothing is
     * open.
     */
    @Override
    public synchronized void closeDatabase() {
        // Cleared before anything else, so even if a close step throws, initDatabase will not take
        // the old user as still open.
        currentUser = null;
        super.closeDatabase();
        if (openHelper != null) {
            // A failing close is only logged; the helper is still dropped so the next initDatabase
            // starts from scratch.
            try {
                openHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            openHelper = null;
        }
    }
}
