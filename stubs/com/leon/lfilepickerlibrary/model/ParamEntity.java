/*
 * Stand-in for LFilePicker (com.leon:lfilepicker, JitPack; not in the Maven registry).
 */
package com.leon.lfilepickerlibrary.model;

import java.io.Serializable;

/**
 * Picker options, passed to the picker fragment under the argument key "param".
 */
public class ParamEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String[] fileTypes;
    private boolean mutilyMode = true;
    private long fileSize;
    private int maxNum;
    private int iconStyle;
    private String addText;
    private String notFoundFiles;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String[] getFileTypes() { return fileTypes; }
    public void setFileTypes(String[] fileTypes) { this.fileTypes = fileTypes; }
    public boolean isMutilyMode() { return mutilyMode; }
    public void setMutilyMode(boolean mutilyMode) { this.mutilyMode = mutilyMode; }
    /** largest file that may be chosen, bytes; 0 = no limit */
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    /** most files that may be chosen; 0 = no limit */
    public int getMaxNum() { return maxNum; }
    public void setMaxNum(int maxNum) { this.maxNum = maxNum; }
    public int getIconStyle() { return iconStyle; }
    public void setIconStyle(int iconStyle) { this.iconStyle = iconStyle; }
    public String getAddText() { return addText; }
    public void setAddText(String addText) { this.addText = addText; }
    public String getNotFoundFiles() { return notFoundFiles; }
    public void setNotFoundFiles(String notFoundFiles) { this.notFoundFiles = notFoundFiles; }
}
