package com.obvivex.appnest.contact.fragment;

import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.router.navigator.NSContactSelectorParam;
import com.obvivex.appnest.contact.adapter.data.NSBaseItemData;
import com.obvivex.appnest.contact.adapter.data.NSPersonData;
import com.obvivex.appnest.contact.util.NSContactUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Member rows of the selector's search and star pages, with the rules of the home and department
 * pages: ignored contacts are left out; in multi mode the current selection is checked, fixed
 * contacts are checked and locked, superior members unchecked and locked.
 */
final class NSContactSelectorRows {

    private NSContactSelectorRows() {
    }

    /**
     * Builds rows in list order; null members gives an empty list. The steps run in a set order:
     * the current selection first, then fixed contacts, then superior members. A later step
     * overrides an earlier one.
     */
    static List<NSBaseItemData> persons(List<NSMemberInfo> members, NSContactSelectorParam param,
                                        Set<NSMemberInfo> selectedContacts) {
        List<NSBaseItemData> rows = new ArrayList<>();
        if (members == null) {
            return rows;
        }
        for (NSMemberInfo member : members) {
            if (NSContactUtil.contains(param.getIgnoredContacts(), member)) {
                continue;
            }
            NSPersonData person = new NSPersonData(member);
            // A member is superior only in superior mode and only when it is an admin.
            person.setSuperior(param.isSuperiorMode() && NSContactUtil.isAdmin(member));
            if (param.isMultiMode()) {
                person.setChecked(selectedContacts.contains(member));
                if (NSContactUtil.contains(param.getFixedSelectedContacts(), member)) {
                    person.setChecked(true);
                    person.setCheckable(false);
                }
                // This runs after the fixed check, so a member that is both fixed and superior
                // ends up unchecked and locked.
                if (person.isSuperior()) {
                    person.setChecked(false);
                    person.setCheckable(false);
                }
            } else if (person.isSuperior()) {
                person.setCheckable(false);
            }
            rows.add(person);
        }
        return rows;
    }
}
