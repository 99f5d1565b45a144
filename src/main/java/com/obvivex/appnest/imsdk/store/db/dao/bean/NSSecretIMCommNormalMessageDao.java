package com.obvivex.appnest.imsdk.store.db.dao.bean;

import android.database.Cursor;

import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMDaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NSSECRET_IMCOMM_NORMAL_MESSAGE": the secret chat messages, with the columns of
 * NSIMCommNormalMessageDao. Rows are read as NSSecretIMCommNormalMessage; any
 * NSIMCommNormalMessage can be written.
*/
public class NSSecretIMCommNormalMessageDao extends NSIMCommNormalMessageDao {

    public static final String TABLENAME = "NSSECRET_IMCOMM_NORMAL_MESSAGE";

    /**
     * Properties of entity NSSecretIMCommNormalMessage, the same as those of
     * NSIMCommNormalMessage. greenDAO reads only the fields declared here, so each is repeated.
     */
    public static class Properties {
        public final static Property Id = NSIMCommNormalMessageDao.Properties.Id;
        public final static Property Msgid = NSIMCommNormalMessageDao.Properties.Msgid;
        public final static Property Localseq = NSIMCommNormalMessageDao.Properties.Localseq;
        public final static Property SessionId = NSIMCommNormalMessageDao.Properties.SessionId;
        public final static Property Sender = NSIMCommNormalMessageDao.Properties.Sender;
        public final static Property Sendername = NSIMCommNormalMessageDao.Properties.Sendername;
        public final static Property Receiver = NSIMCommNormalMessageDao.Properties.Receiver;
        public final static Property Receivername = NSIMCommNormalMessageDao.Properties.Receivername;
        public final static Property Time = NSIMCommNormalMessageDao.Properties.Time;
        public final static Property ReceiveTime = NSIMCommNormalMessageDao.Properties.ReceiveTime;
        public final static Property Type = NSIMCommNormalMessageDao.Properties.Type;
        public final static Property Isgroup = NSIMCommNormalMessageDao.Properties.Isgroup;
        public final static Property Primsg = NSIMCommNormalMessageDao.Properties.Primsg;
        public final static Property Encrypt = NSIMCommNormalMessageDao.Properties.Encrypt;
        public final static Property TerminalType = NSIMCommNormalMessageDao.Properties.TerminalType;
        public final static Property Mime = NSIMCommNormalMessageDao.Properties.Mime;
        public final static Property Messagebodytype = NSIMCommNormalMessageDao.Properties.Messagebodytype;
        public final static Property Content = NSIMCommNormalMessageDao.Properties.Content;
        public final static Property OriginalContent = NSIMCommNormalMessageDao.Properties.OriginalContent;
        public final static Property Sensitivewords = NSIMCommNormalMessageDao.Properties.Sensitivewords;
        public final static Property Read_status = NSIMCommNormalMessageDao.Properties.Read_status;
        public final static Property Send_status = NSIMCommNormalMessageDao.Properties.Send_status;
        public final static Property Box_type = NSIMCommNormalMessageDao.Properties.Box_type;
        public final static Property Messagestate = NSIMCommNormalMessageDao.Properties.Messagestate;
        public final static Property Mediadownloadstatus = NSIMCommNormalMessageDao.Properties.Mediadownloadstatus;
        public final static Property Progress = NSIMCommNormalMessageDao.Properties.Progress;
        public final static Property Localpath = NSIMCommNormalMessageDao.Properties.Localpath;
        public final static Property Thumbnaillocalpath = NSIMCommNormalMessageDao.Properties.Thumbnaillocalpath;
        public final static Property Filename = NSIMCommNormalMessageDao.Properties.Filename;
        public final static Property Filelength = NSIMCommNormalMessageDao.Properties.Filelength;
        public final static Property ReceiverPositionLevel = NSIMCommNormalMessageDao.Properties.ReceiverPositionLevel;
        public final static Property Extend = NSIMCommNormalMessageDao.Properties.Extend;
        public final static Property Extend1 = NSIMCommNormalMessageDao.Properties.Extend1;
        public final static Property Extend10 = NSIMCommNormalMessageDao.Properties.Extend10;
        public final static Property Extend12 = NSIMCommNormalMessageDao.Properties.Extend12;
        public final static Property Extend13 = NSIMCommNormalMessageDao.Properties.Extend13;
    }


    public NSSecretIMCommNormalMessageDao(DaoConfig config) {
        super(config);
    }
    
    public NSSecretIMCommNormalMessageDao(DaoConfig config, NSIMDaoSession daoSession) {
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
    public NSIMCommNormalMessage readEntity(Cursor cursor, int offset) {
        NSSecretIMCommNormalMessage entity = new NSSecretIMCommNormalMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

}
