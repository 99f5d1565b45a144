/*
 * Immutable event carrying only the uuid of the member to remove.
 */
package com.obvivex.appnest.document.bean;

/**
 * 删除文件夹管理员的事件
 */
public class NSFolderMemberDeleteEvent {
    private final String useruuid;

    public NSFolderMemberDeleteEvent(String useruuid) {
        this.useruuid = useruuid;
    }

    public String getUseruuid() {
        return useruuid;
    }
}
