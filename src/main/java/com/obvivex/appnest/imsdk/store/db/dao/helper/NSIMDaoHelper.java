package com.obvivex.appnest.imsdk.store.db.dao.helper;

import com.obvivex.appnest.db.helper.NSDaoHelper;

/**
 * Base of the table helpers of the per-account IM database. The query and write API comes from
 * NSDaoHelper; this class registers each helper with NSIMDaoMasterHelper, which calls resetDao on
 * all of them when the IM database is closed.
 */
public abstract class NSIMDaoHelper<T> extends NSDaoHelper<T> {

    protected NSIMDaoHelper() {
        super();
        NSIMDaoMasterHelper.getInstance().addCrudHelper(this);
    }

    /**
     * Subclasses drop their singleton after calling this; the DAO of the closed database is
     * noticed by checkDatabase and fetched again.
     */
    @Override
    public void resetDao() {
    }
}
