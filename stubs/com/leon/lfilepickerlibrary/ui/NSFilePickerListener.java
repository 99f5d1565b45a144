/*
 * Stand-in for LFilePicker's project additions (the picker → host callbacks).
 */
package com.leon.lfilepickerlibrary.ui;

import java.util.List;

public interface NSFilePickerListener {
    /** the chosen absolute paths */
    void onSelectDone(List<String> paths);

    /** switch to the other picker (false = app files) */
    void onSwitch(boolean sdcard);

    void onCancel();
}
