/*
 * Holds the single process-wide handle to the per-account IM database. initDatabase closes any
 * database already open, creates the directory, and builds a greenDAO OpenHelper whose create and
 * upgrade callbacks go to the listener set by initListener. It then opens the file encrypted or
 * plain and installs the DAO master that the table helpers draw their DAOs from. detachAll and
 * closeDatabase walk the registered helpers, and closeDatabase also releases the OpenHelper.
 */
package com.obvivex.appnest.imsdk.store.db.dao.helper;

import android.content.Context;
import android.util.Log;

import com.obvivex.appnest.db.helper.NSDaoMasterHelper;

import java.io.File;

import org.greenrobot.greendao.database.Database;

/**
 * Opens and closes the per-account IM database (&lt;imNo&gt;_im.db) and hands out its DAOs. One
 * instance per process.
 */
public class NSIMDaoMasterHelper extends NSDaoMasterHelper {

    private static final String TAG = NSIMDaoMasterHelper.class.getSimpleName();

    private static NSIMDaoMasterHelper instance;

    /**
     * Kept so that closeDatabase, and a failed open, can close the underlying SQLite helper.
     */
    private NSIMDaoMaster.OpenHelper openHelper;

    /**
     * Read when the OpenHelper callbacks fire, so it has to be set before initDatabase opens a new
     * or outdated file.
     */
    private OnDatabaseListener listener;

    /**
     * Told when the database file is created or its schema changes.
     */
    public interface OnDatabaseListener {
        void onCreate(Database db);

        void onUpgrade(Database db, int oldVersion, int newVersion);
    }

    private NSIMDaoMasterHelper() {
        super();
    }

    public static synchronized NSIMDaoMasterHelper getInstance() {
        if (instance == null) {
            instance = new NSIMDaoMasterHelper();
        }
        return instance;
    }

    public void initListener(OnDatabaseListener listener) {
        this.listener = listener;
    }

    /**
     * Opens dbDir/dbName, encrypted with cipher where SQLCipher's native library loads, else as a
     * standard database. Any database open before is closed first.
     */
    public synchronized void initDatabase(Context context, boolean encrypted, String dbName, String dbDir, String cipher) {
        if (!isDbClosed()) {
            closeDatabase();
        }
        try {
            // mkdirs' result is ignored; when the directory already exists the open simply
            // proceeds.
            new File(dbDir).mkdirs();
            String path = new File(dbDir, dbName).getAbsolutePath();
            openHelper = new NSIMDaoMaster.OpenHelper(context, path) {
                @Override
                public void onCreate(Database db) {
                    if (listener != null) {
                        listener.onCreate(db);
                    } else {
                        // With no listener, a new file still gets greenDAO's default table
                        // creation.
                        super.onCreate(db);
                    }
                }

                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    if (listener != null) {
                        // With no listener, a schema change does nothing here, because
                        // super.onUpgrade is not called.
                        listener.onUpgrade(db, oldVersion, newVersion);
                    }
                }
            };
            // When encryption is requested but SQLCipher cannot load, the database opens
            // unencrypted and cipher is not used.
            Database db = encrypted && cipherAvailable(context)
                    ? openHelper.getEncryptedWritableDb(cipher) : openHelper.getWritableDb();
            initDaoMaster(new NSIMDaoMaster(db));
        } catch (Throwable e) {
            // Failures are logged and swallowed, and the OpenHelper is released. Callers get no
            // exception and only the log shows the failure.
            Log.e(TAG, "initDatabase failed: " + dbDir + "/" + dbName, e);
            if (openHelper != null) {
                openHelper.close();
                openHelper = null;
            }
        }
    }

    private static boolean cipherAvailable(Context context) {
        try {
            // loadLibs raises an Error such as UnsatisfiedLinkError when the native library is
            // missing, which is why Throwable is caught.
            net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
            return true;
        } catch (Throwable e) {
            Log.w(TAG, "SQLCipher unavailable, opening a standard database: " + e);
            return false;
        }
    }

    /** Clears the identity scope of every registered table helper. */
    public synchronized void detachAll() {
        for (int i = 0; i < array.size(); i++) {
            array.valueAt(i).detachAll();
        }
    }

    /**
     * Closes the database and resets every registered table helper.
     */
    @Override
    public synchronized void closeDatabase() {
        super.closeDatabase();
        if (openHelper != null) {
            try {
                openHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            openHelper = null;
        }
    }
}
