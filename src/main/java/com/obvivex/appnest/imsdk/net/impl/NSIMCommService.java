package com.obvivex.appnest.imsdk.net.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.imsdk.listener.NSIMCommDownloadListener;
import com.obvivex.appnest.imsdk.listener.NSIMCommEventListener;
import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMCommCallbacks;
import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMStoreCallback;
import com.obvivex.appnest.imsdk.net.impl.code.NStxConstant;
import com.obvivex.appnest.imsdk.net.impl.msgapi.NSGroupApiImpl;
import com.obvivex.appnest.imsdk.net.impl.msgapi.NSMsgApiImpl;
import com.obvivex.appnest.imsdk.net.impl.msgapi.NSWebsocketImpl;
import com.obvivex.appnest.imsdk.net.impl.okhttp.NSIMConstants;
import com.obvivex.appnest.imsdk.net.impl.okhttp.bean.getmembers.NSUserInfo;
import com.obvivex.appnest.imsdk.net.impl.okhttp.bean.getmembers.rsp.NSGetMembersRsp;
import com.obvivex.appnest.imsdk.net.log.NSIMLog;
import com.obvivex.appnest.imsdk.net.util.NSIMStringUtils;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.bean.NSCreateGroupRsp;
import com.obvivex.appnest.imsdk.store.bean.NSGroupChangedNotify;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupReadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSSecretIMCommNormalMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The IM client. Holds the websocket to the IM server (ws[s]://host:port/im/ws?accountid=&amp;skey=,
 * the credentials travel in the address) and makes the HTTP requests of the IM API
 * (http[s]://host:port + path, see NSIMConstants). The socket counts as logged in after the
 * server's type-0 result 0. Must be initialised on a thread with a running Looper: the socket's
 * events are delivered on it.
 */
public class NSIMCommService implements NSIMCommEventListener {

    private static final String TAG = "NSIMCommService";
    /** Default port of the IM server. */
    public static final int DEFAULT_PORT = 8305;

    private static NSIMCommService instance;

    private final Context mContext;
    private NSWebsocketImpl mWebsocket;
    private NSIMCommEventListener mEventListener;

    private String mHost;
    private int mPort = DEFAULT_PORT;
    /**
     * Until setIMServerAddress is called, URLs use ws: and http:.
     */
    private boolean mForceNonTls = true;

    private long mUserId;
    private String mSkey;
    private long mLastReceiveMsgTimestamp;

    /**
     * Only the first call creates the instance. Later contexts are ignored until release().
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NSIMCommService(context);
        }
    }

    public static NSIMCommService getInstance() {
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            // The socket is closed and the listener dropped before the instance is cleared, so
            // later socket events reach no listener.
            instance.logout();
            instance.mEventListener = null;
            instance = null;
        }
    }

    private NSIMCommService(Context context) {
        // The application context is kept, so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mWebsocket = new NSWebsocketImpl();
        mWebsocket.setListener(this);
    }

    /**
     * Address of the IM server; forceNonTls picks ws:/http: over wss:/https:. sparePort is the
     * port tried when the first cannot be reached.
     */
    public void setIMServerAddress(String host, int port, int sparePort, boolean forceNonTls) {
        mHost = host;
        // port is used when above 0. sparePort is used only when port is not, and DEFAULT_PORT
        // when neither is. Examples: (0, 8306) gives 8306; (0, 0) gives 8305.
        mPort = port > 0 ? port : (sparePort > 0 ? sparePort : DEFAULT_PORT);
        mForceNonTls = forceNonTls;
    }

    public String getIMServerApiUrl() {
        return (mForceNonTls ? "http" : "https") + "://" + mHost + ":" + mPort;
    }

    String getWebsocketUrl() {
        // The skey is URI-encoded, and a null skey is sent as an empty value. terminaltype is
        // always 1.
        return (mForceNonTls ? "ws" : "wss") + "://" + mHost + ":" + mPort + "/im/ws?accountid=" + mUserId
                + "&skey=" + android.net.Uri.encode(mSkey == null ? "" : mSkey) + "&terminaltype=1";
    }

    public void setEventListener(NSIMCommEventListener listener) {
        mEventListener = listener;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setLastReceiveMsgTimestamp() {
        mLastReceiveMsgTimestamp = System.currentTimeMillis();
    }

    /**
     * Opens the socket with these credentials; the result arrives as IMComm_onLoginResult.
     */
    public void login(long imNo, String skey) {
        // Credentials are stored and the login flag cleared before the checks, so reconnect()
        // retries with them even when this call returns early.
        mUserId = imNo;
        mSkey = skey;
        NStxConstant.isLoginSuc = false;
        // Without a host, or with an account id of 0 or below, nothing connects and no result
        // callback follows.
        if (NSIMStringUtils.isEmpty(mHost) || imNo <= 0) {
            NSIMLog.e(TAG, "login without server address or account");
            return;
        }
        mWebsocket.connectTo(getWebsocketUrl());
    }

    /** Reconnects with the credentials of the last login. */
    public void reconnect() {
        // Skipped while a socket is open or opening, so the connectivity timer never starts a
        // second one. Also skipped before any login has stored an account.
        if (mUserId > 0 && !mWebsocket.isConnected() && !mWebsocket.isConnecting()) {
            login(mUserId, mSkey);
        }
    }

    public void logout() {
        NStxConstant.isLoginSuc = false;
        mWebsocket.close();
    }

    public boolean isConnected() {
        return mWebsocket.isConnected();
    }

    public boolean isConnecting() {
        return mWebsocket.isConnecting();
    }

    public void sendHeartbeat() {
        mWebsocket.sendHeartbeat();
    }

    public void sendInputStatusNotify(String json) {
        mWebsocket.sendInputStatusNotify(json);
    }

    public void sendMessageMessageReaded(String json) {
        mWebsocket.sendMessageMessageReaded(json);
    }

    /** Read receipt of one chat up to maxMsgId, over the socket. */
    public void sendMessageMessageReaded(long sessionId, long maxMsgId) {
        // Same fields as setMsgReaded, but sent over the socket and without primsg.
        JSONObject json = new JSONObject();
        try {
            json.put("type", NSWebsocketImpl.PACKETYPE_MsgReaded);
            json.put("accountid", mUserId);
            json.put("sessionid", sessionId);
            json.put("maxmsgid", maxMsgId);
        } catch (Exception e) {
            // plain keys
        }
        mWebsocket.sendMessageMessageReaded(json.toString());
    }

    // ---- socket events: the login state is kept here, everything goes on to the listener ----

    @Override
    public void IMComm_onConnecting() {
        if (mEventListener != null) mEventListener.IMComm_onConnecting();
    }

    @Override
    public void IMComm_onConnectResult(boolean success) {
        // Only a failure clears the flag. A successful connect is not yet a login; that waits for
        // the type-0 result.
        if (!success) {
            NStxConstant.isLoginSuc = false;
        }
        if (mEventListener != null) mEventListener.IMComm_onConnectResult(success);
    }

    @Override
    public void IMComm_onConnectionClosed() {
        NStxConstant.isLoginSuc = false;
        if (mEventListener != null) mEventListener.IMComm_onConnectionClosed();
    }

    @Override
    public void IMComm_onLoginResult(int result, String msg) {
        // The socket is marked connected only after the server accepts the login, not when the
        // handshake ends.
        NStxConstant.isLoginSuc = result == 0;
        if (result == 0) {
            mWebsocket.onConnected(true);
        }
        if (mEventListener != null) mEventListener.IMComm_onLoginResult(result, msg);
    }

    @Override
    public void IMComm_onKickOff(int reason) {
        NStxConstant.isLoginSuc = false;
        // The listener hears of the kick-off before close() is called on the socket.
        if (mEventListener != null) mEventListener.IMComm_onKickOff(reason);
        mWebsocket.close();
    }

    @Override
    public void IMComm_onNormalMessage(NSIMCommNormalMessage msg) {
        if (mEventListener != null) mEventListener.IMComm_onNormalMessage(msg);
    }

    @Override
    public void IMComm_onGroupMemberChanged(NSGroupChangedNotify notify) {
        if (mEventListener != null) mEventListener.IMComm_onGroupMemberChanged(notify);
    }

    @Override
    public void IMComm_onOnlineStatusChanged() {
        if (mEventListener != null) mEventListener.IMComm_onOnlineStatusChanged();
    }

    @Override
    public void IMComm_onMsgReaded(long accountid, long sessionid, long maxmsgid, long timestamp, int isgroup, int primsg) {
        if (mEventListener != null) mEventListener.IMComm_onMsgReaded(accountid, sessionid, maxmsgid, timestamp, isgroup, primsg);
    }

    @Override
    public void IMComm_onHeartbeat(JSONObject data) {
        if (mEventListener != null) mEventListener.IMComm_onHeartbeat(data);
    }

    // ---- messages ----

    /** The message as the IM server takes it: content and extend base64-encoded. */
    static JSONObject toPacket(NSIMCommNormalMessage msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", 1);
            json.put("localseq", msg.getLocalseq());
            json.put("sender", msg.getSender());
            json.put("sendername", msg.getSendername() == null ? "" : msg.getSendername());
            json.put("receiver", msg.getReceiver());
            json.put("receivername", msg.getReceivername() == null ? "" : msg.getReceivername());
            json.put("isgroup", msg.getIsgroup());
            json.put("primsg", msg.getPrimsg());
            json.put("encrypt", msg.getEncrypt());
            json.put("mime", msg.getMime());
            json.put("messagebodytype", msg.getMessagebodytype());
            json.put("terminaltype", msg.getTerminalType());
            // content is always sent, as an empty string when null. extend is sent only when set.
            json.put("content", NSIMUtil.base64Encode(msg.getContent() == null ? "" : msg.getContent()));
            if (msg.getExtend() != null) {
                json.put("extend", NSIMUtil.base64Encode(msg.getExtend()));
            }
        } catch (Exception e) {
            // plain keys
        }
        return json;
    }

    /** A message of the server (push or offline list), content and extend decoded. */
    static NSIMCommNormalMessage fromPacket(JSONObject json) {
        // Every message, secret or not, is parsed into the secret subclass.
        NSSecretIMCommNormalMessage msg = JSON.parseObject(json.toString(), NSSecretIMCommNormalMessage.class);
        // Null or empty content and extend are kept as they are instead of being decoded.
        if (NSIMStringUtils.areNotEmpty(msg.getContent())) {
            msg.setContent(NSIMUtil.base64Decode(msg.getContent()));
        }
        if (NSIMStringUtils.areNotEmpty(msg.getExtend())) {
            msg.setExtend(NSIMUtil.base64Decode(msg.getExtend()));
        }
        return msg;
    }

    public void sendMsg(NSIMCommNormalMessage msg, final NSIMCommCallbacks.SendMsgCallback callback) {
        NSMsgApiImpl.getInstance().post(getIMServerApiUrl(), NSIMConstants.SENDMSG_URL, toPacket(msg), new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                // msgid is 0 when the response has none.
                callback.onResult(code, msg, rsp.optLong("msgid", 0));
            }
        });
    }

    /**
     * Messages for this account above maxId. The server also reports sessions to drop, in the
     * lists named as in the callback.
     */
    public void getOfflineMsgs(long maxId, List<Long> sessionIds, List<Long> secretSessionIds, int version,
                               final NSIMCommCallbacks.GetOfflineMsgsCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("accountid", mUserId);
            body.put("maxmsgid", maxId);
            // Null id lists are sent as empty arrays.
            body.put("sessionids", new JSONArray(sessionIds == null ? new ArrayList<Long>() : sessionIds));
            body.put("secretsessionids", new JSONArray(secretSessionIds == null ? new ArrayList<Long>() : secretSessionIds));
            body.put("version", version);
        } catch (Exception e) {
            // plain keys
        }
        NSMsgApiImpl.getInstance().post(getIMServerApiUrl(), NSIMConstants.OFFLINEMSG_URL, body, new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                List<NSIMCommNormalMessage> msgs = new ArrayList<>();
                JSONArray array = rsp.optJSONArray("msgs");
                // Entries that are not objects are skipped. A missing msgs array gives an empty
                // list.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        msgs.add(fromPacket(item));
                    }
                }
                // Each id list is empty, never null, when its key is absent.
                callback.onResult(code, msg, msgs, ids(rsp, "delsessions"), ids(rsp, "delsecretsessions"),
                        ids(rsp, "hismsgsessions"), ids(rsp, "updatesecretsessions"), ids(rsp, "updatesessions"),
                        ids(rsp, "updatemsgsessions"), ids(rsp, "changemsgsessions"), ids(rsp, "hissecretmsgsessions"));
            }
        });
    }

    private static List<Long> ids(JSONObject json, String key) {
        List<Long> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            // An entry that is not a number becomes 0 instead of being skipped.
            list.add(array.optLong(i));
        }
        return list;
    }

    // ---- files ----

    /** Whether the server has a document with this MD5 (or file id); code 0 = yes. */
    public void docExists(String md5, String fileId, NSIMCommCallbacks.DocExistsCallback callback) {
        exists("doc", md5, fileId, callback);
    }

    public void mediaExists(String md5, String fileId, NSIMCommCallbacks.DocExistsCallback callback) {
        exists("media", md5, fileId, callback);
    }

    private void exists(String kind, String md5, String fileId, final NSIMCommCallbacks.DocExistsCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("kind", kind);
            body.put("md5", md5 == null ? "" : md5);
            body.put("fileid", fileId == null ? "" : fileId);
        } catch (Exception e) {
            // plain keys
        }
        NSMsgApiImpl.getInstance().post(getIMServerApiUrl(), NSIMConstants.DOCEXISTS_URL, body, new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                callback.onResult(code, msg, rsp.optString("fileid", ""));
            }
        });
    }

    /**
     * Downloads a stored file block by block (from block offset / 1 MiB) into tmpPath.
     */
    public void downloadMedia(final String fileId, final long offset, final int type, final String tmpPath,
                              final NSIMCommDownloadListener listener) {
        // Each call starts its own thread. The listener is called on that thread, not on the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                FileOutputStream out = null;
                try {
                    File file = new File(tmpPath);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    // The temp file is appended to when resuming (offset > 0) and truncated
                    // otherwise.
                    out = new FileOutputStream(file, offset > 0);
                    long done = offset;
                    // offset is expected to be a whole number of slices: the block index is offset
                    // / SLICE_SIZE. For example, 3 MiB resumes at block 3 when a slice is 1 MiB.
                    for (int block = (int) (offset / NSIMUtil.SLICE_SIZE); ; block++) {
                        byte[] bytes = fetchBlock(fileId, block);
                        if (bytes == null) {
                            code = NSMsgApiImpl.RESULT_NET_ERROR;
                            break;
                        }
                        out.write(bytes);
                        done += bytes.length;
                        // The total is passed as -1 because the size is known only once a short
                        // block ends the file.
                        listener.onDownloadProcess(fileId, done, -1);
                        // A block shorter than a slice is the last one. A file whose size is an
                        // exact multiple of the slice ends on an extra, empty block.
                        if (bytes.length < NSIMUtil.SLICE_SIZE) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception, from the file or the network, is reported as
                    // RESULT_NET_ERROR.
                    code = NSMsgApiImpl.RESULT_NET_ERROR;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            // nothing to do
                        }
                    }
                }
                // Called after the stream is closed, on success and failure alike. After a failure
                // the temp file keeps the blocks written so far.
                listener.onDownloadFinished(fileId, code, tmpPath);
            }
        }, "IM-download").start();
    }

    private byte[] fetchBlock(String fileId, int block) throws Exception {
        Request request = new Request.Builder()
                .url(getIMServerApiUrl() + NSIMConstants.DOWNLOADFILE_URL + "?fileid=" + android.net.Uri.encode(fileId) + "&blockid=" + block)
                .header("File_Acl", mUserId + "," + mSkey)
                .build();
        Response response = NSMsgApiImpl.getInstance().getClient().newCall(request).execute();
        try {
            // A non-2xx answer or a missing body gives null, which downloadMedia treats as a
            // network error.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            InputStream in = response.body().byteStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            // The response is closed on every path, including after a read exception, so OkHttp
            // can release the connection.
            response.close();
        }
    }

    // ---- read state, presence ----

    public void setMsgReaded(long sessionId, long maxMsgId, int secret, final NSIMCommCallbacks.SetMsgReadedCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("accountid", mUserId);
            body.put("sessionid", sessionId);
            body.put("maxmsgid", maxMsgId);
            // The secret flag is sent under the key primsg.
            body.put("primsg", secret);
        } catch (Exception e) {
            // plain keys
        }
        NSMsgApiImpl.getInstance().post(getIMServerApiUrl(), NSIMConstants.MSGREADED_URL, body, new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                if (callback != null) callback.onResult(code, msg);
            }
        });
    }

    public void setPCLogout(final NSIMCommCallbacks.SetPCLogoutCallback callback) {
        statusRequest("pclogout", null, new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                callback.onResult(code, msg);
            }
        });
    }

    public void setDeviceMute(final NSIMCommCallbacks.SetDeviceMuteCallback callback, int mute) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("mute", mute);
        } catch (Exception e) {
            // plain keys
        }
        statusRequest("mute", extra, new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                callback.onResult(code, msg);
            }
        });
    }

    public void getUserStatus(final NSIMCommCallbacks.GetUserStatusCallback callback, List<Long> accounts) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("accounts", new JSONArray(accounts == null ? new ArrayList<Long>() : accounts));
        } catch (Exception e) {
            // plain keys
        }
        statusRequest("get", extra, new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                List<NSIMCommCallbacks.UserStatusInfo> list = new ArrayList<>();
                JSONArray array = rsp.optJSONArray("list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    NSIMCommCallbacks.UserStatusInfo info = new NSIMCommCallbacks.UserStatusInfo();
                    info.account = item.optLong("account");
                    info.onlinestatus = item.optInt("onlinestatus");
                    info.status = item.optInt("status");
                    list.add(info);
                }
                callback.onResult(code, msg, list);
            }
        });
    }

    private void statusRequest(String action, JSONObject extra, NSMsgApiImpl.ApiCallback callback) {
        // extra is filled in place and becomes the body. action and accountid overwrite any keys
        // of those names in it.
        JSONObject body = extra == null ? new JSONObject() : extra;
        try {
            body.put("action", action);
            body.put("accountid", mUserId);
        } catch (Exception e) {
            // plain keys
        }
        NSMsgApiImpl.getInstance().post(getIMServerApiUrl(), NSIMConstants.USERSTATUS_URL, body, callback);
    }

    // ---- groups ----

    private void group(String operation, JSONObject body, NSMsgApiImpl.ApiCallback callback) {
        try {
            // Every group request carries the login account, written into the caller's body and
            // replacing any accountid already there.
            body.put("accountid", mUserId);
        } catch (Exception e) {
            // plain keys
        }
        NSGroupApiImpl.getInstance().request(getIMServerApiUrl(), operation, body, callback);
    }

    private static JSONArray memberIds(List<NSGroupMembersInfo> members) {
        JSONArray array = new JSONArray();
        if (members != null) {
            for (NSGroupMembersInfo member : members) {
                array.put(member.getMemberid());
            }
        }
        return array;
    }

    static NSGroupInfo parseGroup(JSONObject json) {
        NSGroupInfo info = new NSGroupInfo();
        info.setGroupid(json.optLong("groupid"));
        info.setName(json.optString("name", ""));
        info.setCreater(json.optLong("creater"));
        JSONArray members = json.optJSONArray("members");
        // members may arrive as an array or as a string. For an array, count is its length and
        // members the joined ids, e.g. [3,5,9] gives count 3 and "3,5,9". Otherwise both are taken
        // from the fields as sent.
        info.setCount(members == null ? json.optInt("count") : members.length());
        info.setMembers(members == null ? json.optString("members", "") : joinIds(members));
        JSONArray admins = json.optJSONArray("admins");
        // A missing admins array is stored as an empty string.
        info.setAdmins(admins == null ? "" : joinIds(admins));
        info.setBlockstatus(json.optInt("blockstatus"));
        info.setTimestamp(json.optLong("timestamp"));
        return info;
    }

    /**
     * Joins ids with commas and no spaces, e.g. [12,7] gives "12,7". A non-numeric entry becomes
     * 0.
     */
    private static String joinIds(JSONArray array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            if (i > 0) sb.append(',');
            sb.append(array.optLong(i));
        }
        return sb.toString();
    }

    private static List<NSGroupInfo> parseGroups(JSONObject rsp) {
        List<NSGroupInfo> list = new ArrayList<>();
        JSONArray array = rsp.optJSONArray("groups");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(parseGroup(array.optJSONObject(i)));
        }
        return list;
    }

    private static JSONObject groupBody(NSGroupInfo group) {
        JSONObject body = new JSONObject();
        try {
            body.put("groupid", group.getGroupid());
            // Only the id and the name of the group are sent. Other fields of the group are not.
            body.put("name", group.getName() == null ? "" : group.getName());
        } catch (Exception e) {
            // plain keys
        }
        return body;
    }

    /**
     * The callback is matched by type, and only the first matching type is called. A callback of
     * none of the four types is never called.
     */
    private NSMsgApiImpl.ApiCallback groupResult(final Object callback, final NSGroupInfo fallback) {
        return new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                JSONObject g = rsp.optJSONObject("group");
                // The server's group is used when the response has one; otherwise the group passed
                // in is returned unchanged.
                NSGroupInfo info = g != null ? parseGroup(g) : fallback;
                if (callback instanceof NSIMCommCallbacks.ModifyGroupMemberCallback) {
                    ((NSIMCommCallbacks.ModifyGroupMemberCallback) callback).onResult(code, msg, info);
                } else if (callback instanceof NSIMStoreCallback.DeleteGroupCallback) {
                    ((NSIMStoreCallback.DeleteGroupCallback) callback).onResult(code, msg, info);
                } else if (callback instanceof NSIMStoreCallback.ModifyGroupInfoCallback) {
                    ((NSIMStoreCallback.ModifyGroupInfoCallback) callback).onResult(code, msg, info);
                } else if (callback instanceof NSIMStoreCallback.SetGroupAdminsCallback) {
                    ((NSIMStoreCallback.SetGroupAdminsCallback) callback).onResult(code, msg, info);
                }
            }
        };
    }

    public void createGroup(String name, List<NSGroupMembersInfo> members, final NSIMCommCallbacks.CreateGroupCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("name", name == null ? "" : name);
            body.put("members", memberIds(members));
        } catch (Exception e) {
            // plain keys
        }
        group("create", body, new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                NSCreateGroupRsp result = new NSCreateGroupRsp();
                JSONObject g = rsp.optJSONObject("group");
                if (g != null) {
                    result.setGroupid(g.optLong("groupid"));
                    result.setGroupname(g.optString("name"));
                }
                callback.onResult(code, msg, result);
            }
        });
    }

    public void addGroupMember(NSGroupInfo group, List<NSGroupMembersInfo> members, NSIMCommCallbacks.ModifyGroupMemberCallback callback) {
        JSONObject body = groupBody(group);
        try {
            body.put("members", memberIds(members));
        } catch (Exception e) {
            // plain keys
        }
        group("addmembers", body, groupResult(callback, group));
    }

    public void removeGroupMember(NSGroupInfo group, List<NSGroupMembersInfo> members, NSIMCommCallbacks.ModifyGroupMemberCallback callback) {
        JSONObject body = groupBody(group);
        try {
            body.put("members", memberIds(members));
        } catch (Exception e) {
            // plain keys
        }
        group("removemembers", body, groupResult(callback, group));
    }

    public void deleteGroup(NSGroupInfo group, NSIMStoreCallback.DeleteGroupCallback callback) {
        group("delete", groupBody(group), groupResult(callback, group));
    }

    public void reqModifyGroupInfo(NSGroupInfo group, NSIMStoreCallback.ModifyGroupInfoCallback callback) {
        group("modify", groupBody(group), groupResult(callback, group));
    }

    public void reqSetGroupAdmins(NSGroupInfo group, List<Long> admins, NSIMStoreCallback.SetGroupAdminsCallback callback) {
        JSONObject body = groupBody(group);
        try {
            body.put("admins", new JSONArray(admins == null ? new ArrayList<Long>() : admins));
        } catch (Exception e) {
            // plain keys
        }
        group("setadmins", body, groupResult(callback, group));
    }

    public void getGroups(final NSIMCommCallbacks.GetGroupsCallback callback) {
        group("list", new JSONObject(), new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                callback.onResult(code, msg, parseGroups(rsp));
            }
        });
    }

    public void getGroupInfo(List<Long> groupIds, final NSIMCommCallbacks.GetGroupInfoCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("groupids", new JSONArray(groupIds == null ? new ArrayList<Long>() : groupIds));
        } catch (Exception e) {
            // plain keys
        }
        group("info", body, new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                callback.onResult(code, msg, parseGroups(rsp));
            }
        });
    }

    public void getGroupReadUsers(List<NSGroupReadInfo> infos, final NSIMCommCallbacks.GetGroupReadUsersCallback callback) {
        JSONArray array = new JSONArray();
        for (NSGroupReadInfo info : infos) {
            JSONObject item = new JSONObject();
            try {
                item.put("groupid", info.getGroupid());
                item.put("timestamp", info.getTimestamp());
            } catch (Exception e) {
                // plain keys
            }
            array.put(item);
        }
        JSONObject body = new JSONObject();
        try {
            body.put("groups", array);
        } catch (Exception e) {
            // plain keys
        }
        group("readusers", body, new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                callback.onResult(code, msg, new ArrayList<com.obvivex.appnest.imsdk.store.bean.NSGetGroupReadUsersRsp>());
            }
        });
    }

    public void uploadGroupPhotoReq(Bitmap bitmap, long groupId, final NSIMCommCallbacks.UploadGroupPhotoCallback callback) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The photo is sent as JPEG at quality 80, base64-encoded without line breaks, inside the
        // JSON body.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        JSONObject body = new JSONObject();
        try {
            body.put("groupid", groupId);
            body.put("photo", Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // plain keys
        }
        group("photo", body, new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                callback.onResult(code, msg, rsp.optString("photoid", ""));
            }
        });
    }

    /** Cards of IM accounts (names, position level, pinyin). */
    public void getMemberInfos(final NSIMCommCallbacks.GetGroupMembersCallback callback, List<Long> accounts) {
        JSONObject body = new JSONObject();
        try {
            body.put("accounts", new JSONArray(accounts == null ? new ArrayList<Long>() : accounts));
        } catch (Exception e) {
            // plain keys
        }
        NSMsgApiImpl.getInstance().post(getIMServerApiUrl(), NSIMConstants.MEMBERINFO_URL, body, new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                NSGetMembersRsp result = new NSGetMembersRsp();
                JSONArray users = rsp.optJSONArray("userInfoList");
                for (int i = 0; users != null && i < users.length(); i++) {
                    JSONObject u = users.optJSONObject(i);
                    NSUserInfo info = new NSUserInfo();
                    info.setImAccount(u.optLong("imAccount"));
                    info.setUsername(u.optString("username", ""));
                    info.setShortName(u.optString("shortName", ""));
                    info.setFullName(u.optString("fullName", ""));
                    info.setPositionLevel(u.optInt("positionLevel"));
                    info.setPinyinDesc(u.optString("pinyinDesc", ""));
                    result.getNSGetMembersRspInfo().getUserInfoList().add(info);
                }
                JSONArray fails = rsp.optJSONArray("failIds");
                for (int i = 0; fails != null && i < fails.length(); i++) {
                    // Failed ids are collected as strings, unlike the numeric imAccount of the
                    // found users.
                    result.getNSGetMembersRspInfo().getFailIds().add(fails.optString(i));
                }
                callback.onResult(code, msg, result);
            }
        });
    }

    // ---- group notices ----

    private void notice(String operation, JSONObject body, final NoticeResult callback) {
        group("notice/" + operation, body, new NSMsgApiImpl.ApiCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject rsp) {
                // The data object is passed on when present, otherwise the whole response.
                callback.onResult(code, msg, rsp.optJSONObject("data") == null ? rsp : rsp.optJSONObject("data"));
            }
        });
    }

    private interface NoticeResult {
        void onResult(int code, String msg, JSONObject data);
    }

    private static JSONObject body(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // Arguments are taken as key, value pairs, and an odd trailing key is dropped. A
            // non-String key ends the loop, keeping the pairs before it.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            // plain keys
        }
        return json;
    }

    public void doCreateGroupNotice(JSONObject data, final NSIMStoreCallback.CreateGroupNoticeCallBack callBack) {
        // data itself is sent as the body and gets accountid written into it.
        notice("create", data, new NoticeResult() {
            @Override
            public void onResult(int code, String msg, JSONObject d) {
                callBack.onResult(code, msg, d);
            }
        });
    }

    public void doDeleteGroupNotice(String noticeId, final NSIMStoreCallback.DeleteGroupNoticeCallBack callBack) {
        notice("delete", body("noticeid", noticeId), new NoticeResult() {
            @Override
            public void onResult(int code, String msg, JSONObject d) {
                callBack.onResult(code, msg, d);
            }
        });
    }

    public void doGetGroupNoticeList(long groupId, final NSIMStoreCallback.GetGroupNoticeListCallBack callBack) {
        notice("list", body("groupid", groupId), new NoticeResult() {
            @Override
            public void onResult(int code, String msg, JSONObject d) {
                callBack.onResult(code, msg, d);
            }
        });
    }

    public void doGetGroupNoticeDetail(String noticeId, final NSIMStoreCallback.GetGroupNoticeDetailCallBack callBack) {
        notice("detail", body("noticeid", noticeId), new NoticeResult() {
            @Override
            public void onResult(int code, String msg, JSONObject d) {
                callBack.onResult(code, msg, d);
            }
        });
    }

    public void doGetGroupNoticeReadUsers(String noticeId, final NSIMStoreCallback.GetGroupNoticeReadUsersCallBack callBack) {
        notice("readusers", body("noticeid", noticeId), new NoticeResult() {
            @Override
            public void onResult(int code, String msg, JSONObject d) {
                callBack.onResult(code, msg, d);
            }
        });
    }

    public void doSetGroupNoticeRead(String noticeId, long groupId, String userIds, final NSIMStoreCallback.SetGroupNoticeReadCallBack callBack) {
        notice("read", body("noticeid", noticeId, "groupid", groupId, "userids", userIds), new NoticeResult() {
            @Override
            public void onResult(int code, String msg, JSONObject d) {
                callBack.onResult(code, msg, d);
            }
        });
    }

    public void doGetGroupNoticeRemindStatus(long groupId, final NSIMStoreCallback.GetGroupNoticeRemindStatusCallBack callBack) {
        notice("remind", body("groupid", groupId), new NoticeResult() {
            @Override
            public void onResult(int code, String msg, JSONObject d) {
                callBack.onResult(code, msg, d);
            }
        });
    }
}
