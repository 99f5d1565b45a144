/*
 * Groups the integer codes the document module uses for member roles on documents and folders, for
 * the kind of file space (public, personal or share) and for file actions such as delete, move,
 * copy and rename.
 */
package com.obvivex.appnest.document;

public class NSDocConstants {

    /**
     * Role codes do not follow rank order: admin is 1 and the operate level is 2, so compare roles
     * by equality, not with < or >.
     */
    public static final int DOC_ROLE_VIEW = 0; //普通成员
    public static final int DOC_ROLE_OPERATE = 2; //高级成员
    public static final int DOC_ROLE_ADMIN = 1;//管理员

    public static final int FOLDER_ROLE_VIEW = 0;//普通成员，查看权限
    public static final int FOLDER_ROLE_OPERATE = 2;//高级成员，操作权限
    public static final int FOLDER_ROLE_ADMIN = 1;//管理员
    public static final int FOLDER_ROLE_SETUP = 3;//设置权限

    public static final int DOCUMENT_TYPE_PUBLIC = 1;//公共文件
    public static final int DOCUMENT_TYPE_PERSONAL = 2;//个人文件
    public static final int DOCUMENT_TYPE_SHARE = 3;//分享文件

    public static final int DOCUMENT_ACTION_DELETE = 0;//删除
    public static final int DOCUMENT_ACTION_MOVE = 1;//移动
    public static final int DOCUMENT_ACTION_COPY = 2;//复制
    public static final int DOCUMENT_ACTION_NEW = 3;//新建文件夹
    public static final int DOCUMENT_ACTION_RENAME = 4;//重命名
    public static final int DOCUMENT_ACTION_SAVE = 5;//保存

}
