/*
 * Stand-in for LFilePicker's project additions: common base of the pickers a host can swap.
 */
package com.leon.lfilepickerlibrary.ui;

import android.support.v4.app.Fragment;

public abstract class AbsFilePickerFragment extends Fragment {

    public abstract void setFilePickerListener(NSFilePickerListener listener);

    /** true when the picker handled the back key itself */
    public abstract boolean onBackPressed();
}
