package com.obvivex.appnest.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IM server, which cannot be had. One plain (ws:/http:) port on 127.0.0.1
 * serves both:
 * - the websocket /im/ws?accountid=&amp;skey= (the key must be the one the backend stand-in gave at
 *   login): type-0 login result, pushes of type-1 messages (content/extend base64), read receipts
 *   (type 3) passed on to the other party, heartbeats (type 5) answered; a second login of the same
 *   account kicks the first off (type 7);
 * - the HTTP API (POST JSON, header File_Acl "account,skey"): /im/msg/send, /im/msg/offline,
 *   /im/msg/readed, /im/user/info, /im/user/status, /im/file/exists, /im/group/{create,list,info,
 *   addmembers,removemembers,delete,modify}; and the file blocks /im/file/upload, /im/file/download.
 * It relays messages between connected accounts and keeps every message, so an account that was
 * offline gets them from /im/msg/offline.
 *
 * java ... NSStubImServer PORT (standalone: accepts any key)
 */
public class NSStubImServer {

    /** Login results of the type-0 packet. */
    static final int RESULT_OK = 0;
    static final int RESULT_BAD_KEY = 1004;
    /** Result of a request without valid File_Acl. */
    static final int RESULT_NOT_LOGGED_IN = 1003;
    static final int RESULT_NOT_FOUND = 404;
    static final int SLICE_SIZE = 1024 * 1024;

    private final NSStubBackendServer backend;
    private ServerSocket server;
    private Thread acceptThread;

    private long nextMsgId = 1000;
    private long nextGroupId = 500000;
    /** every message, in msgid order */
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, Connection> online = new HashMap<>();
    /** newest message id each account has read, per session: account -> (session -> msgid) */
    private final Map<Long, Map<Long, Long>> readUpTo = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    /** websocket logins tried per account (accepted or refused) */
    private final Map<Long, Integer> loginAttempts = new HashMap<>();

    static final class Group {
        long id;
        String name;
        long creater;
        final Set<Long> members = new LinkedHashSet<>();
        final Set<Long> admins = new LinkedHashSet<>();
    }

    static final class StoredFile {
        String id;
        String md5;
        long size;
        final Map<Integer, byte[]> blocks = new HashMap<>();
    }

    /** backend null = any key is accepted. */
    public NSStubImServer(NSStubBackendServer backend) {
        this.backend = backend;
    }

    public synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getLocalPort();
        }
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stub-im-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return server.getLocalPort();
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getLocalPort();
    }

    public void stop() {
        ServerSocket s;
        List<Connection> conns;
        synchronized (this) {
            s = server;
            server = null;
            conns = new ArrayList<>(online.values());
            online.clear();
        }
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        for (Connection c : conns) {
            c.close();
        }
    }

    /** "host:port" for the backend's imurl setting. */
    public String imUrl() {
        return "127.0.0.1:" + getPort();
    }

    // ---------------------------------------------------------------- state queries (tests)

    public synchronized boolean isOnline(long account) {
        return online.containsKey(account);
    }

    public synchronized int loginAttempts(long account) {
        Integer n = loginAttempts.get(account);
        return n == null ? 0 : n;
    }

    /** Drops the websocket of an account, as a server restart or a network break would. */
    public void disconnect(long account) {
        Connection c;
        synchronized (this) {
            c = online.remove(account);
        }
        if (c != null) {
            c.close();
        }
    }

    /** Contents (decoded) of the messages stored for a chat between two accounts, oldest first. */
    public synchronized List<String> messagesBetween(long a, long b) {
        List<String> list = new ArrayList<>();
        for (JSONObject m : messages) {
            long s = m.getLongValue("sender");
            long r = m.getLongValue("receiver");
            if (m.getIntValue("isgroup") == 0 && ((s == a && r == b) || (s == b && r == a))) {
                list.add(decode(m.getString("content")));
            }
        }
        return list;
    }

    /** Creates a group (tests); returns its id. */
    public synchronized long addGroup(String name, long creater, long... members) {
        Group g = new Group();
        g.id = nextGroupId++;
        g.name = name;
        g.creater = creater;
        g.members.add(creater);
        for (long m : members) {
            g.members.add(m);
        }
        g.admins.add(creater);
        groups.put(g.id, g);
        return g.id;
    }

    /** Sends a message as account would through the HTTP API (start command); returns the answer. */
    public synchronized JSONObject sendAs(long account, JSONObject msg) {
        return send(account, msg);
    }

    /** account reads its chat with the other account, as its client does on opening it (start command). */
    public synchronized void readAs(long account, long other) {
        long maxMsgId = 0;
        for (JSONObject m : messages) {
            if (m.getIntValue("isgroup") == 0 && m.getLongValue("sender") == other && m.getLongValue("receiver") == account) {
                maxMsgId = Math.max(maxMsgId, m.getLongValue("msgid"));
            }
        }
        markRead(account, other, maxMsgId);
    }

    /** Stores a file as if uploaded (start command); returns its file id. */
    public synchronized String addFile(byte[] data) {
        StoredFile f = new StoredFile();
        f.id = "file" + files.size();
        f.size = data.length;
        for (int i = 0; i * SLICE_SIZE < data.length; i++) {
            f.blocks.put(i, java.util.Arrays.copyOfRange(data, i * SLICE_SIZE, Math.min(data.length, (i + 1) * SLICE_SIZE)));
        }
        files.put(f.id, f);
        return f.id;
    }

    // ---------------------------------------------------------------- connections

    private void acceptLoop() {
        while (true) {
            final Socket socket;
            try {
                ServerSocket s;
                synchronized (this) {
                    s = server;
                }
                if (s == null) {
                    return;
                }
                socket = s.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(socket);
                }
            }, "stub-im-conn");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    socket.close();
                    return;
                }
                Map<String, String> headers = new HashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                    }
                }
                String[] parts = requestLine.split(" ");
                String method = parts[0];
                String target = parts.length > 1 ? parts[1] : "/";
                String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
                Map<String, String> query = parseQuery(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
                if ("websocket".equalsIgnoreCase(headers.get("upgrade")) && "/im/ws".equals(path)) {
                    websocket(socket, in, out, headers, query);
                    return;
                }
                int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
                byte[] body = readFully(in, length);
                byte[][] reply = http(method, path, query, headers, body);
                String type = new String(reply[0], StandardCharsets.UTF_8);
                byte[] data = reply[1];
                int status = data == null ? 404 : 200;
                if (data == null) {
                    data = new byte[0];
                }
                out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                        + "\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(data);
                out.flush();
            }
        } catch (Exception e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // gone
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                bos.write(c);
            }
        }
        if (c == -1 && bos.size() == 0) {
            return null;
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int off = 0;
        while (off < length) {
            int n = in.read(data, off, length - off);
            if (n < 0) {
                throw new IOException("short body");
            }
            off += n;
        }
        return data;
    }

    private static Map<String, String> parseQuery(String q) {
        Map<String, String> map = new HashMap<>();
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private boolean keyValid(long account, String skey) {
        return account > 0 && (backend == null || backend.checkImSkey(account, skey));
    }

    /** The websocket of one login. */
    final class Connection {
        final Socket socket;
        final OutputStream out;
        final long account;

        Connection(Socket socket, OutputStream out, long account) {
            this.socket = socket;
            this.out = out;
            this.account = account;
        }

        synchronized void send(JSONObject json) {
            try {
                byte[] payload = json.toJSONString().getBytes(StandardCharsets.UTF_8);
                out.write(0x81);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else if (payload.length < 65536) {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length & 0xff);
                } else {
                    out.write(127);
                    for (int i = 7; i >= 0; i--) {
                        out.write((int) ((long) payload.length >> (8 * i)) & 0xff);
                    }
                }
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // gone
            }
        }
    }

    private void websocket(Socket socket, InputStream in, OutputStream out, Map<String, String> headers,
                           Map<String, String> query) throws Exception {
        String key = headers.get("sec-websocket-key");
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        long account = parseLong(query.get("accountid"));
        synchronized (this) {
            loginAttempts.put(account, loginAttempts(account) + 1);
        }
        Connection conn = new Connection(socket, out, account);
        if (!keyValid(account, query.get("skey"))) {
            conn.send(new JSONObject().fluentPut("type", 0).fluentPut("result", RESULT_BAD_KEY).fluentPut("msg", "invalid key"));
            conn.close();
            return;
        }
        Connection old;
        synchronized (this) {
            old = online.put(account, conn);
        }
        if (old != null) {
            old.send(new JSONObject().fluentPut("type", 7).fluentPut("result", 1));
            old.close();
        }
        conn.send(new JSONObject().fluentPut("type", 0).fluentPut("result", RESULT_OK).fluentPut("msg", ""));
        try {
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) {
                    break;
                }
                int opcode = b0 & 0x0f;
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = (in.read() << 8) | in.read();
                } else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) {
                        len = (len << 8) | in.read();
                    }
                }
                // Unmasked client frames are accepted here as well; RFC 6455 requires every
                // client-to-server frame to be masked and the server to close the connection on
                // one that is not.
                byte[] mask = (b1 & 0x80) != 0 ? readFully(in, 4) : null;
                byte[] payload = readFully(in, (int) len);
                if (mask != null) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                }
                // Only text frames (opcode 1) reach onPacket. Continuation frames (0) are dropped,
                // so a text message split across fragments is lost. RFC 6455 allows such
                // fragmentation, and a standard server would reassemble the message. Binary frames
                // (2) and pongs (10) are dropped too.
                if (opcode == 8) {
                    // The connection is closed here without first sending a close frame back,
                    // which RFC 6455 expects an endpoint to do in answer to one.
                    break;
                } else if (opcode == 9) {
                    synchronized (conn) {
                        out.write(0x8A);
                        // The pong length goes out as a single length byte. That holds because RFC
                        // 6455 limits control-frame payloads to 125 bytes, but this stub never
                        // checks that limit on the incoming ping.
                        out.write(payload.length);
                        out.write(payload);
                        out.flush();
                    }
                } else if (opcode == 1) {
                    onPacket(conn, JSON.parseObject(new String(payload, StandardCharsets.UTF_8)));
                }
            }
        } finally {
            synchronized (this) {
                if (online.get(account) == conn) {
                    online.remove(account);
                }
            }
            conn.close();
        }
    }

    private void onPacket(Connection conn, JSONObject packet) {
        switch (packet.getIntValue("type")) {
            case 5:
                conn.send(new JSONObject().fluentPut("type", 5));
                break;
            case 3:
                markRead(conn.account, packet.getLongValue("sessionid"), packet.getLongValue("maxmsgid"));
                break;
            default:
                // input status (4) and anything else: nothing to relay here
                break;
        }
    }

    // ---------------------------------------------------------------- HTTP API

    /** {content type, body}; body null = 404. */
    private byte[][] http(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
        String[] acl = headers.getOrDefault("file_acl", "").split(",", 2);
        long account = parseLong(acl[0]);
        boolean authorised = acl.length == 2 && keyValid(account, acl[1]);
        if ("/im/file/download".equals(path)) {
            byte[] data = authorised ? downloadBlock(query.get("fileid"), (int) parseLong(query.get("blockid"))) : null;
            return new byte[][]{"application/octet-stream".getBytes(StandardCharsets.UTF_8), data};
        }
        JSONObject reply;
        if (!authorised) {
            reply = result(RESULT_NOT_LOGGED_IN, "not logged in");
        } else if ("/im/file/upload".equals(path)) {
            reply = upload(query, body);
        } else {
            JSONObject request = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            reply = api(account, path, request);
        }
        return new byte[][]{"application/json; charset=utf-8".getBytes(StandardCharsets.UTF_8),
                reply == null ? null : reply.toJSONString().getBytes(StandardCharsets.UTF_8)};
    }

    private static JSONObject result(int code, String msg) {
        return new JSONObject().fluentPut("result", code).fluentPut("msg", msg);
    }

    private synchronized JSONObject api(long account, String path, JSONObject req) {
        switch (path) {
            case "/im/msg/send":
                return send(account, req);
            case "/im/msg/offline":
                return offline(account, req.getLongValue("maxmsgid"));
            case "/im/msg/readed":
                markRead(account, req.getLongValue("sessionid"), req.getLongValue("maxmsgid"));
                return result(0, "");
            case "/im/user/info":
                return userInfo(req.getJSONArray("accounts"));
            case "/im/user/status":
                return status(req);
            case "/im/file/exists":
                return exists(str(req.getString("md5")), str(req.getString("fileid")));
            default:
                if (path.startsWith("/im/group/")) {
                    return group(account, path.substring("/im/group/".length()), req);
                }
                return null;
        }
    }

    /** Stores a message from account, gives it an id and time, and pushes it to the receivers. */
    private JSONObject send(long account, JSONObject req) {
        boolean isGroup = req.getIntValue("isgroup") == 1;
        long receiver = req.getLongValue("receiver");
        Group group = isGroup ? groups.get(receiver) : null;
        if (isGroup && (group == null || !group.members.contains(account))) {
            return result(RESULT_NOT_FOUND, "no such group");
        }
        JSONObject msg = JSON.parseObject(req.toJSONString());
        msg.fluentPut("type", 1);
        msg.fluentPut("msgid", nextMsgId++);
        msg.fluentPut("sender", account);
        msg.fluentPut("time", System.currentTimeMillis());
        if (isGroup) {
            msg.fluentPut("receivername", group.name);
        }
        messages.add(msg);
        for (long to : receiversOf(msg)) {
            Connection c = online.get(to);
            if (c != null) {
                c.send(forAccount(msg, to));
            }
        }
        return result(0, "").fluentPut("msgid", msg.getLongValue("msgid"));
    }

    /** Who gets a message: the group's members, or the receiver; never the sender. */
    private List<Long> receiversOf(JSONObject msg) {
        List<Long> list = new ArrayList<>();
        long sender = msg.getLongValue("sender");
        if (msg.getIntValue("isgroup") == 1) {
            Group g = groups.get(msg.getLongValue("receiver"));
            if (g != null) {
                for (long m : g.members) {
                    if (m != sender) {
                        list.add(m);
                    }
                }
            }
        } else if (msg.getLongValue("receiver") != sender) {
            list.add(msg.getLongValue("receiver"));
        }
        return list;
    }

    /** The message as account gets it: sessionid = the group, or the other party. */
    private static JSONObject forAccount(JSONObject msg, long account) {
        JSONObject copy = JSON.parseObject(msg.toJSONString());
        long session = msg.getIntValue("isgroup") == 1 ? msg.getLongValue("receiver")
                : (msg.getLongValue("sender") == account ? msg.getLongValue("receiver") : msg.getLongValue("sender"));
        copy.fluentPut("sessionid", session);
        return copy;
    }

    private JSONObject offline(long account, long maxMsgId) {
        JSONArray list = new JSONArray();
        for (JSONObject m : messages) {
            if (m.getLongValue("msgid") > maxMsgId && receiversOf(m).contains(account)) {
                list.add(forAccount(m, account));
            }
        }
        return result(0, "").fluentPut("msgs", list);
    }

    /**
     * account has read session up to maxMsgId: the other party (or the group) is told; a
     * one-to-one receipt names the reader (accountid) and the told party's own session (sessionid).
     */
    private synchronized void markRead(long account, long session, long maxMsgId) {
        Map<Long, Long> read = readUpTo.get(account);
        if (read == null) {
            read = new HashMap<>();
            readUpTo.put(account, read);
        }
        if (read.containsKey(session) && read.get(session) >= maxMsgId) {
            return;
        }
        read.put(session, maxMsgId);
        Group g = groups.get(session);
        List<Long> tell = new ArrayList<>();
        if (g != null) {
            tell.addAll(g.members);
            tell.remove(account);
        } else {
            tell.add(session);
        }
        for (long to : tell) {
            Connection c = online.get(to);
            if (c != null) {
                c.send(new JSONObject().fluentPut("type", 3).fluentPut("accountid", account)
                        .fluentPut("sessionid", g != null ? session : to).fluentPut("maxmsgid", maxMsgId)
                        .fluentPut("timestamp", System.currentTimeMillis()).fluentPut("isgroup", g != null ? 1 : 0).fluentPut("primsg", 0));
            }
        }
    }

    private JSONObject userInfo(JSONArray ids) {
        JSONArray users = new JSONArray();
        JSONArray fails = new JSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            long id = ids.getLongValue(i);
            NSStubBackendServer.Account a = account(id);
            if (a == null) {
                fails.add(String.valueOf(id));
            } else {
                users.add(new JSONObject().fluentPut("imAccount", id).fluentPut("username", a.name).fluentPut("shortName", a.loginId)
                        .fluentPut("fullName", a.name).fluentPut("positionLevel", 0).fluentPut("pinyinDesc", a.loginId));
            }
        }
        return result(0, "").fluentPut("userInfoList", users).fluentPut("failIds", fails);
    }

    private NSStubBackendServer.Account account(long imAccount) {
        if (backend == null) {
            return null;
        }
        synchronized (backend) {
            for (NSStubBackendServer.Account a : backend.accounts.values()) {
                if (a.imAccount == imAccount) {
                    return a;
                }
            }
        }
        return null;
    }

    private JSONObject status(JSONObject req) {
        JSONArray list = new JSONArray();
        JSONArray ids = req.getJSONArray("accounts");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            long id = ids.getLongValue(i);
            list.add(new JSONObject().fluentPut("account", id).fluentPut("onlinestatus", online.containsKey(id) ? 1 : 0).fluentPut("status", 0));
        }
        return result(0, "").fluentPut("list", list);
    }

    // ---------------------------------------------------------------- groups

    private JSONObject groupJson(Group g) {
        return new JSONObject().fluentPut("groupid", g.id).fluentPut("name", g.name).fluentPut("creater", g.creater)
                .fluentPut("members", new JSONArray(new ArrayList<Object>(g.members))).fluentPut("admins", new JSONArray(new ArrayList<Object>(g.admins)));
    }

    private void notifyGroupChanged(Group g, int changedType, Set<Long> also) {
        Set<Long> to = new LinkedHashSet<>(g.members);
        to.addAll(also);
        for (long m : to) {
            Connection c = online.get(m);
            if (c != null) {
                c.send(new JSONObject().fluentPut("type", 2).fluentPut("groupid", g.id).fluentPut("changedtype", changedType).fluentPut("blockstatus", 0));
            }
        }
    }

    private JSONObject group(long account, String op, JSONObject req) {
        if ("create".equals(op)) {
            JSONArray members = req.getJSONArray("members");
            Group g = new Group();
            g.id = nextGroupId++;
            g.name = str(req.getString("name"));
            g.creater = account;
            g.members.add(account);
            for (int i = 0; members != null && i < members.size(); i++) {
                g.members.add(members.getLongValue(i));
            }
            g.admins.add(account);
            groups.put(g.id, g);
            notifyGroupChanged(g, 1, new LinkedHashSet<Long>());
            return result(0, "").fluentPut("group", groupJson(g));
        }
        if ("list".equals(op)) {
            JSONArray list = new JSONArray();
            for (Group g : groups.values()) {
                if (g.members.contains(account)) {
                    list.add(groupJson(g));
                }
            }
            return result(0, "").fluentPut("groups", list);
        }
        if ("info".equals(op)) {
            JSONArray list = new JSONArray();
            JSONArray ids = req.getJSONArray("groupids");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                Group g = groups.get(ids.getLongValue(i));
                if (g != null && g.members.contains(account)) {
                    list.add(groupJson(g));
                }
            }
            return result(0, "").fluentPut("groups", list);
        }
        Group g = groups.get(req.getLongValue("groupid"));
        if (g == null) {
            return result(RESULT_NOT_FOUND, "no such group");
        }
        JSONArray members = req.getJSONArray("members");
        Set<Long> ids = new LinkedHashSet<>();
        for (int i = 0; members != null && i < members.size(); i++) {
            ids.add(members.getLongValue(i));
        }
        switch (op) {
            case "addmembers":
                // anyone may add members (joining by QR code adds oneself)
                g.members.addAll(ids);
                notifyGroupChanged(g, 2, new LinkedHashSet<Long>());
                return result(0, "").fluentPut("group", groupJson(g));
            case "removemembers": {
                boolean self = ids.size() == 1 && ids.contains(account);
                if (!self && !g.admins.contains(account)) {
                    return result(403, "not an admin");
                }
                g.members.removeAll(ids);
                g.admins.removeAll(ids);
                notifyGroupChanged(g, 3, ids);
                return result(0, "").fluentPut("group", groupJson(g));
            }
            case "delete":
                if (g.creater != account) {
                    return result(403, "not the creator");
                }
                groups.remove(g.id);
                notifyGroupChanged(g, 4, new LinkedHashSet<Long>());
                return result(0, "");
            case "modify":
                if (!g.members.contains(account)) {
                    return result(403, "not a member");
                }
                g.name = req.containsKey("name") ? req.getString("name") : g.name;
                notifyGroupChanged(g, 5, new LinkedHashSet<Long>());
                return result(0, "").fluentPut("group", groupJson(g));
            default:
                return result(RESULT_NOT_FOUND, "unknown operation " + op);
        }
    }

    // ---------------------------------------------------------------- files

    private JSONObject exists(String md5, String fileId) {
        for (StoredFile f : files.values()) {
            boolean complete = f.blocks.size() * (long) SLICE_SIZE >= f.size;
            if (complete && ((!md5.isEmpty() && md5.equals(f.md5)) || (!fileId.isEmpty() && fileId.equals(f.id)))) {
                return result(0, "").fluentPut("fileid", f.id);
            }
        }
        return result(RESULT_NOT_FOUND, "not stored");
    }

    private synchronized JSONObject upload(Map<String, String> query, byte[] body) {
        String id = query.get("fileid");
        StoredFile f = files.get(id);
        if (f == null) {
            f = new StoredFile();
            f.id = id;
            f.md5 = query.get("md5code");
            f.size = parseLong(query.get("filesize"));
            files.put(id, f);
        }
        f.blocks.put((int) parseLong(query.get("blockid")), body);
        return result(0, "").fluentPut("fileid", f.id);
    }

    private synchronized byte[] downloadBlock(String fileId, int block) {
        StoredFile f = fileId == null ? null : files.get(fileId);
        return f == null ? null : f.blocks.get(block);
    }

    // ---------------------------------------------------------------- helpers

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String decode(String base64) {
        if (base64 == null) {
            return "";
        }
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: NSStubImServer PORT");
            System.exit(2);
        }
        NSStubImServer im = new NSStubImServer(null);
        System.out.println("IM stand-in on " + im.imUrl().replace(":-1", ":" + im.start(Integer.parseInt(args[0]))));
        Thread.currentThread().join();
    }
}
