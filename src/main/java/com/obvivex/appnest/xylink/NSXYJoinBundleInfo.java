/*
 * Carries the login id, user name, own call number, meeting number and password that
 * XYJoinFragment uses to prefill its fields; all fields are public and may be null.
 */
package com.obvivex.appnest.xylink;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

public class NSXYJoinBundleInfo extends NSBaseBundleInfo {
    public String loginId;
    public String userName;
    public String callNumber;
    public String meetingNumber;
    public String meetingPassword;

    /**
     * The output includes meetingPassword in plain text.
     */
    @Override
    public String toString() {
        // Null fields print as the text null.
        return "NSXYJoinBundleInfo{" +
                "loginId='" + loginId + '\'' +
                ", userName='" + userName + '\'' +
                ", callNumber='" + callNumber + '\'' +
                ", meetingNumber='" + meetingNumber + '\'' +
                ", meetingPassword='" + meetingPassword + '\'' +
                '}';
    }
}
