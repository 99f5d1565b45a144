/*
 * Turns bus events into calls on the engine's CallSdkImpl and keeps the index of the current call.
 * A HandlerThread started in the constructor carries the JNI listener, which hands engine
 * callbacks to CallProcessor. Each subscribed event arrives in handle: a dial makes a new index
 * and starts the call, invitations (3003) go to the processor as conference or direct calls, state
 * events (3004) set or clear the current index, and hang-up, audio-only, answer and mute act on
 * that index. Network state and signalling from the push link (2000, 2005) pass straight to the
 * engine.
 */
package com.valvirex.sdk.module;

import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.NetworkState;

import com.valvirex.bus.EventBus2;
import com.valvirex.bus.SdkEvent;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallInfo2;
import com.valvirex.module.call.data.Enums;
import com.valvirex.util.Booleans;

import java.net.InetAddress;
import java.util.Map;

import vulture.module.call.CallProcessor;
import vulture.module.call.sdk.CallSdkImpl;
import vulture.module.call.sdk.CallSdkJniListener;

/**
 * The call state machine between NemoSDK and the media engine: it turns the bus requests
 * (dial 3000, hang up 3085, audio-only 3091, answer 3095, force layout 3096, video mute 5000)
 * into engine calls, feeds the engine the push websocket's state (2000) and signalling (2005),
 * and lets the engine's callbacks come back through CallSdkJniListener and CallProcessor.
 */
public class CallModule {

    private static final String TAG = "CallModule";

    private final EventBus2 bus;
    private final CallSdkImpl callSdk = new CallSdkImpl();
    private final CallProcessor processor;
    /** Held here: CallSdkJni keeps its listener only weakly. */
    private final CallSdkJniListener jniListener;
    /**
     * -1 means none; set on dial, on accept, or by the first live state event when none is set.
     */
    private volatile int callIndex = -1;
    /**
     * Used for the next dial or accept, and pushed to a running call when 3091 arrives.
     */
    private volatile int callMode = Enums.CALL_MODE_AUDIO_VIDEO;

    public CallModule(Context context, EventBus2 bus) {
        this.bus = bus;
        this.processor = new CallProcessor(bus);
        HandlerThread thread = new HandlerThread("CallModule");
        thread.start();
        this.jniListener = new CallSdkJniListener(new Handler(thread.getLooper()), processor, bus);
        bus.subscribe(new Integer[]{3000, 3003, 3004, 3085, 3091, 3095, 3096, 5000, 2000, 2005},
                this::handle);
    }

    private void handle(SdkEvent event) {
        switch (event.getType()) {
            case 3000:
                startCall(event);
                break;
            case 3003:
                CallInfo incoming = (CallInfo) event.getObj();
                // arg2 of 1 marks a conference invitation; arg1 is the call index.
                if (event.getArg2() == 1) {
                    processor.onConfCall(event.getArg1(), incoming);
                } else {
                    processor.onIncommingCall(event.getArg1(), incoming);
                }
                break;
            case 3004:
                CallInfo2 info = (CallInfo2) event.getObj();
                if ("CALL_STATE_DISCONNECTED".equals(info.getCallState())) {
                    if (info.callIndex == callIndex) {
                        callIndex = -1;
                    }
                } else if (callIndex < 0) {
                    callIndex = info.callIndex;
                }
                break;
            case 3085:
                // With no current call the hang-up is only logged; the event's object is the end
                // reason.
                if (callIndex >= 0) {
                    callSdk.endCall(callIndex, (String) event.getObj());
                } else {
                    L.i(TAG, "hangup without a call");
                }
                break;
            case 3091:
                // arg1 of 1 means audio only, any other value audio and video; kept even with no
                // call so the next call uses it.
                callMode = event.getArg1() == 1 ? Enums.CALL_MODE_AUDIO_ONLY : Enums.CALL_MODE_AUDIO_VIDEO;
                if (callIndex >= 0) {
                    callSdk.changeCallMode(callIndex, callMode);
                }
                break;
            case 3095:
                answer(event.getArg1(), event.getArg2(), Boolean.TRUE.equals(event.getObj()));
                break;
            case 3096:
                callSdk.setLayoutForceTarget(event.getArg1());
                break;
            case 5000:
                if (callIndex >= 0) {
                    callSdk.mute(callIndex, (String) event.getObj(), Booleans.i2b(event.getArg1()));
                }
                break;
            case 2000:
                boolean connected = Booleans.i2b(event.getArg1());
                // When connected, the event object is the local address, passed with network type
                // 1; otherwise the empty state.
                callSdk.notifyNetworkChanged(connected
                        ? new NetworkState(1, (InetAddress) event.getObj(), new byte[0])
                        : NetworkState.EMPTY);
                break;
            case 2005:
                callSdk.notifyCallMsgReceived((byte[]) event.getObj());
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void startCall(SdkEvent event) {
        Map<String, String> call = (Map<String, String>) event.getObj();
        String callee = call.get("callee_uri");
        // The engine's new index becomes current before the processor and engine start the call.
        int index = callSdk.generateCallIndex();
        callIndex = index;
        processor.onCallStarted(index, callee, callMode);
        L.i(TAG, "start call " + index + " to " + callee);
        callSdk.startCall(index, callee, null, callMode, call.get("password"), null, "");
    }

    /** Accepting takes the invitation's call; declining ends it as busy. */
    private void answer(int index, int inviteIndex, boolean accept) {
        // A non-negative invite index wins: arg1 3 with arg2 5 answers call 5, with arg2 -1 call
        // 3.
        int target = inviteIndex >= 0 ? inviteIndex : index;
        CallInfo2 invited = processor.getCall(target);
        if (accept) {
            // With no known call for the target an empty remote goes out; an accepted call becomes
            // current.
            callSdk.acceptCall(target, invited != null ? invited.remote : "", callMode, true);
            callIndex = target;
        } else {
            callSdk.endCall(target, "STATUS_BUSY");
        }
    }
}
