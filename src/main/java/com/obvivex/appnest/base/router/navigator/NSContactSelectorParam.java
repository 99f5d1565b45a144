/*
 * Request settings for the contact selector, sent with the launch as a serializable bundle.
 * NSContactIDs gathers contacts into two sets, numeric IM accounts and string login ids, and
 * from() picks one key per member. Each parameter gets a random UUID requestCode in its
 * constructor. NSContactSelector compares that code against result events to match replies to
 * requests.
 */
package com.obvivex.appnest.base.router.navigator;

import android.text.TextUtils;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 通讯录选择组件 请求参数
 */
public class NSContactSelectorParam extends NSBaseBundleInfo {

    /**
     * 联系人 ID 集合
     */
    public static class NSContactIDs implements Serializable {
        /**
         * Sets collapse duplicates, so adding the same id twice keeps one.
         */
        private Set<String> loginIds;
        private Set<Long> imAccounts;

        public NSContactIDs() {
            loginIds = new HashSet<>();
            imAccounts = new HashSet<>();
        }

        public Set<String> getLoginIds() {
            return loginIds;
        }

        public Set<Long> getImAccounts() {
            return imAccounts;
        }

        public void setLoginIds(List<String> loginIds) {
            // Setters replace the whole set, and a null list leaves it empty rather than
            // unchanged.
            this.loginIds.clear();

            if (null != loginIds)
                this.loginIds.addAll(loginIds);
        }

        public void setImAccounts(List<Long> imAccounts) {
            this.imAccounts.clear();

            if (null != imAccounts)
                this.imAccounts.addAll(imAccounts);
        }

        public void addLoginId(String loginId) {
            loginIds.add(loginId);
        }

        public void addImAccount(long imAccount) {
            imAccounts.add(imAccount);
        }

        /**
         * True only when both sets are empty.
         */
        public boolean isEmpty() {
            return loginIds.isEmpty() && imAccounts.isEmpty();
        }

        public static NSContactIDs from(List<NSMemberInfo> memberList) {
            // Null or empty input gives null rather than an empty NSContactIDs.
            if (null == memberList || memberList.size() == 0) return null;
            NSContactIDs contactIDs = new NSContactIDs();

            for (NSMemberInfo member : memberList) {
                // An IM account above zero wins, and the login id is used only otherwise; a member
                // with neither is dropped. Example: members (5, "a"), (0, "b") and (0, "") yield
                // imAccounts {5} and loginIds {"b"}.
                if (member.getImAccount() > 0) {
                    contactIDs.addImAccount(member.getImAccount());
                } else {
                    if (!TextUtils.isEmpty(member.getLoginId())) {
                        contactIDs.addLoginId(member.getLoginId());
                    }
                }
            }

            return contactIDs;
        }
    }

    /**
     * The default cap is Integer.MAX_VALUE, so the count is effectively unlimited until
     * setMaxSelection runs.
     */
    private static final int MAX_SELECTION = Integer.MAX_VALUE;
    private boolean multiMode;
    /**
     * deptToContacts and superiorMode start true, and multiMode starts false.
     */
    private boolean deptToContacts = true;
    private int maxSelection = MAX_SELECTION;
    private boolean superiorMode = true;
    private NSContactIDs preSelectedContacts;
    private NSContactIDs fixedSelectedContacts;
    private NSContactIDs ignoredContacts;
    private List<NSDepartmentInfo> preSelectedDepartments;

    /**
     * Fixed at construction with no setter, so every request gets a distinct code and a serialized
     * copy carries the same one.
     */
    private String requestCode;

    public NSContactSelectorParam() {
        requestCode = UUID.randomUUID().toString();
    }

    public String getRequestCode() {
        return requestCode;
    }

    public NSContactIDs getPreSelectedContacts() {
        return preSelectedContacts;
    }

    public void setPreSelectedContacts(NSContactIDs preSelectedContacts) {
        this.preSelectedContacts = preSelectedContacts;
    }

    public NSContactIDs getFixedSelectedContacts() {
        return fixedSelectedContacts;
    }

    public void setFixedSelectedContacts(NSContactIDs fixedSelectedContacts) {
        this.fixedSelectedContacts = fixedSelectedContacts;
    }

    public NSContactIDs getIgnoredContacts() {
        return ignoredContacts;
    }

    public void setIgnoredContacts(NSContactIDs ignoredContacts) {
        this.ignoredContacts = ignoredContacts;
    }

    public List<NSDepartmentInfo> getPreSelectedDepartments() {
        return preSelectedDepartments;
    }

    public void setPreSelectedDepartments(List<NSDepartmentInfo> preSelectedDepartments) {
        this.preSelectedDepartments = preSelectedDepartments;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public boolean isDeptToContacts() {
        return deptToContacts;
    }

    public void setDeptToContacts(boolean deptToContacts) {
        this.deptToContacts = deptToContacts;
    }

    public void setMaxSelection(int maxSelection) {
        // Zero or negative values become 0, so -3 gives 0. There is no upper clamp, unlike the
        // department param.
        if (maxSelection <= 0) {
            this.maxSelection = 0;
        } else {
            this.maxSelection = maxSelection;
        }
    }

    public boolean isSuperiorMode() {
        return superiorMode;
    }

    public void setSuperiorMode(boolean superiorMode) {
        this.superiorMode = superiorMode;
    }
}
