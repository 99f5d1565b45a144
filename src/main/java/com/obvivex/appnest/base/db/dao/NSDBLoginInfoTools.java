/*
 * Keeps one shared helper for login response records, backed by the greenDAO DAO that the master
 * helper supplies for that entity. queryLoginInfo looks a record up by login id. resetDao drops
 * the shared instance so a later getInstance builds a new one.
 */
package com.obvivex.appnest.base.db.dao;

import com.obvivex.appnest.base.db.dao.bean.NSLoginRspInfoDao;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoHelper;
import com.obvivex.appnest.base.db.dao.helper.NSSDKDaoMasterHelper;
import com.obvivex.appnest.base.net.login.bean.NSLoginRspInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class NSDBLoginInfoTools extends NSSDKDaoHelper<NSLoginRspInfo> {

    private static NSDBLoginInfoTools mInstance = null;

    private NSDBLoginInfoTools() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance between them.
     */
    public static synchronized NSDBLoginInfoTools getInstance() {
        if (mInstance == null) {
            mInstance = new NSDBLoginInfoTools();
        }
        return mInstance;
    }

    @Override
    protected AbstractDao initDao() {
        return NSSDKDaoMasterHelper.getInstance().getDao(NSLoginRspInfo.class);
    }

    @Override
    public void resetDao() {
        super.resetDao();
        // Dropping the static reference stops getInstance from handing back the reset helper.
        mInstance = null;
    }

    /**
     * Returns the first record whose Loginid equals loginid; when several match, the first in the
     * query's list wins. A null or empty result gives null.
     */
    public NSLoginRspInfo queryLoginInfo(String loginid) {
        List<NSLoginRspInfo> itemInfoList = query(NSLoginRspInfoDao.Properties.Loginid.eq(loginid));
        NSLoginRspInfo itemInfo = null;
        if (itemInfoList != null && itemInfoList.size() > 0) {
            itemInfo = itemInfoList.get(0);
        }
        return itemInfo;
    }
}
