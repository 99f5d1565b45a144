package com.obvivex.appnest.base.net.gettodolist.bean;

import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoHelper;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoMasterHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * Lazily created singleton that reads and writes NSToDoInfo rows of the per-user database.
 */
public class NSDBToDoInfoTools extends NSSDKDaoHelper<NSToDoInfo> {

    private static NSDBToDoInfoTools mInstance = null;

    private NSDBToDoInfoTools() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized NSDBToDoInfoTools getInstance() {
        if (mInstance == null) {
            mInstance = new NSDBToDoInfoTools();
        }
        return mInstance;
    }

    @Override
    protected AbstractDao initDao() {
        return NSSDKDaoMasterHelper.getInstance().getDao(NSToDoInfo.class);
    }

    @Override
    public void resetDao() {
        super.resetDao();
        // Dropping the instance makes the next getInstance() build a fresh helper instead of
        // reusing this one after its DAO was reset.
        mInstance = null;
    }

    /**
     * Rows with this todoid (at most one, todoid is the key); null when the database is not open.
     */
    public List<NSToDoInfo> queryToDoInfoById(String todoid) {
        return query(NSToDoInfoDao.Properties.Todoid.eq(todoid));
    }

    /**
     * Deletes every item whose timestamp is at or before the given time (expired to-dos).
     */
    public void deleteLeTimestamp(long timestamp) {
        // "le" includes equality, so an item whose timestamp equals the argument is deleted too.
        // Nothing is done when the query gives null or no rows.
        List<NSToDoInfo> items = query(NSToDoInfoDao.Properties.Timestamp.le(timestamp));
        if (items != null && items.size() > 0) {
            delete(items);
        }
    }
}
