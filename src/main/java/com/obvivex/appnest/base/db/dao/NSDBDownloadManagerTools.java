/*
 * Keeps one shared helper for download item records, backed by the greenDAO DAO that the master
 * helper supplies for that entity. Inherited query methods run against that DAO. After resetDao,
 * the next getInstance call builds a fresh helper.
 */
package com.obvivex.appnest.base.db.dao;

import com.obvivex.appnest.base.db.dao.bean.NSDownloadItemInfoDao;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoHelper;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoMasterHelper;
import com.obvivex.appnest.base.download.NSDownloadItemInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class NSDBDownloadManagerTools extends NSSDKDaoHelper<NSDownloadItemInfo> {

    private static NSDBDownloadManagerTools mInstance = null;

    private NSDBDownloadManagerTools() {
    }

    /**
     * Synchronized, so two threads making the first call together cannot each create an instance.
     */
    public static synchronized NSDBDownloadManagerTools getInstance() {
        if (mInstance == null) {
            mInstance = new NSDBDownloadManagerTools();
        }
        return mInstance;
    }

    @Override
    protected AbstractDao initDao() {
        return NSSDKDaoMasterHelper.getInstance().getDao(NSDownloadItemInfo.class);
    }

    @Override
    public void resetDao() {
        super.resetDao();
        // Clearing the static reference makes the next getInstance construct a new helper instead
        // of returning the reset one.
        mInstance = null;
    }

    /**
     * Returns the first record whose Id equals id, or null when the query gives null or an empty
     * list.
     */
    public NSDownloadItemInfo queryTaskInfo(String id) {
        List<NSDownloadItemInfo> itemInfoList = query(NSDownloadItemInfoDao.Properties.Id.eq(id));
        NSDownloadItemInfo itemInfo = null;
        if (itemInfoList != null && itemInfoList.size() > 0) {
            itemInfo = itemInfoList.get(0);
        }
        return itemInfo;
    }
}
