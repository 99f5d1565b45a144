package com.obvivex.appnest.base.net.getnoticelist.bean;

import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoHelper;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoMasterHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * Lazily created singleton that reads and writes NSNoticeInfo rows of the per-user database.
 */
public class NSDBNoticeInfoTools extends NSSDKDaoHelper<NSNoticeInfo> {

    private static NSDBNoticeInfoTools mInstance = null;

    private NSDBNoticeInfoTools() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized NSDBNoticeInfoTools getInstance() {
        if (mInstance == null) {
            mInstance = new NSDBNoticeInfoTools();
        }
        return mInstance;
    }

    @Override
    protected AbstractDao initDao() {
        return NSSDKDaoMasterHelper.getInstance().getDao(NSNoticeInfo.class);
    }

    @Override
    public void resetDao() {
        super.resetDao();
        // Dropping the instance makes the next getInstance() build a fresh helper instead of
        // reusing this one after its DAO was reset.
        mInstance = null;
    }

    /**
     * Rows with this noticeid (at most one, noticeid is the key); null when the database is not
     * open.
     */
    public List<NSNoticeInfo> queryNoticeInfoById(String noticeid) {
        return query(NSNoticeInfoDao.Properties.Noticeid.eq(noticeid));
    }

    /**
     * Deletes every notice whose noticetime is at or before the given time (expired notices).
     */
    public void deleteLeTimestamp(long timestamp) {
        // "le" includes equality, so a notice whose noticetime equals timestamp is deleted too.
        // Nothing is done when the query gives null or no rows.
        List<NSNoticeInfo> items = query(NSNoticeInfoDao.Properties.Noticetime.le(timestamp));
        if (items != null && items.size() > 0) {
            delete(items);
        }
    }
}
