package com.obvivex.appnest.imsdk.net.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMCommCallbacks;
import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMStoreCallback;
import com.obvivex.appnest.imsdk.net.log.NSIMLog;
import com.obvivex.appnest.imsdk.store.bean.NSCreateGroupRsp;
import com.obvivex.appnest.imsdk.store.bean.NSGroupChangedNotify;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSGroupSqlManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The groups of the login user: loaded from the local table, synced from the IM server when it
 * reports a change, and the group requests of the UI. Results go to the caller's Handler as a
 * Message: what = one of the MSG_ codes, arg1 = result code (0 = success), obj = the data.
 */
public class NSGroupManager {

    private static final String TAG = "NSGroupManager";

    public static final int MSG_CREATE_GROUP = 0x1001;
    public static final int MSG_GET_ALL_GROUP = 0x1002;
    public static final int MSG_GET_GROUP_DETAIL = 0x1003;
    public static final int MSG_ADD_MEMBERS = 0x1004;
    public static final int MSG_REMOVE_MEMBERS = 0x1005;
    public static final int MSG_UPLOAD_PHOTO = 0x1006;
    public static final int MSG_QUIT_GROUP = 0x1007;
    public static final int MSG_CHANGE_GROUP = 0x1008;

    private static NSGroupManager instance;

    private final NSIMStoreServiceImpl mImpl;
    private final List<NSGroupInfo> mGroups = Collections.synchronizedList(new ArrayList<NSGroupInfo>());

    public NSGroupManager(NSIMStoreServiceImpl impl) {
        mImpl = impl;
        // The most recently constructed manager becomes the instance. release() clears only this
        // reference.
        instance = this;
    }

    public static NSGroupManager getInstance() {
        return instance;
    }

    public static void release() {
        instance = null;
    }

    /**
     * A null handler drops the result. arg2 is always 0.
     */
    private static void post(Handler handler, int what, int code, Object obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, code, 0, obj);
            handler.sendMessage(msg);
        }
    }

    /** Loads the stored groups into the cache. */
    public void loadGroups() {
        List<NSGroupInfo> stored = NSGroupSqlManager.getInstance().getAllGroups();
        // The cache is cleared before refilling, so a null from the table leaves it empty rather
        // than holding old groups.
        mGroups.clear();
        if (stored != null) {
            mGroups.addAll(stored);
        }
    }

    public List<NSGroupInfo> getGroups() {
        // The copy is taken under the list's own lock, so callers get a snapshot they can iterate
        // while loadGroups runs.
        synchronized (mGroups) {
            return new ArrayList<>(mGroups);
        }
    }

    /**
     * Each group is saved, then the whole table is reloaded, so the cache mirrors the table and
     * not just these groups.
     */
    private void store(List<NSGroupInfo> groups) {
        for (NSGroupInfo group : groups) {
            NSGroupSqlManager.getInstance().saveGroup(group);
        }
        loadGroups();
    }

    /** A type-2 packet: fetch the changed group again, or drop it when it is gone. */
    public void startSyncGroupInfoFromServer(NSGroupChangedNotify notify) {
        getGroupInfoFromServerAnve(notify.getGroupId());
    }

    public void getGroupInfoFromServerAnve(final long groupId) {
        mImpl.mCommService.getGroupInfo(Collections.singletonList(groupId), new NSIMCommCallbacks.GetGroupInfoCallback() {
            @Override
            public void onResult(int code, String msg, List<NSGroupInfo> groups) {
                if (code != 0) {
                    NSIMLog.e(TAG, "group " + groupId + ": " + code + " " + msg);
                    return;
                }
                // An empty success means the server no longer returns the group for this user. Its
                // row is deleted and the cache reloaded.
                if (groups.isEmpty()) {
                    NSGroupSqlManager.getInstance().deleteGroup(groupId);
                    loadGroups();
                } else {
                    store(groups);
                }
            }
        });
    }

    public void doCreateGroup(String name, List<NSGroupMembersInfo> members, final Handler handler) {
        mImpl.mCommService.createGroup(name, members, new NSIMCommCallbacks.CreateGroupCallback() {
            @Override
            public void onResult(int code, String msg, NSCreateGroupRsp rsp) {
                // The new group's details are fetched in the background. The handler gets the
                // create response at once, without waiting for that fetch.
                if (code == 0 && rsp.getGroupid() > 0) {
                    getGroupInfoFromServerAnve(rsp.getGroupid());
                }
                // obj is the response on success, otherwise the server's message. Every post below
                // follows this pattern.
                post(handler, MSG_CREATE_GROUP, code, code == 0 ? rsp : msg);
            }
        });
    }

    public void getAllGroup(final Handler handler) {
        mImpl.mCommService.getGroups(new NSIMCommCallbacks.GetGroupsCallback() {
            @Override
            public void onResult(int code, String msg, List<NSGroupInfo> groups) {
                if (code == 0) {
                    // The server's list replaces the whole table, so groups missing from it are
                    // dropped locally.
                    NSGroupSqlManager.getInstance().replaceAll(groups);
                    loadGroups();
                }
                // The reloaded cache snapshot is posted, not the raw server list.
                post(handler, MSG_GET_ALL_GROUP, code, code == 0 ? getGroups() : msg);
            }
        });
    }

    public void getGroupDetail(List<Long> groupIds, final Handler handler, final NSIMCommCallbacks.GetGroupInfoCallback callback) {
        mImpl.mCommService.getGroupInfo(groupIds, new NSIMCommCallbacks.GetGroupInfoCallback() {
            @Override
            public void onResult(int code, String msg, List<NSGroupInfo> groups) {
                if (code == 0) {
                    // The table is updated before the callback and the handler run, so both
                    // already see the stored state.
                    store(groups);
                }
                if (callback != null) {
                    callback.onResult(code, msg, groups);
                }
                post(handler, MSG_GET_GROUP_DETAIL, code, code == 0 ? groups : msg);
            }
        });
    }

    public void addGroupMembers(NSGroupInfo group, List<NSGroupMembersInfo> members, final Handler handler) {
        mImpl.reqAddGroupMember(group, members, new NSIMStoreCallback.GroupAddMemberCallback() {
            @Override
            public void onGroupAddMember(int code, String msg, NSGroupInfo groupInfo) {
                post(handler, MSG_ADD_MEMBERS, code, code == 0 ? groupInfo : msg);
            }
        });
    }

    public void removeGroupMember(NSGroupInfo group, List<NSGroupMembersInfo> members, final Handler handler) {
        mImpl.reqRemoveGroupMember(group, members, new NSIMStoreCallback.GroupRemoveMemberCallback() {
            @Override
            public void onGroupRemoveMember(int code, String msg, NSGroupInfo groupInfo) {
                post(handler, MSG_REMOVE_MEMBERS, code, code == 0 ? groupInfo : msg);
            }
        });
    }

    public void uploadGroupPhotoReq(Bitmap bitmap, NSGroupInfo group, final Handler handler) {
        mImpl.mCommService.uploadGroupPhotoReq(bitmap, group.getGroupid(), new NSIMCommCallbacks.UploadGroupPhotoCallback() {
            @Override
            public void onResult(int code, String msg, String photoId) {
                post(handler, MSG_UPLOAD_PHOTO, code, code == 0 ? photoId : msg);
            }
        });
    }

    /** Leaves a group: the login user is removed from its members and the group dropped locally. */
    public void quitGroup(final NSGroupInfo group, final Handler handler) {
        NSGroupMembersInfo me = new NSGroupMembersInfo();
        me.setGroupid(group.getGroupid());
        // The login user's own member entry. The removal goes straight to the comm service, not
        // through the store.
        me.setMemberid(mImpl.mCommService.getUserId());
        mImpl.mCommService.removeGroupMember(group, Collections.singletonList(me), new NSIMCommCallbacks.ModifyGroupMemberCallback() {
            @Override
            public void onResult(int code, String msg, NSGroupInfo groupInfo) {
                if (code == 0) {
                    NSGroupSqlManager.getInstance().deleteGroup(group.getGroupid());
                    loadGroups();
                }
                // On success obj is the group passed in, not the server's answer.
                post(handler, MSG_QUIT_GROUP, code, code == 0 ? group : msg);
            }
        });
    }

    public void changeGroupInfo(Context context, NSGroupInfo group, final Handler handler) {
        mImpl.reqModifyGroupInfo(group, new NSIMStoreCallback.ModifyGroupInfoCallback() {
            @Override
            public void onResult(int code, String msg, NSGroupInfo groupInfo) {
                // A success with a null group is still posted, but nothing is stored.
                if (code == 0 && groupInfo != null) {
                    store(Collections.singletonList(groupInfo));
                }
                post(handler, MSG_CHANGE_GROUP, code, code == 0 ? groupInfo : msg);
            }
        });
    }

    public void getMemberInfos(List<Long> accounts, NSIMCommCallbacks.GetGroupMembersCallback callback) {
        mImpl.mCommService.getMemberInfos(callback, accounts);
    }
}
