/*
 * Receives the media engine's observer callbacks, and either posts an SdkEvent with a numeric code
 * on the bus or only logs them. It keeps one CallInfo2 per call index in a concurrent map.
 * onCallStarted (outgoing) or onIncommingCall (incoming) creates the entry, each
 * onCallStateChanged replaces it with a fresh object, and the DISCONNECTED state removes it.
 * Callbacks that carry several scalar fields pack them into a Bundle inside a bare Message. The
 * speaker flags only store the last value given.
 */
package vulture.module.call;

import android.log.L;
import android.os.Bundle;
import android.os.Message;

import com.valvirex.bus.EventBus2;
import com.valvirex.bus.SdkEvent;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallInfo2;
import com.valvirex.module.call.data.CdrEvent;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.RosterSnapshot;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.otf.RecordingState;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vulture.module.call.sdk.CallSdkJniListener;
import vulture.module.call.sdk.ICallSdkObserver;

/**
 * Turns the media engine's callbacks (through CallSdkJniListener) into the bus events NemoSDK
 * handles, and keeps each call's state by call index.
 */
public class CallProcessor implements ICallSdkObserver {

    private static final String TAG = "CallProcessor";

    /** Direction of a call the engine reports without our dialling it. */
    public static final int DIRECTION_OUT = 0;
    /**
     * Incoming calls are recorded as 1; dialled calls, and calls first seen through a state
     * change, are recorded as 0.
     */
    public static final int DIRECTION_IN = 1;

    private final EventBus2 bus;
    /**
     * An entry lives from onCallStarted or onIncommingCall until a CALL_STATE_DISCONNECTED update
     * for the same index.
     */
    private final Map<Integer, CallInfo2> calls = new ConcurrentHashMap<>();
    private volatile boolean speakerOn = true;
    private volatile boolean speakerMuted;

    public CallProcessor(EventBus2 bus) {
        this.bus = bus;
    }

    /** Records a call this side dialled, so its state updates are told as outgoing. */
    public void onCallStarted(int callIndex, String remoteUri, int callMode) {
        // The remote URI and call mode are kept here so that later state changes that lack them
        // can reuse them.
        CallInfo2 info = new CallInfo2(callIndex, remoteUri, DIRECTION_OUT, callMode);
        info.setCallState("CALL_STATE_OFFERING");
        // Any earlier entry for the same index is replaced.
        calls.put(callIndex, info);
    }

    /** The call's state, or null when there is no such call. */
    public CallInfo2 getCall(int callIndex) {
        // Returns null for an unknown index and after a disconnect.
        return calls.get(callIndex);
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        speakerMuted = mute;
    }

    @Override
    public void switchSpeakerOnMode(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    @Override
    public void onIncommingCall(int callId, CallInfo callInfo) {
        CallInfo2 info = new CallInfo2(callId, callInfo.getRemoteURI(), DIRECTION_IN, callInfo.getCallMode());
        info.setCallState("CALL_STATE_OFFERING");
        // The entry is stored before posting 3104, so a handler of that event can already find the
        // call with getCall.
        calls.put(callId, info);
        bus.post(SdkEvent.obtain(3104, 0, callId, callInfo));
    }

    /**
     * Parameters as CallSdkJniListener passes them: state, reason, meeting id, remote URI and
     * the number dialled.
     */
    @Override
    public void onCallStateChanged(int callId, String state, String reason, String meetingId,
                                   String remoteUri, String vcNumber) {
        CallInfo2 known = calls.get(callId);
        // A new object is built on each change, so holders of the previous CallInfo2 keep its old
        // state. A null remoteUri falls back to the stored one: call 5 dialled to "x" keeps "x"
        // and direction 0. An unknown call gets direction 0 and mode 0.
        CallInfo2 info = new CallInfo2(callId, remoteUri != null ? remoteUri : (known != null ? known.remote : null),
                known != null ? known.direction : DIRECTION_OUT, known != null ? known.getCallMode() : 0);
        info.setCallState(state);
        info.setReason(reason);
        info.setCallDetail(meetingId);
        // The entry is removed before posting, so getCall returns null while 3004 is handled; the
        // posted info still carries the DISCONNECTED state.
        if ("CALL_STATE_DISCONNECTED".equals(state)) {
            calls.remove(callId);
        } else {
            calls.put(callId, info);
        }
        // Posted for every state, including the disconnect.
        bus.post(SdkEvent.obtain(3004, callId, info));
    }

    @Override
    public void onCallEventReport(int callId, String tag, String content) {
        L.i(TAG, "call event " + callId + " " + tag + ": " + content);
    }

    @Override
    public void onRosterChanged(CallSdkJniListener.PostRosterInfo roster) {
        bus.post(SdkEvent.obtain(3026, roster));
    }

    @Override
    public void onCallException(int callIndex, String[] params, String message) {
        // The params array is dropped; only the index and message reach the bus.
        bus.post(SdkEvent.obtain(3024, callIndex, message));
    }

    @Override
    public void onConfereeStateChanged(String displayUri, boolean markLocal, String displayName) {
        L.i(TAG, "conferee " + displayUri + " local=" + markLocal + " name=" + displayName);
    }

    /** An invitation into a conference while in a call. */
    @Override
    public void onConfCall(int callIndex, CallInfo info) {
        bus.post(SdkEvent.obtain(3201, callIndex, info));
    }

    @Override
    public void onNetworkIndicatorLevel(int level) {
        bus.post(SdkEvent.obtain(3106, level));
    }

    @Override
    public void onConfMgmtStateChanged(int callId, String operation, boolean chairmanMode, boolean muteDisable,
                                       boolean feccDisable, boolean contentDisable) {
        // Receivers of 3103 read these keys from the Message's data, so a key's spelling is part
        // of that contract.
        Bundle data = new Bundle();
        data.putInt("callIndex", callId);
        data.putString("opeartion", operation);
        data.putBoolean("muteDisable", muteDisable);
        data.putBoolean("feccDisable", feccDisable);
        data.putBoolean("contentDisable", contentDisable);
        data.putBoolean("chairmanMode", chairmanMode);
        bus.post(SdkEvent.obtain(3103, message(data)));
    }

    @Override
    public void onIMNotification(int callId, String type, String values) {
        Bundle data = new Bundle();
        data.putInt("callIndex", callId);
        data.putString("nofitication_type", type);
        data.putString("nofitication_values", values);
        bus.post(SdkEvent.obtain(3112, message(data)));
    }

    @Override
    public void onAiCaptionInfo(AICaptionInfo info) {
        bus.post(SdkEvent.obtain(3119, info));
    }

    @Override
    public void onLocalFaceDetected(String currentResult) {
        Bundle data = new Bundle();
        data.putString("localAiParam", currentResult);
        bus.post(SdkEvent.obtain(3117, message(data)));
    }

    @Override
    public void onAiFaceRecv(String json) {
        Bundle data = new Bundle();
        data.putString("aiParam", json);
        bus.post(SdkEvent.obtain(3116, message(data)));
    }

    @Override
    public void onContentStateChanged(ContentStateInfo info) {
        L.i(TAG, "content state " + info);
    }

    @Override
    public void onEventReport(String name) {
        L.i(TAG, "event report " + name);
    }

    @Override
    public void onLayoutChanged(boolean isEnable, boolean isCustom, boolean isEnableSingleView, int layoutNum,
                                ArrayList<SDKLayoutInfo> layoutInfo) {
        // A null layout list becomes an empty one, so receivers of 3025 need no null check.
        bus.post(SdkEvent.obtain(3025, new RosterSnapshot(isEnable, isCustom, isEnableSingleView, layoutNum,
                layoutInfo != null ? layoutInfo : new ArrayList<SDKLayoutInfo>())));
    }

    @Override
    public void onDualStreamStateChanged(int callIndex, int dualStreamState, int dualStreamMode, String reason,
                                         int dualStreamType) {
        Bundle data = new Bundle();
        data.putInt("callIndex", callIndex);
        data.putInt("dualStreamState", dualStreamState);
        data.putInt("dualStreamMode", dualStreamMode);
        data.putInt("dualStreamType", dualStreamType);
        data.putString("dualStreamReason", reason);
        bus.post(SdkEvent.obtain(3115, message(data)));
    }

    @Override
    public void onWhiteboardStateChanged(String whiteboardData) {
        Bundle data = new Bundle();
        data.putString("whiteboardData", whiteboardData);
        bus.post(SdkEvent.obtain(3093, message(data)));
    }

    @Override
    public void onRecordingStateChanged(String confUri, RecordingState state, String reason) {
        L.i(TAG, "recording " + confUri + " " + state + " " + reason);
    }

    @Override
    public void onCDRReport(CdrEvent data) {
        L.i(TAG, "cdr " + data);
    }

    @Override
    public void onRecordStatusNotification(int callIdx, boolean isStarted, String displayName) {
        Bundle data = new Bundle();
        data.putInt("callIndex", callIdx);
        data.putBoolean("isStart", isStarted);
        data.putString("displayname", displayName);
        bus.post(SdkEvent.obtain(3005, message(data)));
    }

    @Override
    public void onCallReplace(CallReplaceEvent callInfo) {
        // The event carries the replace event's own callIndex along with the whole object.
        bus.post(SdkEvent.obtain(3076, callInfo.callIndex, callInfo));
    }

    @Override
    public void onAudioStreamReceived(String sourceId, int event) {
        // The event code comes before sourceId, the reverse of the callback's argument order.
        bus.post(SdkEvent.obtain(3105, event, sourceId));
    }

    @Override
    public void onAudioStreamRequested(String sourceId, int event) {
        L.i(TAG, "audio stream requested " + sourceId);
    }

    @Override
    public void onAudioStreamRemoved(String sourceId, int event) {
        L.i(TAG, "audio stream removed " + sourceId);
    }

    @Override
    public void onAudioStreamReleased(String sourceId, int event) {
        L.i(TAG, "audio stream released " + sourceId);
    }

    @Override
    public void onVideoStreamReleased(String sourceId) {
        L.i(TAG, "video stream released " + sourceId);
    }

    @Override
    public void onVideoStreamRequested(String sourceId, int width, int height, float framerate) {
        L.i(TAG, "video stream requested " + sourceId + " " + width + "x" + height + "@" + framerate);
    }

    @Override
    public void onVideoStatusChange(int status) {
        bus.post(SdkEvent.obtain(3107, status));
    }

    private static Message message(Bundle data) {
        // A plain Message with only its data Bundle set; what and arg1 stay 0.
        Message msg = new Message();
        msg.setData(data);
        return msg;
    }
}
