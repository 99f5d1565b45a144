/*
 * Implements the app-to-SDK command set by turning each call into a function name plus a JSON
 * message and passing both through CallSdkJni. Most methods build a fresh HashMap of arguments,
 * serialize it with JsonUtil and ignore the reply, while getStatistics, getStatisticsInfo,
 * generateCallIndex and getSigVersion read the returned string instead. Every call goes through
 * one of the two private invokeSdk helpers, which log the outgoing function and message first. The
 * class keeps no state of its own, so on the Java side no call depends on an earlier one.
 */
package vulture.module.call.sdk;

import android.log.L;
import android.text.TextUtils;
import android.util.NetworkState;

import com.valvirex.module.call.CallMode;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallSdkImpl implements ICallSdk {
    private static final String TAG = "CallSdkImpl";

    /**
     * Logs the call, then forwards it to the JSON-only native entry; the returned string is the
     * SDK's reply, which callers may parse or drop.
     */
    private String invokeSdk(final String function, final String data) {
        // the startCall message carries the call password, so it is not logged
        L.i(TAG, String.format("[java2sdk] <<====== function = %s, msg = %s", function,
                "startCall".equals(function) ? "***" : data));
        return CallSdkJni.invokeSdk(function, data);
    }

    /**
     * This variant also hands a raw byte array across with the JSON message, and its log line
     * prints data as given.
     */
    private String invokeSdk(final String function, final String data, final byte[] buffer) {
        L.i(TAG, String.format("[java2sdk] <<====== function = %s, msg = %s", function, data));
        return CallSdkJni.invokeSdk(function, data, buffer);
    }

    @Override
    public void notifyNetworkChanged(NetworkState state) {
        L.i(TAG, "notifyNetworkChanged: " + state);
        if (state == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // maps the connection type to the SDK's network type code
        switch (state.index) {
            // For example, an index of 4 falls through to the same case as 0 and sends networkType
            // 2; any index not listed sends 0.
            case 0:
            case 4:
                params.put("networkType", 2);
                break;
            case 1:
                params.put("networkType", 1);
                break;
            case 9:
                params.put("networkType", 3);
                break;
            default:
                params.put("networkType", 0);
                break;
        }

        // A missing address is sent as an empty string, so the address key is always present in
        // the message.
        if (state.address != null) {
            params.put("address", state.address.getHostAddress());
        } else {
            params.put("address", "");
        }

        invokeSdk("notifyNetworkChanged", JsonUtil.toJson(params));
    }

    @Override
    public void initSdk(String config) {
        // Unlike setConfig, the config string is passed through as the whole message rather than
        // wrapped in a JSON object.
        invokeSdk("initSDK", config);
    }

    @Override
    public void setConfig(String config) {
        Map<String, Object> kv = new HashMap<>();
        // The config is nested as a string value under one key, so the SDK receives it
        // JSON-escaped inside the outer object.
        kv.put("config", config);
        invokeSdk("setConfig", JsonUtil.toJson(kv));
    }

    @Override
    public void updateStatus(String config) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("config", config);
        invokeSdk("updateStatus", JsonUtil.toJson(kv));
    }

    @Override
    public void startCall(int callIndex, String callee, String phoneNumber, int callMode, String password, String capbility, String callType) {
        Map<String, Object> kv = new HashMap<>();
        // Keys here are snake_case (call_index, callee_uri, call_mode), while most other messages
        // use callIndex.
        kv.put("call_index", callIndex);
        kv.put("callee_uri", callee);
        kv.put("call_mode", callMode);
        // A null phone number becomes a single space, while a null capability or password below
        // becomes an empty string.
        kv.put("tel", phoneNumber == null? " " : phoneNumber);
        kv.put("append", capbility == null ? "" : capbility);
        kv.put("local_type", callType);
        kv.put("password", password != null ? password : "");
        invokeSdk("startCall", JsonUtil.toJson(kv));
    }

    @Override
    public void acceptCall(int callIndex, String callee, int callMode, boolean sendVideo) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("call_index", callIndex);
        kv.put("callee_uri", callee);
        kv.put("call_mode", callMode);
        // The sendVideo flag travels under the key replace.
        kv.put("replace", sendVideo);
        invokeSdk("acceptCall", JsonUtil.toJson(kv));
    }

    @Override
    public void endCall(int callIndex, String reason) {
        Map<String, Object> kv = new HashMap<>();
        // endCall uses the camelCase key callIndex, unlike startCall and acceptCall.
        kv.put("reason", reason);
        kv.put("callIndex", callIndex);
        invokeSdk("endCall", JsonUtil.toJson(kv));
    }

    @Override
    public void startPlaySound(String file) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("filePath", file);
        invokeSdk("startPlaySound", JsonUtil.toJson(kv));
    }

    @Override
    public void stopPlaySound(String file){
        Map<String, Object> kv = new HashMap<>();
        kv.put("filePath", file);
        invokeSdk("stopPlaySound", JsonUtil.toJson(kv));
    }

    @Override
    public void startRecording(int callIndex, String filename, boolean isDualStream) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("callIndex", callIndex);
        // The filename argument is sent as remoteUri and isDualStream as isLocal, and the SDK
        // function is requestStartRecording.
        kv.put("remoteUri", filename);
        kv.put("isLocal", isDualStream);
        invokeSdk("requestStartRecording", JsonUtil.toJson(kv));
    }

    @Override
    public void stopRecording(int callIndex, String remoteUri) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("callIndex", callIndex);
        // A null remoteUri is sent as the literal string -1 rather than being omitted.
        if (remoteUri == null) {
            kv.put("remoteUri", "-1");
        } else {
            kv.put("remoteUri", remoteUri);
        }
        invokeSdk("requestStopRecording", JsonUtil.toJson(kv));
    }

    @Override
    public Map<String, Object> getStatistics() {
        Map<String, Object> result = null;
        // Passes a null message; a null reply yields a null map, and otherwise the JSON object is
        // parsed into a generic map.
        String str = invokeSdk("getStatistics", null);
        if (str != null) {
            result = JsonUtil.toObject(str, new TypeToken<Map<String, Object>>() {
            }.getType());
        }
        return result;
    }

    @Override
    public NewStatisticsInfo getStatisticsInfo() {
        // Sends an empty JSON object built from an empty map, then parses whatever reply comes
        // back directly into NewStatisticsInfo.
        String jsonString = invokeSdk("getStatisticsInfo", JsonUtil.toJson(new HashMap<String, Object>(2)));
        NewStatisticsInfo statisticsInfo = JsonUtil.toObject(jsonString, NewStatisticsInfo.class);
        if (!TextUtils.isEmpty(jsonString)) {
        }
        return statisticsInfo;
    }

    @Override
    public void enableAVSync(boolean enable) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("enabled", enable);
        invokeSdk("enableAVSync", JsonUtil.toJson(kv));
    }

    @Override
    public void enableVidEncRD(boolean enable) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("enabled", enable);
        invokeSdk("enableVidEncRD", JsonUtil.toJson(kv));
    }

    @Override
    public void enableDBA(boolean enable) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("enabled", enable);
        invokeSdk("enableDBA", JsonUtil.toJson(kv));
    }

    @Override
    public void setAudioEvent(String event) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("audioEvent", event);
        invokeSdk("setAudioEvent", JsonUtil.toJson(kv));
    }

    @Override
    public void setAudioConfig(String key, int value) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("name", key);
        kv.put("value", value);
        invokeSdk("setAudioConfig", JsonUtil.toJson(kv));
    }

    @Override
    public int generateCallIndex() {
        // The reply is expected to be a JSON object holding an integer callIndex, which is unboxed
        // into the returned int.
        String prefix = invokeSdk("generateCallIndex", null);
        Map<String, Integer> map = JsonUtil.toObject(prefix, new TypeToken<Map<String, Integer>>() {}.getType());
        return map.get("callIndex");
    }

    @Override
    public void mute(int callIndex, String mediaType, boolean bMute) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("callIndex", callIndex);
        kv.put("mediaType", mediaType);
        kv.put("isMute", bMute);
        invokeSdk("mute", JsonUtil.toJson(kv));
    }

    @Override
    public void setLayoutConfig(String layout) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("layoutMode", layout);
        invokeSdk("setLayoutConfig", JsonUtil.toJson(kv));
    }

    @Override
    public void setLayoutForceTarget(int paticipantId) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("participantId", paticipantId);
        invokeSdk("setLayoutForceTarget", JsonUtil.toJson(kv));
    }

    @Override
    public void farEndHardwareControl(int deviceId, FECCCommand command, int val) {
        Map<String, Object> kv = new HashMap<>();
        // deviceId is sent as participantId and val as angle; the FECCCommand is serialized by
        // JsonUtil.
        kv.put("participantId", deviceId);
        kv.put("command", command);
        kv.put("angle", val);
        invokeSdk("farEndHardwareControl", JsonUtil.toJson(kv));
    }

    @Override
    public void setAudioFeature(int enableAEC, int aeFeatureMask, int aecDelay) {
        // The parameters map to audioAECMode, aeFeatureMask and audioAEDelay, and the SDK function
        // name is the plural setAudioFeatures.
        Map<String, Object> kv = new HashMap<>();
        kv.put("audioAECMode", enableAEC);
        kv.put("aeFeatureMask", aeFeatureMask);
        kv.put("audioAEDelay", aecDelay);
        invokeSdk("setAudioFeatures", JsonUtil.toJson(kv));
    }

    @Override
    public void setAudioOutDRCParam(float  gain) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("outDRCGain", gain);
        invokeSdk("setAudioOutDRCParam", JsonUtil.toJson(kv));
    }

    @Override
    public void notifyCDRResult(boolean success, int confId) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("isSuccess", success);
        kv.put("id", confId);
        invokeSdk("notifyCDRResult", JsonUtil.toJson(kv));
    }

    @Override
    public void sendDtmf(int callIndex, String type, String dtmfValue) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("callIndex", callIndex);
        // The type argument is sent under uri, and the SDK function is dialDtmf rather than
        // sendDtmf.
        map.put("uri", type);
        map.put("dtmf", dtmfValue);
        invokeSdk("dialDtmf", JsonUtil.toJson(map));
    }

    @Override
    public void orientationChanged(int degrees) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("orientation", degrees);
        invokeSdk("orientationChanged", JsonUtil.toJson(kv));
    }

    @Override
    public void notifyCallMsgReceived(String data) {
        Map<String, Object> kv = new HashMap<>();
        // In the string form, the message text rides inside the JSON object.
        kv.put("message", data);
        invokeSdk("notifyCallMsgReceived", JsonUtil.toJson(kv));
    }

    @Override
    public void notifyCallMsgReceived(byte[] msg) {
        // The byte form sends an empty JSON object and passes the bytes through the buffer channel
        // instead.
        Map<String, Object> kv = new HashMap<>();
        invokeSdk("notifyCallMsgReceived", JsonUtil.toJson(kv), msg);
    }

    @Override
    public void saveDump() {
        // Sends an empty JSON object, because the call carries no arguments.
        Map<String, Object> kv = new HashMap<>();
        invokeSdk("saveDump", JsonUtil.toJson(kv));
    }

    @Override
    public void setContentMode(boolean isThumbnail) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("isThumbnail", isThumbnail);
        invokeSdk("setContentMode", JsonUtil.toJson(kv));
    }

    @Override
    public void changeCallMode(int callIndex, int callMode) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("callIndex", callIndex);
        // The int call mode is converted with CallMode.fromValue, so the message carries the
        // serialized CallMode under the lowercase key callmode.
        kv.put("callmode", CallMode.fromValue(callMode));
        invokeSdk("changeCallMode", JsonUtil.toJson(kv));
    }

    @Override
    public void setContentSupport(boolean support) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("contentSupport", support);
        invokeSdk("setContentSupport", JsonUtil.toJson(kv));
    }

    @Override
    public void toggleCustomLayout(boolean enabled, boolean isUseRoster) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("enabled", enabled);
        kv.put("needRoster", isUseRoster);
        invokeSdk("toggleCustomLayout", JsonUtil.toJson(kv));
    }

    @Override
    public void setAudioPeakMeterEnabled(boolean enable) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("enabled", enable);
        invokeSdk("setAudioPeakMeterEnabled", JsonUtil.toJson(kv));
    }

    @Override
    public void customLayout(CustomLayout customLayout) {
        // The whole CustomLayout object is serialized as the message, with no wrapping key.
        invokeSdk("customLayout", JsonUtil.toJson(customLayout));
    }

    @Override
    public void whiteboardStart(int callIndex) {
        L.i("WhiteBoard--> call jni whiteboardStart");
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("callIndex", callIndex);
        // whiteboardData is always sent empty when starting, and whiteboardStop sends only the
        // call index.
        params.put("whiteboardData", "");
        invokeSdk("whiteboardStart", JsonUtil.toJson(params));
    }

    @Override
    public void whiteboardStop(int callIndex) {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("callIndex", callIndex);
        invokeSdk("whiteboardStop", JsonUtil.toJson(params));

    }

    @Override
    public void dualStreamStart(int callIndex, int callMode, int dualStreamType) {
        Map<String, Object> params = new HashMap<>();
        params.put("callIndex", callIndex);
        // The callMode argument is sent as dualStreamMode; dualStreamStop builds the same message
        // for a different function.
        params.put("dualStreamMode", callMode);
        params.put("dualStreamType", dualStreamType);
        invokeSdk("dualStreamStart", JsonUtil.toJson(params));
    }

    @Override
    public void dualStreamStop(int callIndex, int callMode, int dualStreamType) {
        Map<String, Object> params = new HashMap<>();
        params.put("callIndex", callIndex);
        params.put("dualStreamMode", callMode);
        params.put("dualStreamType", dualStreamType);
        invokeSdk("dualStreamStop", JsonUtil.toJson(params));
    }

    @Override
    public String getSigVersion() {
        // Sends an empty JSON object and returns the reply as is, mapping a null or empty reply to
        // an empty string so callers never get null.
        String jsonString = invokeSdk("getSigVersion", JsonUtil.toJson(new HashMap<String, Object>(2)));
        L.i("getSigVersion", jsonString);
        if (!TextUtils.isEmpty(jsonString)) {
            return jsonString;
        }
        return "";
    }

    @Override
    public void subscribeRoster(List<String> devices) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("devices", devices);
        // The sequence is always sent as 0.
        params.put("sequence", 0);
        invokeSdk("subscribeRoster", JsonUtil.toJson(params));
    }
}
