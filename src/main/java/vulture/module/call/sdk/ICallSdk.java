/*
 * Declares the commands the app sends to the call engine: setup and configuration, the life of a
 * call keyed by an int call index, media, layout, recording and dual-stream controls, and a few
 * queries. CallSdkImpl implements each one as a named JSON message to the native layer, and each
 * of its @Override methods must match a declaration here.
 */
package vulture.module.call.sdk;

import android.util.NetworkState;

import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.sdk.otf.CustomLayout;

import java.util.List;
import java.util.Map;

public interface ICallSdk {

    void initSdk(String config);

    void setConfig(String config);

    void updateStatus(String config);

    void startCall(int callIndex, String callee, String phoneNumber,
                   int callMode, String password, String capability, String callType);

    void acceptCall(int callIndex, String callee, int callMode, boolean sendVideo);

    void changeCallMode(int callIndex, int callMode);

    void customLayout(CustomLayout customlayout);

    void whiteboardStart(int callIndex);

    void whiteboardStop(int callIndex);

    void dualStreamStart(int callIndex, int callMode, int dualStreamType);

    void dualStreamStop(int callIndex, int callMode, int dualStreamType);

    void endCall(int callIndex, String reason);

    void startPlaySound(String file);

    void stopPlaySound(String file);

    void startRecording(int callIndex, String filename, boolean isDualStream);

    /**
     * In CallSdkImpl a null filename is sent as the string -1.
     */
    void stopRecording(int callIndex, String filename);

    /**
     * Returns null in CallSdkImpl when the SDK gives no reply.
     */
    Map<String, Object> getStatistics();

    NewStatisticsInfo getStatisticsInfo();

    void enableAVSync(boolean enable);

    void enableVidEncRD(boolean enable);

    void enableDBA(boolean enable);

    void setAudioEvent(String event);

    void setAudioConfig(String key, int value);

    /**
     * Returns the index that the per-call methods take; CallSdkImpl reads it from the callIndex
     * field of the SDK reply.
     */
    int generateCallIndex();

    void mute(int callIndex, String mediaType, boolean bMute);

    void setLayoutConfig(String layout);

    void setLayoutForceTarget(int paticipantId);

    void farEndHardwareControl(int deviceId, FECCCommand command, int val);

    void setAudioFeature(int enableAECExt, int aeFeatureMask, int aecDelay);

    /**
     * 设置外放音量的动态调整参数
     *
     * @param gain 音量调节参数
     */
    void setAudioOutDRCParam(float gain);

    void notifyCDRResult(boolean success, int confId);

    void sendDtmf(int callIndex, String type, String dtmfValue);

    void orientationChanged(int degrees);

    void notifyCallMsgReceived(String data);

    void notifyCallMsgReceived(byte[] data);

    void notifyNetworkChanged(NetworkState state);

    void saveDump();

    void setContentMode(boolean isThumbnail);

    void setContentSupport(boolean support);

    void toggleCustomLayout(boolean enabled, boolean isUseRoster);

    void setAudioPeakMeterEnabled(boolean enable);

    /**
     * Never null in CallSdkImpl, because an empty or missing reply becomes an empty string.
     */
    String getSigVersion();

    /**
     * Subscribe the roster control
     */
    void subscribeRoster(List<String> devices);

}
