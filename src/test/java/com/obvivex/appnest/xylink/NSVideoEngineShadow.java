package com.obvivex.appnest.xylink;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vulture.module.call.sdk.CallSdkJni;

/**
 * Stand-in for the native media engine (libcallmodule_balanar and the codecs it loads), which
 * cannot run on the JVM: it answers the engine calls the SDK makes and, like the engine, reports
 * a dialled or accepted call as connected, an ended call as disconnected and, when told, a call
 * coming in, through CallSdkJni's callback.
 * Tests use it with @Config(instrumentedPackages = "vulture.", shadows = NSVideoEngineShadow).
 */
@Implements(CallSdkJni.class)
public class NSVideoEngineShadow {

    /** Engine functions called, "function message", in order. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Static and never reset, so indices keep growing across tests in one process; the first call
     * gets {"callIndex":1}.
     */
    private static int nextCallIndex = 1;

    /**
     * Replaces CallSdkJni's static initializer with nothing, so loading the class never tries to
     * load the native library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String invokeSdk(String function, String message) {
        calls.add(function + " " + message);
        try {
            switch (function) {
                case "generateCallIndex":
                    return "{\"callIndex\":" + (nextCallIndex++) + "}";
                case "startCall":
                case "acceptCall": {
                    // startCall and acceptCall name their fields call_index and callee_uri, while
                    // endCall uses callIndex; a missing field throws and becomes an
                    // IllegalStateException.
                    JSONObject in = new JSONObject(message);
                    report(in.getInt("call_index"), "CALL_STATE_CONNECTED", "", in.getString("callee_uri"));
                    return "";
                }
                case "endCall": {
                    JSONObject in = new JSONObject(message);
                    // optString gives "" when no reason was sent.
                    report(in.getInt("callIndex"), "CALL_STATE_DISCONNECTED", in.optString("reason"), "");
                    return "";
                }
                default:
                    return "";
            }
        } catch (Exception e) {
            // A message the engine could not parse fails the caller at once.
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static String invokeSdk(String function, String message, byte[] buffer) {
        calls.add(function + " " + message);
        return "";
    }

    @Implementation
    protected static byte[] takePictureBySourceId(String sourceId) {
        return new byte[0];
    }

    /**
     * A call coming in, as the engine reports it once the far end calls this device; a null
     * callerNumber is a far end that sends none (an empty append).
     */
    public static void invite(int callIndex, String callerName, String callerNumber) throws Exception {
        JSONObject info = new JSONObject();
        info.put("remoteName", java.util.Base64.getEncoder().encodeToString(callerName.getBytes("UTF-8")));
        // A null callerNumber gives "null@SOFT" here.
        info.put("remoteURI", callerNumber + "@SOFT");
        info.put("callMode", "CallMode_AudioVideo");
        info.put("append", callerNumber == null ? "{}" : new JSONObject().put("caller_number", callerNumber).toString());
        JSONObject out = new JSONObject();
        out.put("callIndex", callIndex);
        out.put("callInfo", info);
        String json = out.toString();
        // Delivered from a new thread, so the callback arrives off the caller's thread and its
        // order relative to other work is not fixed.
        new Thread(() -> CallSdkJni.native2android("onCallInvitation", json), "engine").start();
    }

    private static void report(int callIndex, String state, String reason, String remote) throws Exception {
        JSONObject out = new JSONObject();
        out.put("callIndex", callIndex);
        out.put("state", state);
        out.put("reason", reason);
        // Derived from the index: call 3 reports meeting "m3".
        out.put("meetingId", "m" + callIndex);
        out.put("remoteURI", remote);
        out.put("vcnumber", "");
        String json = out.toString();
        // Sent from a new thread, so invokeSdk returns before the state report is delivered.
        new Thread(() -> CallSdkJni.native2android("onCallStateUpdated", json), "engine").start();
    }
}
