/*
 * Keeps the login user's groups in one table, one row per group id, through a per-database
 * singleton that resetDao drops. saveGroup looks up the stored row by group id and updates it
 * under the old key, or inserts a new one. replaceAll takes the server's full list: it first
 * deletes stored groups that are missing from it, then saves each listed group.
 * changeGroupReadUsers merges read receipts into the readUsers JSON of groups already stored and
 * pushes each group's timestamp forward.
 */
package com.obvivex.appnest.imsdk.store.db.dao.helper;

import com.obvivex.appnest.imsdk.store.bean.NSGetGroupReadUsersRsp;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfoDao;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupReadUsersInfo;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONObject;

import java.util.List;

/**
 * The groups of the login user in NSGROUP_INFO, one row per group id.
 */
public class NSGroupSqlManager extends NSIMDaoHelper<NSGroupInfo> {

    /**
     * Null until the first getInstance, and null again after resetDao.
     */
    private static NSGroupSqlManager mInstance;

    @Override
    protected AbstractDao initDao() {
        return NSIMDaoMasterHelper.getInstance().getDao(NSGroupInfo.class);
    }

    @Override
    public void resetDao() {
        super.resetDao();
        // Clearing the singleton makes the next getInstance build a new helper, which registers
        // itself again through the NSIMDaoHelper constructor.
        mInstance = null;
    }

    public static synchronized NSGroupSqlManager getInstance() {
        if (mInstance == null) {
            mInstance = new NSGroupSqlManager();
        }
        return mInstance;
    }

    public List<NSGroupInfo> getAllGroups() {
        return query(NSGroupInfoDao.Properties.Groupid, true);
    }

    public NSGroupInfo getGroupInfoById(long groupId) {
        List<NSGroupInfo> list = query(NSGroupInfoDao.Properties.Groupid.eq(groupId));
        // Returns the first matching row, or null when query gives null or an empty list.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Stores the group, replacing the row of the same group id (its read state is kept). */
    public void saveGroup(NSGroupInfo group) {
        NSGroupInfo old = getGroupInfoById(group.getGroupid());
        if (old != null) {
            // Reusing the stored primary key makes update overwrite the existing row, so the same
            // group id never gets a second row.
            group.setId(old.getId());
            // A group from the server usually carries no readUsers, so the merged read state is
            // copied over and not wiped by the update.
            if (group.getReadUsers() == null) {
                group.setReadUsers(old.getReadUsers());
            }
            update(group);
        } else {
            // Clears any id the caller set, so insert always assigns a fresh key.
            group.setId(null);
            insert(group);
        }
    }

    public void deleteGroup(long groupId) {
        deleteWhere(NSGroupInfoDao.Properties.Groupid.eq(groupId));
    }

    /** The server's full list: groups no longer listed are dropped. */
    public void replaceAll(List<NSGroupInfo> groups) {
        // Each stored group is compared with every listed group. Stored 1,2,3 against a server
        // list of 2,3,4 deletes 1, then updates 2 and 3 and inserts 4.
        List<NSGroupInfo> stored = getAllGroups();
        if (stored != null) {
            for (NSGroupInfo old : stored) {
                boolean keep = false;
                for (NSGroupInfo group : groups) {
                    keep |= group.getGroupid() == old.getGroupid();
                }
                if (!keep) {
                    deleteGroup(old.getGroupid());
                }
            }
        }
        for (NSGroupInfo group : groups) {
            saveGroup(group);
        }
    }

    /**
     * Records, per group, the newest message id each member has read (kept as JSON
     * {"account": msgid} in readUsers).
     */
    public void changeGroupReadUsers(List<NSGetGroupReadUsersRsp> rsps) {
        for (NSGetGroupReadUsersRsp rsp : rsps) {
            NSGroupInfo group = getGroupInfoById(rsp.getGroupid());
            if (group == null || rsp.getUsersInfo() == null) {
                continue;
            }
            JSONObject read;
            try {
                // A group with no readUsers yet starts from an empty object.
                read = group.getReadUsers() == null ? new JSONObject() : new JSONObject(group.getReadUsers());
                for (NSGroupReadUsersInfo user : rsp.getUsersInfo()) {
                    String key = String.valueOf(user.getAccountid());
                    // optLong gives 0 for an absent account, so the first receipt is always
                    // recorded. After that the value only moves forward: with 50 stored, 40 is
                    // ignored and 60 replaces it.
                    if (read.optLong(key) < user.getMsgid()) {
                        read.put(key, user.getMsgid());
                    }
                }
            } catch (Exception e) {
                continue;
            }
            group.setReadUsers(read.toString());
            // max keeps the group timestamp from moving backwards when an older response arrives.
            group.setTimestamp(Math.max(group.getTimestamp(), rsp.getTimestamp()));
            update(group);
        }
    }
}
