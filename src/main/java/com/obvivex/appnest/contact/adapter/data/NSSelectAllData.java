package com.obvivex.appnest.contact.adapter.data;

/**
 * "Select all" row of a department page in multi-select mode.
 */
public class NSSelectAllData extends NSBaseItemData {

    /**
     * Starts unchecked; nothing here ties it to the members' states, so callers keep it in step.
     */
    private boolean checked;

    public NSSelectAllData() {
        super(TYPE_SELECT_ALL);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
