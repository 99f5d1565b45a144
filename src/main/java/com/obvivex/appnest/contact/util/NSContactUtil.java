/*
 * Static helpers for contact selection and display. The level and flag checks read the policy and
 * the logged-in user from the shared NSGlobalSet instance on every call, so each result reflects
 * the settings at that moment. They compare a member's position level with the user's own level
 * and test the policy flags. The overloads for NSGetMemberRspInfo and NSMemberInfo have identical
 * bodies. The contains helpers test whether a member or department is already in a selector's ID
 * sets, and requestMemberInfo splits selector IDs into batches of up to 100 and fetches member
 * records through NSHttpHandler.
 */
package com.obvivex.appnest.contact.util;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoginUser;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.net.getmembers.bean.NSGetMembersReqInfo;
import com.obvivex.appnest.base.net.getmembers.req.NSGetMembersReq;
import com.obvivex.appnest.base.net.getmembers.rsp.NSGetMembersRsp;
import com.obvivex.appnest.base.router.navigator.NSContactSelectorParam;
import com.obvivex.appnest.base.util.NSConverterUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NSContactUtil {


    /**
     * 核定管理原则判定某个联系人是否是管理员
     *
     * @param memberRspInfo
     * @return
     */
    public static boolean isAdmin(NSGetMemberRspInfo memberRspInfo) {
        // Policy and user are read fresh on each call and are not cached, so a changed policy
        // applies to the next check.
        NSPolicy nsPolicy = NSGlobalSet.getInstance().getPolicy();
        NSLoginUser userInfo = NSGlobalSet.getInstance().getUserInfo();
        int selfLevel = 0;
        int adminMode = 0;
        int adminSessionFlag = 0;
        // Defaults apply when the policy or user is missing: own level 0, both flags 0, which
        // forces false, and a level gap of 1.
        int positionLevelDiff = 1;

        if (userInfo != null) {
            selfLevel = userInfo.getPositionLevel();
        }


        if (nsPolicy != null) {
            adminMode = nsPolicy.getAdminMode();
            adminSessionFlag = nsPolicy.getAdminSessionFlag();
            positionLevelDiff = nsPolicy.getPositionLevelDiff();
        }

        boolean isAdmin = false;
        if (memberRspInfo != null) {

            // Example: admin mode 1, session flag 1, gap 1 and own level 3. A member at level 5
            // gives 5-3=2>1, so true; a member at level 4 gives 1, which is not above 1, so false.
            // A null member is always false.
            int memberLevel = memberRspInfo.getPositionLevel();
            //核份管理方式&启用管理员模式&联系人职位级别-用户职位级别>职位级别差异数==>管理员
            if (adminMode == 1 &&
                    adminSessionFlag == 1
                    && (memberLevel - selfLevel) > positionLevelDiff) {
                isAdmin = true;
            }
        }
        return isAdmin;
    }


    /**
     * 核定管理原则判定某个联系人是否是管理员
     *
     * @param memberInfo
     * @return
     */
    public static boolean isAdmin(NSMemberInfo memberInfo) {
        // Same rule as the NSGetMemberRspInfo overload, applied to an NSMemberInfo; change both
        // together so they keep giving the same answer.
        NSPolicy nsPolicy = NSGlobalSet.getInstance().getPolicy();
        NSLoginUser userInfo = NSGlobalSet.getInstance().getUserInfo();
        int selfLevel = 0;
        int adminMode = 0;
        int adminSessionFlag = 0;
        int positionLevelDiff = 1;

        if (userInfo != null) {
            selfLevel = userInfo.getPositionLevel();
        }


        if (nsPolicy != null) {
            adminMode = nsPolicy.getAdminMode();
            adminSessionFlag = nsPolicy.getAdminSessionFlag();
            positionLevelDiff = nsPolicy.getPositionLevelDiff();
        }

        boolean isAdmin = false;
        if (memberInfo != null) {

            int memberLevel = memberInfo.getPositionLevel();
            //核份管理方式&启用管理员模式&联系人职位级别-用户职位级别>职位级别差异数==>管理员
            if (adminMode == 1 &&
                    adminSessionFlag == 1
                    && (memberLevel - selfLevel) > positionLevelDiff) {
                isAdmin = true;
            }
        }
        return isAdmin;
    }


    /**
     * 核定管理原则判定某个联系人是否是有效职级
     *
     * @param memberRspInfo
     * @return
     */
    public static boolean isValidPositionInterval(NSGetMemberRspInfo memberRspInfo) {
        // Applies only the level-gap part of the admin rule; the admin mode and session flag are
        // not consulted.
        NSPolicy nsPolicy = NSGlobalSet.getInstance().getPolicy();
        NSLoginUser userInfo = NSGlobalSet.getInstance().getUserInfo();
        int selfLevel = 0;
        int positionLevelDiff = 1;

        if (userInfo != null) {
            selfLevel = userInfo.getPositionLevel();
        }


        if (nsPolicy != null) {
            positionLevelDiff = nsPolicy.getPositionLevelDiff();
        }
        boolean isValidPositionInterval = false;
        if (memberRspInfo != null) {
            //有效职级，既联系人职位级别-用户职位级别>职位级别差异数
            int memberLevel = memberRspInfo.getPositionLevel();

            // With no policy the gap stays 1, and with no user the own level is 0. A member at
            // level 2 passes (2-0=2>1), level 1 does not, and a null member gives false.
            if ((memberLevel - selfLevel) > positionLevelDiff) {
                isValidPositionInterval = true;
            }

        }
        return isValidPositionInterval;
    }


    /**
     * 核定管理原则判定某个联系人是否是有效职级
     *
     * @param memberInfo
     * @return
     */
    public static boolean isValidPositionInterval(NSMemberInfo memberInfo) {
        // Same level-gap rule as the overload above, for NSMemberInfo.
        NSPolicy nsPolicy = NSGlobalSet.getInstance().getPolicy();
        NSLoginUser userInfo = NSGlobalSet.getInstance().getUserInfo();
        int selfLevel = 0;
        int positionLevelDiff = 1;

        if (userInfo != null) {
            selfLevel = userInfo.getPositionLevel();
        }


        if (nsPolicy != null) {
            positionLevelDiff = nsPolicy.getPositionLevelDiff();
        }
        boolean isValidPositionInterval = false;
        if (memberInfo != null) {
            //有效职级，既联系人职位级别-用户职位级别>职位级别差异数
            int memberLevel = memberInfo.getPositionLevel();

            if ((memberLevel - selfLevel) > positionLevelDiff) {
                isValidPositionInterval = true;
            }

        }
        return isValidPositionInterval;
    }


    /**
     * 核定管理原则判定是否启用管理员模式
     *
     * @param memberRspInfo
     * @return
     */
    public static boolean isInAdminMode(NSGetMemberRspInfo memberRspInfo) {
        // True only when a policy exists and its admin mode is exactly 1; any other value such as
        // 2, or a missing policy, gives false.
        NSPolicy nsPolicy = NSGlobalSet.getInstance().getPolicy();
        int adminMode = 0;
        if (nsPolicy != null) {
            adminMode = nsPolicy.getAdminMode();
        }
        //启用管理员模式
        boolean isAdminMode = false;
        if (adminMode == 1) {
            isAdminMode = true;
        }
        return isAdminMode;
    }


    /**
     * 核定管理原则判定是否启用管理员模式
     *
     * @param memberInfo
     * @return
     */
    public static boolean isInAdminMode(NSMemberInfo memberInfo) {
        // Same check as the NSGetMemberRspInfo overload.
        NSPolicy nsPolicy = NSGlobalSet.getInstance().getPolicy();
        int adminMode = 0;
        if (nsPolicy != null) {
            adminMode = nsPolicy.getAdminMode();
        }
        //启用管理员模式
        boolean isAdminMode = false;
        if (adminMode == 1) {
            isAdminMode = true;
        }
        return isAdminMode;
    }


    /**
     * 核定管理原则判定是否启用会话越权模式
     *
     * @param memberRspInfo
     * @return
     */
    public static boolean isInAdminSession(NSGetMemberRspInfo memberRspInfo) {
        // True only when a policy exists and its session flag equals 1; otherwise false.
        NSPolicy nsPolicy = NSGlobalSet.getInstance().getPolicy();
        int adminSessionFlag = 0;
        if (nsPolicy != null) {
            adminSessionFlag = nsPolicy.getAdminSessionFlag();
        }
        //启用会话越权模式
        boolean isAdminSession = false;
        if (adminSessionFlag == 1) {
            isAdminSession = true;
        }
        return isAdminSession;
    }


    /**
     * 核定管理原则判定是否启用会话越权模式
     *
     * @param memberInfo
     * @return
     */
    public static boolean isInAdminSession(NSMemberInfo memberInfo) {
        // Same check as the overload above.
        NSPolicy nsPolicy = NSGlobalSet.getInstance().getPolicy();
        int adminSessionFlag = 0;
        if (nsPolicy != null) {
            adminSessionFlag = nsPolicy.getAdminSessionFlag();
        }
        //启用会话越权模式
        boolean isAdminSession = false;
        if (adminSessionFlag == 1) {
            isAdminSession = true;
        }
        return isAdminSession;
    }


    /**
     * 是否已经在选择器已经包含该联系人
     *
     * @param contactIDs
     * @param memberInfo
     * @return
     */
    public static boolean contains(NSContactSelectorParam.NSContactIDs contactIDs, NSMemberInfo memberInfo) {
        // A null ID holder means nothing is selected yet.
        if (contactIDs == null) {
            return false;
        }
        boolean flag = false;
        if (contactIDs.getLoginIds() != null) {
            // Login IDs are checked first; an empty login ID is never matched, which leaves the
            // decision to the IM account check.
            if (!TextUtils.isEmpty(memberInfo.getLoginId())) {
                if (contactIDs.getLoginIds().contains(memberInfo.getLoginId())) {
                    flag = true;
                }
            }
        }
        if (!flag) {
            if (contactIDs.getImAccounts() != null) {
                // The IM account is compared only when it is positive, so 0 or a negative value
                // never matches; this lookup is skipped once a login ID has matched.
                if (memberInfo.getImAccount() > 0) {
                    flag = contactIDs.getImAccounts().contains(memberInfo.getImAccount());
                }
            }
        }

        return flag;
    }

    /**
     * 是否已经在选择器已经包含该部门
     *
     * @param contactIDs
     * @param departmentInfo
     * @return
     */
    public static boolean contains(Set<String> contactIDs, NSDepartmentInfo departmentInfo) {
        // A null set means no department is selected.
        if (contactIDs == null) {
            return false;
        }
        boolean flag = false;
        if (contactIDs != null) {
            // An empty department ID never matches, even if the set holds an empty string.
            if (!TextUtils.isEmpty(departmentInfo.getDepartmentId())) {
                flag = contactIDs.contains(departmentInfo.getDepartmentId());
            }

        }

        return flag;
    }

    /**
     * Returns the members in batch order. The first reply that is not OK throws an IOException and
     * discards the members gathered so far.
     */
    public static List<NSMemberInfo> requestMemberInfo(Context context, NSContactSelectorParam.NSContactIDs value) throws IOException {
        List<NSMemberInfo> nsMemberInfos = new ArrayList<>();
        if (value == null) {
            return nsMemberInfos;
        }
        // Copies are taken so that the batches below can be subList views over lists owned by this
        // method.
        List<String> loginIds = new ArrayList<>(value.getLoginIds());
        List<Long> imAccounts = new ArrayList<>(value.getImAccounts());
        int startInt = 0;
        List<NSGetMembersReqInfo> getMembersReqInfos = new ArrayList<>();
        // 按每批100个拆分请求
        for (; ; ) {
            List<String> sub1 = null;
            List<Long> sub2 = null;
            if (loginIds.size() > startInt) {
                // Both lists are cut at the same offset, so request n carries slice n of each
                // list. For example, 250 login IDs and 30 IM accounts give three requests, 100+30,
                // 100+0 and 50+0; a list's slice is left null once that list runs out.
                sub1 = loginIds.subList(startInt, loginIds.size() < (startInt + 100) ? loginIds.size() : (startInt + 100));
            }
            if (imAccounts.size() > startInt) {
                sub2 = imAccounts.subList(startInt, imAccounts.size() < (startInt + 100) ? imAccounts.size() : (startInt + 100));
            }
            startInt += 100;


            // The loop stops at the first offset past both lists; if both lists are empty, no
            // request is built and an empty list is returned.
            if (sub1 == null && sub2 == null) {
                break;
            }
            NSGetMembersReqInfo mInfo = new NSGetMembersReqInfo();
            mInfo.setImAccounts(sub2);
            mInfo.setLoginIds(sub1);
            getMembersReqInfos.add(mInfo);
        }
        // Requests are sent one at a time in batch order.
        for (NSGetMembersReqInfo mInfo : getMembersReqInfos) {
            NSGetMembersReq getMembersReq = new NSGetMembersReq(mInfo);
            NSGetMembersRsp getMembersPesponse = NSHttpHandler
                    .getInstance()
                    .requestSync(getMembersReq,
                            new NSGetMembersRsp(),
                            context);
            // Each OK reply is converted to NSMemberInfo records and appended; a null converted
            // list is skipped.
            if (getMembersPesponse.isOK()) {
                List<NSMemberInfo> members = NSConverterUtil.getMembersToMemberInfo(getMembersPesponse.getNSGetMembersRspInfo().getUserInfoList());
                if (members != null) {
                    nsMemberInfos.addAll(members);
                }
            } else {
                // The exception text joins the result code and the message with " : ".
                throw new IOException(getMembersPesponse.getResultCode() + " : " + getMembersPesponse.getResultMessage());

            }
        }

        return nsMemberInfos;
    }
}
