/*
 * Wraps one member for a list row with three flags, checked, checkable and superior, which start
 * false, true and false; the setters change only this object, so a list shows a new value only
 * once the row is bound again.
 */
package com.obvivex.appnest.contact.adapter.data;

import com.obvivex.appnest.base.entity.NSMemberInfo;

/**
 * Member row with its selection state (used by the selector; display pages leave it unchecked).
 */
public class NSPersonData extends NSBaseItemData {

    private NSMemberInfo memberInfo;
    private boolean checked;
    /**
     * Starts true, so every new member row is selectable until setCheckable(false) is called.
     */
    private boolean checkable = true;
    private boolean superior;

    public NSPersonData(NSMemberInfo memberInfo) {
        super(TYPE_PERSON);
        this.memberInfo = memberInfo;
    }

    public NSMemberInfo getMemberInfo() {
        return memberInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isSuperior() {
        return superior;
    }

    public void setSuperior(boolean superior) {
        this.superior = superior;
    }
}
