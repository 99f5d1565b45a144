/*
 * Runs the inherited message logic against the secret message table, passing true to the parent
 * constructor, with its own singleton that resetDao clears.
 */
package com.obvivex.appnest.imsdk.store.db.dao.helper;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSSecretIMCommNormalMessage;

import org.greenrobot.greendao.AbstractDao;

/**
 * The secret (burn-after-read) messages (NSSECRET_IMCOMM_NORMAL_MESSAGE).
 */
public class NSSecretIMessageSqlManager extends NSIMessageSqlManager {

    /**
     * Kept apart from the parent's singleton, so the plain and secret message helpers stay
     * distinct instances.
     */
    private static NSSecretIMessageSqlManager mSecretInstance;

    protected NSSecretIMessageSqlManager() {
        super(true);
    }

    @Override
    protected AbstractDao initDao() {
        return NSIMDaoMasterHelper.getInstance().getDao(NSSecretIMCommNormalMessage.class);
    }

    @Override
    public void resetDao() {
        super.resetDao();
        mSecretInstance = null;
    }

    public static synchronized NSSecretIMessageSqlManager getInstance() {
        if (mSecretInstance == null) {
            mSecretInstance = new NSSecretIMessageSqlManager();
        }
        return mSecretInstance;
    }
}
