/*
 * Callback interfaces through which the store-level group and file requests report their outcome.
 * Most have a single method and take a lambda. DownloadCallback instead pairs a progress report
 * with a final result. The group-change callbacks hand back the updated NSGroupInfo. The notice
 * callbacks pass on the server's JSON data without parsing it.
 */
package com.obvivex.appnest.imsdk.net.impl.callbacks;

import com.obvivex.appnest.imsdk.store.bean.NSCreateGroupRsp;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

import org.json.JSONObject;

/**
 * Results of the store-level requests of NSIMStoreService. code 0 = success.
 */
public class NSIMStoreCallback {

    /**
     * DownloadCallback has two methods, so it cannot be written as a lambda; an implementation
     * must supply both.
     */
    public interface DownloadCallback {
        void onFinished(int code, String msg);

        /**
         * Each report names the message and file id the bytes belong to, so one implementation can
         * track several files at once. The share done is done divided by total, for example 512 of
         * 2048 is one quarter.
         */
        void onProgress(NSIMCommNormalMessage msg, String fileId, long done, long total);
    }

    /**
     * Unlike most interfaces here, this one and the next two name their methods after the
     * operation instead of onResult.
     */
    public interface GroupCreateCallback {
        void onGroupCreateResult(int code, String msg, NSCreateGroupRsp rsp);
    }

    public interface GroupAddMemberCallback {
        void onGroupAddMember(int code, String msg, NSGroupInfo groupInfo);
    }

    public interface GroupRemoveMemberCallback {
        void onGroupRemoveMember(int code, String msg, NSGroupInfo groupInfo);
    }

    public interface DeleteGroupCallback {
        void onResult(int code, String msg, NSGroupInfo groupInfo);
    }

    public interface ModifyGroupInfoCallback {
        void onResult(int code, String msg, NSGroupInfo groupInfo);
    }

    public interface SetGroupAdminsCallback {
        void onResult(int code, String msg, NSGroupInfo groupInfo);
    }

    /** Group-notice requests answer with the server's JSON data object. */
    public interface CreateGroupNoticeCallBack {
        /**
         * All seven notice callbacks share this signature, so any parsing of the data object is
         * left to the implementation.
         */
        void onResult(int code, String msg, JSONObject data);
    }

    public interface DeleteGroupNoticeCallBack {
        void onResult(int code, String msg, JSONObject data);
    }

    public interface GetGroupNoticeListCallBack {
        void onResult(int code, String msg, JSONObject data);
    }

    public interface GetGroupNoticeDetailCallBack {
        void onResult(int code, String msg, JSONObject data);
    }

    public interface GetGroupNoticeReadUsersCallBack {
        void onResult(int code, String msg, JSONObject data);
    }

    public interface SetGroupNoticeReadCallBack {
        void onResult(int code, String msg, JSONObject data);
    }

    public interface GetGroupNoticeRemindStatusCallBack {
        void onResult(int code, String msg, JSONObject data);
    }
}
