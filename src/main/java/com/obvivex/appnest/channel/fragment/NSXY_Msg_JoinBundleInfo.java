/*
 * Carries meeting join data to the join screen; the to-do click fills only meetingNumber and, when
 * present, meetingPassword.
 */
package com.obvivex.appnest.channel.fragment;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

public class NSXY_Msg_JoinBundleInfo extends NSBaseBundleInfo {
    /// 用户登录ID
    public String loginId;
    /// 用户昵称
    public String userName;
    /// 会议号
    public String meetingNumber;
    /// 会议密码
    public String meetingPassword;
    /// 呼叫号码
    public String callNumber;
}
