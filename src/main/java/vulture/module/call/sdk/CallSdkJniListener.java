/*
 * Receives callbacks from the native call SDK as a function name with a JSON argument string,
 * sometimes with a byte payload. It turns the JSON into string maps or into the small holder
 * classes declared below. The result goes either to the CallProcessor as a direct method call or
 * to EventBus2 as a numbered SdkEvent. Cases routed through jsonMapper or jsonStringMapper parse
 * on an RxJava computation thread and reach the processor on the Handler's looper thread, while
 * cases that call a named helper method parse and forward synchronously on whatever thread
 * delivered the callback. Message and microphone events are posted to the bus from a computation
 * thread and never return to the looper.
 */
package vulture.module.call.sdk;

import android.log.L;
import android.os.Handler;
import android.util.Base64;

import com.valvirex.bus.EventBus2;
import com.valvirex.bus.SdkEvent;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CdrEvent;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.otf.RecordingState;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import vulture.module.call.CallProcessor;

/**
 * Handles CallSDK callbacks received from native code.
 */
public class CallSdkJniListener implements CallSdkJni.JniObserver {
    // TAG used for logging and debugging.
    private static final String TAG = "CallSdkJniListener";

    /**
     * Anonymous TypeToken subclasses keep the generic Map type at runtime, which erasure would
     * otherwise lose; this one makes JsonUtil build CdrEvent values under string keys, and only
     * onCDRReport reads it.
     */
    private static final Type CDR_MAP_TYPE = new TypeToken<Map<String, CdrEvent>>() {

    }.getType();

    /**
     * String-to-string map type used by jsonStringMapper, both message-send cases,
     * onRecordStatusNotification and onEventReport.
     */
    private static final Type STRING_MAP_TYPE = new TypeToken<Map<String, String>>() {

    }.getType();

    /**
     * Same map type as STRING_MAP_TYPE; only onRecordingStateChanged parses with this one.
     */
    private static final Type STRINGMAP_TYPE = new TypeToken<Map<String, String>>() {

    }.getType();

    private static final Logger LOGGER = Logger.getLogger(CallSdkJniListener.class.getName());
    /**
     * Every subscriber fed by jsonMapper or jsonStringMapper runs on this looper scheduler. Each
     * callback parses on its own computation worker before hopping here, so two callbacks that
     * arrive close together can be delivered in a different order than they came in.
     */
    private Scheduler mHandlerScheduler;
    private final CallProcessor mProcessor;
    /**
     * Receives the message events (2007), call invitations (3003) and microphone data (3200) as
     * SdkEvent posts; everything else goes to mProcessor.
     */
    private final EventBus2 mBus;


    /**
     * Fields are assigned before setListener, so a callback that arrives right after registration
     * already finds the processor, bus and scheduler set.
     */
    public CallSdkJniListener(final Handler handler, final CallProcessor engine, final EventBus2 bus) {
        // Only the Handler's looper is kept; AndroidSchedulers.from posts work to that looper's
        // queue, so delivery there is asynchronous even when the caller is already on that thread.
        this.mHandlerScheduler = AndroidSchedulers.from(handler.getLooper());
        this.mProcessor = engine;
        this.mBus = bus;
        CallSdkJni.setListener(this);
    }

    /**
     * Byte-payload variant of the callback, and it handles only onCallMsgSendRequest. The work is
     * queued to a computation thread, and null is returned before the payload is examined. payload
     * must not be null, because its length is logged first.
     */
    @Override
    public String onJniMessage(String function, String args, byte[] payload) {
        L.i("[sdk2java]2 ======>> function:" + function + " in:" + args + " payload.length: " + payload.length);

        switch (function) {
            case "onCallMsgSendRequest":
                Observable.just(args)
                        .observeOn(Schedulers.computation())
                        .subscribe(new Consumer<String>() {
                            public void accept(String in) throws Exception {
                                // The args string is parsed only as a gate: the map's contents are
                                // never read, and a null parse logs an error instead of posting.
                                final Map<String, String> map = ((Map<String, String>) JsonUtil.toObject(in, STRING_MAP_TYPE));
                                // The call index is fixed at 1 for the message events posted by
                                // both onJniMessage variants.
                                int callIndex = 1;
                                // Masking with 0xff turns the signed byte into 0..255. A first
                                // byte of 0xE1, which Java holds as -31, gives -31 & 0xff = 225 =
                                // 0xe1 and matches; without the mask it could never equal 0xe1.
                                if (map != null) {
                                    // Only payloads whose first byte is 0x01 or 0xe1 are forwarded
                                    if (payload.length > 0 && ((payload[0] & 0xff) == 1 ||  (payload[0] & 0xff) == 0xe1))
                                        mBus.post(SdkEvent.of(2007, callIndex, payload));
                                } else
                                    L.e(CallSdkJniListener.TAG, "onJniMessage: Can NOT call onCallMsgSendRequest, reason: args is null!");
                            }
                        });

            // The handled case has no break and falls through to here, which only leaves the
            // switch.
            default:
                break;
        }
        // This variant replies with null, whereas the string-only variant always replies with an
        // empty string.
        return null;
    }

    /**
     * Main dispatcher keyed on the native function name. Rx-based cases only subscribe here and
     * return at once, and their parsing and delivery happen later on other threads. Cases that
     * call a helper method finish before this returns. Every path, including unknown names,
     * returns an empty string.
     */
    @Override
    public String onJniMessage(String function, String args) {
        L.i("[sdk2java] ======>> function:" + function + " in:" + args);

        switch (function) {
            case "onCallMsgSendRequest":
                Observable.just(args)
                        .observeOn(Schedulers.computation())
                        .subscribe(in -> {
                            // Parses args directly; it is the same string that the just() item
                            // carried as in.
                            final Map<String, String> map = ((Map<String, String>) JsonUtil.toObject(args, STRING_MAP_TYPE));
                            int callIndex = 1;
                            // Unlike the byte variant, this event carries the map's message value,
                            // which is null when that key is absent.
                            if (map != null) mBus.post(SdkEvent.of(2007, callIndex, map.get("message")));
                            else
                                L.e(CallSdkJniListener.TAG, "onJniMessage: Can NOT call onCallMsgSendRequest, reason: args is null!");
                        });
                break;
            case "onCallException":
                // The subscriber passes urilist before exception, the reverse of the holder's
                // field order.
                jsonMapper(args, CallException.class)
                        .subscribe(e -> mProcessor.onCallException(e.callIndex, e.urilist, e.exception));
                break;
            case "onCallStateUpdated":
                // All six fields are forwarded positionally, and the state stays a string here.
                jsonMapper(args, SdkCallStateChanged.class)
                        .subscribe(i -> mProcessor.onCallStateChanged(i.callIndex, i.state, i.reason, i.meetingId, i.remoteURI, i.vcnumber));
                break;
            case "onCallInvitation":
                // Invitations and conference calls share event 3003 and IncomingCallInput. The
                // third argument tells them apart: Booleans.b2i(false) here, b2i(true) for
                // onConfCall.
                jsonMapper(args, IncomingCallInput.class)
                    .subscribe(i -> mBus.post(SdkEvent.of(3003, i.getCallIndex(), Booleans.b2i(false), i.getCallInfo())));
                break;
            case "onConfCall":
                // This case posts to the bus; the public onConfCall(String) method further down is
                // a separate path that calls the processor directly.
                jsonMapper(args, IncomingCallInput.class)
                        .subscribe(i -> mBus.post(SdkEvent.of(3003, i.getCallIndex(), Booleans.b2i(true), i.getCallInfo())));
                break;
            case "onVideoSourceRequested":
                jsonStringMapper(args).subscribe(map -> {
                    final String sourceId = map.get("sourceId");
                    // A missing or non-numeric width, height or framerate throws on the handler
                    // thread and the error consumer logs it, so the request is skipped;
                    // jsonStringMapper has only left out a null or empty map, not missing keys.
                    final int width = Integer.parseInt(map.get("width"));
                    final int height = Integer.parseInt(map.get("height"));
                    final float framerate = Float.parseFloat(map.get("framerate"));
                    // Reached only when all three numbers parsed, so the processor never gets a
                    // partly built stream request.
                    mProcessor.onVideoStreamRequested(sourceId, width, height, framerate);
                }, e -> L.w(CallSdkJniListener.TAG, "onVideoSourceRequested skipped: " + e));
                break;
            case "onVideoSourceReleased":
                // The sourceId lookup runs on the looper thread after jsonStringMapper's hop, and
                // the processor receives only that id.
                jsonStringMapper(args)
                        .map(map -> map.get("sourceId"))
                        .subscribe(mProcessor::onVideoStreamReleased);
                break;
            case "onVideoStreamChanged":
                L.i(CallSdkJniListener.TAG, "onVideoStreamChanged called: in=" + args);
                // Layout fields are unpacked from SdkLayoutChanged and passed positionally;
                // layoutInfos is handed over as the parsed list.
                jsonMapper(args, SdkLayoutChanged.class)
                        .subscribe(l -> mProcessor.onLayoutChanged(l.hasContent, l.showContent, l.hasVideoContent, l.participantsCount, l.layoutInfos));
                break;
            case "onRosterChanged":
                L.i(CallSdkJniListener.TAG, "onRosterChanged called: in=" + args);
                // The whole PostRosterInfo holder is handed over, so the processor depends on that
                // class's shape as parsed here.
                jsonMapper(args, PostRosterInfo.class)
                        .subscribe(r -> mProcessor.onRosterChanged(r));
                break;
            case "onCDRReport":
                // Parsed and forwarded synchronously on the calling thread, unlike the Rx-based
                // cases above; the same holds for every later case that calls a helper method.
                onCDRReport(args);
                break;
            case "onPictureSharingStateChanged":
                L.i(CallSdkJniListener.TAG, "on content state changed called " + args);
                // The holder is converted on the looper thread. ContentStateInfo takes state,
                // resource id, key, REST URL, call index and client id in that order, which
                // differs from the holder's field order.
                jsonMapper(args, ContentStateChangedInput.class)
                        .map(i -> new ContentStateInfo(i.contentState, i.contentResourceId, i.contentKey, i.restUrl, i.callIndex, i.clientId))
                        .subscribe(p -> mProcessor.onContentStateChanged(p));
                break;
            case "onAudioSinkRequested":
                // The four audio sink and source cases share one shape: a sourceId string and a
                // datasourceKey that must parse as a decimal int. A failed parse is thrown from
                // the consumer, routed to the warning consumer, and the processor is not called.
                jsonStringMapper(args).subscribe(map -> {
                    final String sourceId = map.get("sourceId");
                    final int datasourceKey = Integer.parseInt(map.get("datasourceKey"));
                    mProcessor.onAudioStreamReceived(sourceId, datasourceKey);
                }, e -> L.w(CallSdkJniListener.TAG, "onAudioSinkRequested skipped: " + e));
                break;
            case "onAudioSinkReleased":
                jsonStringMapper(args).subscribe(map -> {
                    final String sourceId = map.get("sourceId");
                    final int datasourceKey = Integer.parseInt(map.get("datasourceKey"));

                    mProcessor.onAudioStreamRemoved(sourceId, datasourceKey);
                }, e -> L.w(CallSdkJniListener.TAG, "onAudioSinkReleased skipped: " + e));
                break;
            case "onAudioSourceRequested":
                // The anonymous Consumer classes behave like the lambdas above: an exception from
                // accept is delivered to the second consumer and logged.
                jsonStringMapper(args).subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> map) throws Exception {
                        final String sourceId = map.get("sourceId");
                        final int datasourceKey = Integer.parseInt(map.get("datasourceKey"));

                        mProcessor.onAudioStreamRequested(sourceId, datasourceKey);
                    }
                }, e -> L.w(CallSdkJniListener.TAG, "onAudioSourceRequested skipped: " + e));
                break;
            case "onAudioSourceReleased":
                jsonStringMapper(args).subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> map) throws Exception {
                        final String sourceId = map.get("sourceId");
                        final int datasourceKey = Integer.parseInt(map.get("datasourceKey"));

                        mProcessor.onAudioStreamReleased(sourceId, datasourceKey);
                    }
                }, e -> L.w(CallSdkJniListener.TAG, "onAudioSourceReleased skipped: " + e));
                break;
            case "onConfMgmtStateChanged":
                onConfMgmtStateChanged(args);
                break;
            case "onRecordStatusNotification":
                onRecordStatusNotification(args);
                break;
            case "onRecordingStateChanged":
                onRecordingStateChanged(args);
                L.i(CallSdkJniListener.TAG, "onRecordingStateChanged=" + args);
                break;
            case "onNetworkIndicatorLevel":
                onNetworkIndicatorLevel(args);
                break;
            case "onVideoStatusChange":
                onVideoStatusChange(args);
                break;
            case "onIMNotification":
                onIMNotification(args);
                break;
            case "onDualStreamStateChanged":
                onDualStreamStateChanged(args);
                break;
            case "onAiFaceRecv":
                onAiFaceRecv(args);
                break;
            case "onLocalFaceDetected":
                onLocalFaceDetected(args);
                break;
            case "onBroadcastRecv":
                onBroadcastRecv(args);
                break;
            // whiteboardStart and whiteboardStop are only written to the log; no processor call is
            // made for either.
            case "whiteboardStart":
                L.i("WhiteBoard--> whiteboardStart");
                break;
            case "onWhiteboardStateChanged":
                L.i("WhiteBoard--> onWhiteboardStateChanged: " + args);
                // The raw JSON is forwarded unparsed, synchronously on the calling thread.
                mProcessor.onWhiteboardStateChanged(args);
                break;
            case "whiteboardStop":
                L.i("WhiteBoard--> whiteboardStop");
                break;
            case "onCallReplace":
                onCallReplace(args);
                break;
            default:
                // Unknown names are logged at debug level and still get the empty-string reply.
                L.d(CallSdkJniListener.TAG, "ignore function: " + function);
                break;
        }
        return "";
    }

    /**
     * This method and onLocalFaceDetected pass the raw JSON text through unchanged and leave
     * parsing to the processor.
     */
    private void onAiFaceRecv(String args) {
        mProcessor.onAiFaceRecv(args);
    }

    private void onLocalFaceDetected(String args) {
        mProcessor.onLocalFaceDetected(args);
    }


    <T> Observable<T> jsonMapper(final String in, final Class<T> type) {
        // Parse-then-deliver pipeline: the string is parsed on a computation thread and the object
        // is emitted on the looper thread. When JsonUtil returns null, Maybe.fromCallable
        // completes empty and the subscriber is not called. in must be non-null, because
        // Observable.just rejects a null item in RxJava 2.
        return Observable.just(in)
                .observeOn(Schedulers.computation())
                .flatMapMaybe(i -> Maybe.fromCallable(() -> JsonUtil.toObject(i, type)))
                .observeOn(mHandlerScheduler);
    }

    /**
     * Same threading as jsonMapper, and as there a null parse yields no item; an empty map is
     * filtered out too, so consumers are skipped without an error for those inputs.
     */
    Observable<Map<String, String>> jsonStringMapper(final String in) {
        // The filter runs on the computation thread before the hop, so an input such as {} never
        // reaches the looper.
        return Observable.just(in)
                .observeOn(Schedulers.computation())
                .flatMapMaybe(i -> Maybe.fromCallable(() -> ((Map<String, String>) JsonUtil.toObject(i, STRING_MAP_TYPE))))
                .filter(m -> m != null && !m.isEmpty())
                .observeOn(mHandlerScheduler);
    }


    /**
     * Called when the call is incomming
     *
     * @param args contains CallIndex and CallInfo
     */
    public void onIncommingCall(String args) {
        // Parses and forwards synchronously on the calling thread; a null parse is only logged.
        IncomingCallInput input = JsonUtil.toObject(args, IncomingCallInput.class);
        if (null != input) {
            mProcessor.onIncommingCall(input.getCallIndex(), input.getCallInfo());
        } else {
            L.w( "Can NOT call onIncommingCall, reason: args is null!");
        }
    }

    /**
     * Called when state of recording changed
     *
     * @param args contains controlUri, state and reason, which indicates the reason of state changing.
     */
    public void onRecordingStateChanged(String args) {
        Map<String, String> recordingState = ((Map<String, String>) JsonUtil.toObject(args, STRINGMAP_TYPE));

        // Because the map holds strings, controlUri and reason are forwarded as found, and they
        // are null when their keys are absent.
        if (null != recordingState) {
            L.i(TAG, "onRecordingStateChanged=" + recordingState);
            // RecordingState.valueOf throws if "state" is absent or does not name a constant
            // exactly; such a message is skipped with a warning.
            final RecordingState state;
            try {
                state = RecordingState.valueOf(recordingState.get("state"));
            } catch (NullPointerException | IllegalArgumentException e) {
                L.w("Can NOT call onRecordingStateChanged, reason: no recording state " + recordingState.get("state"));
                return;
            }
            // Only state has been validated by this point; the other two values go through
            // unchecked.
            mProcessor.onRecordingStateChanged(recordingState.get("controlUri"), state, recordingState.get("reason"));
        } else {
            L.w( "Can NOT call onRecordingStateChanged, reason: args is null!");
        }
    }

    /**
     * Called when status of recording is notified
     *
     * @param args contains callIndex, isStart and uri.
     */
    public void onRecordStatusNotification(String args) {
        // Every map value is a string, so the call index and flag are converted here.
        Map<String, String> recordingStatus = ((Map<String, String>) JsonUtil.toObject(args, STRING_MAP_TYPE));

        if (null != recordingStatus) {
            try {
                // Integer.parseInt throws on a missing or non-numeric callIndex; the catch below
                // then prints the stack trace and the processor is not called.
                int callIndex = Integer.parseInt(recordingStatus.get("callIndex"));
                // Boolean.parseBoolean is lenient: "true" in any letter case gives true, and
                // anything else, such as "1", "yes" or a missing key, gives false without
                // throwing.
                boolean isStart = Boolean.parseBoolean(recordingStatus.get("isStart"));
                String uri = recordingStatus.get("uri");
                mProcessor.onRecordStatusNotification(callIndex, isStart, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            L.w( "Can NOT call onRecordStatusNotification, reason: args is null!");
        }
    }

    /**
     * Called when mute state of conference is changed.
     *
     * @param args contains operation, operation is the conference operation.
     */
    public void onConfMgmtStateChanged(String args) {
        // Parsed synchronously. The processor receives call index, operation, chairman mode and
        // the three disabled flags as separate arguments.
        ConferenceMuteStateInput input = JsonUtil.toObject(args, ConferenceMuteStateInput.class);
        if (null != input) {
            L.i("isMuteDisable" + input.isMuteIsDisabled() + ":input:" + input.toString());
            mProcessor.onConfMgmtStateChanged(input.getCallIndex(), input.getOperation(), input.isChairmanMode(), input.isMuteIsDisabled(), input.isFeccIsDisabled(), input.isContentIsDisabled());
        } else {
            L.w( "Can NOT call onConfMgmtStateChanged, reason: args is null!");
        }
    }

    /**
     * Called when need to report CDR
     *
     * @param args contains reportEvent.
     */
    public void onCDRReport(String args) {
        // Values are parsed as CdrEvent objects. Only the reportEvent entry is forwarded, and it
        // is null when that key is absent.
        Map<String, CdrEvent> cdrEvent = ((Map<String, CdrEvent>) JsonUtil.toObject(args, CDR_MAP_TYPE));

        if (null != cdrEvent) {
            mProcessor.onCDRReport(cdrEvent.get("reportEvent"));
        } else {
            L.w( "Can NOT call onReportEvent, reason: args is null!");
        }
    }

    /**
     * Called when need to report an event
     *
     * @param args contains reportInfo.
     */
    public void onEventReport(String args) {
        // Same pattern as onCDRReport but with plain strings: reportInfo is forwarded, or null if
        // it is absent.
        Map<String, String> reportEvent = ((Map<String, String>) JsonUtil.toObject(args, STRING_MAP_TYPE));

        if (null != reportEvent) {
            String reportInfo = reportEvent.get("reportInfo");
            mProcessor.onEventReport(reportInfo);
        } else {
            L.w( "Can NOT call onReportEvent, reason: args is null!");
        }
    }


    /**
     * Called on a conference call
     */
    public void onConfCall(String args) {
        // Synchronous counterpart of the onConfCall dispatcher case: it calls the processor rather
        // than posting event 3003.
        IncomingCallInput input = JsonUtil.toObject(args, IncomingCallInput.class);
        if (null != input) {
            mProcessor.onConfCall(input.getCallIndex(), input.getCallInfo());
        } else {
            L.w( "Can NOT call onConfCall, reason: args is null!");
        }
    }

    /**
     * Called when the current call is replaced
     */
    public void onCallReplace(String args) {
        // The whole argument string is logged at warning level before parsing; the parsed
        // CallReplaceEvent is then handed over as one object.
        L.w("onCallReplace:" + args);
        CallReplaceEvent callReplace = JsonUtil.toObject(args, CallReplaceEvent.class);
        if (null != callReplace) {
            mProcessor.onCallReplace(callReplace);
        } else {
            L.w( "Can NOT call onCallReplace, reason: args is null!");
        }
    }

    /**
     * Called when 会议中与有人加入或是退出
     */
    public void onConfereeStateChanged(String args) {
        // The holder's remoteURI field holds a nested ConfereeState object. Its remoteURI,
        // isSuccess and reason are forwarded; the outer callIndex and the nested callMode are not.
        ConfereeStateChangedInput input = JsonUtil.toObject(args, ConfereeStateChangedInput.class);
        if (null != input) {
            final ConfereeState state = input.remoteURI;
            mProcessor.onConfereeStateChanged(state.remoteURI, state.isSuccess, state.reason);
        } else {
            L.w( "Can NOT call onIncommingCall, reason: args is null!");
        }
    }

    /**
     * Called when an event of the call is reported
     */
    public void onCallEventReport(String args) {
        // Forwards the call index, event type and content exactly as parsed.
        CallEventReportInput input = JsonUtil.toObject(args, CallEventReportInput.class);
        if (null != input) {
            mProcessor.onCallEventReport(input.getCallIndex(), input.getCallEventType(), input.getContent());
        } else {
            L.w( "Can NOT call onIncommingCall, reason: args is null!");
        }
    }

    /**
     * A string-to-Integer type token is built on each call, and the videoStatus entry is passed as
     * the map holds it.
     */
    public void onVideoStatusChange(String args) {
        Map<String, Integer> stringIntegerMap = (Map<String, Integer>) JsonUtil.toObject(args, new com.google.gson.reflect.TypeToken<Map<String, Integer>>() {
        }.getType());
        if (null != stringIntegerMap) {
            mProcessor.onVideoStatusChange(stringIntegerMap.get("videoStatus"));
        } else {
            L.w("Can NOT call onVideoStatusChange, reason: args is null!");
        }
    }

    /**
     * Parses straight into ContentStateInfo, unlike the onPictureSharingStateChanged case, which
     * goes through ContentStateChangedInput and builds ContentStateInfo by constructor.
     */
    public void onContentStateChanged(String args) {
        L.i("onContentStateChanged " + args);
        ContentStateInfo contentStateInfo = JsonUtil.toObject(args, ContentStateInfo.class);
        if (null != contentStateInfo) {
            mProcessor.onContentStateChanged(contentStateInfo);
        } else {
            L.w("onContentStateChanged, in " + args + " can not be parsed");
        }
    }


    /**
     * callIndex is read from the field directly and the other four values through getters. They
     * are forwarded in the order state, mode, reason, type.
     */
    public void onDualStreamStateChanged(String args) {
        L.i("onDualStreamStateChange " + args);
        DualStreamStateChanged dualStreamStateChanged = JsonUtil.toObject(args, DualStreamStateChanged.class);
        if (null != dualStreamStateChanged) {

            mProcessor.onDualStreamStateChanged(dualStreamStateChanged.callIndex,
                    dualStreamStateChanged.getDualStreamState(),
                    dualStreamStateChanged.getDualStreamMode(),
                    dualStreamStateChanged.getDualStreamReason(),
                    dualStreamStateChanged.getDualStreamType()
            );
        } else {
            L.w("Can NOT call onDualStreamStateChange, reason: args is null!");
        }
    }

    /**
     * The level is logged from the field and forwarded through its getter; both read the same
     * value.
     */
    public void onNetworkIndicatorLevel(String args) {
        L.i("onNetworkIndicatorLevel: in " + args);
        OnNetworkIndicator networkIndicator = JsonUtil.toObject(args, OnNetworkIndicator.class);
        if (null != networkIndicator) {
            L.i("onNetworkIndicatorLevel: level " + networkIndicator.netLevel);
            mProcessor.onNetworkIndicatorLevel(networkIndicator.getNetLevel());
        } else {
            L.e( "Can NOT call onNetworkIndicatorLevel, reason: args is null!");
        }
    }

    /**
     * The im field carries a second JSON document, a map from remote URI to a list of message
     * strings, so it is parsed again below.
     */
    public void onIMNotification(String args) {
        IMNotificationInput im = JsonUtil.toObject(args, IMNotificationInput.class);
        if (null != im) {
            int callIndex = im.callIndex;
            if (im.im != null) {
                final TypeToken<Map<String, ArrayList<String>>> typeToken = new TypeToken<Map<String, ArrayList<String>>>() {
                };

                //Handle chat message
                Map<String, ArrayList<String>> map = (Map<String, ArrayList<String>>) JsonUtil.toObject(im.im, typeToken.getType());
                if (map != null) {
                    for (String remoteUri : map.keySet()) {
                        // One processor call per remote URI, in the map's iteration order, with
                        // that URI's list re-serialized to JSON. For example, im
                        // {"u1":["a","b"],"u2":["c"]} yields two calls, one of them with u1 and
                        // ["a","b"].
                        mProcessor.onIMNotification(callIndex, remoteUri, JsonUtil.toJson(map.get(remoteUri)));
                    }
                }
            }
        } else {
            L.w( "Can NOT call onIMNotification, reason: input is null!");
        }
    }

    /**
     * The broadcaseMsg value is Base64 text whose decoded form is caption JSON. Decoding uses
     * Base64.DEFAULT, and the bytes become a String in the platform default charset.
     */
    private void onBroadcastRecv(String args) {
        try {
            JSONObject json = new JSONObject(args);
            String broadcaseMsg = json.getString("broadcaseMsg");
            String subtitle = new String(Base64.decode(broadcaseMsg, Base64.DEFAULT));

            L.i(CallSdkJniListener.TAG, "onBroadcastRecv::" + subtitle);

            AICaptionInfo captionInfo = JsonUtil.toObject(subtitle, AICaptionInfo.class);
            // The AICaptionInfo is forwarded as JsonUtil returns it; no null check is made here.
            mProcessor.onAiCaptionInfo(captionInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Observable.just(0) is a placeholder item that only moves the post onto a computation thread,
     * so the native call returns before the event is posted. MicData keeps the data array itself
     * rather than a copy, and the event uses call index 0.
     */
    @Override
    public void onMicDataByAEReady(byte[] data, int length, int formatType, int samplesPerSec, int numChannels, int bitsPerSample) {
        Observable.just(0)
                .observeOn(Schedulers.computation())
                .subscribe(i -> mBus.post(SdkEvent.of(3200,
                        0,
                        new MicData(data, length, formatType, samplesPerSec, numChannels, bitsPerSample))));
    }


    /**
     * JSON shape shared by call invitations and conference calls: a call index plus a CallInfo.
     */
    class IncomingCallInput {
        private int callIndex;
        private CallInfo callInfo;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public CallInfo getCallInfo() {
            return callInfo;
        }

        public void setCallInfo(CallInfo callInfo) {
            this.callInfo = callInfo;
        }
    }

    /**
     * Holder whose remoteURI field is the nested ConfereeState object, not a string.
     */
    public class ConfereeStateChangedInput {
        public final int callIndex;
        public final ConfereeState remoteURI;

        public ConfereeStateChangedInput(final int callIndex, final ConfereeState remoteURI) {
            this.callIndex = callIndex;
            this.remoteURI = remoteURI;
        }
    }

    /**
     * Per-conferee result; onConfereeStateChanged forwards every field except callMode.
     */
    public class ConfereeState {
        public final String remoteURI;
        public final boolean isSuccess;
        public final int callMode;
        public final String reason;

        public ConfereeState(String remoteURI, boolean isSuccess, int callMode, String reason) {
            this.remoteURI = remoteURI;
            this.isSuccess = isSuccess;
            this.callMode = callMode;
            this.reason = reason;
        }
    }


    /**
     * im holds JSON text rather than an object; onIMNotification parses it in a second step.
     */
    class IMNotificationInput {
        public final int callIndex;
        public final String im;

        public IMNotificationInput(int callIndex, String im) {
            this.callIndex = callIndex;
            this.im = im;
        }
    }

    /**
     * Holder with two string fields, authorId and deviceId, set and read through plain accessors.
     */
    class RecordExpiredInput {
        private String authorId;
        private String deviceId;

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * Holder pairing a motion flag with an integer brightness value.
     */
    class MotionDetectedInput {
        private boolean motionDetected;
        private int brightness;

        public boolean isMotionDetected() {
            return motionDetected;
        }

        public void setMotionDetected(boolean motionDetected) {
            this.motionDetected = motionDetected;
        }

        public int getBrightness() {
            return brightness;
        }

        public void setBrightness(int brightness) {
            this.brightness = brightness;
        }
    }

    /**
     * Holder with one mp4 file name, one thumbnail file name and a list of metadata file names.
     */
    class FileReadyInput {
        private String mp4FileName;
        private String thumnailFileName;
        private ArrayList<String> metaDataFileName;

        public ArrayList<String> getMetaDataFileName() {
            return metaDataFileName;
        }

        public void setMetaDataFileName(ArrayList<String> metaDataFileName) {
            this.metaDataFileName = metaDataFileName;
        }

        public String getMp4FileName() {
            return mp4FileName;
        }

        public void setMp4FileName(String mp4FileName) {
            this.mp4FileName = mp4FileName;
        }

        public String getThumnailFileName() {
            return thumnailFileName;
        }

        public void setThumnailFileName(String thumnailFileName) {
            this.thumnailFileName = thumnailFileName;
        }
    }

    /**
     * Holder pairing a face flag with an untyped list of face entries.
     */
    class FaceDetectedInput {
        private boolean faceDetected;
        private ArrayList<Object> faceArray;

        public boolean isFaceDetected() {
            return faceDetected;
        }

        public void setFaceDetected(boolean faceDetected) {
            this.faceDetected = faceDetected;
        }

        public ArrayList<Object> getFaceArray() {
            return faceArray;
        }

        public void setFaceArray(ArrayList<Object> faceArray) {
            this.faceArray = faceArray;
        }
    }

    /**
     * Holder for onCallException: the call index, the exception text and an array of URI strings.
     */
    class CallException {
        public final int callIndex;
        public final String exception;
        public final String[] urilist;

        public CallException(int callIndex, String srcException, String[] srcUrilist) {
            this.callIndex = callIndex;
            this.exception = srcException;
            this.urilist = srcUrilist;
        }
    }

    /**
     * The onPictureSharingStateChanged case reads these private fields directly, which the outer
     * class may do for its inner classes, so the getters are not on that path.
     */
    class ContentStateChangedInput {
        private int callIndex;
        private int clientId;
        private String contentState;
        private String contentResourceId;
        private String contentKey;
        private String restUrl;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public int getClientId() {
            return clientId;
        }

        public void setClientId(int clientId) {
            this.clientId = clientId;
        }

        public String getContentState() {
            return contentState;
        }

        public void setContentState(String contentState) {
            this.contentState = contentState;
        }

        public String getContentResourceId() {
            return contentResourceId;
        }

        public void setContentResourceId(String contentResourceId) {
            this.contentResourceId = contentResourceId;
        }

        public String getContentKey() {
            return contentKey;
        }

        public void setContentKey(String contentKey) {
            this.contentKey = contentKey;
        }

        public String getRestUrl() {
            return restUrl;
        }

        public void setRestUrl(String restUrl) {
            this.restUrl = restUrl;
        }

        @Override
        public String toString() {
            return "ContentStateChangedInput [callIndex=" + callIndex + ", clientId=" + clientId + ", contentState="
                    + contentState + ", contentResourceId=" + contentResourceId + ", contentKey=" + contentKey
                    + ", restUrl=" + restUrl + "]";
        }
    }

    /**
     * Holder for onCallEventReport; all three values are forwarded through the getters.
     */
    public class CallEventReportInput {
        private int callIndex;
        private String callEventType;
        private String content;

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public String getCallEventType() {
            return callEventType;
        }

        public void setCallEventType(String callEventType) {
            this.callEventType = callEventType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Holder for onDualStreamStateChanged; state, mode and type are ints, and only the reason is a
     * string.
     */
    class DualStreamStateChanged {
        private int callIndex;
        private int dualStreamState;
        private int dualStreamMode;
        private String dualStreamReason;
        private int dualStreamType;

        public int getDualStreamType() {
            return dualStreamType;
        }

        public void setDualStreamType(int dualStreamType) {
            this.dualStreamType = dualStreamType;
        }

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public int getDualStreamMode() {
            return dualStreamMode;
        }

        public void setDualStreamMode(int dualStreamMode) {
            this.dualStreamMode = dualStreamMode;
        }

        public String getDualStreamReason() {
            return dualStreamReason;
        }

        public void setDualStreamReason(String dualStreamReason) {
            this.dualStreamReason = dualStreamReason;
        }

        public int getDualStreamState() {
            return dualStreamState;
        }

        public void setDualStreamState(int dualStreamState) {
            this.dualStreamState = dualStreamState;
        }
    }

    /**
     * Single-field holder whose netLevel value is forwarded to the processor as an int.
     */
    class OnNetworkIndicator {
        private int netLevel;

        public int getNetLevel() {
            return netLevel;
        }

        public void setNetLevel(int netLevel) {
            this.netLevel = netLevel;
        }
    }

    /**
     * Layout snapshot forwarded field by field by the onVideoStreamChanged case; layoutInfos is
     * passed as the list itself.
     */
    public class SdkLayoutChanged {
        public final boolean hasContent;
        public final boolean showContent;
        public final boolean hasVideoContent;
        public final int participantsCount;
        public final ArrayList<SDKLayoutInfo> layoutInfos;

        public SdkLayoutChanged(boolean hasContent, boolean showContent, boolean hasVideoContent, int participantsCount, ArrayList<SDKLayoutInfo> layoutInfos) {
            this.hasContent = hasContent;
            this.showContent = showContent;
            this.hasVideoContent = hasVideoContent;
            this.participantsCount = participantsCount;
            this.layoutInfos = layoutInfos;
        }
    }

    /**
     * Call state change; the dispatcher passes its six fields in declaration order.
     */
    class SdkCallStateChanged {
        public final int callIndex;
        public final String state;
        public final String reason;
        public final String meetingId;
        public final String remoteURI;
        public final String vcnumber;

        SdkCallStateChanged(final int callIndex, final String state, String reason, final String meetingId, final String remoteURI, final String vcnumber) {
            this.callIndex = callIndex;
            this.state = state;
            this.reason = reason;
            this.meetingId = meetingId;
            this.remoteURI = remoteURI;
            this.vcnumber = vcnumber;
        }
    }

    /**
     * Conference control state. Its toString, which onConfMgmtStateChanged logs, also prints
     * confRole.
     */
    class ConferenceMuteStateInput {
        private int callIndex;
        private String operation;
        public boolean isChairmanMode;
        public int confRole;
        public boolean muteIsDisabled;
        public boolean feccIsDisabled;
        public boolean contentIsDisabled;

        public ConferenceMuteStateInput(int callIndex, String operation, boolean isChairmanMode, int confRole,
                                        boolean muteIsDisabled, boolean feccIsDisabled, boolean contentIsDisabled) {
            this.callIndex = callIndex;
            this.operation = operation;
            this.isChairmanMode = isChairmanMode;
            this.confRole = confRole;
            this.muteIsDisabled = muteIsDisabled;
            this.feccIsDisabled = feccIsDisabled;
            this.contentIsDisabled = contentIsDisabled;
        }

        public int getCallIndex() {
            return callIndex;
        }

        public void setCallIndex(int callIndex) {
            this.callIndex = callIndex;
        }

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public boolean isChairmanMode() {
            return isChairmanMode;
        }

        public void setChairmanMode(boolean chairmanMode) {
            isChairmanMode = chairmanMode;
        }

        public int getConfRole() {
            return confRole;
        }

        public void setConfRole(int confRole) {
            this.confRole = confRole;
        }

        public boolean isMuteIsDisabled() {
            return muteIsDisabled;
        }

        public void setMuteIsDisabled(boolean muteIsDisabled) {
            this.muteIsDisabled = muteIsDisabled;
        }

        public boolean isFeccIsDisabled() {
            return feccIsDisabled;
        }

        public void setFeccIsDisabled(boolean feccIsDisabled) {
            this.feccIsDisabled = feccIsDisabled;
        }

        public boolean isContentIsDisabled() {
            return contentIsDisabled;
        }

        public void setContentIsDisabled(boolean contentIsDisabled) {
            this.contentIsDisabled = contentIsDisabled;
        }

        @Override
        public String toString() {
            return "ConferenceMuteStateInput{" +
                    "callIndex=" + callIndex +
                    ", operation='" + operation + '\'' +
                    ", isChairmanMode=" + isChairmanMode +
                    ", confRole=" + confRole +
                    ", muteIsDisabled=" + muteIsDisabled +
                    ", feccIsDisabled=" + feccIsDisabled +
                    ", contentIsDisabled=" + contentIsDisabled +
                    '}';
        }
    }

    /**
     * Per-participant roster entry inside PostRosterInfo. isChairman and setChairman read and
     * write the isForceFullScreen field; there is no separate chairman field.
     */
    public class MiniRosterInfo {
        private int participantId;
        private int feccOri;
        private boolean isAudioOnly;  // 是否是语音呼叫
        private boolean isForceLayout;
        private boolean isObserver;    //观察者
        private boolean isTelephone;   // 是否是电话
        private boolean isActiveSpeaker;    // 当前说话人
        private boolean isContent;     // 画面共享
        private boolean isForceFullScreen;    // 是否是主会场
        private boolean isAudioMute;      // 对方是否静音
        private boolean isVideoMute;      // 对方是否关闭视频
        private String deviceId;
        private String deviceName;
        private String deviceAlias;
        private int weight;


        public MiniRosterInfo() {
        }

        public int getParticipantId() {
            return participantId;
        }

        public void setParticipantId(int participantId) {
            this.participantId = participantId;
        }

        public int getFeccOri() {
            return feccOri;
        }

        public void setFeccOri(int feccOri) {
            this.feccOri = feccOri;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceAlias() {
            return deviceAlias;
        }

        public void setDeviceAlias(String deviceAlias) {
            this.deviceAlias = deviceAlias;
        }

        public boolean isTelephone() {
            return isTelephone;
        }

        public void setTelephone(boolean telephone) {
            isTelephone = telephone;
        }

        public boolean isObserver() {
            return isObserver;
        }

        public void setObserver(boolean observer) {
            isObserver = observer;
        }

        public boolean isAudioOnly() {
            return isAudioOnly;
        }

        public void setAudioOnly(boolean audioOnly) {
            isAudioOnly = audioOnly;
        }

        public boolean isAudioMute() {
            return isAudioMute;
        }

        public void setAudioMute(boolean audioMute) {
            isAudioMute = audioMute;
        }

        public boolean isVideoMute() {
            return isVideoMute;
        }

        public void setVideoMute(boolean videoMute) {
            isVideoMute = videoMute;
        }

        public boolean isChairman() {
            return isForceFullScreen;
        }

        public void setChairman(boolean chairman) {
            isForceFullScreen = chairman;
        }

        public boolean isActiveSpeaker() {
            return isActiveSpeaker;
        }

        public void setActiveSpeaker(boolean activeSpeaker) {
            isActiveSpeaker = activeSpeaker;
        }

        public boolean isContent() {
            return isContent;
        }

        public void setContent(boolean content) {
            isContent = content;
        }

        public boolean isForceLayout() {
            return isForceLayout;
        }

        public void setForceLayout(boolean forceLayout) {
            isForceLayout = forceLayout;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * Roster snapshot handed whole to the processor. When built by its constructor both element
     * lists start empty rather than null, but the setters can replace them with any list, null
     * included.
     */
    public class PostRosterInfo {
        private int participantsNum;
        private int contentSenderPid;
        private int activeSpeakerPid;
        private String callMode;
        private boolean recvingVideoContent;
        private boolean recvingPictureContent;
        private boolean hasOtherParticipants;
        private int subscribeSequence;
        private ArrayList<MiniRosterInfo> peopleRosterElements = new ArrayList<>();
        private ArrayList<MiniRosterInfo> contentRosterElements = new ArrayList<>();

        public int getParticipantsNum() {
            return participantsNum;
        }

        public void setParticipantsNum(int participantsNum) {
            this.participantsNum = participantsNum;
        }

        public int getContentSenderPid() {
            return contentSenderPid;
        }

        public void setContentSenderPid(int contentSenderPid) {
            this.contentSenderPid = contentSenderPid;
        }

        public int getActiveSpeakerPid() {
            return activeSpeakerPid;
        }

        public void setActiveSpeakerPid(int activeSpeakerPid) {
            this.activeSpeakerPid = activeSpeakerPid;
        }

        public boolean isRecvingVideoContent() {
            return recvingVideoContent;
        }

        public void setRecvingVideoContent(boolean recvingVideoContent) {
            this.recvingVideoContent = recvingVideoContent;
        }

        public boolean isRecvingPictureContent() {
            return recvingPictureContent;
        }

        public void setRecvingPictureContent(boolean recvingPictureContent) {
            this.recvingPictureContent = recvingPictureContent;
        }

        public boolean isHasOtherParticipants() {
            return hasOtherParticipants;
        }

        public void setHasOtherParticipants(boolean hasOtherParticipants) {
            this.hasOtherParticipants = hasOtherParticipants;
        }

        public ArrayList<MiniRosterInfo> getPeopleRosterElements() {
            return peopleRosterElements;
        }

        public void setPeopleRosterElements(ArrayList<MiniRosterInfo> peopleRosterElements) {
            this.peopleRosterElements = peopleRosterElements;
        }

        public ArrayList<MiniRosterInfo> getContentRosterElements() {
            return contentRosterElements;
        }

        public void setContentRosterElements(ArrayList<MiniRosterInfo> contentRosterElements) {
            this.contentRosterElements = contentRosterElements;
        }

        public String getCallMode() {
            return callMode;
        }

        public void setCallMode(String callMode) {
            this.callMode = callMode;
        }

        public int getSubscribeSequence() {
            return subscribeSequence;
        }

        public void setSubscribeSequence(int subscribeSequence) {
            this.subscribeSequence = subscribeSequence;
        }
    }


    /**
     * Microphone frame wrapper posted as event 3200. length is stored apart from data.length and
     * is not checked against it here.
     */
    public class MicData {
        private byte[] data;
        private int length;
        private int formatType;
        private int samplesPerSec;
        private int numChannels;
        private int bitsPerSample;

        public MicData(byte[] data, int length, int formatType, int samplesPerSec, int numChannels, int bitsPerSample) {
            this.data = data;
            this.length = length;
            this.formatType = formatType;
            this.samplesPerSec = samplesPerSec;
            this.numChannels = numChannels;
            this.bitsPerSample = bitsPerSample;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public int getFormatType() {
            return formatType;
        }

        public void setFormatType(int formatType) {
            this.formatType = formatType;
        }

        public int getSamplesPerSec() {
            return samplesPerSec;
        }

        public void setSamplesPerSec(int samplesPerSec) {
            this.samplesPerSec = samplesPerSec;
        }

        public int getNumChannels() {
            return numChannels;
        }

        public void setNumChannels(int numChannels) {
            this.numChannels = numChannels;
        }

        public int getBitsPerSample() {
            return bitsPerSample;
        }

        public void setBitsPerSample(int bitsPerSample) {
            this.bitsPerSample = bitsPerSample;
        }
    }
}
