/*
 * Runs the inherited conversation logic against the secret conversation table, passing true to the
 * parent constructor, and pairs it with the secret message helper so that both halves of a secret
 * chat stay in secret tables.
 */
package com.obvivex.appnest.imsdk.store.db.dao.helper;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSSecretIThreadInfo;

import org.greenrobot.greendao.AbstractDao;

/**
 * The secret-chat conversations (NSSECRET_ITHREAD_INFO).
 */
public class NSSecretConversationSqlManager extends NSConversationSqlManager {

    /**
     * Kept apart from the parent's singleton, so the plain and secret helpers never share an
     * instance.
     */
    private static NSSecretConversationSqlManager mSecretInstance;

    protected NSSecretConversationSqlManager() {
        super(true);
    }

    @Override
    protected AbstractDao initDao() {
        return NSIMDaoMasterHelper.getInstance().getDao(NSSecretIThreadInfo.class);
    }

    @Override
    public void resetDao() {
        super.resetDao();
        mSecretInstance = null;
    }

    public static synchronized NSSecretConversationSqlManager getInstance() {
        if (mSecretInstance == null) {
            mSecretInstance = new NSSecretConversationSqlManager();
        }
        return mSecretInstance;
    }

    @Override
    protected NSIMessageSqlManager messages() {
        // Routes this helper's message operations to the secret message table.
        return NSSecretIMessageSqlManager.getInstance();
    }
}
