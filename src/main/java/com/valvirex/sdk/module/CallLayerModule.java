/*
 * Drives the local media of calls through the engine's CallSdkImpl: camera capture, microphone
 * requests, mute, speaker, layout, recording, whiteboard, dual stream, DTMF, far-end control,
 * orientation and roster. After init, each call state event updates a map from call index to state
 * name and tracks the current call's index. A disconnect of the current call releases the camera
 * and the microphone request. Mute calls aimed at the current call only reach the engine while an
 * index is known. The camera opens on demand and pushes each preview frame to
 * NativeDataSourceManager under a fixed source id.
 */
package com.valvirex.sdk.module;

import android.content.Context;
import android.hardware.Camera;
import android.log.L;
import android.util.SparseArray;

import com.valvirex.bus.EventBus2;
import com.valvirex.bus.SdkEvent;
import com.valvirex.module.call.data.CallInfo2;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.sdk.listener.CallIndexListener;
import com.valvirex.sdk.module.session.SdkConfig;
import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vulture.module.call.nativemedia.NativeDataSourceManager;
import vulture.module.call.sdk.CallSdkImpl;

/**
 * The media side of a call: local camera and microphone, mute states, layout, recording,
 * whiteboard, dual stream and statistics, passed to the media engine for the current call. It
 * follows the call states on the bus (3004) to know the current call and reports them as the
 * session map (call index to state) to its listeners. Camera frames go to the engine under the
 * local preview source id.
 */
public class CallLayerModule {

    private static final String TAG = "CallLayerModule";
    /**
     * Fixed id under which preview frames reach the engine; getDataSourceId returns the same
     * value.
     */
    public static final String LOCAL_SOURCE_ID = "LocalPreviewID";

    public interface SessionChangeListener {
        void onSessionChanged(SparseArray<String> sessions);
    }

    private final Context context;
    private final EventBus2 bus;
    private final SdkConfig config;
    private final CallSdkImpl callSdk = new CallSdkImpl();
    /**
     * Call index to latest state, without disconnected calls; listeners get a clone, so their copy
     * is not changed by later events.
     */
    private final SparseArray<String> sessions = new SparseArray<>();
    private SessionChangeListener sessionChangeListener;
    private CallIndexListener callIndexListener;
    /**
     * -1 means no current call; set by a non-disconnected state for a different index, cleared
     * when that call disconnects.
     */
    private volatile int callIndex = -1;
    private volatile boolean micMuted;
    private volatile boolean audioMuted;
    private volatile boolean speakerMuted;
    private volatile boolean backCamera;
    private volatile boolean micRequested;
    private boolean debug;
    private Camera camera;

    public CallLayerModule(Context context, EventBus2 bus, SdkConfig config) {
        this.context = context;
        this.bus = bus;
        this.config = config;
    }

    /**
     * Until this runs no state events arrive, so sessions stay empty and callIndex stays -1.
     */
    public void init() {
        bus.subscribe(new Integer[]{3004}, this::onCallState);
    }

    private void onCallState(SdkEvent event) {
        CallInfo2 info = (CallInfo2) event.getObj();
        // A disconnect drops the entry; only a disconnect of the current call clears the index and
        // frees camera and microphone, so ending another session leaves the current media running.
        if ("CALL_STATE_DISCONNECTED".equals(info.getCallState())) {
            sessions.remove(info.callIndex);
            if (info.callIndex == callIndex) {
                callIndex = -1;
                releaseCamera();
                releaseAudioMic();
            }
        } else {
            sessions.put(info.callIndex, info.getCallState());
            // Any live state for another index makes that call current: with current 0, a state
            // for index 1 switches to 1 and tells the index listener once; repeated states for 1
            // don't notify again.
            if (callIndex != info.callIndex) {
                callIndex = info.callIndex;
                if (callIndexListener != null) {
                    callIndexListener.onCallIndex(callIndex);
                }
            }
        }
        if (sessionChangeListener != null) {
            // Sent after every event, including disconnects of indexes that were never in the map.
            sessionChangeListener.onSessionChanged(sessions.clone());
        }
    }

    public void setSessionChangeListener(SessionChangeListener listener) {
        this.sessionChangeListener = listener;
    }

    public void setCallIndexListener(CallIndexListener listener) {
        this.callIndexListener = listener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setAudioPeakMeterEnabled(boolean enabled) {
        callSdk.setAudioPeakMeterEnabled(enabled);
    }

    public void startRecord(int index, String recordingUrl) {
        callSdk.startRecording(index, recordingUrl, false);
    }

    public void stopRecord(int index, String recordingUrl) {
        callSdk.stopRecording(index, recordingUrl);
    }

    /** Chooses the camera; an open camera is reopened on the other side. */
    public void setBackCamera(boolean back) {
        // Reopens only when a camera is open and the side really changes; otherwise the flag just
        // applies to the next requestCamera.
        boolean reopen = camera != null && back != backCamera;
        backCamera = back;
        if (reopen) {
            releaseCamera();
            requestCamera();
        }
    }

    /**
     * Mutes the local microphone; toRemote also mutes the audio the others get from us in the
     * current call.
     */
    public void enableMic(boolean mute, boolean toRemote) {
        micMuted = mute;
        // Without toRemote, or with no current call, only the local flag changes.
        if (toRemote && callIndex >= 0) {
            callSdk.mute(callIndex, "MediaType_Audio", mute);
        }
    }

    public void setSpeakerMute(boolean mute) {
        speakerMuted = mute;
        // Reaches the engine as 1 or 0 whether or not a call is running.
        callSdk.setAudioConfig("speakerMute", mute ? 1 : 0);
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    /** Mutes the audio sent in the current call. */
    public void setAudioMute(boolean mute) {
        audioMuted = mute;
        // The flag is kept even with no call, but the engine hears of it only while a current call
        // exists.
        if (callIndex >= 0) {
            callSdk.mute(callIndex, "MediaType_Audio", mute);
        }
    }

    public void applyLayout(CustomLayout layout) {
        callSdk.customLayout(layout);
    }

    public NewStatisticsInfo getStatisticsInfo() {
        return callSdk.getStatisticsInfo();
    }

    public Map<String, Object> getStatistics() {
        Map<String, Object> stats = callSdk.getStatistics();
        // A null map from the engine becomes an empty one, so callers need no null check.
        return stats != null ? stats : new HashMap<String, Object>();
    }

    public void farEndHardwareControl(int participantId, FECCCommand command, int angle) {
        callSdk.farEndHardwareControl(participantId, command, angle);
    }

    public void sendDtmf(int index, String uri, String digit) {
        callSdk.sendDtmf(index, uri, digit);
    }

    /** Opens the front (or chosen back) camera and sends its preview frames to the engine. */
    public synchronized void requestCamera() {
        // A second request while open does nothing; switching sides goes through setBackCamera or
        // releaseCamera first.
        if (camera != null) {
            return;
        }
        int facing = backCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = -1;
            // Takes the first camera with the wanted facing; with none it logs and leaves camera
            // null.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    break;
                }
            }
            if (id < 0) {
                L.w(TAG, "no camera facing " + facing);
                return;
            }
            camera = Camera.open(id);
            // The callback uses this local rather than the field, which releaseCamera sets to
            // null; each frame goes out whole (offset 0, full length) with the current preview
            // size.
            final Camera opened = camera;
            camera.setPreviewCallback((data, cam) -> {
                Camera.Size size = opened.getParameters().getPreviewSize();
                NativeDataSourceManager.putVideoData(LOCAL_SOURCE_ID, data, 0, data.length,
                        size.width, size.height, true);
            });
            camera.startPreview();
        } catch (RuntimeException e) {
            L.e(TAG, "camera open failed", e);
            camera = null;
        }
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame reaches the engine from a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public String getDataSourceId() {
        return LOCAL_SOURCE_ID;
    }

    public void requestAudioMic() {
        micRequested = true;
        callSdk.setAudioEvent("AudioEvent_MicRequested");
    }

    public void releaseAudioMic() {
        // The release event follows a request at most once, so repeated calls, such as the one on
        // disconnect, send nothing extra.
        if (micRequested) {
            micRequested = false;
            callSdk.setAudioEvent("AudioEvent_MicReleased");
        }
    }

    public void startWhiteboard(int index) {
        callSdk.whiteboardStart(index);
    }

    public void stopWhiteboard(int index) {
        callSdk.whiteboardStop(index);
    }

    /** Tells the engine the content source the session now names. */
    public void refreshContentSource() {
        // The source is read from the session each time and sent as a JSON object with the single
        // key dualStreamSource.
        Map<String, Object> status = new HashMap<>();
        status.put("dualStreamSource", config.getDualStreamSource());
        callSdk.updateStatus(JsonUtil.toJson(status));
    }

    public void startDualStream(int index, int mode, int type) {
        callSdk.dualStreamStart(index, mode, type);
    }

    public void stopDualStream(int index, int mode, int type) {
        callSdk.dualStreamStop(index, mode, type);
    }

    public void setOrientation(int orientation) {
        callSdk.orientationChanged(orientation);
    }

    public void subscribeRoster(List<String> uris) {
        callSdk.subscribeRoster(uris);
    }
}
