/*
 * Declares the callbacks the call engine delivers upward. They cover audio routing, incoming calls
 * and call state changes, roster and conference management updates, and content, layout,
 * whiteboard, dual-stream and recording states. They also carry AI caption and face results and
 * the lifecycle of individual audio and video streams keyed by source id. Most call-related events
 * carry an int call id or index that tells concurrent calls apart.
 */
package vulture.module.call.sdk;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CdrEvent;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.otf.RecordingState;

import java.util.ArrayList;

/**
 * SDK to App 提供给App的接口
 */
public interface ICallSdkObserver {

    void setSpeakerMute(boolean mute);

    void switchSpeakerOnMode(boolean speakerOn);

    void onIncommingCall(int callId, CallInfo callInfo);

    /**
     * State and cause arrive as plain strings, so implementations compare text rather than typed
     * values.
     */
    void onCallStateChanged(int callId, String state,
                            String caller, String localUri,
                            String callName, String cause);

    void onCallEventReport(int callId, String tag, String content);

    void onRosterChanged(CallSdkJniListener.PostRosterInfo roster);

    void onCallException(int callIndex, String[] params, String message);

    void onConfereeStateChanged(String displayUri, boolean markLocal, String displayName);

    void onConfCall(int callIndex, CallInfo info);

    void onNetworkIndicatorLevel(int level);

    /**
     * 会议控制命令被执行
     *
     * @param callId
     * @param conferenceId
     * @param isMuted
     * @param isLocked
     * @param isRecording
     * @param isBroadcasting
     */
    void onConfMgmtStateChanged(int callId, String conferenceId, boolean isMuted, boolean isLocked,
                                boolean isRecording, boolean isBroadcasting);

    void onIMNotification(int callId, String from, String payload);

    void onAiCaptionInfo(AICaptionInfo info);

    void onLocalFaceDetected(String currentResult);

    void onAiFaceRecv(String json);

    void onContentStateChanged(ContentStateInfo info);

    void onEventReport(String name);

    void onLayoutChanged(boolean isEnable, boolean isCustom, boolean isEnableSingleView, int layoutNum,
                         ArrayList<SDKLayoutInfo> layoutInfo);

    void onDualStreamStateChanged(int callMode,
                                  int dualStreamMode,
                                  int dualStreamType,
                                  String url,
                                  int status);

    void onWhiteboardStateChanged(String whiteboardData);

    /**
     * Recording state is reported per conference URI with a recording id, separately from
     * onRecordStatusNotification, which is per call index.
     */
    void onRecordingStateChanged(String confUri, RecordingState state,String recordingId);

    void onCDRReport(CdrEvent data);

    void onRecordStatusNotification(int callIdx, boolean isStarted, String remoteUri);

    void onCallReplace(CallReplaceEvent callInfo);

    /**
     * The four audio stream callbacks share one shape, a source id plus an int event code, so the
     * same source id links the received, requested, removed and released events.
     */
    void onAudioStreamReceived(String sourceId, int event);

    void onAudioStreamRequested(String sourceId, int event);

    void onAudioStreamRemoved(String sourceId, int event);

    void onAudioStreamReleased(String sourceId, int event);

    /**
     * Video streams report release with only the source id, while onVideoStreamRequested adds two
     * ints and a float.
     */
    void onVideoStreamReleased(String sourceId);

    void onVideoStreamRequested(String sourceId, int x, int y, float param);

    void onVideoStatusChange(int status);
}
