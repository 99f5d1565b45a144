/*
 * Part of the stand-in for the company backend (NSStubBackendServer): notices
 * (appnest.client.notice.*), to-dos (appnest.client.todo.*) and channel contents
 * (appnest.client.channel.*). It keeps the notices a test or the
 * start command publishes (title, content, source, time, attachments = stored files), which users
 * have read which notice, each user's to-dos (stamped with the time they were added) and the
 * channels with their published contents.
 */
package com.obvivex.appnest.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NSStubChannelService {

    private final NSStubBackendServer server;
    private final Map<String, JSONObject> notices = new LinkedHashMap<>();
    /** login id -> the user's to-dos by id */
    private final Map<String, Map<String, JSONObject>> todos = new HashMap<>();
    private long lastStamp;
    /** content id -> login ids of the users who like it */
    private final Map<String, Set<String>> likes = new HashMap<>();
    /** content id -> comments {loginid, comment} */
    private final Map<String, JSONArray> comments = new HashMap<>();
    /** login id -> ids of the channels the user subscribed */
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    /** channel id -> {channelid, channelname, contents (oldest first)} */
    private final Map<String, JSONObject> channelMap = new LinkedHashMap<>();
    /** login id -> ids of the notices the user has read */
    private final Map<String, Set<String>> read = new HashMap<>();

    /** apps that may push events: app id -> {appkey, sign secret, app id of the to-dos made} */
    private final Map<String, String[]> eventApps = new HashMap<>();
    private long nextEvent = 1;

    NSStubChannelService(NSStubBackendServer server) {
        this.server = server;
        // The app the cloud drive's share notice comes from, under the app id and sign secret the
        // client sends (NSDocumentPersonalFileFragment.setEventInfo); its events become to-dos of
        // the app the to-do page opens document shares of.
        addEventApp("YOUR_APP_ID", "appsys", "YOUR_SIGN_SECRET", "com.qdzwt.html.xyszqd");
    }

    /** Registers an app that may push events (sendevent); they become to-dos of todoAppId. */
    public void addEventApp(String appId, String appKey, String secret, String todoAppId) {
        synchronized (server) {
            eventApps.put(appId, new String[]{appKey, secret, todoAppId});
        }
    }

    /** The user's to-dos ({todoid, appid, appname, apptype, summary, scheme, ...}), in order. */
    public List<JSONObject> toDosOf(String loginId) {
        synchronized (server) {
            Map<String, JSONObject> mine = todos.get(loginId);
            List<JSONObject> list = new ArrayList<>();
            if (mine != null) {
                for (JSONObject todo : mine.values()) {
                    list.add((JSONObject) todo.clone());
                }
            }
            return list;
        }
    }

    // ------------------------------------------------------------------ API

    /** Publishes a notice to every user; returns it (the fields of NSNoticeInfo). */
    public JSONObject addNotice(String noticeId, String title, String content, String source, long time) {
        synchronized (server) {
            JSONObject notice = new JSONObject(true);
            notice.put("noticeid", noticeId);
            notice.put("title", title);
            notice.put("content", content);
            notice.put("source", source);
            notice.put("noticetime", time);
            notice.put("attachments", new JSONArray());
            notices.put(noticeId, notice);
            return notice;
        }
    }

    /** Attaches a stored file (NSStubBackendServer.addFile) to a notice. */
    public void addAttachment(String noticeId, String fileId, String name, boolean preview) {
        synchronized (server) {
            JSONObject notice = notices.get(noticeId);
            if (notice == null) {
                throw new IllegalArgumentException("unknown notice " + noticeId);
            }
            byte[] data = server.fileData(fileId);
            if (data == null) {
                throw new IllegalArgumentException("unknown file " + fileId);
            }
            JSONObject attachment = new JSONObject(true);
            attachment.put("fileid", fileId);
            attachment.put("attachmentname", name);
            attachment.put("attachmentsize", String.valueOf(data.length));
            attachment.put("attachmentuuid", fileId);
            attachment.put("ispreview", preview ? 1 : 0);
            notice.getJSONArray("attachments").add(attachment);
        }
    }

    /**
     * Adds a to-do of an app for a user (apptype as the workbench uses it; scheme = the app's
     * start parameters); createtime is when it arose, its change stamp is now.
     */
    public void addToDo(String loginId, String todoId, String appId, String appName, int appType,
                        String summary, String scheme, long createTime) {
        synchronized (server) {
            JSONObject todo = new JSONObject(true);
            todo.put("todoid", todoId);
            todo.put("appid", appId);
            todo.put("appname", appName);
            todo.put("apptype", appType);
            todo.put("summary", summary);
            todo.put("scheme", scheme);
            todo.put("createtime", createTime);
            lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
            todo.put("timestamp", lastStamp);
            todo.put("isread", 0);
            Map<String, JSONObject> list = todos.get(loginId);
            if (list == null) {
                list = new LinkedHashMap<>();
                todos.put(loginId, list);
            }
            list.put(todoId, todo);
        }
    }

    /** Adds a channel (subscription account). */
    public void addChannel(String channelId, String name) {
        synchronized (server) {
            JSONObject channel = new JSONObject(true);
            channel.put("channelid", channelId);
            channel.put("channelname", name);
            channel.put("contents", new JSONArray());
            channelMap.put(channelId, channel);
        }
    }

    /** The user subscribes the channel. */
    public void subscribe(String loginId, String channelId) {
        synchronized (server) {
            if (!channelMap.containsKey(channelId)) {
                throw new IllegalArgumentException("unknown channel " + channelId);
            }
            Set<String> set = subscriptions.get(loginId);
            if (set == null) {
                set = new java.util.LinkedHashSet<>();
                subscriptions.put(loginId, set);
            }
            set.add(channelId);
        }
    }

    /** Publishes a content in a channel at the given time; its page is /cas/subcontentdownload. */
    public void addContent(String channelId, String contentId, String title, String summary, long time) {
        synchronized (server) {
            JSONObject channel = channelMap.get(channelId);
            if (channel == null) {
                throw new IllegalArgumentException("unknown channel " + channelId);
            }
            JSONObject content = new JSONObject(true);
            content.put("contentid", contentId);
            content.put("channelid", channelId);
            content.put("title", title);
            content.put("summary", summary);
            content.put("imagecode", "");
            content.put("contenturl", "https://127.0.0.1:" + server.getPort() + "/cas/subcontentdownload?contentid=" + contentId);
            content.put("timestamp", time);
            channel.getJSONArray("contents").add(content);
        }
    }

    /** Withdraws a notice: it is no longer listed and cannot be marked read. */
    public void removeNotice(String noticeId) {
        synchronized (server) {
            notices.remove(noticeId);
        }
    }

    /** Ids of the notices the user has marked read. */
    public List<String> readBy(String loginId) {
        synchronized (server) {
            Set<String> ids = read.get(loginId);
            return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
        }
    }

    // ------------------------------------------------------------------ requests

    /** {noticeids} -> marks them read for the user; an unknown id fails the whole request. */
    JSONObject checkNotice(NSStubBackendServer.Account user, JSONObject body) {
        JSONArray ids = body.getJSONArray("noticeids");
        if (ids == null || ids.isEmpty()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "noticeids missing");
        }
        for (int i = 0; i < ids.size(); i++) {
            if (!notices.containsKey(ids.getString(i))) {
                return error(NSStubBackendServer.RESULT_NOT_FOUND, "notice does not exist: " + ids.getString(i));
            }
        }
        Set<String> set = read.get(user.loginId);
        if (set == null) {
            set = new HashSet<>();
            read.put(user.loginId, set);
        }
        for (int i = 0; i < ids.size(); i++) {
            set.add(ids.getString(i));
        }
        return error(NSStubBackendServer.RESULT_OK, "");
    }

    /** {timestamp} -> {notices newer than timestamp, each with isread for the user} */
    JSONObject getNoticeList(NSStubBackendServer.Account user, JSONObject body) {
        long since = body.getLongValue("timestamp");
        Set<String> set = read.get(user.loginId);
        JSONArray list = new JSONArray();
        for (JSONObject notice : notices.values()) {
            if (notice.getLongValue("noticetime") > since) {
                JSONObject item = new JSONObject(true);
                item.putAll(notice);
                item.put("isread", set != null && set.contains(notice.getString("noticeid")) ? 1 : 0);
                list.add(item);
            }
        }
        JSONObject reply = error(NSStubBackendServer.RESULT_OK, "");
        reply.put("notices", list);
        return reply;
    }

    /**
     * appnest.client.message.sendevent {ecid, loginids, appid, appidios, appname, apptype, appkey,
     * sign, events:[{title, scheme, summary}]}: sign = md5(appkey + ecid + the login ids joined by
     * "," + appid + appidios + appname + apptype + the app's secret); every event becomes a to-do
     * of each receiver.
     */
    JSONObject sendEvent(JSONObject body) {
        String[] app = eventApps.get(body.getString("appid"));
        if (app == null || !app[0].equals(body.getString("appkey"))) {
            return error(NSStubBackendServer.RESULT_NOT_FOUND, "unknown app " + body.getString("appid"));
        }
        JSONArray loginIds = body.getJSONArray("loginids");
        JSONArray events = body.getJSONArray("events");
        if (loginIds == null || loginIds.isEmpty() || events == null || events.isEmpty()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "loginids and events are needed");
        }
        StringBuilder signed = new StringBuilder(app[0]).append(body.getString("ecid"));
        for (int i = 0; i < loginIds.size(); i++) {
            signed.append(i == 0 ? "" : ",").append(loginIds.getString(i));
            if (!server.accounts.containsKey(loginIds.getString(i))) {
                return error(NSStubBackendServer.RESULT_NOT_FOUND, "unknown user " + loginIds.getString(i));
            }
        }
        signed.append(body.getString("appid")).append(body.getString("appidios"))
                .append(body.getString("appname")).append(body.getString("apptype")).append(app[1]);
        if (!NSStubBackendServer.md5Hex(signed.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8))
                .equals(body.getString("sign"))) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "sign does not match");
        }
        int appType = body.getString("apptype") == null ? 0 : Integer.parseInt(body.getString("apptype"));
        for (int i = 0; i < loginIds.size(); i++) {
            for (int e = 0; e < events.size(); e++) {
                JSONObject event = events.getJSONObject(e);
                addToDo(loginIds.getString(i), "event" + (nextEvent++), app[2], body.getString("appname"), appType,
                        event.getString("summary"), event.getString("scheme"), System.currentTimeMillis());
            }
        }
        return error(NSStubBackendServer.RESULT_OK, "");
    }

    /** {timestamp} -> {todos of the user changed after timestamp} */
    JSONObject getToDoList(NSStubBackendServer.Account user, JSONObject body) {
        long since = body.getLongValue("timestamp");
        JSONArray list = new JSONArray();
        Map<String, JSONObject> mine = todos.get(user.loginId);
        if (mine != null) {
            for (JSONObject todo : mine.values()) {
                if (todo.getLongValue("timestamp") > since) {
                    list.add(todo);
                }
            }
        }
        JSONObject reply = error(NSStubBackendServer.RESULT_OK, "");
        reply.put("todos", list);
        return reply;
    }

    /**
     * {channelid, timestamp, size} -> {hasmore, channeldetail{channelid, channelname, contents}}:
     * the newest size contents older than timestamp (0 = from the newest), newest first.
     */
    JSONObject getHistoryContents(JSONObject body) {
        JSONObject channel = channelMap.get(body.getString("channelid"));
        if (channel == null) {
            return error(NSStubBackendServer.RESULT_NOT_FOUND, "channel does not exist");
        }
        long before = body.getLongValue("timestamp");
        int size = body.getIntValue("size") > 0 ? body.getIntValue("size") : 10;
        List<JSONObject> older = new ArrayList<>();
        JSONArray all = channel.getJSONArray("contents");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject content = all.getJSONObject(i);
            if (before <= 0 || content.getLongValue("timestamp") < before) {
                older.add(content);
            }
        }
        java.util.Collections.sort(older, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("timestamp"), a.getLongValue("timestamp"));
            }
        });
        JSONArray page = new JSONArray();
        page.addAll(older.subList(0, Math.min(size, older.size())));
        JSONObject detail = new JSONObject(true);
        detail.put("channelid", channel.getString("channelid"));
        detail.put("channelname", channel.getString("channelname"));
        detail.put("contents", page);
        JSONObject reply = error(NSStubBackendServer.RESULT_OK, "");
        reply.put("hasmore", older.size() > size ? 1 : 0);
        reply.put("channeldetail", detail);
        return reply;
    }

    /** {} -> {channels the user subscribed, each with its contents} */
    JSONObject getChannelList(NSStubBackendServer.Account user) {
        JSONArray list = new JSONArray();
        Set<String> mine = subscriptions.get(user.loginId);
        if (mine != null) {
            for (String id : mine) {
                list.add(channelMap.get(id));
            }
        }
        JSONObject reply = error(NSStubBackendServer.RESULT_OK, "");
        reply.put("channels", list);
        return reply;
    }

    /** Comments of a content: "loginid: text", oldest first. */
    public List<String> commentsOn(String contentId) {
        synchronized (server) {
            List<String> list = new ArrayList<>();
            JSONArray array = comments.get(contentId);
            for (int i = 0; array != null && i < array.size(); i++) {
                list.add(array.getJSONObject(i).getString("loginid") + ": " + array.getJSONObject(i).getString("comment"));
            }
            return list;
        }
    }

    /** {contentid} -> {likecount, commentcount, isliked} */
    JSONObject getContentStatus(NSStubBackendServer.Account user, JSONObject body) {
        String contentId = body.getString("contentid");
        if (!contentExists(contentId)) {
            return error(NSStubBackendServer.RESULT_NOT_FOUND, "content does not exist");
        }
        Set<String> liked = likes.get(contentId);
        JSONArray said = comments.get(contentId);
        JSONObject reply = error(NSStubBackendServer.RESULT_OK, "");
        reply.put("likecount", liked == null ? 0 : liked.size());
        reply.put("commentcount", said == null ? 0 : said.size());
        reply.put("isliked", liked != null && liked.contains(user.loginId) ? 1 : 0);
        return reply;
    }

    /** {contentid, type 1 like / 0 unlike} -> the status afterwards */
    JSONObject likeContent(NSStubBackendServer.Account user, JSONObject body) {
        String contentId = body.getString("contentid");
        if (!contentExists(contentId)) {
            return error(NSStubBackendServer.RESULT_NOT_FOUND, "content does not exist");
        }
        Set<String> liked = likes.get(contentId);
        if (liked == null) {
            liked = new HashSet<>();
            likes.put(contentId, liked);
        }
        if (body.getIntValue("type") == 1) {
            liked.add(user.loginId);
        } else {
            liked.remove(user.loginId);
        }
        return getContentStatus(user, body);
    }

    /** {contentid, comment} -> the status afterwards; an empty comment is refused */
    JSONObject commentContent(NSStubBackendServer.Account user, JSONObject body) {
        String contentId = body.getString("contentid");
        String text = body.getString("comment");
        if (!contentExists(contentId)) {
            return error(NSStubBackendServer.RESULT_NOT_FOUND, "content does not exist");
        }
        if (text == null || text.trim().isEmpty()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "comment is empty");
        }
        JSONArray said = comments.get(contentId);
        if (said == null) {
            said = new JSONArray();
            comments.put(contentId, said);
        }
        JSONObject comment = new JSONObject(true);
        comment.put("loginid", user.loginId);
        comment.put("comment", text.trim());
        said.add(comment);
        return getContentStatus(user, body);
    }

    private boolean contentExists(String contentId) {
        for (JSONObject channel : channelMap.values()) {
            JSONArray contents = channel.getJSONArray("contents");
            for (int i = 0; i < contents.size(); i++) {
                if (contents.getJSONObject(i).getString("contentid").equals(contentId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject error(int code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("resultcode", code);
        reply.put("resultmessage", message);
        return reply;
    }
}
