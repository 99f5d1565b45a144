package com.obvivex.appnest.base.net.getmembers.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of the batch member lookup: login ids and IM accounts (either may be absent). IM accounts
 * can be given as numbers or as text; text that is not a number is left out, as the single
 * member lookup does.
 */
public class NSGetMembersReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "loginids")
    private List<String> loginIds;
    @JSONField(name = "imaccounts")
    private List<Long> imAccounts;

    public List<String> getLoginIds() {
        return loginIds;
    }

    public void setLoginIds(List<String> loginIds) {
        // The list is copied, so later changes by the caller do not alter the body; null stays
        // null.
        this.loginIds = loginIds == null ? null : new ArrayList<>(loginIds);
    }

    public List<Long> getImAccounts() {
        return imAccounts;
    }

    public void setImAccounts(List<Long> imAccounts) {
        this.imAccounts = imAccounts == null ? null : new ArrayList<>(imAccounts);
    }

    /**
     * IM accounts as text; each is parsed as a number.
     */
    public void setImAccountList(List<String> imAccountList) {
        // Null clears the accounts. An empty list, or one where every entry is invalid, gives an
        // empty list, not null.
        if (imAccountList == null) {
            this.imAccounts = null;
            return;
        }
        List<Long> accounts = new ArrayList<>(imAccountList.size());
        for (String account : imAccountList) {
            if (account == null) {
                continue;
            }
            try {
                // Spaces around the text are trimmed, so " 42 " becomes 42. "abc", or a number
                // beyond the long range, throws and is skipped.
                accounts.add(Long.parseLong(account.trim()));
            } catch (NumberFormatException e) {
                // not an IM account number
            }
        }
        this.imAccounts = accounts;
    }
}
