package com.obvivex.appnest.imsdk.store.db.dao.bean;

import android.database.Cursor;

import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMDaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NSSECRET_DRAFT_MESSAGE_INFO": the secret-chat counterpart with the columns of NSDraftMessageInfoDao.
 */
public class NSSecretDraftMessageInfoDao extends NSDraftMessageInfoDao {

    public static final String TABLENAME = "NSSECRET_DRAFT_MESSAGE_INFO";

    /**
     * The properties of NSDraftMessageInfo; greenDAO reads only the fields declared here, so each is repeated.
     */
    public static class Properties {
        public final static Property Id = NSDraftMessageInfoDao.Properties.Id;
        public final static Property SessionId = NSDraftMessageInfoDao.Properties.SessionId;
        public final static Property Content = NSDraftMessageInfoDao.Properties.Content;
        public final static Property Time = NSDraftMessageInfoDao.Properties.Time;
        public final static Property Extend = NSDraftMessageInfoDao.Properties.Extend;
    }

    public NSSecretDraftMessageInfoDao(DaoConfig config) {
        super(config);
    }

    public NSSecretDraftMessageInfoDao(DaoConfig config, NSIMDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }


    @Override
    public NSDraftMessageInfo readEntity(Cursor cursor, int offset) {
        NSSecretDraftMessageInfo entity = new NSSecretDraftMessageInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }
}
