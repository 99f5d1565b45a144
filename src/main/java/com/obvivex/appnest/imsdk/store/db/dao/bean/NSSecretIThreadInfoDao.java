package com.obvivex.appnest.imsdk.store.db.dao.bean;

import android.database.Cursor;

import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMDaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NSSECRET_ITHREAD_INFO": the secret-chat counterpart with the columns of NSIThreadInfoDao.
 */
public class NSSecretIThreadInfoDao extends NSIThreadInfoDao {

    public static final String TABLENAME = "NSSECRET_ITHREAD_INFO";

    /**
     * The properties of NSIThreadInfo; greenDAO reads only the fields declared here, so each is repeated.
     */
    public static class Properties {
        public final static Property Id = NSIThreadInfoDao.Properties.Id;
        public final static Property Thread_sessionId = NSIThreadInfoDao.Properties.Thread_sessionId;
        public final static Property SessionName = NSIThreadInfoDao.Properties.SessionName;
        public final static Property SessionType = NSIThreadInfoDao.Properties.SessionType;
        public final static Property ReceiverPositionLevel = NSIThreadInfoDao.Properties.ReceiverPositionLevel;
        public final static Property DateTime = NSIThreadInfoDao.Properties.DateTime;
        public final static Property UnreadCount = NSIThreadInfoDao.Properties.UnreadCount;
        public final static Property LastMsgId = NSIThreadInfoDao.Properties.LastMsgId;
        public final static Property LastSender = NSIThreadInfoDao.Properties.LastSender;
        public final static Property LastSenderName = NSIThreadInfoDao.Properties.LastSenderName;
        public final static Property LastMime = NSIThreadInfoDao.Properties.LastMime;
        public final static Property LastBodyType = NSIThreadInfoDao.Properties.LastBodyType;
        public final static Property Snippet = NSIThreadInfoDao.Properties.Snippet;
        public final static Property LastSendStatus = NSIThreadInfoDao.Properties.LastSendStatus;
        public final static Property IsTop = NSIThreadInfoDao.Properties.IsTop;
        public final static Property Extend1 = NSIThreadInfoDao.Properties.Extend1;
        public final static Property Extend2 = NSIThreadInfoDao.Properties.Extend2;
        public final static Property Extend3 = NSIThreadInfoDao.Properties.Extend3;
    }

    public NSSecretIThreadInfoDao(DaoConfig config) {
        super(config);
    }

    public NSSecretIThreadInfoDao(DaoConfig config, NSIMDaoSession daoSession) {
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
    public NSIThreadInfo readEntity(Cursor cursor, int offset) {
        NSSecretIThreadInfo entity = new NSSecretIThreadInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

}
