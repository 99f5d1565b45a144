/*
 * Saves group notices to a local greenDAO table through the insert call of the shared
 * NSIMDaoHelper base. getInstance lazily builds the single manager, and resetDao drops it so the
 * next call builds a new one.
 */
package com.obvivex.appnest.imsdk.store.db.dao.helper;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupNoticeInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * 群公告
 */
public class NSGroupNoticeSqlManager extends NSIMDaoHelper<NSGroupNoticeInfo> {
    public final static String TAG = NSGroupNoticeSqlManager.class.getName();

    @Override
    protected AbstractDao initDao() {
        return NSIMDaoMasterHelper.getInstance().getDao(NSGroupNoticeInfo.class);
    }

    private static NSGroupNoticeSqlManager mInstance = null;

    private NSGroupNoticeSqlManager() {
    }

    @Override
    public void resetDao() {
        super.resetDao();
        mInstance = null;
    }

    public synchronized static NSGroupNoticeSqlManager getInstance() {
        if (mInstance == null) {
            mInstance = new NSGroupNoticeSqlManager();
        }
        return mInstance;
    }

    /**
     * 保存信息
     *
     * @param groupNoticeInfoList
     */
    public void saveGroupNoticeToLocal(List<NSGroupNoticeInfo> groupNoticeInfoList) {
        // Null or empty lists are skipped, so insert is only called with at least one notice.
        if (groupNoticeInfoList != null && groupNoticeInfoList.size() > 0) {
            insert(groupNoticeInfoList, true);
        }
    }
}
