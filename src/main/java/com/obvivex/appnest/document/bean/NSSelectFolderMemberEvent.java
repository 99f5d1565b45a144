/*
 * Event carrying the chosen members; the list is stored and returned as the same reference, so
 * later changes by its owner show through.
 */
package com.obvivex.appnest.document.bean;

import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;

import java.util.List;

/**
 * 选择文件夹管理员完成的事件
 */
public class NSSelectFolderMemberEvent {
    private final List<NSGetMemberRspInfo> memberList;

    public NSSelectFolderMemberEvent(List<NSGetMemberRspInfo> memberList) {
        this.memberList = memberList;
    }

    public List<NSGetMemberRspInfo> getMemberList() {
        return memberList;
    }
}
