package com.obvivex.appnest.base.net.getcontentlist.bean;

import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoHelper;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoMasterHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * Lazily created singleton that reads and writes NSChannelDetail rows of the per-user database.
 */
public class NSDBChannelDetailTools extends NSSDKDaoHelper<NSChannelDetail> {

    private static NSDBChannelDetailTools mInstance = null;

    private NSDBChannelDetailTools() {
    }

    /**
     * Synchronized so that concurrent first calls share one helper.
     */
    public static synchronized NSDBChannelDetailTools getInstance() {
        if (mInstance == null) {
            mInstance = new NSDBChannelDetailTools();
        }
        return mInstance;
    }

    @Override
    protected AbstractDao initDao() {
        return NSSDKDaoMasterHelper.getInstance().getDao(NSChannelDetail.class);
    }

    /**
     * Clearing mInstance here makes the next getInstance fetch the DAO again from the current
     * database, instead of reusing the old one.
     */
    @Override
    public void resetDao() {
        super.resetDao();
        mInstance = null;
    }

    /**
     * Rows with this channelid (at most one, channelid is the key); null when the database is not
     * open.
     */
    public List<NSChannelDetail> queryChannelDetailById(String channelid) {
        return query(NSChannelDetailDao.Properties.Channelid.eq(channelid));
    }
}
