/*
 * Wraps one department for a list row with two selection flags that holders read on bind; checked
 * starts false and checkable starts true, so a new row is unselected but selectable.
 */
package com.obvivex.appnest.contact.adapter.data;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;

/**
 * Department row with its selection state.
 */
public class NSDepartmentData extends NSBaseItemData {

    private NSDepartmentInfo departmentInfo;
    private boolean checked;
    /**
     * Read by the department holder, which disables the row's check box when this is false.
     */
    private boolean checkable = true;

    public NSDepartmentData(NSDepartmentInfo departmentInfo) {
        super(TYPE_DEPARTMENT);
        this.departmentInfo = departmentInfo;
    }

    public NSDepartmentInfo getDepartmentInfo() {
        return departmentInfo;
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
}
