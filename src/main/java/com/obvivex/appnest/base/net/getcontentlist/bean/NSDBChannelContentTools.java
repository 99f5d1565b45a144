package com.obvivex.appnest.base.net.getcontentlist.bean;

import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoHelper;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoMasterHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * Lazily created singleton that reads and writes NSChannelContent rows of the per-user database.
 */
public class NSDBChannelContentTools extends NSSDKDaoHelper<NSChannelContent> {

    private static NSDBChannelContentTools mInstance = null;

    private NSDBChannelContentTools() {
    }

    /**
     * Synchronized so that two threads making the first call create only one instance.
     */
    public static synchronized NSDBChannelContentTools getInstance() {
        if (mInstance == null) {
            mInstance = new NSDBChannelContentTools();
        }
        return mInstance;
    }

    @Override
    protected AbstractDao initDao() {
        return NSSDKDaoMasterHelper.getInstance().getDao(NSChannelContent.class);
    }

    /**
     * Also drops the singleton. The next getInstance then builds a new helper, whose initDao
     * fetches the DAO of the database open at that time.
     */
    @Override
    public void resetDao() {
        super.resetDao();
        mInstance = null;
    }

    /**
     * Rows with this contentid (at most one, contentid is the key); null when the database is not
     * open.
     */
    public List<NSChannelContent> queryChannelContentById(String contentid) {
        return query(NSChannelContentDao.Properties.Contentid.eq(contentid));
    }

    /**
     * Deletes every article whose timestamp is at or before the given time (expired contents).
     */
    public void deleteLeTimestamp(long timestamp) {
        List<NSChannelContent> items = query(NSChannelContentDao.Properties.Timestamp.le(timestamp));
        // query gives null when the database is not open, or an empty list. In both cases no
        // delete is made.
        if (items != null && items.size() > 0) {
            delete(items);
        }
    }
}
