package com.obvivex.appnest.imsdk.store.contact;

import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSGroupMemberManager;

/**
 * Names of IM accounts for the IM screens, from the member cards the IM store keeps.
 */
public class NSContactDelegateService {

    private static NSContactDelegateService instance;

    public static synchronized NSContactDelegateService getInstance() {
        if (instance == null) {
            instance = new NSContactDelegateService();
        }
        return instance;
    }

    /** The display name of an account, or its number when no card is known. */
    public String getDisplayName(long account) {
        // A missing card or a null or empty username falls back to the number, e.g. 1001 gives
        // "1001", so no name is ever empty.
        NSGroupMembersInfo info = NSGroupMemberManager.getInstance().getMemberInfo(account);
        if (info != null && info.getUsername() != null && info.getUsername().length() > 0) {
            return info.getUsername();
        }
        return String.valueOf(account);
    }
}
