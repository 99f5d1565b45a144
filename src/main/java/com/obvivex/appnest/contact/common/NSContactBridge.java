/*
 * Fetches member profiles from the server, either one at a time through NSHttpHandler.sendMessage
 * or in batches through an observable that issues synchronous requests. A single lookup uses
 * loginId when it is non-empty and otherwise imAccount parsed as a long. A batch lookup splits
 * both id lists into chunks of 100 and sends one request per chunk in sequence. It then merges the
 * user infos and failed ids into one result, or stops at the first non-OK response, and hands the
 * outcome to the callback. One lazily created instance lives in a static field until destroy
 * clears it.
 */
package com.obvivex.appnest.contact.common;

import android.text.TextUtils;

import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberReqInfo;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.net.getmemberinfo.req.NSGetMemberReq;
import com.obvivex.appnest.base.net.getmemberinfo.rsp.NSGetMemberRsp;
import com.obvivex.appnest.base.net.getmembers.bean.NSGetMembersReqInfo;
import com.obvivex.appnest.base.net.getmembers.bean.NSGetMembersRspInfo;
import com.obvivex.appnest.base.net.getmembers.req.NSGetMembersReq;
import com.obvivex.appnest.base.net.getmembers.rsp.NSGetMembersRsp;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.rx.NSRxFactory;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.net.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NSContactBridge {

    private static NSContactBridge sInstance;

    /**
     * Creates the instance on the first call; after destroy() the next call creates a fresh one.
     */
    public static NSContactBridge getInstance() {
        if (sInstance == null) {
            sInstance = new NSContactBridge();
        }
        return sInstance;
    }

    private NSContactBridge() {

    }

    public void destroy() {
        sInstance = null;
    }

    /**
     * 根据loginId/imaccount获取用户信息（单个用户UserInfo）
     *
     * @param loginId     用户loginId
     * @param imAccount   用户imAccount
     * @param sdkCallback callback
     */
    public void getMemberInfo(String loginId, String imAccount, final NSGetMemberInfoCallback sdkCallback) {
        NSGetMemberReqInfo nsGetMemberReqInfo = new NSGetMemberReqInfo();
        if (!TextUtils.isEmpty(loginId)) {
            nsGetMemberReqInfo.setLoginId(loginId);
        } else {
            // An imAccount that is null or not numeric makes parseLong throw, and the exception is
            // swallowed, so the request is sent with neither identifier set.
            try {
                nsGetMemberReqInfo.setImAccount(Long.parseLong(imAccount));
            } catch (Exception e) {
            }
        }
        NSGetMemberReq req = new NSGetMemberReq(nsGetMemberReqInfo);
        NSGetMemberRsp rsp = new NSGetMemberRsp() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                Object body = response.body();
                if (body != null) {
                    // The body is cast to String and parsed into this response object before
                    // isOK() and the getters are consulted.
                    init((String) body);
                }
                if (isOK()) {
                    NSGetMemberRspInfo nsGetMemberRspInfo = this.getNSGetMemberRspInfo();
                    if (sdkCallback != null) {
                        sdkCallback.onGetMemberInfoSuccess(nsGetMemberRspInfo);
                    }
                } else {
                    String errorMsg = this.getResultMessage();
                    // Normalizes the message before it is logged and passed to the failure
                    // callback.
                    if (NSStringUtils.isEmpty(errorMsg)) {
                        errorMsg = "";
                    }
                    NSLog.d(errorMsg);
                    if (sdkCallback != null) {
                        sdkCallback.onGetMemberInfoFailure(errorMsg);
                    }
                }
            }
        };
        NSHttpHandler.getInstance().sendMessage(req, rsp, null, NSSDKApplication.getApplicationContext());
    }

    /**
     * 根据loginId/imaccount 批量获取用户信息，每次请求最多100条，超出时分批请求
     *
     * @param loginIdList   用户loginId列表
     * @param imAccountList 用户imAccount列表
     * @param callback      callback
     */
    public void getMemberInfos(final List<String> loginIdList, final List<String> imAccountList, final NSGetMultipleMemberInfoCallback callback) {
        // With no callback the result has nowhere to go, so no request is made at all.
        if (callback == null) {
            return;
        }
        // Requests are made only when at least one list has entries; otherwise success is reported
        // at once with an empty result.
        if ((loginIdList != null && loginIdList.size() != 0) || (imAccountList != null && imAccountList.size() != 0)) {
            NSRxFactory.createObservable(new Callable<NSGetMembersRspInfo>() {
                @Override
                public NSGetMembersRspInfo call() throws Exception {
                    // Works on copies taken when call() runs, and the subList chunks below are
                    // views over these copies.
                    List<String> loginIds = loginIdList == null ? new ArrayList<String>() : new ArrayList<>(loginIdList);
                    List<String> tempIds;
                    List<String> imAccounts = imAccountList == null ? new ArrayList<String>() : new ArrayList<>(imAccountList);
                    List<String> tempAccounts;

                    int limit = 100; // 每一个接口请求处理的成员数量上限
                    int startIndex = 0; // 切割起始位置

                    List<NSGetMembersReqInfo> reqInfoList = new ArrayList<>();

                    while (true) {
                        // Each list is cut independently at the same offsets. Example with 250
                        // loginIds and 30 imAccounts: pass one takes ids 0–100 and accounts 0–30.
                        // Pass two takes ids 100–200 with null accounts, and pass three takes ids
                        // 200–250 with null accounts. Pass four finds both null and breaks, giving
                        // three requests.
                        tempIds = loginIds.size() > startIndex ? loginIds.subList(startIndex, loginIds.size() < (startIndex + limit) ? loginIds.size() : (startIndex + limit)) : null;
                        tempAccounts = imAccounts.size() > startIndex ? imAccounts.subList(startIndex, imAccounts.size() < (startIndex + limit) ? imAccounts.size() : (startIndex + limit)) : null;

                        if (tempIds != null || tempAccounts != null) {
                            NSGetMembersReqInfo nsGetMembersReqInfo = new NSGetMembersReqInfo();
                            // A null list is set for whichever kind of id is already exhausted at
                            // this offset.
                            nsGetMembersReqInfo.setImAccountList(tempAccounts);
                            nsGetMembersReqInfo.setLoginIds(tempIds);
                            startIndex += limit;
                            reqInfoList.add(nsGetMembersReqInfo);
                        } else {
                            break;
                        }
                    }

                    List<NSGetMemberRspInfo> userInfoList = new ArrayList<>();
                    List<String> failIds = new ArrayList<>();
                    // Chunks are sent one after another with blocking requestSync calls,
                    // accumulating results across all chunks.
                    for (NSGetMembersReqInfo reqInfo : reqInfoList) {
                        NSGetMembersReq nsGetMembersReq = new NSGetMembersReq(reqInfo);
                        NSGetMembersRsp nsGetMembersRsp = NSHttpHandler.getInstance().requestSync(nsGetMembersReq, new NSGetMembersRsp(), NSSDKApplication.getApplicationContext());
                        if (nsGetMembersRsp.isOK()) {
                            NSGetMembersRspInfo nsGetMemberRspInfo = nsGetMembersRsp.getNSGetMembersRspInfo();
                            if (nsGetMemberRspInfo.getUserInfoList() != null) {
                                userInfoList.addAll(nsGetMemberRspInfo.getUserInfoList());
                            }
                            if (nsGetMemberRspInfo.getFailIds() != null) {
                                failIds.addAll(nsGetMemberRspInfo.getFailIds());
                            }
                        } else {
                            // A failed chunk aborts the remaining ones and discards results
                            // gathered so far; the "code : message" text reaches onError below.
                            throw new RuntimeException(nsGetMembersRsp.getResultCode() + " : " + nsGetMembersRsp.getResultMessage());
                        }
                    }
                    NSGetMembersRspInfo rspInfo = new NSGetMembersRspInfo();
                    rspInfo.setUserInfoList(userInfoList);
                    rspInfo.setFailIds(failIds);
                    return rspInfo;
                }
            }).subscribe(new NSObserver<NSGetMembersRspInfo>() {
                @Override
                public void onNext(NSGetMembersRspInfo rspInfo) {
                    callback.onGetMemberInfoSuccess(rspInfo);
                }

                @Override
                public void onError(Throwable e) {
                    // The exception's message, which for a failed chunk carries the result code
                    // and message, becomes the failure text.
                    super.onError(e);
                    callback.onGetMemberInfoFailure(e.getMessage());
                }
            });
        } else {
            callback.onGetMemberInfoSuccess(new NSGetMembersRspInfo());
        }
    }
}
