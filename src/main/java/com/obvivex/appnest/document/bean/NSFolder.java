/*
 * Cloud folder bean; the root folder is the one whose folderid equals ROOT_FOLDER_ID.
 */
package com.obvivex.appnest.document.bean;

/**
 * 云盘文件夹；JSON 字段名与成员名相同
 */
public class NSFolder extends NSFile {
    private static final long serialVersionUID = 1L;

    /** 根目录 id */
    public static final String ROOT_FOLDER_ID = "-1";

    public String folderid;
    public String foldername;
    /** 1 = 已共享 */
    public int isshare;
    /** NSDocConstants.FOLDER_ROLE_* */
    public int folderrole;
}
