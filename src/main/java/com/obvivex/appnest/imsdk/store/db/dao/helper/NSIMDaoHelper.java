package com.obvivex.appnest.imsdk.store.db.dao.helper;

import com.obvivex.appnest.db.helper.NSDaoHelper;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Base of the table helpers of the per-account IM database. The query and write API comes from
 * NSDaoHelper; this class registers each helper with NSIMDaoMasterHelper, which calls resetDao on
 * all of them when the IM database is closed.
 */
public abstract class NSIMDaoHelper<T> extends NSDaoHelper<T> {

    protected NSIMDaoHelper() {
        super();
        // Registration happens in the constructor, so every instance, including one built after
        // resetDao, is reset when the database closes.
        NSIMDaoMasterHelper.getInstance().addCrudHelper(this);
    }

    /**
     * Raw SQL bypasses greenDAO's identity scopes (one per helper, IdentityScopeType.Session), so
     * every IM helper's cached entities are dropped after it; later queries read the new rows.
     */
    @Override
    protected void processexecSQL(String sql) {
        super.processexecSQL(sql);
        NSIMDaoMasterHelper.getInstance().detachAll();
    }

    /**
     * Deletes the rows the condition matches (its values bound as parameters). The conversation
     * helpers name columns in a string condition, shared by their plain and secret tables.
     */
    @SuppressWarnings("unchecked")
    protected void deleteWhere(WhereCondition where) {
        QueryBuilder<T> builder = getQueryBuilder();
        if (builder != null) {
            // The delete leaves removed entities in the identity scopes, so they are detached
            // below.
            builder.where(where).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        // Runs even when no query builder was available.
        NSIMDaoMasterHelper.getInstance().detachAll();
    }

    /**
     * Subclasses drop their singleton after calling this; the DAO of the closed database is
     * noticed by checkDatabase and fetched again.
     */
    @Override
    public void resetDao() {
    }
}
