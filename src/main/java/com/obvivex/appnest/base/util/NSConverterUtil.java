package com.obvivex.appnest.base.util;

import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口数据与本地数据对象之间的转换。
 */
public class NSConverterUtil {

    private NSConverterUtil() {
    }

    /**
     * 成员详情列表转联系人列表（登录账号、IM 账号、uuid、姓名、职级）；null 输入返回 null，
     * 列表中的 null 项略过。
     */
    public static List<NSMemberInfo> getMembersToMemberInfo(List<NSGetMemberRspInfo> members) {
        if (members == null) {
            return null;
        }
        List<NSMemberInfo> result = new ArrayList<>(members.size());
        for (NSGetMemberRspInfo member : members) {
            if (member != null) {
                result.add(getMemberToMemberInfo(member));
            }
        }
        return result;
    }

    public static NSMemberInfo getMemberToMemberInfo(NSGetMemberRspInfo member) {
        NSMemberInfo info = new NSMemberInfo();
        info.setLoginId(member.getLoginId());
        info.setImAccount(member.getImAccount());
        info.setUuid(member.getUuid());
        info.setUsername(member.getUsername());
        info.setPositionLevel(member.getPositionLevel());
        return info;
    }
}
