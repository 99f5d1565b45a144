/*
 * Acts as bob's IM client outside the app. The constructor logs in to the backend over HTTPS and
 * keeps the IM account number and session key from the reply. Every later call sends those two
 * values, either in the websocket URL or as the "account,skey" File_Acl header. connect creates
 * the websocket, so it must come before markRead; texts and files go over plain HTTP to the IM
 * server instead, and each call returns the parsed answer. Packets from the socket are appended to
 * received under its lock, and texts and packets copy filtered lists out under the same lock.
 */
package com.obvivex.appnest.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The other person of a chat test: another IM client, outside the app under test. Logs in to the
 * backend stand-in (HTTPS) for its IM key, keeps the IM websocket open and records what arrives,
 * and sends texts through the IM server's HTTP API.
 */
class NSImPeer {
    /**
     * Parsed from the login reply; tests use it as the receiver when the app's user writes to bob.
     */
    final long imAccount;
    private String skey;
    private final int imPort;
    /**
     * Null until connect; close checks for that.
     */
    private WebSocketClient socket;
    /** packets received on the websocket, in order */
    final List<JSONObject> received = new ArrayList<>();

    NSImPeer(int backendPort, int imPort, String loginId, String password) throws Exception {
        this.imPort = imPort;
        JSONObject body = new JSONObject();
        body.put("loginid", loginId);
        body.put("password", password);
        // The login goes to /cas/client, with the operation named in the Appnest_Method header and
        // no File_Acl.
        JSONObject reply = JSON.parseObject(post("https://127.0.0.1:" + backendPort + "/cas/client",
                "appnest.client.basic.login", null, body.toJSONString()));
        JSONObject user = findUser(reply);
        // If no object in the reply has "imaccount", findUser returns null and this line throws; a
        // non-numeric value throws NumberFormatException.
        imAccount = Long.parseLong(user.getString("imaccount"));
        skey = user.getString("skey");
    }

    /**
     * Depth-first search: an object is checked before its nested objects, and arrays are not
     * searched. For {"data":{"user":{"imaccount":"7"}}} it returns the inner user object.
     */
    private static JSONObject findUser(JSONObject json) {
        if (json.containsKey("imaccount")) {
            return json;
        }
        for (Object value : json.values()) {
            if (value instanceof JSONObject) {
                JSONObject found = findUser((JSONObject) value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void connect() throws Exception {
        // The account number and session key travel as query parameters of the websocket URL.
        socket = new WebSocketClient(new URI("ws://127.0.0.1:" + imPort + "/im/ws?accountid=" + imAccount + "&skey=" + skey)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                // onMessage runs on the socket's own thread, so the list is locked; texts and
                // packets lock the same list.
                synchronized (received) {
                    received.add(JSON.parseObject(message));
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        // Blocks until the handshake has finished, so sends made right after connect have an open
        // socket.
        socket.connectBlocking();
    }

    void close() {
        if (socket != null) {
            // Does nothing when connect was never called.
            socket.close();
        }
    }

    /** Sends a text to a person; returns the server's answer. */
    JSONObject sendText(long to, String toName, String text) throws Exception {
        JSONObject msg = new JSONObject();
        msg.put("receiver", to);
        msg.put("receivername", toName);
        msg.put("sendername", "bob");
        msg.put("isgroup", 0);
        msg.put("mime", "txt");
        // Body type 1 with mime "txt" marks a text; texts() later reads type-1 packets back.
        msg.put("messagebodytype", 1);
        // The text is sent as Base64 of its UTF-8 bytes; for example, "hi" becomes "aGk=".
        msg.put("content", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        return JSON.parseObject(post("http://127.0.0.1:" + imPort + "/im/msg/send", null,
                imAccount + "," + skey, msg.toJSONString()));
    }

    /** Tells the server this peer has read session up to maxMsgId (websocket type 3). */
    void markRead(long session, long maxMsgId) {
        JSONObject read = new JSONObject();
        read.put("type", 3);
        read.put("accountid", imAccount);
        read.put("sessionid", session);
        read.put("maxmsgid", maxMsgId);
        // Needs connect to have run, since socket is null before it.
        socket.send(read.toJSONString());
    }

    /** Uploads a file (in one block) to the IM server and sends it to a person as a file message. */
    JSONObject sendFile(long to, String toName, String name, byte[] data) throws Exception {
        // The id comes from nanoTime, so two uploads in the same run get different ids.
        String fileId = "f" + System.nanoTime();
        // The whole file goes up as block 0, with its length as filesize; an empty array gives
        // filesize=0.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + imPort + "/im/file/upload?fileid=" + fileId
                + "&filesize=" + data.length + "&blockid=0&blocksize=1&md5code=&needcheck=0&encrypt=0").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("File_Acl", imAccount + "," + skey);
        // Writing the body and then opening the response stream is what sends the request and
        // waits for the server's answer.
        c.getOutputStream().write(data);
        c.getInputStream().close();
        // The message content names the uploaded file id, so the receiver can fetch it; slicenum 1
        // matches the single uploaded block.
        JSONObject content = new JSONObject().fluentPut("fileid", fileId).fluentPut("filename", name)
                .fluentPut("filesize", data.length).fluentPut("slicenum", 1).fluentPut("encrypt", 0);
        // Body type 3 with mime "file"; the content JSON is Base64-encoded like a text.
        JSONObject msg = new JSONObject().fluentPut("receiver", to).fluentPut("receivername", toName).fluentPut("sendername", "bob")
                .fluentPut("isgroup", 0).fluentPut("mime", "file").fluentPut("messagebodytype", 3)
                .fluentPut("content", Base64.getEncoder().encodeToString(content.toJSONString().getBytes(StandardCharsets.UTF_8)));
        return JSON.parseObject(post("http://127.0.0.1:" + imPort + "/im/msg/send", null, imAccount + "," + skey, msg.toJSONString()));
    }

    /** Type-1 messages received, contents decoded. */
    List<String> texts() {
        List<String> list = new ArrayList<>();
        synchronized (received) {
            for (JSONObject p : received) {
                // Only type-1 packets carry a Base64 text content to decode.
                if (p.getIntValue("type") == 1) {
                    list.add(new String(Base64.getDecoder().decode(p.getString("content")), StandardCharsets.UTF_8));
                }
            }
        }
        return list;
    }

    /** Packets of a type received. */
    List<JSONObject> packets(int type) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (received) {
            for (JSONObject p : received) {
                if (p.getIntValue("type") == type) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /** Ends a backend session (the app user's), as logging out on another device would. */
    static void backendLogout(int backendPort, String sessionId) throws Exception {
        // The session to end goes in the Appnest_Sessionid header, with an empty JSON body.
        post("https://127.0.0.1:" + backendPort + "/cas/client", "appnest.client.basic.logout", null, "{}", sessionId);
    }

    private static String post(String url, String method, String acl, String body) throws Exception {
        return post(url, method, acl, body, null);
    }

    private static String post(String url, String method, String acl, String body, String sessionId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c instanceof HttpsURLConnection) {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new SecureRandom());
            ((HttpsURLConnection) c).setSSLSocketFactory(ssl.getSocketFactory());
            ((HttpsURLConnection) c).setHostnameVerifier(new javax.net.ssl.HostnameVerifier() {
                public boolean verify(String h, javax.net.ssl.SSLSession s) {
                    return true;
                }
            });
        }
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Each header is set only when its argument is non-null.
        if (method != null) {
            c.setRequestProperty("Appnest_Method", method);
        }
        if (acl != null) {
            c.setRequestProperty("File_Acl", acl);
        }
        if (sessionId != null) {
            c.setRequestProperty("Appnest_Sessionid", sessionId);
        }
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes(StandardCharsets.UTF_8));
        // Closing the output stream ends the request body before the response is read.
        out.close();
        // A non-success HTTP status makes getInputStream throw an IOException, which propagates to
        // the caller.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, so the loop stops there; the 4096-byte buffer
        // never yields 0.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        // The whole response is decoded as UTF-8 and parsed by the callers.
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}
