package com.obvivex.appnest.imsdk.store.db.dao.helper;

import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * Schema listener of the IM database: creates every IM table when the file is new and, on a
 * schema change, rebuilds them (the IM history is synced again from the server).
 */
public class NSMessageDao implements NSIMDaoMasterHelper.OnDatabaseListener {

    private static final String TAG = "NSMessageDao";

    @Override
    public void onCreate(Database db) {
        Log.i(TAG, "create IM tables, schema " + NSIMDaoMaster.SCHEMA_VERSION);
        // true means ifNotExists, so tables that already exist are left alone.
        NSIMDaoMaster.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i(TAG, "upgrade IM tables " + oldVersion + " -> " + newVersion);
        // Every schema change drops all IM tables, so all local IM rows are lost before the tables
        // are created again.
        NSIMDaoMaster.dropAllTables(db, true);
        NSIMDaoMaster.createAllTables(db, true);
    }
}
