/*
 * Stand-in backend, "more" (settings / me) part: password change and check, login records,
 * default start tab, profile fields (signature), phone binding, feedback and its history,
 * anonymous nickname, favourites, moments counts of the user. State per account, kept in memory
 * with the server's accounts; all calls run under the server's lock (dispatch is synchronized).
 */
package com.obvivex.appnest.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NSStubMoreService {

    /** old password (modify) or password (check) wrong */
    public static final int RESULT_PASSWORD_WRONG = 1005;
    /** default page alias names no tab of the module list */
    public static final int RESULT_PAGE_UNKNOWN = 1006;
    /** login records kept per account */
    static final int MAX_LOGIN_LOGS = 50;

    private final NSStubBackendServer server;
    /** login id -> logins, newest first: {hsetname, hsetmodel, logintime} */
    private final Map<String, List<JSONObject>> loginLogs = new HashMap<>();
    /** login id -> alias of the chosen start tab (absent = the first tab) */
    private final Map<String, String> defaultPages = new HashMap<>();
    /** login id -> profile fields the user edited (paramkey -> value), e.g. signature */
    private final Map<String, Map<String, String>> profiles = new HashMap<>();
    /** login id -> the user's feedback, oldest first: {feedbacktime, feedbackcontent, replycontent, fileids} */
    private final Map<String, List<JSONObject>> feedbacks = new HashMap<>();
    /** login id -> favourites, oldest first: {collectionid, collectiontype, collectioncontent, fromusername, timestamp} */
    private final Map<String, List<JSONObject>> favourites = new HashMap<>();
    private long nextFavourite = 1;
    /** favourites per page of the list */
    static final int FAVOURITE_PAGE = 20;
    /** login id -> anonymous (moments) nickname; given on first use */
    private final Map<String, String> nicknames = new HashMap<>();
    /** login id -> time (ms) the nickname was last changed */
    private final Map<String, Long> nicknameChanged = new HashMap<>();
    /** login id -> nickname proposed by the last "change" (operatetype 2) */
    private final Map<String, String> proposedNicknames = new HashMap<>();
    private int nextNickname;
    /** the nickname may be changed once in this period */
    static final long NICKNAME_PERIOD_MILLIS = 30L * 24 * 60 * 60 * 1000;
    private static final String[] NICK_WORDS = {"Blue Whale", "Red Fox", "Green Owl", "Gray Wolf", "Gold Finch", "White Crane"};
    /** login id -> bind status the login reply announces (absent = 0, no binding asked) */
    private final Map<String, Integer> bindStatus = new HashMap<>();

    NSStubMoreService(NSStubBackendServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------ API for tests / start

    /** The start tab alias the user chose, or null for the server's default. */
    public String defaultPageOf(String loginId) {
        synchronized (server) {
            return defaultPages.get(loginId);
        }
    }

    /** A profile field the user saved (e.g. "signature"), or null. */
    public String profileValue(String loginId, String key) {
        synchronized (server) {
            Map<String, String> profile = profiles.get(loginId);
            return profile == null ? null : profile.get(key);
        }
    }

    /** Saves a profile field as the user does under More (e.g. "signature"). */
    public void setProfileValue(String loginId, String key, String value) {
        synchronized (server) {
            Map<String, String> profile = profiles.get(loginId);
            if (profile == null) {
                profile = new HashMap<>();
                profiles.put(loginId, profile);
            }
            profile.put(key, value);
        }
    }

    /** True when password is the account's password now. */
    public boolean passwordIs(String loginId, String password) {
        synchronized (server) {
            NSStubBackendServer.Account account = server.accounts.get(loginId);
            return account != null && account.password.equals(password);
        }
    }

    /**
     * Asks the account to bind a phone (login reply bindstatus: 1 may bind, 2 must bind); once a
     * phone is bound the status becomes 3 (may change it).
     */
    public void setBindStatus(String loginId, int status) {
        synchronized (server) {
            bindStatus.put(loginId, status);
        }
    }

    /** The phone bound to the account, or null. */
    public String phoneOf(String loginId) {
        synchronized (server) {
            NSStubBackendServer.Account account = server.accounts.get(loginId);
            return account == null ? null : account.phone;
        }
    }

    /** The texts of the user's feedback, oldest first. */
    public List<String> feedbackOf(String loginId) {
        synchronized (server) {
            List<String> texts = new ArrayList<>();
            List<JSONObject> list = feedbacks.get(loginId);
            if (list != null) {
                for (JSONObject feedback : list) {
                    texts.add(feedback.getString("feedbackcontent"));
                }
            }
            return texts;
        }
    }

    /** The service desk answers the user's feedback number index (0 = the oldest). */
    public void replyFeedback(String loginId, int index, String reply) {
        synchronized (server) {
            feedbacks.get(loginId).get(index).put("replycontent", reply);
        }
    }

    /** The user's anonymous nickname (given on first use), or null before. */
    public String nicknameOf(String loginId, boolean peek) {
        synchronized (server) {
            return peek ? nicknames.get(loginId) : nicknameOf(loginId);
        }
    }

    /** Records that the user changed the nickname at time (ms). */
    public void setNicknameChanged(String loginId, long time) {
        synchronized (server) {
            nicknameChanged.put(loginId, time);
        }
    }

    /**
     * Adds a favourite of the user: type 1 image ... 9 shared link (NSCollectionInfo), content the
     * JSON of its NSCollectionContent, from the name of whom it came from. Returns its id.
     */
    public String addFavourite(String loginId, int type, JSONObject content, String from) {
        synchronized (server) {
            List<JSONObject> list = favourites.get(loginId);
            if (list == null) {
                list = new ArrayList<>();
                favourites.put(loginId, list);
            }
            long time = System.currentTimeMillis();
            if (!list.isEmpty()) {
                time = Math.max(time, list.get(list.size() - 1).getLongValue("timestamp") + 1);
            }
            JSONObject favourite = new JSONObject(true);
            favourite.put("collectionid", "c" + (nextFavourite++));
            favourite.put("collectiontype", type);
            favourite.put("collectioncontent", content.toJSONString());
            favourite.put("fromusername", from == null ? "" : from);
            favourite.put("timestamp", time);
            list.add(favourite);
            return favourite.getString("collectionid");
        }
    }

    /** Number of logins recorded for the account. */
    public int loginCount(String loginId) {
        synchronized (server) {
            List<JSONObject> logs = loginLogs.get(loginId);
            return logs == null ? 0 : logs.size();
        }
    }

    // ------------------------------------------------------------------ requests

    /**
     * appnest.client.basic.login: a successful login is recorded (device name and model of the
     * request) and the reply carries the user's start tab.
     */
    JSONObject onLogin(JSONObject body, JSONObject reply) {
        if (reply.getIntValue("resultcode") != NSStubBackendServer.RESULT_OK) {
            return reply;
        }
        JSONObject user = reply.getJSONObject("userinfo");
        String loginId = user == null ? null : user.getString("loginid");
        if (loginId == null) {
            return reply;
        }
        List<JSONObject> logs = loginLogs.get(loginId);
        if (logs == null) {
            logs = new ArrayList<>();
            loginLogs.put(loginId, logs);
        }
        JSONObject log = new JSONObject(true);
        log.put("hsetname", body.getString("hsetname") == null ? "" : body.getString("hsetname"));
        log.put("hsetmodel", body.getString("hsetmodel") == null ? "" : body.getString("hsetmodel"));
        log.put("logintime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        logs.add(0, log);
        while (logs.size() > MAX_LOGIN_LOGS) {
            logs.remove(logs.size() - 1);
        }
        return withUserSettings(loginId, reply);
    }

    /** getloginpolicies / getpolicies: the reply carries the user's start tab. */
    JSONObject withUserSettings(NSStubBackendServer.Account account, JSONObject reply) {
        return withUserSettings(account.loginId, reply);
    }

    private JSONObject withUserSettings(String loginId, JSONObject reply) {
        String page = defaultPages.get(loginId);
        if (page != null && hasPage(reply.getJSONArray("pageparams"), page)) {
            reply.put("defaultpage", page);
        }
        Map<String, String> profile = profiles.get(loginId);
        JSONObject user = reply.getJSONObject("userinfo");
        if (profile != null && user != null && profile.containsKey("signature")) {
            user.put("signature", profile.get("signature"));
        }
        Integer status = bindStatus.get(loginId);
        if (status != null) {
            NSStubBackendServer.Account account = server.accounts.get(loginId);
            boolean bound = account != null && account.phone != null && !account.phone.isEmpty();
            reply.put("bindstatus", bound ? 3 : status);
            reply.put("bindtype", 1);
        }
        return reply;
    }

    /**
     * appnest.client.contact.editpersoninfo {userparams:[{paramkey, paramvalue}]}: saves the
     * user's profile fields; a signature is at most 30 characters.
     */
    JSONObject editPersonInfo(NSStubBackendServer.Account account, JSONObject body) {
        JSONArray params = body.getJSONArray("userparams");
        if (params == null || params.isEmpty()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "no field to change");
        }
        Map<String, String> changes = new HashMap<>();
        for (int i = 0; i < params.size(); i++) {
            JSONObject param = params.getJSONObject(i);
            String key = param.getString("paramkey");
            String value = param.getString("paramvalue") == null ? "" : param.getString("paramvalue");
            if (key == null || key.isEmpty()) {
                return error(NSStubBackendServer.RESULT_BAD_REQUEST, "field key missing");
            }
            if ("signature".equals(key) && value.length() > 30) {
                return error(NSStubBackendServer.RESULT_BAD_REQUEST, "signature too long");
            }
            changes.put(key, value);
        }
        Map<String, String> profile = profiles.get(account.loginId);
        if (profile == null) {
            profile = new HashMap<>();
            profiles.put(account.loginId, profile);
        }
        profile.putAll(changes);
        return ok();
    }

    /**
     * appnest.client.basic.bindphone {phonenumber, requestid, code}: binds the number when code
     * is the last SMS code sent to it (getidentifycode) and no other account uses it.
     */
    JSONObject bindPhone(NSStubBackendServer.Account account, JSONObject body) {
        String phone = body.getString("phonenumber");
        String code = body.getString("code");
        if (phone == null || phone.isEmpty() || code == null || code.isEmpty()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "phone number or code missing");
        }
        String sent = server.lastCode(phone);
        if (sent == null || !NSStubBackendServer.secretMatches(sent, code)) {
            return error(NSStubBackendServer.RESULT_CODE_INVALID, "wrong verification code");
        }
        for (NSStubBackendServer.Account other : server.accounts.values()) {
            if (other != account && phone.equals(other.phone)) {
                return error(NSStubBackendServer.RESULT_BAD_REQUEST, "the number is bound to another account");
            }
        }
        account.phone = phone;
        return ok();
    }

    /** appnest.client.basic.getloginlogs {count}: the last count logins, newest first. */
    JSONObject getLoginLogs(NSStubBackendServer.Account account, JSONObject body) {
        int count = body.containsKey("count") ? body.getIntValue("count") : 5;
        if (count <= 0) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "count must be positive");
        }
        JSONArray list = new JSONArray();
        List<JSONObject> logs = loginLogs.get(account.loginId);
        if (logs != null) {
            for (int i = 0; i < logs.size() && i < count; i++) {
                list.add(logs.get(i));
            }
        }
        JSONObject reply = ok();
        reply.put("loginlogs", list);
        return reply;
    }

    /** appnest.client.basic.modifypassword {passwd, newpasswd}, both AES (or plain). */
    JSONObject modifyPassword(NSStubBackendServer.Account account, JSONObject body) {
        String old = body.getString("passwd");
        String sent = body.getString("newpasswd");
        if (old == null || old.isEmpty() || sent == null || sent.isEmpty()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "password missing");
        }
        if (!NSStubBackendServer.secretMatches(account.password, old)) {
            return error(RESULT_PASSWORD_WRONG, "the old password is wrong");
        }
        String plain = NSStubBackendServer.aesDecrypt(sent);
        String newPassword = plain != null ? plain : sent;
        if (newPassword.isEmpty()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "the new password is empty");
        }
        account.password = newPassword;
        return ok();
    }

    /** appnest.client.basic.checkpassword {password}. */
    JSONObject checkPassword(NSStubBackendServer.Account account, JSONObject body) {
        if (!NSStubBackendServer.secretMatches(account.password, body.getString("password"))) {
            return error(RESULT_PASSWORD_WRONG, "the password is wrong");
        }
        return ok();
    }

    /**
     * appnest.client.basic.setdefaultpage {defaultpage}: alias of one of the user's tabs, or ""
     * for the server's default (the first tab). Replies the alias now in force.
     */
    JSONObject setDefaultPage(NSStubBackendServer.Account account, JSONObject body, JSONObject loginInfo) {
        String page = body.getString("defaultpage");
        JSONArray pages = loginInfo.getJSONArray("pageparams");
        if (page == null || page.isEmpty()) {
            defaultPages.remove(account.loginId);
        } else if (!hasPage(pages, page)) {
            return error(RESULT_PAGE_UNKNOWN, "no such tab: " + page);
        } else {
            defaultPages.put(account.loginId, page);
        }
        JSONObject reply = ok();
        reply.put("defaultpagealias", withUserSettings(account.loginId, loginInfo).getString("defaultpage"));
        return reply;
    }

    /**
     * appnest.client.moments.userinfo: the user's moments counts: articles written and circles
     * followed (moments part of the stand-in), favourites.
     */
    JSONObject momentsUserInfo(NSStubBackendServer.Account account) {
        JSONObject reply = ok();
        reply.put("articlesize", server.moments.articleCount(account));
        JSONArray circles = server.moments.concernList(account).getJSONArray("concerns");
        reply.put("circlesize", circles == null ? 0 : circles.size());
        List<JSONObject> favs = favourites.get(account.loginId);
        reply.put("favsize", favs == null ? 0 : favs.size());
        return reply;
    }

    /**
     * appnest.client.basic.givefeedback {content, fileids}: stores the feedback; the file ids
     * must be stored files (uploaded pictures / log archive).
     */
    JSONObject giveFeedback(NSStubBackendServer.Account account, JSONObject body) {
        String content = body.getString("content");
        if (content == null || content.trim().isEmpty()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "feedback is empty");
        }
        JSONArray fileIds = body.getJSONArray("fileids") == null ? new JSONArray() : body.getJSONArray("fileids");
        for (int i = 0; i < fileIds.size(); i++) {
            if (server.fileData(fileIds.getString(i)) == null) {
                return error(NSStubBackendServer.RESULT_NOT_FOUND, "file does not exist: " + fileIds.getString(i));
            }
        }
        List<JSONObject> list = feedbacks.get(account.loginId);
        if (list == null) {
            list = new ArrayList<>();
            feedbacks.put(account.loginId, list);
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("feedbacktime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        feedback.put("feedbackcontent", content);
        feedback.put("replycontent", "");
        feedback.put("fileids", fileIds);
        list.add(feedback);
        return ok();
    }

    /**
     * appnest.client.basic.getfeedbackhistory {pagesize, fromindex (1-based)}: one page of the
     * user's feedback, newest first.
     */
    JSONObject getFeedbackHistory(NSStubBackendServer.Account account, JSONObject body) {
        int pageSize = body.getIntValue("pagesize");
        int fromIndex = body.getIntValue("fromindex");
        if (pageSize <= 0 || fromIndex <= 0) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "bad page");
        }
        List<JSONObject> list = feedbacks.get(account.loginId);
        JSONArray page = new JSONArray();
        if (list != null) {
            for (int i = fromIndex - 1; i < list.size() && page.size() < pageSize; i++) {
                JSONObject feedback = list.get(list.size() - 1 - i);
                JSONObject item = new JSONObject(true);
                item.put("feedbacktime", feedback.getString("feedbacktime"));
                item.put("feedbackcontent", feedback.getString("feedbackcontent"));
                item.put("replycontent", feedback.getString("replycontent"));
                page.add(item);
            }
        }
        JSONObject reply = ok();
        reply.put("feedbackreplies", page);
        return reply;
    }

    /**
     * appnest.client.basic.usernicknameoperate {operatetype}: 1 the current anonymous nickname
     * and whether it may be changed now (once per 30 days; else the time of the next change),
     * 2 a proposed new nickname (kept for setusernickname).
     */
    JSONObject userNicknameOperate(NSStubBackendServer.Account account, JSONObject body) {
        int type = body.getIntValue("operatetype");
        if (type != 1 && type != 2) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "operatetype must be 1 or 2");
        }
        String current = nicknameOf(account.loginId);
        Long changed = nicknameChanged.get(account.loginId);
        long next = changed == null ? 0 : changed + NICKNAME_PERIOD_MILLIS;
        boolean mayChange = next <= System.currentTimeMillis();
        JSONObject reply = ok();
        reply.put("operatetype", type);
        reply.put("ismodify", mayChange ? 1 : 0);
        reply.put("nextmodifytime", mayChange ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(next)));
        if (type == 2) {
            if (!mayChange) {
                return error(NSStubBackendServer.RESULT_BAD_REQUEST, "the nickname cannot be changed before " + reply.getString("nextmodifytime"));
            }
            String proposed = newNickname();
            proposedNicknames.put(account.loginId, proposed);
            reply.put("nickname", proposed);
        } else {
            reply.put("nickname", current);
        }
        return reply;
    }

    /**
     * appnest.client.basic.setusernickname {nickname}: keeps the current nickname or takes the
     * proposed one; either choice uses up the change of the period.
     */
    JSONObject setUserNickname(NSStubBackendServer.Account account, JSONObject body) {
        String nickname = body.getString("nickname");
        String current = nicknameOf(account.loginId);
        String proposed = proposedNicknames.get(account.loginId);
        if (nickname == null || !(nickname.equals(current) || nickname.equals(proposed))) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "choose the current or the proposed nickname");
        }
        Long changed = nicknameChanged.get(account.loginId);
        if (changed != null && changed + NICKNAME_PERIOD_MILLIS > System.currentTimeMillis()) {
            return error(NSStubBackendServer.RESULT_BAD_REQUEST, "the nickname was changed recently");
        }
        nicknames.put(account.loginId, nickname);
        nicknameChanged.put(account.loginId, System.currentTimeMillis());
        proposedNicknames.remove(account.loginId);
        return ok();
    }

    private String nicknameOf(String loginId) {
        String nickname = nicknames.get(loginId);
        if (nickname == null) {
            nickname = newNickname();
            nicknames.put(loginId, nickname);
        }
        return nickname;
    }

    private String newNickname() {
        int n = nextNickname++;
        return NICK_WORDS[n % NICK_WORDS.length] + (n < NICK_WORDS.length ? "" : " " + (n / NICK_WORDS.length + 1));
    }

    /**
     * appnest.client.collection.getcollectionlist {keyword, timestamp}: the user's favourites
     * saved before timestamp (0 = newest), newest first, whose content or sender contains keyword
     * ("" = all); timestamp of the reply = that of the last one (the next page's).
     */
    JSONObject getCollectionList(NSStubBackendServer.Account account, JSONObject body) {
        String keyword = body.getString("keyword") == null ? "" : body.getString("keyword").toLowerCase(Locale.ROOT);
        long before = body.getLongValue("timestamp");
        JSONArray page = new JSONArray();
        long last = 0;
        List<JSONObject> list = favourites.get(account.loginId);
        if (list != null) {
            for (int i = list.size() - 1; i >= 0 && page.size() < FAVOURITE_PAGE; i--) {
                JSONObject favourite = list.get(i);
                long time = favourite.getLongValue("timestamp");
                if (before > 0 && time >= before) {
                    continue;
                }
                String text = (searchText(favourite.getString("collectioncontent")) + " " + favourite.getString("fromusername")).toLowerCase(Locale.ROOT);
                if (!keyword.isEmpty() && !text.contains(keyword)) {
                    continue;
                }
                page.add(favourite);
                last = time;
            }
        }
        JSONObject reply = ok();
        reply.put("collections", page);
        reply.put("timestamp", last);
        return reply;
    }

    /** The searchable texts of a favourite's content (title and content). */
    private static String searchText(String content) {
        JSONObject json = content == null ? null : com.alibaba.fastjson.JSON.parseObject(content);
        if (json == null) {
            return "";
        }
        return (json.getString("title") == null ? "" : json.getString("title")) + " "
                + (json.getString("content") == null ? "" : json.getString("content"));
    }

    // ------------------------------------------------------------------ helpers

    private static boolean hasPage(JSONArray pages, String alias) {
        if (pages == null) {
            return false;
        }
        for (int i = 0; i < pages.size(); i++) {
            if (alias.equals(pages.getJSONObject(i).getString("alias"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject ok() {
        return error(NSStubBackendServer.RESULT_OK, "");
    }

    private static JSONObject error(int code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("resultcode", code);
        reply.put("resultmessage", message);
        return reply;
    }
}
