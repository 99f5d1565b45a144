/*
 * Stand-in for the company backend (the CAS app server), which cannot be had. A small HTTPS
 * server (JDK com.sun.net.httpserver + fastjson) that answers the requests the client code makes,
 * from state it keeps in memory: accounts, SMS codes, sessions, stored files (uploaded blocks),
 * apps and agendas. Nothing is a canned answer: every reply is built from that state.
 *
 *   POST /cas/client            JSON API; method in header Appnest_Method, session in header
 *                               Appnest_Sessionid; reply {"resultcode":0,"resultmessage":"",...}
 *   GET  /cas/downloadfile?fileid=                         stored file, honours Range
 *   GET  /cas/photodownload?photoid=|loginid=|accountid=   a user's photo (a stored file)
 *   POST /cas/uploadfile?fileid=&filesize=&blockid=&blocksize=&md5code=   one raw block
 *
 * Start: java -cp <classes and fastjson> com.obvivex.appnest.stub.backend.NSStubBackendServer
 *        PORT [loginid:password[:phone] ...] [--imurl=host:port ...]
 */
package com.obvivex.appnest.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NSStubBackendServer {

    public static final int RESULT_OK = 0;
    /** request body or parameters unusable */
    public static final int RESULT_BAD_REQUEST = 1000;
    /** wrong login id or password, or the account is not in the enterprise (ecid) */
    public static final int RESULT_LOGIN_FAILED = 1001;
    /** SMS code wrong, expired or unknown request id */
    public static final int RESULT_CODE_INVALID = 1002;
    /** no account has this phone number */
    public static final int RESULT_PHONE_UNKNOWN = 1003;
    /** agenda, app or QR code unknown */
    public static final int RESULT_NOT_FOUND = 1004;
    /** session missing or not valid: the client wipes the user's data */
    public static final int RESULT_SESSION_INVALID = 1023;
    /** H5 start token unknown */
    public static final int RESULT_TOKEN_INVALID = 1024;
    /** Appnest_Method not served by this stand-in */
    public static final int RESULT_UNKNOWN_METHOD = 1099;
    /** upload: the server already has a file with this MD5 and size (block reply "result") */
    public static final int RESULT_FILE_EXISTS = 1302;
    /** upload: the joined blocks do not match md5code / filesize */
    public static final int RESULT_FILE_CHECK_FAILED = 1303;
    /** member lookup: no such member (the client shows the message) */
    public static final int RESULT_MEMBER_NOT_FOUND = 8009;

    /** Key of the client's AES password encryption (NSKAesUtil: AES/ECB/PKCS5Padding, Base64). */
    static final String AES_KEY = "AES_KEY_16_BYTES";
    /** seconds before an SMS code may be asked again (the client's count-down) */
    static final int CODE_INTERVAL_SECONDS = 60;
    static final long CODE_VALID_MILLIS = 5 * 60 * 1000L;
    static final String TOKEN_TIMEOUT_SECONDS = "7200";

    static final String QR_PREFIX = "local://qrconnect?appid=";
    static final String QR_OPENAPP = "local://qrconnect?appid=appnest_openapps&app=";

    private static final String[][] PAGE_NAMES = {
            // type, Chinese name, English name
            {"message", "\u6d88\u606f", "Messages"},
            {"contact", "\u901a\u8baf\u5f55", "Contacts"},
            {"worktable", "\u5de5\u4f5c\u53f0", "Workbench"},
            {"content", "\u6587\u6863", "Documents"},
            {"more", "\u66f4\u591a", "More"},
            {"moments", "\u5de5\u4f5c\u5708", "Moments"},
            {"channel", "\u670d\u52a1\u53f7", "Channels"},
            {"schedule", "\u65e5\u7a0b", "Schedule"},
            {"calendar", "\u65e5\u5386", "Calendar"},
            {"email", "\u90ae\u4ef6", "Mail"},
    };

    // ---- state ----
    final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, SmsCode> codesByRequest = new HashMap<>();
    private final Map<String, String> lastCodeByPhone = new HashMap<>();
    private int updateFlag;
    private String updateFileId = "";
    private String updateNotes = "";
    private final Map<String, Session> sessions = new HashMap<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, PendingUpload> uploads = new HashMap<>();
    private final Map<String, App> apps = new LinkedHashMap<>();
    /** Workbench apps, categories and template (apps added with addApp are its apps too). */
    public final NSStubWorktableService worktable = new NSStubWorktableService();
    private final Map<String, String[]> agendas = new HashMap<>();
    private final Map<String, JSONArray> startImages = new HashMap<>();
    private final Map<String, String> qrPending = new HashMap<>();
    private final Map<String, String> qrConfirmed = new HashMap<>();
    private final List<String> pages = new ArrayList<>();
    private final Map<String, Object> policies = new LinkedHashMap<>();
    private final Map<String, Integer> abilities = new LinkedHashMap<>();
    private final Map<String, String> serverAddress = new LinkedHashMap<>();
    String orgName = "AppNest";
    private long nextImAccount = 100001;
    private long nextFileId = 1;
    private final SecureRandom random = new SecureRandom();
    /** organisation tree, starred contacts, contact searches (appnest.client.contact.*) */
    public final NSStubContactService contacts = new NSStubContactService(this);
    /** notices, to-dos, channel contents (appnest.client.notice/todo/channel.*) */
    public final NSStubChannelService channels = new NSStubChannelService(this);
    /** password change/check, login records, start tab, moments counts ("more" pages) */
    public final NSStubMoreService more = new NSStubMoreService(this);
    /** third-party apps, their tokens and versions (open platform) */
    public final NSStubOpenPlatformService openPlatform = new NSStubOpenPlatformService(this);
    /** moments circles, their followers and articles */
    public final NSStubMomentsService moments = new NSStubMomentsService(this);
    /** cloud drive: folders, documents and shares (appnest.client.document.*) */
    public final NSStubDocumentService documents = new NSStubDocumentService(this);

    private HttpsServer server;
    private ExecutorService executor;
    private volatile boolean verbose;

    public NSStubBackendServer() {
        pages.add("message");
        pages.add("contact");
        pages.add("worktable");
        pages.add("content");
        pages.add("more");

        abilities.put("imability", 1);
        abilities.put("contactability", 1);
        abilities.put("mcmability", 1);
        abilities.put("mailability", 0);
        abilities.put("mamability", 1);
        abilities.put("momentsability", 1);
        abilities.put("subscribeability", 1);
        abilities.put("noticeability", 1);
        abilities.put("scheduleability", 0);
        abilities.put("avmeetingability", 0);
        abilities.put("mdmability", 0);
        abilities.put("calendarability", 0);

        policies.put("isallowmodifypwd", 1);
        policies.put("verificationtype", 0);
        policies.put("verificationinterval", 0);
        policies.put("modifypwdnow", 0);
        policies.put("sensitivewords", "");
        policies.put("secretchatflag", 0);
        policies.put("allowsecretchat", 0);
        policies.put("photovideoflag", 1);
        policies.put("collectionflag", 1);
        policies.put("momentsanonymous", 1);
        policies.put("readedflag", 1);
        policies.put("vcardflag", 1);
        policies.put("personalflag", 1);
        policies.put("clientqrcodeflag", 1);
        policies.put("allowchangeheadportrait", 1);
        policies.put("hidewatermark", 1);
        policies.put("watermarkscope", new ArrayList<String>());
        policies.put("watermarkcontent", "");
        policies.put("clientautologinvalidtime", 30);
        policies.put("imlocalmsgsavetime", 30);
        policies.put("imsendfilesize", 100);
        policies.put("msgrevocationtime", 120);
        policies.put("superiorchatlimittime", 0);
        policies.put("imgrouplimit", 200);
        policies.put("netdiskfilemaxlimit", 100);
        policies.put("appcleaninvalidday", 0);
        policies.put("noticecleaninvalidday", 0);
        policies.put("channelcleaninvalidday", 0);
        policies.put("adminmode", 0);
        policies.put("adminsessionflag", 0);
        policies.put("adminsession", 0);
    }

    // ------------------------------------------------------------------ API

    /** Adds an account with the login id as name and a new IM account; returns the IM account. */
    public long addAccount(String loginId, String password) {
        return addAccount(loginId, password, null, null, null, 0);
    }

    public long addAccount(String loginId, String password, String phone) {
        return addAccount(loginId, password, phone, null, null, 0);
    }

    /**
     * Adds or replaces an account. ecid null = any enterprise id is accepted at login; name null =
     * the login id; imAccount 0 = the next free IM account number. Returns the IM account.
     */
    public synchronized long addAccount(String loginId, String password, String phone, String ecid,
                                        String name, long imAccount) {
        if (loginId == null || loginId.isEmpty()) {
            throw new IllegalArgumentException("loginId");
        }
        Account account = new Account();
        account.loginId = loginId;
        account.password = password == null ? "" : password;
        account.phone = phone;
        account.ecid = ecid;
        account.name = name == null || name.isEmpty() ? loginId : name;
        account.imAccount = imAccount > 0 ? imAccount : nextImAccount;
        nextImAccount = Math.max(nextImAccount, account.imAccount + 1);
        Account old = accounts.get(loginId);
        account.uuid = old != null ? old.uuid : UUID.randomUUID().toString();
        account.photoId = old != null ? old.photoId : null;
        accounts.put(loginId, account);
        return account.imAccount;
    }

    /** As addAccount(loginId, password, phone, ecid, name, imAccount), with the member card's email. */
    public synchronized long addAccount(String loginId, String password, String phone, String ecid,
                                        String name, long imAccount, String email) {
        long im = addAccount(loginId, password, phone, ecid, name, imAccount);
        accounts.get(loginId).email = email;
        return im;
    }

    /** Stores a file (download by /cas/downloadfile?fileid=); returns its file id. */
    public synchronized String addFile(String name, byte[] data) {
        return storeFile(name, data, null).id;
    }

    /** Bytes of a stored file (uploaded or added), or null. */
    public synchronized byte[] fileData(String fileId) {
        StoredFile file = files.get(fileId);
        return file == null ? null : file.data.clone();
    }

    /** Sets the photo of an account (served by /cas/photodownload); returns its photo id. */
    public synchronized String setPhoto(String loginId, byte[] image) {
        Account account = requireAccount(loginId);
        account.photoId = storeFile(loginId + ".photo", image, loginId).id;
        return account.photoId;
    }

    /** Adds a workbench app: listed in the login reply's myapps, opened by an open-app QR code. */
    public synchronized void addApp(String appId, String appName, int appType, String scheme) {
        App app = new App();
        app.appId = appId;
        app.appName = appName;
        app.appType = appType;
        app.scheme = scheme;
        apps.put(appId, app);
        worktable.addApp(appId, appName, appType, scheme);
    }

    /**
     * Adds a start-up image, a stored file (addFile), to list "loadingimg" or "adimg" of the login
     * reply, shown from start to end (ms); url is where a tap on an ad leads.
     */
    public synchronized void addStartImage(String list, String fileId, String url, long start, long end) {
        JSONObject image = new JSONObject(true);
        image.put("imageid", fileId);
        image.put("imagecode", fileId);
        image.put("imageurl", url);
        image.put("starttime", start);
        image.put("endtime", end);
        image.put("type", 0);
        if (!startImages.containsKey(list)) {
            startImages.put(list, new JSONArray());
        }
        startImages.get(list).add(image);
    }

    /** Adds an agenda opened by app appId (added with addApp) with the scheme param. */
    public synchronized void addAgenda(String agendaId, String appId, String param) {
        agendas.put(agendaId, new String[]{appId, param});
    }

    /** Tab modules of the login reply, in order (types: message, contact, worktable, content, more ...). */
    /**
     * The client update every login answer announces: flag 0 none, 1 optional, 2 forced; the
     * package is a stored file (addFile).
     */
    public synchronized void setUpdate(int flag, String fileId, String notes) {
        updateFlag = flag;
        updateFileId = fileId;
        updateNotes = notes;
    }

    public synchronized void setPages(String... types) {
        pages.clear();
        for (String type : types) {
            pages.add(type);
        }
    }

    /** One key of the login reply's policies (e.g. "modifypwdnow", "sensitivewords" = a file id). */
    public synchronized void setPolicy(String key, Object value) {
        policies.put(key, value);
    }

    /** One key of the login reply's abilitylist (e.g. "avmeetingability"), 1 on / 0 off. */
    public synchronized void setAbility(String key, int value) {
        abilities.put(key, value);
    }

    /** One key of the login reply's serveraddress: imurl (host:port), pnsurl, pnstcpurl, mailurl, avurl. */
    public synchronized void setServerAddress(String key, String value) {
        serverAddress.put(key, value);
    }

    /** Latest SMS code issued for the phone number, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodeByPhone.get(phone);
    }

    /** True while the session (login reply's sessionid) is logged in. */
    public synchronized boolean isSessionValid(String sessionId) {
        return sessionId != null && sessions.containsKey(sessionId);
    }

    /** For a stand-in IM server: is skey the key a live session of this IM account got at login. */
    public synchronized boolean checkImSkey(long imAccount, String skey) {
        for (Session session : sessions.values()) {
            Account account = accounts.get(session.loginId);
            if (account != null && account.imAccount == imAccount && session.skey.equals(skey)) {
                return true;
            }
        }
        return false;
    }

    /** Login id of the live session holding this login token, or null (video meeting service). */
    synchronized String loginIdOfToken(String token) {
        for (Session session : sessions.values()) {
            if (token != null && token.equals(session.token)) {
                return session.loginId;
            }
        }
        return null;
    }

    /** Login id of the user who confirmed a scanned login QR code, or null. */
    public synchronized String qrConfirmedBy(String param) {
        return qrConfirmed.get(param);
    }

    /** The self-signed certificate the stand-ins present (one per JVM), for a host to trust. */
    public static java.security.cert.X509Certificate certificate() throws GeneralSecurityException {
        return NSStubCertificate.certificate();
    }

    /** Prints one line per request to System.out. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** Starts on 127.0.0.1; port 0 = any free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            return getPort();
        }
        // Binds to the loopback address only, so only clients on the same machine can connect,
        // unlike the real backend, which the client reaches over the network.
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        try {
            s.setHttpsConfigurator(new HttpsConfigurator(NSStubCertificate.serverContext()));
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot make the TLS certificate", e);
        }
        s.createContext("/cas/client", new Handler() {
            @Override
            void serve(HttpExchange exchange) throws IOException {
                serveClient(exchange);
            }
        });
        s.createContext("/cas/downloadfile", new Handler() {
            @Override
            void serve(HttpExchange exchange) throws IOException {
                serveDownload(exchange);
            }
        });
        s.createContext("/cas/photodownload", new Handler() {
            @Override
            void serve(HttpExchange exchange) throws IOException {
                servePhoto(exchange);
            }
        });
        s.createContext("/cas/uploadfile", new Handler() {
            @Override
            void serve(HttpExchange exchange) throws IOException {
                serveUpload(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            }
        });
        s.setExecutor(executor);
        s.start();
        server = s;
        return getPort();
    }

    /** The bound port, or -1 when not started. */
    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * java ... NSStubBackendServer PORT [loginid:password[:phone] ...] [--imurl=host:port]
     * [--avurl=..] [--pnsurl=..] [--pnstcpurl=..] [--mailurl=..]
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: NSStubBackendServer PORT [loginid:password[:phone] ...] [--imurl=host:port ...]");
            System.exit(2);
        }
        NSStubBackendServer backend = new NSStubBackendServer();
        for (int i = 1; i < args.length; i++) {
            String arg = args[i];
            if (arg.startsWith("--") && arg.indexOf('=') > 2) {
                backend.setServerAddress(arg.substring(2, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                continue;
            }
            String[] parts = arg.split(":", 3);
            if (parts.length < 2) {
                System.err.println("account must be loginid:password[:phone]: " + arg);
                System.exit(2);
            }
            backend.addAccount(parts[0], parts[1], parts.length > 2 ? parts[2] : null);
        }
        backend.setVerbose(true);
        int port = backend.start(Integer.parseInt(args[0]));
        System.out.println("stub backend listening on https://127.0.0.1:" + port);
    }

    // ------------------------------------------------------------------ /cas/client

    private void serveClient(HttpExchange exchange) throws IOException {
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            sendStatus(exchange, 405);
            return;
        }
        Headers headers = exchange.getRequestHeaders();
        String method = headers.getFirst("Appnest_Method");
        String sessionId = headers.getFirst("Appnest_Sessionid");
        boolean english = "1".equals(headers.getFirst("Appnest_Language"));
        byte[] raw = readAll(exchange.getRequestBody());
        JSONObject body;
        JSONObject reply;
        try {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
            if (body == null) {
                body = new JSONObject();
            }
            reply = dispatch(method, sessionId, english, body);
        } catch (RuntimeException e) {
            reply = error(RESULT_BAD_REQUEST, "bad request: " + e.getMessage());
        }
        log(method + " -> " + reply.getIntValue("resultcode"));
        sendJson(exchange, reply);
    }

    private synchronized JSONObject dispatch(String method, String sessionId, boolean english, JSONObject body) {
        if (method == null) {
            return error(RESULT_UNKNOWN_METHOD, "missing Appnest_Method");
        }
        switch (method) {
            case "appnest.client.basic.login":
                return more.onLogin(body, login(body, english));
            case "appnest.client.basic.getidentifycode":
                return getIdentifyCode(body, sessionId);
            case "appnest.client.basic.getuserinfo":
                return getUserInfo(body);
            case "appnest.client.basic.refreshtoken":
                return openPlatform.refreshToken(body);
            case "appnest.client.app.checkappversion":
                return openPlatform.checkAppVersion(body);
            default:
                break;
        }
        Session session = sessionId == null ? null : sessions.get(sessionId);
        Account account = session == null ? null : accounts.get(session.loginId);
        if (account == null) {
            return error(RESULT_SESSION_INVALID, "session invalid, please log in again");
        }
        switch (method) {
            case "appnest.client.basic.getloginpolicies":
            case "appnest.client.basic.getpolicies":
                return more.withUserSettings(account, loginInfo(session, account, english));
            case "appnest.client.basic.logout":
                sessions.remove(sessionId);
                return ok();
            case "appnest.client.basic.getvcard":
                return getVcard(account);
            case "appnest.client.basic.getworkbenchtemplate":
                return worktable.getTemplate();
            case "appnest.client.app.getdeskapp":
                return worktable.getDeskApp(body);
            case "appnest.client.app.getapplist":
                return worktable.getAppList();
            case "appnest.client.app.getappcategorylist":
                return worktable.getAppCategoryList();
            case "appnest.client.app.getapplistbycategory":
                return worktable.getAppListByCategory(body);
            case "appnest.client.app.getapplistforkeyword":
                return worktable.getAppListForKeyword(body);
            case "appnest.client.app.getappdetail":
                return worktable.getAppDetail(body);
            case "appnest.client.app.checkapp":
                return worktable.checkApp(body);
            case "appnest.client.contact.getmemberinfo":
                return contacts.withContactData(account, getMemberInfo(body));
            case "appnest.client.contact.getmemberinfos":
                return contacts.withContactData(account, getMemberInfos(body));
            case "appnest.client.basic.qrcoderequest":
                return qrCodeRequest(body, account, english);
            case "appnest.client.basic.qrcodeconfirm":
                return qrCodeConfirm(body, sessionId, account);
            case "appnest.client.todo.gettodolist":
                return channels.getToDoList(account, body);
            case "appnest.client.message.sendevent":
                return channels.sendEvent(body);
            case "appnest.client.channel.gethistorycontents":
                return channels.getHistoryContents(body);
            case "appnest.client.channel.getcontentstatus":
                return channels.getContentStatus(account, body);
            case "appnest.client.channel.likecontent":
                return channels.likeContent(account, body);
            case "appnest.client.channel.commentcontent":
                return channels.commentContent(account, body);
            case "appnest.client.channel.getchannellist":
                return channels.getChannelList(account);
            case "appnest.client.notice.checknotice":
                return channels.checkNotice(account, body);
            case "appnest.client.notice.getnoticelist":
                return channels.getNoticeList(account, body);
            case "appnest.client.contact.getcontact":
                return contacts.getContact(account, body);
            case "appnest.client.contact.searchstarcontact":
                return contacts.searchStarContact(account);
            case "appnest.client.contact.operatestarcontact":
                return contacts.operateStarContact(account, body);
            case "appnest.client.contact.searchmember":
                return contacts.searchMember(body);
            case "appnest.client.contact.searchuser":
                return contacts.searchUser(body);
            case "appnest.client.contact.getdepartments":
                return contacts.getDepartments(body);
            case "appnest.client.contact.searchdepartment":
                return contacts.searchDepartment(body);
            case "appnest.client.basic.modifypassword":
                return more.modifyPassword(account, body);
            case "appnest.client.basic.checkpassword":
                return more.checkPassword(account, body);
            case "appnest.client.basic.getloginlogs":
                return more.getLoginLogs(account, body);
            case "appnest.client.basic.setdefaultpage":
                return more.setDefaultPage(account, body, loginInfo(session, account, english));
            case "appnest.client.moments.userinfo":
                return more.momentsUserInfo(account);
            case "appnest.client.contact.editpersoninfo":
                return more.editPersonInfo(account, body);
            case "appnest.client.basic.bindphone":
                return more.bindPhone(account, body);
            case "appnest.client.basic.givefeedback":
                return more.giveFeedback(account, body);
            case "appnest.client.basic.getfeedbackhistory":
                return more.getFeedbackHistory(account, body);
            case "appnest.client.basic.usernicknameoperate":
                return more.userNicknameOperate(account, body);
            case "appnest.client.basic.setusernickname":
                return more.setUserNickname(account, body);
            case "appnest.client.collection.getcollectionlist":
                return more.getCollectionList(account, body);
            case "appnest.client.document.getdocuments":
                return documents.getDocuments(account, body);
            case "appnest.client.document.documentoperator":
                return documents.operate(account, body);
            case "appnest.client.document.documentsearch":
                return documents.search(account, body);
            case "appnest.client.document.sharedocument":
                return documents.share(account, body);
            case "appnest.client.document.getsharedetail":
                return documents.shareDetail(account, body);
            case "appnest.client.document.publishdocument":
                return documents.publish(account, body);
            case "appnest.client.agenda.getagendadetail":
                return getAgendaDetail(body);
            case "appnest.client.moments.concernlist":
                return moments.concernList(account);
            case "appnest.client.moments.circlecreate":
                return moments.createCircle(account, body);
            case "appnest.client.moments.circlemodify":
                return moments.modifyCircle(account, body);
            case "appnest.client.moments.circlefollow":
                return moments.followCircle(account, body);
            case "appnest.client.moments.circlefollowusers":
                return moments.followUsers(body);
            case "appnest.client.moments.circletransfer":
                return moments.transferCircle(account, body);
            case "appnest.client.moments.articlelist":
                return moments.articleList(account, body);
            case "appnest.client.moments.articledetail":
                return moments.articleDetail(account, body);
            case "appnest.client.moments.articlepublish":
                return moments.publishArticle(account, body);
            case "appnest.client.moments.articlereply":
                return moments.replyArticle(account, body);
            case "appnest.client.moments.articlefav":
                return moments.favouriteArticle(account, body);
            case "appnest.client.moments.latestarticle":
                return moments.latestArticle(account);
            default:
                return error(RESULT_UNKNOWN_METHOD, "method not served: " + method);
        }
    }

    private JSONObject login(JSONObject body, boolean english) {
        String loginId = body.getString("loginid");
        String password = body.getString("password");
        String ecid = body.getString("ecid");
        Account account;
        if (body.getIntValue("logintype") == 1) {
            // loginid is the requestid of getidentifycode, password the code
            SmsCode code = loginId == null ? null : codesByRequest.get(loginId);
            if (code == null || code.expires < System.currentTimeMillis()) {
                if (code != null) {
                    codesByRequest.remove(loginId);
                }
                return error(RESULT_CODE_INVALID, "verification code expired, please get a new one");
            }
            if (!secretMatches(code.code, password)) {
                return error(RESULT_CODE_INVALID, "wrong verification code");
            }
            codesByRequest.remove(loginId);
            account = accounts.get(code.loginId);
        } else {
            account = loginId == null ? null : accounts.get(loginId);
            boolean passed = account != null && secretMatches(account.password, password);
            if (!passed && account != null && account.h5Credential != null
                    && secretMatches(account.h5Credential, password)) {
                // one-time credential handed out by getuserinfo (H5 / third-party start)
                account.h5Credential = null;
                passed = true;
            }
            if (!passed) {
                return error(RESULT_LOGIN_FAILED, "wrong account or password");
            }
        }
        if (account == null) {
            return error(RESULT_LOGIN_FAILED, "account does not exist");
        }
        if (account.ecid != null && ecid != null && !ecid.isEmpty() && !account.ecid.equals(ecid)) {
            return error(RESULT_LOGIN_FAILED, "account does not belong to enterprise " + ecid);
        }
        Session session = new Session();
        session.id = randomHex(16);
        session.loginId = account.loginId;
        session.token = randomHex(16);
        session.skey = randomHex(8);
        session.clientId = body.getString("clientid");
        sessions.put(session.id, session);
        return loginInfo(session, account, english);
    }

    private JSONObject getIdentifyCode(JSONObject body, String sessionId) {
        String phone = body.getString("phonenumber");
        String ecid = body.getString("ecid");
        if (phone == null || phone.isEmpty()) {
            return error(RESULT_BAD_REQUEST, "phone number missing");
        }
        Account account = null;
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone) && (a.ecid == null || ecid == null || ecid.isEmpty() || a.ecid.equals(ecid))) {
                account = a;
                break;
            }
        }
        if (account == null && body.getIntValue("type") != 2) {
            // binding a new phone number to the logged-in account
            Session session = sessionId == null ? null : sessions.get(sessionId);
            account = session == null ? null : accounts.get(session.loginId);
        }
        if (account == null) {
            return error(RESULT_PHONE_UNKNOWN, "no account uses this phone number");
        }
        SmsCode code = new SmsCode();
        code.requestId = UUID.randomUUID().toString();
        code.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        code.loginId = account.loginId;
        code.phone = phone;
        code.expires = System.currentTimeMillis() + CODE_VALID_MILLIS;
        codesByRequest.put(code.requestId, code);
        lastCodeByPhone.put(phone, code.code);
        // No SMS is sent here: the code is only printed when verbose is on and kept for lastCode,
        // whereas the real backend delivers it to the phone by SMS.
        log("SMS code for " + phone + ": " + code.code);
        JSONObject reply = ok();
        reply.put("requestid", code.requestId);
        reply.put("time", CODE_INTERVAL_SECONDS);
        return reply;
    }

    /** H5 / third-party start: a token of a live session gives the user id and a one-time credential. */
    private JSONObject getUserInfo(JSONObject body) {
        String token = body.getString("token");
        String accessToken = body.getString("access_token");
        Session found = null;
        for (Session session : sessions.values()) {
            if (session.token.equals(token) || session.token.equals(accessToken)) {
                found = session;
                break;
            }
        }
        Account account = found == null ? null : accounts.get(found.loginId);
        if (account == null) {
            return error(RESULT_TOKEN_INVALID, "token invalid");
        }
        account.h5Credential = randomHex(12);
        JSONObject reply = ok();
        reply.put("userid", account.loginId);
        reply.put("deviceid", account.h5Credential);
        reply.put("token", token);
        reply.put("access_token", accessToken);
        return reply;
    }

    /** The login information (NSLoginInfo) of a session: login, getloginpolicies, getpolicies. */
    private JSONObject loginInfo(Session session, Account account, boolean english) {
        JSONObject reply = ok();
        reply.put("sessionid", session.id);
        reply.put("token", session.token);
        reply.put("tokentimeout", TOKEN_TIMEOUT_SECONDS);
        reply.put("updateflag", updateFlag);
        reply.put("updateurl", updateFileId);
        reply.put("releasenotes", updateNotes);
        reply.put("defaultpage", pages.isEmpty() ? "" : pages.get(0));
        reply.put("bindstatus", 0);
        reply.put("bindtype", 0);
        reply.put("bindphonenumber", account.phone == null ? "" : account.phone);
        reply.put("locationstatus", 0);

        JSONObject user = new JSONObject(true);
        user.put("loginid", account.loginId);
        user.put("username", account.name);
        user.put("nickname", account.name);
        user.put("imaccount", String.valueOf(account.imAccount));
        user.put("skey", session.skey);
        user.put("photoid", account.photoId == null ? "" : account.photoId);
        user.put("useruuid", account.uuid);
        user.put("signature", "");
        user.put("orgname", orgName);
        user.put("positionlevel", 0);
        JSONArray owner = new JSONArray();
        JSONObject department = new JSONObject(true);
        department.put("departmentid", "d1");
        department.put("departmentname", orgName);
        department.put("departmenttype", 0);
        owner.add(department);
        user.put("onwerdepartments", owner);
        reply.put("userinfo", user);

        reply.put("serveraddress", new JSONObject(new LinkedHashMap<String, Object>(serverAddress)));
        reply.put("abilitylist", new JSONObject(new LinkedHashMap<String, Object>(abilities)));
        reply.put("policies", new JSONObject(new LinkedHashMap<String, Object>(policies)));

        JSONArray pageParams = new JSONArray();
        for (String type : pages) {
            String name = pageName(type, english);
            JSONObject page = new JSONObject(true);
            page.put("type", type);
            page.put("alias", type);
            page.put("name", name);
            page.put("title", name);
            page.put("param", "");
            page.put("htmlname", "");
            page.put("scheme", "");
            page.put("hiddentitlebutton", 0);
            page.put("hiddenbackbutton", 0);
            page.put("hiddenclosebutton", 0);
            page.put("hiddenstatusbutton", 0);
            page.put("enginetype", 0);
            page.put("jssdkflag", 0);
            pageParams.add(page);
        }
        reply.put("pageparams", pageParams);
        reply.put("logoinfos", new JSONArray());
        reply.put("loadingimg", startImages.containsKey("loadingimg") ? startImages.get("loadingimg") : new JSONArray());
        reply.put("adimg", startImages.containsKey("adimg") ? startImages.get("adimg") : new JSONArray());
        JSONArray myApps = new JSONArray();
        for (App app : apps.values()) {
            JSONObject item = new JSONObject(true);
            item.put("appid", app.appId);
            item.put("appname", app.appName);
            item.put("apptype", app.appType);
            item.put("artworkurl", "");
            myApps.add(item);
        }
        reply.put("myapps", myApps);
        return reply;
    }

    private JSONObject getVcard(Account account) {
        StringBuilder card = new StringBuilder();
        card.append("BEGIN:VCARD\n");
        card.append("VERSION:3.0\n");
        card.append("N:").append(account.name).append('\n');
        card.append("ORG:").append(orgName).append('\n');
        if (account.phone != null && !account.phone.isEmpty()) {
            card.append("TEL;CELL;VOICE:").append(account.phone).append('\n');
        }
        card.append("END:VCARD");
        JSONObject reply = ok();
        reply.put("vcardinfo", card.toString());
        return reply;
    }

    private JSONObject getMemberInfo(JSONObject body) {
        String loginId = body.getString("loginid");
        Account account = null;
        if (loginId != null && !loginId.isEmpty()) {
            account = accounts.get(loginId);
        } else if (body.get("imaccount") != null) {
            account = byImAccount(body.getString("imaccount"));
        }
        if (account == null) {
            return error(RESULT_MEMBER_NOT_FOUND, "member does not exist");
        }
        JSONObject reply = ok();
        reply.putAll(member(account));
        return reply;
    }

    private JSONObject getMemberInfos(JSONObject body) {
        JSONArray list = new JSONArray();
        JSONArray failIds = new JSONArray();
        JSONArray loginIds = body.getJSONArray("loginids");
        if (loginIds != null) {
            for (int i = 0; i < loginIds.size(); i++) {
                String id = loginIds.getString(i);
                Account account = id == null ? null : accounts.get(id);
                if (account == null) {
                    failIds.add(id);
                } else {
                    list.add(member(account));
                }
            }
        }
        JSONArray imAccounts = body.getJSONArray("imaccounts");
        if (imAccounts != null) {
            for (int i = 0; i < imAccounts.size(); i++) {
                String id = imAccounts.getString(i);
                Account account = byImAccount(id);
                if (account == null) {
                    failIds.add(id);
                } else {
                    list.add(member(account));
                }
            }
        }
        JSONObject reply = ok();
        reply.put("userinfolist", list);
        reply.put("failids", failIds);
        return reply;
    }

    /** One member (NSGetMemberRspInfo). */
    JSONObject member(Account account) {
        JSONObject member = new JSONObject(true);
        member.put("loginid", account.loginId);
        member.put("imaccount", account.imAccount);
        member.put("uuid", account.uuid);
        member.put("username", account.name);
        member.put("nickname", account.name);
        member.put("jianpin", initials(account.name));
        member.put("photoid", account.photoId == null ? "" : account.photoId);
        String signature = more.profileValue(account.loginId, "signature");
        member.put("signature", signature == null ? "" : signature);
        member.put("positionlevel", 0);
        member.put("star", 0);
        JSONArray departments = new JSONArray();
        JSONObject department = new JSONObject(true);
        department.put("departmentid", "d1");
        department.put("departmentname", orgName);
        department.put("departmentfullname", orgName);
        department.put("departmenttype", 0);
        department.put("membersize", accounts.size());
        departments.add(department);
        member.put("departments", departments);
        JSONArray params = new JSONArray();
        if (account.phone != null && !account.phone.isEmpty()) {
            JSONObject mobile = new JSONObject(true);
            mobile.put("paramkey", "mobile");
            mobile.put("paramname", "Mobile");
            mobile.put("paramvalue", account.phone);
            mobile.put("paramtype", 2);
            mobile.put("paramregular", "");
            mobile.put("positionattr", 0);
            params.add(mobile);
        }
        if (account.email != null && !account.email.isEmpty()) {
            JSONObject email = new JSONObject(true);
            email.put("paramkey", "email");
            email.put("paramname", "Email");
            email.put("paramvalue", account.email);
            email.put("paramtype", 4);
            email.put("paramregular", "");
            email.put("positionattr", 0);
            params.add(email);
        }
        member.put("userparams", params);
        return member;
    }

    private JSONObject qrCodeRequest(JSONObject body, Account account, boolean english) {
        String param = body.getString("param");
        if (param == null || !param.startsWith(QR_PREFIX)) {
            return error(RESULT_NOT_FOUND, "unknown QR code");
        }
        if (param.startsWith(QR_OPENAPP)) {
            App app = apps.get(param.substring(QR_OPENAPP.length()));
            if (app == null) {
                return error(RESULT_NOT_FOUND, "app does not exist");
            }
            JSONObject reply = ok();
            reply.put("appid", app.appId);
            reply.put("appname", app.appName);
            reply.put("apptype", app.appType);
            reply.put("scheme", app.scheme);
            return reply;
        }
        String app = param.substring(QR_PREFIX.length());
        if (!(app.startsWith("appnest_pclogin") || app.startsWith("appnest_managerlogin") || app.startsWith("appnest_login"))) {
            return error(RESULT_NOT_FOUND, "unknown QR code");
        }
        qrPending.put(param, account.loginId);
        JSONObject reply = ok();
        reply.put("param", param);
        reply.put("description", english ? "Log in as " + account.name + " on the computer?"
                : "\u786e\u8ba4\u4ee5 " + account.name + " \u767b\u5f55\u7535\u8111\u7aef\uff1f");
        return reply;
    }

    private JSONObject qrCodeConfirm(JSONObject body, String sessionId, Account account) {
        String param = body.getString("param");
        if (param == null || !account.loginId.equals(qrPending.get(param))) {
            return error(RESULT_NOT_FOUND, "QR code expired, please scan again");
        }
        qrPending.remove(param);
        qrConfirmed.put(param, account.loginId);
        return ok();
    }

    private JSONObject getAgendaDetail(JSONObject body) {
        String agendaId = body.getString("agendaid");
        String[] agenda = agendaId == null ? null : agendas.get(agendaId);
        App app = agenda == null ? null : apps.get(agenda[0]);
        if (app == null) {
            return error(RESULT_NOT_FOUND, "agenda does not exist");
        }
        JSONObject info = new JSONObject(true);
        info.put("agendaid", agendaId);
        info.put("param", agenda[1]);
        JSONObject calendar = new JSONObject(true);
        calendar.put("appid", app.appId);
        calendar.put("appname", app.appName);
        calendar.put("apptype", app.appType);
        calendar.put("appcode", app.appId);
        JSONObject reply = ok();
        reply.put("agendaInfo", info);
        reply.put("calendarappinfo", calendar);
        return reply;
    }

    // ------------------------------------------------------------------ files

    private void serveDownload(HttpExchange exchange) throws IOException {
        String fileId = query(exchange).get("fileid");
        StoredFile file;
        synchronized (this) {
            file = fileId == null ? null : files.get(fileId);
        }
        log("download " + fileId + (file == null ? " -> 404" : ""));
        sendFile(exchange, file);
    }

    private void servePhoto(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        StoredFile file = null;
        synchronized (this) {
            String photoId = q.get("photoid");
            Account account = null;
            if (q.get("loginid") != null) {
                account = accounts.get(q.get("loginid"));
            } else if (q.get("accountid") != null) {
                account = byImAccount(q.get("accountid"));
            }
            if (account != null) {
                photoId = account.photoId;
            }
            if (photoId != null) {
                file = files.get(photoId);
            }
        }
        sendFile(exchange, file);
    }

    /** 200 with the whole file, 206 for a satisfiable Range, 416 otherwise, 404 when absent. */
    private void sendFile(HttpExchange exchange, StoredFile file) throws IOException {
        if (!"GET".equalsIgnoreCase(exchange.getRequestMethod()) && !"HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
            sendStatus(exchange, 405);
            return;
        }
        if (file == null) {
            sendStatus(exchange, 404);
            return;
        }
        byte[] data = file.data;
        long total = data.length;
        long start = 0;
        long end = total - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Headers out = exchange.getResponseHeaders();
        out.set("Accept-Ranges", "bytes");
        out.set("Content-Type", contentType(data));
        out.set("Content-Disposition", "attachment; filename=\"" + file.name.replace("\"", "") + "\"");
        if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    long suffix = Long.parseLong(spec.substring(1).trim());
                    start = Math.max(0, total - suffix);
                } else if (dash > 0) {
                    start = Long.parseLong(spec.substring(0, dash).trim());
                    String last = spec.substring(dash + 1).trim();
                    if (!last.isEmpty()) {
                        end = Math.min(end, Long.parseLong(last));
                    }
                }
                if (start >= total || start > end) {
                    out.set("Content-Range", "bytes */" + total);
                    exchange.sendResponseHeaders(416, -1);
                    exchange.close();
                    return;
                }
                status = 206;
                out.set("Content-Range", "bytes " + start + "-" + end + "/" + total);
            } catch (NumberFormatException e) {
                start = 0;
                end = total - 1;
            }
        }
        long length = total == 0 ? 0 : end - start + 1;
        if ("HEAD".equalsIgnoreCase(exchange.getRequestMethod()) || length == 0) {
            out.set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, length);
        OutputStream os = exchange.getResponseBody();
        try {
            os.write(data, (int) start, (int) length);
        } finally {
            os.close();
        }
    }

    /**
     * One block of NSUploadTask: raw bytes of block blockid of blocksize blocks of a file of
     * filesize bytes with MD5 md5code, named by the client's fileid until complete. The reply
     * carries resultcode/resultmessage and the block fields result/msg/fileid; the last block
     * answers with the id of the stored file, an identical file already stored with result 1302.
     */
    private void serveUpload(HttpExchange exchange) throws IOException {
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            sendStatus(exchange, 405);
            return;
        }
        Map<String, String> q = query(exchange);
        String sessionId = exchange.getRequestHeaders().getFirst("Appnest_Sessionid");
        byte[] block = readAll(exchange.getRequestBody());
        JSONObject reply;
        synchronized (this) {
            reply = uploadBlock(q, sessionId, block);
        }
        log("upload " + q.get("fileid") + " block " + q.get("blockid") + "/" + q.get("blocksize")
                + " -> " + reply.getIntValue("result"));
        sendJson(exchange, reply);
    }

    private JSONObject uploadBlock(Map<String, String> q, String sessionId, byte[] block) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            return blockReply(RESULT_SESSION_INVALID, "session invalid, please log in again", null);
        }
        String clientId = q.get("fileid");
        String md5 = q.get("md5code");
        long size;
        int blockId;
        int blockCount;
        try {
            size = Long.parseLong(q.get("filesize"));
            blockId = Integer.parseInt(q.get("blockid"));
            blockCount = Math.max(1, Integer.parseInt(q.get("blocksize")));
        } catch (RuntimeException e) {
            return blockReply(RESULT_BAD_REQUEST, "bad upload parameters", clientId);
        }
        if (clientId == null || clientId.isEmpty() || md5 == null || blockId < 0 || blockId >= blockCount || size < 0) {
            return blockReply(RESULT_BAD_REQUEST, "bad upload parameters", clientId);
        }
        if (blockId == 0) {
            for (StoredFile file : files.values()) {
                if (file.data.length == size && md5.equalsIgnoreCase(file.md5)) {
                    uploads.remove(clientId);
                    JSONObject reply = blockReply(RESULT_OK, "", file.id);
                    reply.put("result", RESULT_FILE_EXISTS);
                    reply.put("msg", "file already on the server");
                    return reply;
                }
            }
        }
        PendingUpload upload = uploads.get(clientId);
        if (upload == null || upload.size != size || upload.blockCount != blockCount || !upload.md5.equalsIgnoreCase(md5)) {
            upload = new PendingUpload();
            upload.size = size;
            upload.blockCount = blockCount;
            upload.md5 = md5;
            upload.blocks = new byte[blockCount][];
            uploads.put(clientId, upload);
        }
        upload.blocks[blockId] = block;
        for (byte[] b : upload.blocks) {
            if (b == null) {
                return blockReply(RESULT_OK, "", clientId);
            }
        }
        uploads.remove(clientId);
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] b : upload.blocks) {
            joined.write(b, 0, b.length);
        }
        byte[] data = joined.toByteArray();
        if (data.length != size || !md5Hex(data).equalsIgnoreCase(md5)) {
            return blockReply(RESULT_FILE_CHECK_FAILED, "file check failed (size or md5)", clientId);
        }
        String name = q.get("filename");
        StoredFile file = storeFile(name == null || name.isEmpty() ? clientId : name, data, session.loginId);
        return blockReply(RESULT_OK, "", file.id);
    }

    private static JSONObject blockReply(int result, String message, String fileId) {
        JSONObject reply = new JSONObject(true);
        reply.put("resultcode", result);
        reply.put("resultmessage", message);
        reply.put("result", result);
        reply.put("msg", message);
        reply.put("fileid", fileId == null ? "" : fileId);
        return reply;
    }

    private StoredFile storeFile(String name, byte[] data, String owner) {
        StoredFile file = new StoredFile();
        file.id = "f" + (nextFileId++) + randomHex(4);
        file.name = name == null ? file.id : name;
        file.data = data == null ? new byte[0] : data.clone();
        file.md5 = md5Hex(file.data);
        file.owner = owner;
        files.put(file.id, file);
        return file;
    }

    // ------------------------------------------------------------------ helpers

    private Account requireAccount(String loginId) {
        Account account = accounts.get(loginId);
        if (account == null) {
            throw new IllegalArgumentException("no account " + loginId);
        }
        return account;
    }

    private Account byImAccount(String imAccount) {
        if (imAccount == null) {
            return null;
        }
        long id;
        try {
            id = Long.parseLong(imAccount.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (account.imAccount == id) {
                return account;
            }
        }
        return null;
    }

    private static String pageName(String type, boolean english) {
        for (String[] names : PAGE_NAMES) {
            if (names[0].equals(type)) {
                return english ? names[2] : names[1];
            }
        }
        return type;
    }

    private static String initials(String name) {
        StringBuilder sb = new StringBuilder();
        for (String word : name.trim().split("[\\s._-]+")) {
            if (!word.isEmpty()) {
                sb.append(Character.toLowerCase(word.charAt(0)));
            }
        }
        return sb.toString();
    }

    /**
     * The client sends secrets AES-encrypted (NSKAesUtil); a plain value is accepted too, for
     * hand-made requests.
     */
    static boolean secretMatches(String expected, String sent) {
        if (expected == null || sent == null) {
            return false;
        }
        if (expected.equals(sent)) {
            return true;
        }
        String plain = aesDecrypt(sent);
        return plain != null && plain.equals(expected);
    }

    static String aesDecrypt(String base64) {
        try {
            byte[] encrypted = Base64.getMimeDecoder().decode(base64);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.US, "%02x", x & 0xFF));
        }
        return sb.toString();
    }

    private static JSONObject ok() {
        return error(RESULT_OK, "");
    }

    private static JSONObject error(int code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("resultcode", code);
        reply.put("resultmessage", message);
        return reply;
    }

    private static String contentType(byte[] data) {
        if (data.length > 3 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] bytes = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        try {
            os.write(bytes);
        } finally {
            os.close();
        }
    }

    private static void sendStatus(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private void log(String line) {
        if (verbose) {
            System.out.println("[stub backend] " + line);
        }
    }

    /** Closes the exchange on any failure so the client sees an error instead of hanging. */
    private abstract static class Handler implements HttpHandler {
        abstract void serve(HttpExchange exchange) throws IOException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                serve(exchange);
            } catch (IOException | RuntimeException e) {
                try {
                    exchange.sendResponseHeaders(500, -1);
                } catch (IOException | RuntimeException ignored) {
                    // headers already sent
                }
                throw e;
            } finally {
                exchange.close();
            }
        }
    }

    static final class Account {
        String loginId;
        String password;
        String phone;
        String ecid;
        String name;
        long imAccount;
        String uuid;
        String photoId;
        /** shown on the member card (userparams, type 4); null = none */
        String email;
        /** one-time login credential from getuserinfo */
        String h5Credential;
    }

    private static final class Session {
        String id;
        String loginId;
        String token;
        String skey;
        String clientId;
    }

    private static final class SmsCode {
        String requestId;
        String code;
        String loginId;
        String phone;
        long expires;
    }

    static final class StoredFile {
        String id;
        String name;
        byte[] data;
        String md5;
        String owner;
    }

    private static final class PendingUpload {
        long size;
        int blockCount;
        String md5;
        byte[][] blocks;
    }

    private static final class App {
        String appId;
        String appName;
        int appType;
        String scheme;
    }
}
