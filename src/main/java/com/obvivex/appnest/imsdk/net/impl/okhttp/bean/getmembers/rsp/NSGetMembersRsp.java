/*
 * Holds the answer to a member-info request: the cards that were found and the ids the server does
 * not know. Both lists start empty, so a fresh object reads as "nothing returned" rather than
 * null. The setters replace the object or list reference as given.
 */
package com.obvivex.appnest.imsdk.net.impl.okhttp.bean.getmembers.rsp;

import com.obvivex.appnest.imsdk.net.impl.okhttp.bean.getmembers.NSUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the member-info request: the cards found and the ids the server does not know.
 */
public class NSGetMembersRsp {
    /**
     * This starts non-null, but the setter accepts any value, including null.
     */
    private NSGetMembersRspInfo info = new NSGetMembersRspInfo();

    public NSGetMembersRspInfo getNSGetMembersRspInfo() {
        return info;
    }

    public void setNSGetMembersRspInfo(NSGetMembersRspInfo info) {
        this.info = info;
    }

    public static class NSGetMembersRspInfo {
        /**
         * The setter stores the caller's list itself, so later changes to that list show through
         * this getter.
         */
        private List<NSUserInfo> userInfoList = new ArrayList<>();
        /**
         * An id whose card was not returned is listed here. It is a String, unlike the long
         * imAccount in NSUserInfo.
         */
        private List<String> failIds = new ArrayList<>();

        public List<NSUserInfo> getUserInfoList() { return userInfoList; }

        public void setUserInfoList(List<NSUserInfo> list) { this.userInfoList = list; }

        public List<String> getFailIds() { return failIds; }

        public void setFailIds(List<String> failIds) { this.failIds = failIds; }
    }
}
