/*
 * Keeps one shared helper for upload item records, backed by the greenDAO DAO that the master
 * helper supplies for that entity. Despite its name, queryLoginInfo here matches on the file id.
 * Calling resetDao clears the shared instance, so the next getInstance creates another.
 */
package com.obvivex.appnest.base.db.dao;

import com.obvivex.appnest.base.db.dao.bean.NSUploadItemInfoDao;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoHelper;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoMasterHelper;
import com.obvivex.appnest.base.upload.NSUploadItemInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class NSDBUploadManagerTools extends NSSDKDaoHelper<NSUploadItemInfo> {
    private static NSDBUploadManagerTools mInstance = null;

    private NSDBUploadManagerTools() {

    }

    /**
     * Synchronized, so two threads making the first call together get the same instance.
     */
    public static synchronized NSDBUploadManagerTools getInstance() {
        if (mInstance == null) {
            mInstance = new NSDBUploadManagerTools();
        }
        return mInstance;
    }

    @Override
    protected AbstractDao initDao() {
        return NSSDKDaoMasterHelper.getInstance().getDao(NSUploadItemInfo.class);
    }

    @Override
    public void resetDao() {
        super.resetDao();
        // Without this reset, getInstance would keep returning the helper whose DAO was just
        // reset.
        mInstance = null;
    }

    /**
     * Filters on Fileid, not a login id, and returns the first match. It returns null when the
     * query gives null or no rows.
     */
    public NSUploadItemInfo queryLoginInfo(String fileid) {
        List<NSUploadItemInfo> uploadItemInfoList = query(NSUploadItemInfoDao.Properties.Fileid.eq(fileid));
        NSUploadItemInfo uploadItemInfo = null;
        if (uploadItemInfoList != null && uploadItemInfoList.size() > 0) {
            uploadItemInfo = uploadItemInfoList.get(0);
        }
        return uploadItemInfo;
    }
}
