package com.obvivex.appnest.base.db.dao.helper;

import com.obvivex.appnest.db.helper.NSDaoHelper;

/**
 * Base of the table helpers of the per-user base database (NSDB*Tools). The whole query and write
 * API comes from NSDaoHelper; this class only ties each helper to NSSDKDaoMasterHelper, which
 * calls resetDao on every registered helper when the database is closed.
 */
public abstract class NSSDKDaoHelper<T> extends NSDaoHelper<T> {

    /**
     * Every subclass instance registers itself when it is built, so closing the database reaches
     * it through resetDao without further setup.
     */
    protected NSSDKDaoHelper() {
        super();
        NSSDKDaoMasterHelper.getInstance().addCrudHelper(this);
    }

    /**
     * Subclasses drop their singleton after calling this. The DAO held by NSDaoHelper belongs to
     * the closed database; checkDatabase notices the closed connection and fetches a new DAO.
     */
    @Override
    public void resetDao() {
    }
}
