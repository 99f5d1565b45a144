/*
 * Keeps recent one-to-one chat partners in one table, one row per member id. saveContactsList
 * upserts a row for each qualifying conversation with its name and time, and getCommonContacts
 * reads the rows back ordered on that time, up to a limit.
 */
package com.obvivex.appnest.imsdk.store.db.dao.helper;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSTopContactsInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSTopContactsInfoDao;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

/**
 * Frequent contacts (NSTOP_CONTACTS_INFO): one-to-one chat partners remembered for the contact
 * pickers, newest first.
 */
public class NSTopContactsSqlManager extends NSIMDaoHelper<NSTopContactsInfo> {

    private static NSTopContactsSqlManager mInstance;

    @Override
    protected AbstractDao initDao() {
        return NSIMDaoMasterHelper.getInstance().getDao(NSTopContactsInfo.class);
    }

    @Override
    public void resetDao() {
        super.resetDao();
        mInstance = null;
    }

    public static synchronized NSTopContactsSqlManager getInstance() {
        if (mInstance == null) {
            mInstance = new NSTopContactsSqlManager();
        }
        return mInstance;
    }

    public List<NSTopContactsInfo> getCommonContacts(int limit) {
        // Reads rows ordered on Time with the false flag, capped at limit rows; saveContactsList's
        // time values decide the order.
        return query(NSTopContactsInfoDao.Properties.Time, false, limit);
    }

    /** Remembers the partners of these one-to-one sessions (groups are skipped). */
    public void saveContactsList(List<NSIThreadInfo> threads) {
        for (NSIThreadInfo thread : threads) {
            // Only sessionType 0 with a positive session id is kept, so group and unidentified
            // sessions add no contact.
            if (thread.getSessionType() != 0 || thread.getThread_sessionId() <= 0) {
                continue;
            }
            // Looks the partner up by member id and reuses an existing row, so saving the same
            // partner twice refreshes that row and adds no new one.
            List<NSTopContactsInfo> old = query(NSTopContactsInfoDao.Properties.Memberid.eq(thread.getThread_sessionId()));
            NSTopContactsInfo info = old == null || old.isEmpty() ? new NSTopContactsInfo() : old.get(0);
            info.setMemberid(thread.getThread_sessionId());
            info.setUsername(thread.getSessionName());
            // A conversation without a positive dateTime is stamped with the current time, so it
            // sorts as just used.
            info.setTime(thread.getDateTime() > 0 ? thread.getDateTime() : System.currentTimeMillis());
            // A null id marks a row not yet stored: new rows are inserted and found rows are
            // updated.
            if (info.getId() == null) {
                insert(info);
            } else {
                update(info);
            }
        }
    }
}
