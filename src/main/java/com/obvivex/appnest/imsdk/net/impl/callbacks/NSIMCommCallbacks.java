/*
 * Callback interfaces through which the IM communication requests report their outcome, plus the
 * UserStatusInfo holder that the user-status result carries. Each interface has exactly one
 * onResult method, so a caller can pass a lambda or an anonymous class. Every result starts with
 * the code and message text; most interfaces then add the payload that request yields, such as a
 * message id, file id, group data or status list.
 */
package com.obvivex.appnest.imsdk.net.impl.callbacks;

import com.obvivex.appnest.imsdk.net.impl.okhttp.bean.getmembers.rsp.NSGetMembersRsp;
import com.obvivex.appnest.imsdk.store.bean.NSCreateGroupRsp;
import com.obvivex.appnest.imsdk.store.bean.NSGetGroupReadUsersRsp;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

import java.util.List;

/**
 * Results of the IM server requests made by NSIMCommService. code 0 = success; any other code
 * comes with the server's (or the transport's) message text.
 */
public class NSIMCommCallbacks {

    public interface SendMsgCallback {
        /** msgid: the id the server gave the message. */
        void onResult(int code, String msg, long msgid);
    }

    public interface DocExistsCallback {
        /** code 0 = the server has the file, under fileId. */
        void onResult(int code, String msg, String fileId);
    }

    public interface GetOfflineMsgsCallback {
        /**
         * Besides the fetched messages, one result carries nine lists of session ids, each for a
         * different kind of change. Callers match them by position only, so swapping two
         * List<Long> arguments compiles silently and mixes up the lists.
         */
        void onResult(int resultCode, String msg, List<NSIMCommNormalMessage> msgs, List<Long> delsessions,
                      List<Long> delScretesessions, List<Long> hisMsgSessions,
                      List<Long> updateScretSessions, List<Long> updateSessions,
                      List<Long> updateMsgSessions, List<Long> changeMsgSessions, List<Long> hisScreteMsgSessions);
    }

    public interface ModifyGroupMemberCallback {
        void onResult(int code, String msg, NSGroupInfo groupInfo);
    }

    public interface CreateGroupCallback {
        void onResult(int code, String msg, NSCreateGroupRsp rsp);
    }

    public interface GetGroupMembersCallback {
        void onResult(int code, String msg, NSGetMembersRsp rsp);
    }

    public interface GetGroupsCallback {
        void onResult(int code, String msg, List<NSGroupInfo> groups);
    }

    /**
     * This has the same signature as GetGroupsCallback but is a separate type, so an
     * implementation of one cannot be passed where the other is expected.
     */
    public interface GetGroupInfoCallback {
        void onResult(int code, String msg, List<NSGroupInfo> groups);
    }

    public interface GetGroupReadUsersCallback {
        void onResult(int code, String msg, List<NSGetGroupReadUsersRsp> rsps);
    }

    /**
     * Requests that return no payload report only the code and text. InputStatusCallback,
     * SetPCLogoutCallback and SetDeviceMuteCallback have the same shape.
     */
    public interface SetMsgReadedCallback {
        void onResult(int code, String msg);
    }

    public interface UploadGroupPhotoCallback {
        void onResult(int code, String msg, String photoId);
    }

    public interface InputStatusCallback {
        void onResult(int code, String msg);
    }

    public interface SetPCLogoutCallback {
        void onResult(int code, String msg);
    }

    public interface SetDeviceMuteCallback {
        void onResult(int code, String msg);
    }

    /**
     * Each entry in the list is one account's state, held in UserStatusInfo below.
     */
    public interface GetUserStatusCallback {
        void onResult(int code, String msg, List<UserStatusInfo> list);
    }

    /**
     * Online state of one account as the server reports it.
     */
    public static class UserStatusInfo {
        /**
         * The fields are public and can be read directly as well as through the getters.
         */
        public long account;
        public int onlinestatus;
        /**
         * Unlike the two fields above, status has no getter, so code that uses only the getters
         * never sees it.
         */
        public int status;

        public long getAccount() {
            return account;
        }

        public int getOnlinestatus() {
            return onlinestatus;
        }
    }
}
