/*
 * Runs a video call SDK through one shared instance. init wires settings, logging, an event bus
 * with a single-thread scheduler, and the call layer, call, push and whiteboard modules. The three
 * login flows chain REST steps (log in, server config, user config) and store the answers in the
 * shared session. makeCall resolves a call URL, then setNemoSDKListener calls startCall, which
 * posts the callee URI and password on the bus; handleMessage turns bus events into listener
 * callbacks. Recording, whiteboard, dual stream, camera and audio requests mostly forward to the
 * call layer module using the tracked callIndex, so init must run before nearly every other
 * method.
 */
package com.valvirex.sdk.otf;

import android.content.Context;
import android.http.header.CommonHeaders;
import android.log.L;
import android.log.LogSettings;
import android.log.LogUtils;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SystemProperties;
import android.utils.AppResources;
import android.utils.CpuInfo;
import android.utils.HexUtils;
import android.utils.PrivateCloudUtils;
import android.utils.Signature;
import android.utils.StringUtils;
import android.view.WindowManager;

import com.valvirex.bus.EventBus2;
import com.valvirex.bus.SdkEvent;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallInfo2;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.RemoteUri;
import com.valvirex.module.call.data.RosterSnapshot;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.video.policy.DefaultLayoutPolicy;
import com.valvirex.sdk.SdkInfo;
import com.valvirex.sdk.device.DeviceInfo;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.model.AIParam;
import com.valvirex.sdk.model.AudioMeter;
import com.valvirex.sdk.model.AudioMeterInfo;
import com.valvirex.sdk.model.FaceInfo;
import com.valvirex.sdk.model.OutGoingCallInfo;
import com.valvirex.sdk.module.CallLayerModule;
import com.valvirex.sdk.module.CallModule;
import com.valvirex.sdk.module.biz.model.RestMessage;
import com.valvirex.sdk.module.push.PushManager;
import com.valvirex.sdk.module.rest.HttpFailException;
import com.valvirex.sdk.module.rest.RestService;
import com.valvirex.sdk.module.rest.Uris;
import com.valvirex.sdk.module.rest.model.CallUrlInfoResponse;
import com.valvirex.sdk.module.rest.model.CheckRecordingStorageModel;
import com.valvirex.sdk.module.rest.model.CreateUserResponse;
import com.valvirex.sdk.module.rest.model.LoginByTokenParams;
import com.valvirex.sdk.module.rest.model.LoginByTokenResponse;
import com.valvirex.sdk.module.rest.model.LoginParams;
import com.valvirex.sdk.module.rest.model.LoginResponse;
import com.valvirex.sdk.module.rest.model.RecordUrlInfoResponse;
import com.valvirex.sdk.module.rest.model.ServerConfig;
import com.valvirex.sdk.module.rest.model.UserConfig;
import com.valvirex.sdk.module.session.SdkConfig;
import com.valvirex.sdk.module.session.SdkConfigImpl;
import com.valvirex.sdk.module.whiteboard.WhiteboardManager;
import com.valvirex.sdk.utils.ApiSigner;
import com.valvirex.sdk.utils.Base64Utils;
import com.valvirex.sdk.utils.HashUtils;
import com.valvirex.sdk.utils.SdkLogger;
import com.valvirex.sdk.utils.UploadLogUtil;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

import vulture.module.call.nativemedia.NativeDataSourceManager;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkJniListener;

/**
 * Only getInstance creates this class. Its fields carry state between the login chains, the call
 * setup steps and the event handlers, so the order in which those run decides what each method
 * sees.
 */
public class NemoSDK  {


    /**
     * Set by init to the package name plus the signing fingerprint and registered as the AppID
     * header; it stays empty when init finds no fingerprint.
     */
    public static String appId = "";
    /**
     * Filled once in init from SdkInfo.
     */
    public static String sdkId = "";

    private static final Object instanceLock = new Object();
    private static NemoSDK instance;
    private Context context;
    private NemoSDKListener nemoSDKListener;
    private CallModule callModule;
    private PushManager pushManager;
    private SdkConfig userSession;
    private EventBus2 messageBus;
    private NemoReceivedCallListener receivedCallListener;
    private RestService restService = new RestService();
    /**
     * Static, so defaultCameraId can read it without an instance. It holds whatever the last init
     * received, and loginExternalAccount with an explicit extId writes that extId back into it.
     */
    private static Settings settings;
    /**
     * Rebuilt on each video source update. As a copy-on-write list, a caller iterating the list
     * from getLastVideoInfos keeps seeing the elements present when its iteration began, even if
     * an update clears it meanwhile.
     */
    private List<VideoInfo> videoInfos = new CopyOnWriteArrayList<>();
    /**
     * Raw participant layouts from the latest roster snapshot, cleared and refilled together with
     * videoInfos.
     */
    private List<SDKLayoutInfo> layoutInfos = new ArrayList<SDKLayoutInfo>();
    /**
     * Created in init only when the session enables custom layout and null otherwise; each use
     * checks either that session flag or null first.
     */
    private LayoutPolicy layoutPolicy;
    private CallLayerModule callLayerModule;
    private LoginResponse loginResponse;
    /**
     * Pending outgoing call: makeCall sets it, onCallUrlReceived gives it its call URL, and hangup
     * clears it. setNemoSDKListener starts a call only while this is set.
     */
    private OutGoingCallInfo outGoingCallInfo;
    /**
     * Call detail taken from the last call state event; handUp, handDown and endSpeech do nothing
     * while it is empty.
     */
    private String meetingId;
    private RawFrameCallback audioDataListener;
    /**
     * Call index of the pending invitation, -1 when none. A disconnect on this index is reported
     * as an ended invitation rather than an ended call.
     */
    private int inviteCallIndex=-1;
    private WhiteboardChangeListener whiteboardChangeListener;
    private WhiteboardManager whiteboardManager;
    /**
     * Result of the last getRecordingUri permission check, read back through isAuthorize;
     * startRecord runs its own check and does not update it.
     */
    private boolean authorized;
    /**
     * Audio source id and render key from event 3105, read by getAudioPeakMeters; both stay unset
     * until that event arrives with arg1 equal to 0.
     */
    private String sourceId;
    private int audioRenderSourceKey;
    private boolean speakerOnModeDefault = true;
    /**
     * Guards the call start in setNemoSDKListener. It is reset to false when a call URL is
     * resolved, and set to true after the call is started or when an incoming call reaches a
     * registered listener, so setting the listener again does not start a second call.
     */
    private boolean incomingCall=false;
    private MakeCallResponse makeCallResponse;
    private LoginResponseData loginResponseData;
    /**
     * True when the last fetched server config listed connection tests; it is passed to the login
     * callback's onSuccess.
     */
    private boolean hasConnectionTest;
    /**
     * Incremented once per run of connection tests and sent with every test and its commit as the
     * round number.
     */
    private int connectionTestCount;
    /**
     * Index of the current call, updated from call state events. Recording, DTMF, whiteboard and
     * dual stream calls use it; it starts at 0.
     */
    private int callIndex;
    /**
     * Recording permission answer kept by startRecord's chain. stopRecord reads its recording URL,
     * so it needs a start that got past the permission check.
     */
    private RecordUrlInfoResponse recordUrlInfo;

    public static synchronized NemoSDK getInstance() {
        // Creates the instance on the first call; the constructor is private, so this is the only
        // way to get one, and later calls return the same object.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new NemoSDK();
                }
            }
        }
        return instance;
    }

    private NemoSDK() {
    }

    public static String signUrl(String method, String url, String body, String extId, String authorization) {
        // The extId argument is only logged. The signer gets body, method, authorization and URL
        // in that order, and the token is masked in the log.
        L.i("NemoSDK","signUrl called, method="+method+", url="+url+", body="+body+", extId="+extId+", token=**");
        return new ApiSigner().signUrl(body,method,authorization,url);
    }


    /**
     * 初始化SDK
     * @param context
     * @param settings
     */
    public void init(Context context, Settings settings) {
        // Settings are stored first because the debug flag and private cloud mode below pick the
        // server address. Login and camera calls also read this static field later.
        this.context = context;
        this.settings = settings;
        PrivateCloudUtils.init(context);
        SdkInfo.setDebug(settings.isDebug());
        ApiSigner.setUseDevServer(settings.isDebug());
        // In private cloud mode the configured address is both saved and used for REST. Otherwise
        // any saved address is deleted and the debug flag picks the server.
        if (settings.isPrivateCloudMode()){
            PrivateCloudUtils.setPrivateCloudAddress(settings.getPrivateCloudAddress());
            Uris.setServerAddress(settings.getPrivateCloudAddress());
        }else {
            PrivateCloudUtils.deletePrivateCloudAddress();
            Uris.setServerAddress(settings.isDebug()?"dev.videoservice.example":"cloud.videoservice.example");

        }

        sdkId = SdkInfo.getSdkId();
        AppResources.init(this.context);
        Signature.init(this.context.getPackageResourcePath());

        String tag = ".valvirex.sdk."+this.context.getPackageName();
        String version = "com.valvirex.sdk.log";
        String logFileName = "sdk_logcat.log";
        String zipFileName = "sdk.zip";
        LogSettings.init(tag,version,logFileName, zipFileName);
        SdkLogger.getInstance().initSdk("1.0",settings.getLogLevel(),
                !settings.isEnableLog());
        L.setLogImpl(this.context, SdkLogger.getInstance());
        LogUtils.initializeLogging(this.context);
        // The bus gets a scheduler backed by the single thread from newRxThread. The start log
        // task is queued before anything else, so it is the first job that thread runs.
        final ExecutorService dispatcherExecutor = Executors.newSingleThreadExecutor(r -> newRxThread(r));
        final EventBus2.Builder builder = new EventBus2.Builder();
        builder.scheduler(Schedulers.from(dispatcherExecutor));
        dispatcherExecutor.submit(NemoSDK::logDispatcherStart);
        messageBus = builder.build();
        // handleMessage is subscribed to the types from getObservedMessageTypes; type 3200 goes to
        // handleMicData through its own observer.
        messageBus.subscribe(getObservedMessageTypes(),msg->handleMessage(msg));
        messageBus.observe(Integer.valueOf(3200))
                .subscribe(msg->handleMicData(msg));
        // The session must exist before initModules, because the call layer and push modules are
        // built with it, and the custom layout check just below reads it.
        userSession = new SdkConfigImpl(context, "");
        if (userSession.isCustomLayoutEnabled()) {
            layoutPolicy = new DefaultLayoutPolicy();
        }
        // initModules needs messageBus, userSession and settings already set, and callLayerModule
        // is used right after it, so these steps cannot be reordered.
        this.initModules();
        callLayerModule.setAudioPeakMeterEnabled(settings.isEnableAudioPeakMeter());
        initDeviceInfo();

        //AppID 由包名和签名指纹组成
        if (Signature.getFingerprint() == null) {
            L.e("NemoSDK", "Can't get SHA1 !!! ");
            // Returning here skips the AppID and n-ua headers and leaves appId unchanged, while
            // the bus, modules and logging set up above stay in place.
            return;
        }

        // The fingerprint is trimmed before the underscore join, and the result is also registered
        // as the common AppID header.
        appId = this.context.getPackageName()
                + "_"
                + Signature.getFingerprint().trim();
        CommonHeaders.put("AppID", appId);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display width and height feed the RL field; a 1080 by 1920 display gives RL=1080*1920.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        String pl = "ANDROID-SDK";
        String rl = width + "*" + height;
        String ma = Build.MANUFACTURER;
        String api = Build.VERSION.RELEASE;
        String mo = Build.MODEL;
        String revision = "22707";
        // Fields are joined as key=value pairs with &, for example
        // PL=ANDROID-SDK&AV=22707&DR=697&RL=1080*1920&MF=...; manufacturer, model and release come
        // from Build, and API is the integer SDK level.
        String uaHead = "PL=" + pl + "&" + "AV=" + revision+ "&" + "DR=" + "697" + "&" +
                "RL=" + rl + "&" + "MF=" + ma + "&" + "MO=" + mo + "&" + "OS=" + api + "&" + "API="+ Build.VERSION.SDK_INT;
        CommonHeaders.put("n-ua", uaHead);
        L.i("NemoSDK", " ================================================================================= init ok, sdkVersion="+version()+", wrappedAppID= "+appId+", settings= "+settings.toString());
    }

    private static void logDispatcherStart() {
        L.i("NemoSDK", "RxBus Dispatcher thread starts.");
    }

    /**
     * 设置呼叫listener，监听呼叫过程，如呼叫成功、呼叫断开、断开原因。此方法需要在登录成功并呼叫接口返回成功之后调用。
     * @param nemoSDKListener
     */
    public void setNemoSDKListener(NemoSDKListener nemoSDKListener) {
        // A null listener is only logged and does not clear an earlier one.
        L.i("NemoSDK", "setNemoSDKListener called");
        if (nemoSDKListener == null) {
            L.e("NemoSDK", "NemoSDKListener must not be null, you must invoke makeCall() first to do a prepare work and then in your own ui activity set this listener");
        }else {
            this.nemoSDKListener = nemoSDKListener;
            // The call starts only when makeCall left a pending number and incomingCall is false;
            // incomingCall is then set so a later call here does not start it again. Trace:
            // makeCall, then the call URL answer resets incomingCall, then this method starts the
            // call once.
            if (outGoingCallInfo != null && outGoingCallInfo.getCallNumber() != null && !incomingCall) {
                startCall();
                incomingCall=true;
            }else {
                L.i("NemoSDK","isIncomingCall: "+incomingCall);
            }
        }
    }

    public void startCall() {
        // Reads outGoingCallInfo without a null check, so makeCall must have run; the callee URI
        // is the one onCallUrlReceived stored.
        L.i("NemoSDK","time to start call");
        HashMap<String, String> callingMap = new HashMap<String, String>();
        callingMap.put("callee_uri", outGoingCallInfo.getCallUrl());
        callingMap.put("password", outGoingCallInfo.getPassword());
        SdkEvent calling = SdkEvent.obtain(3000, callingMap);
        // Event 3000 is posted at once when the websocket is active. Otherwise the start waits for
        // one connection attempt, and onWsConnectResult either posts it or reports the failure.
        if (pushManager.isWSActive()) {
            messageBus.post(calling);
        } else {
            L.i("NemoSDK","ws not conn retry once");
            pushManager.waitforWsConnected((b, response)->  onWsConnectResult(calling, b, response));
        }
    }

    private void onWsConnectResult(SdkEvent calling, boolean b, String response) {
        if (b) {
            messageBus.post(calling);
        } else {
            // On failure the listener gets DISCONNECTED with the push response text as the reason.
            // The listener is read into a local once, so the null check and the call see the same
            // object.
            NemoSDKListener nemoSDKListener = this.nemoSDKListener;
            if (nemoSDKListener != null) {
                nemoSDKListener.onCallStateChange(NemoSDKListener.CallState.DISCONNECTED, response);
            }
        }
    }

    /**
     *
     * 设置柔性带宽策略。
     * @param isSaveNetMode 是否开启柔性带宽
     */
    public void setSaveNetMode(boolean isSaveNetMode) {
        L.i("NemoSDK", "setSaveNetMode called, isSaveNetMode="+isSaveNetMode);
        // The flag is turned into an int by Booleans.b2i and posted as event 4161.
        messageBus.post(SdkEvent.obtain(4161, Booleans.b2i(isSaveNetMode)));
    }

    /**
     * 开启录制
     * @param recodeInfo 录制的会议号码
     * @param recordCallback RecordCallback 录制结果回调。
     */
    public void startRecord(String recodeInfo,RecordCallback recordCallback) {

        // The callback is used without a null check on every path, so it must not be null.
        L.i("NemoSDK","startRecord called, meetingNumber:"+recodeInfo+",callback:"+recordCallback);
        if (StringUtils.isEmpty(recodeInfo) && recodeInfo!=null) {
            recordCallback.onFailed(NemoSDKErrorCode.CONTAINS_SPEC_CHARS.getCode());
            return;
        }
        else {
                // The permission, storage and start steps run asynchronously in
                // startRecordRequest, so this method returns before any callback fires.
                RecordInfo recordInfo = new RecordInfo(recodeInfo);
                Log.i("NemoSDK","recodeInforecodeInfo"+recordInfo.toString());
                startRecordRequest(recordInfo, recordCallback);
        }
    }

    /**
     * 停止录制
     */
    public void stopRecord(){
        // Stops recording on the current callIndex, using the URL saved when startRecord's
        // permission step last succeeded; recordUrlInfo must already be set.
        L.i("NemoSDK","stopRecord called:"+callIndex+"mRemoteUri"+recordUrlInfo.getRecordingUrl());
        callLayerModule.stopRecord(callIndex,recordUrlInfo.getRecordingUrl());
    }


    /**
     * 录制权限接口
     * @param meetingNumber 录制的房间号码
     */
    public void getRecordingUri(String meetingNumber) {
        L.i("NemoSDK", "getRecordingUri called, meetingNumber:" + meetingNumber);
            // Only updates the authorized flag behind isAuthorize; errors are logged and leave the
            // flag unchanged.
            restService.checkRecordingPermission(meetingNumber).subscribe(response -> onRecordingPermission(response),
                    e -> logRecordingUriError(e));
    }

    private void onRecordingPermission(RecordUrlInfoResponse response) throws Exception {
        authorized = response.isAuthorize();
    }

    private static void logRecordingUriError(Throwable e) throws Exception {
        L.e("NemoSDK","getRecordingUri error:"+e.getMessage());
    }

    private void startRecordRequest(RecordInfo recordInfo, RecordCallback recordCallback) {
        // Chain order: permission check; a filter that reports RECORD_PERMISSION and quietly ends
        // the chain when not authorized; the storage check on the recording URL; then the start.
        // Any error along the way goes to handleRecordError.
        L.i("NemoSDK", "getRecording onNext, info=" + recordInfo.getMeetingNumber());
        restService.checkRecordingPermission(recordInfo.getMeetingNumber())
                .filter(response -> checkRecordAuthorization(recordCallback, response))
                .concatMap(response -> requestRecordStorage(response))
                .subscribe(storageModel -> onRecordStorageChecked(recordCallback, storageModel),
                        e -> handleRecordError(recordCallback, e));
    }

    private static boolean checkRecordAuthorization(RecordCallback recordCallback, RecordUrlInfoResponse response) throws Exception {
        // Returning false makes the filter drop the response, so the storage check and the start
        // never run and onFailed is the only callback.
        boolean isAuthorize = response.isAuthorize();
        L.i("NemoSDK", "record authorize: " + isAuthorize);
        if (!isAuthorize) {
            recordCallback.onFailed(NemoSDKErrorCode.RECORD_PERMISSION.getCode());
        }
        return isAuthorize;
    }

    private ObservableSource<CheckRecordingStorageModel> requestRecordStorage(RecordUrlInfoResponse response) throws Exception {
        // Saved before the storage request so that onRecordStorageChecked and a later stopRecord
        // use the same recording URL.
        recordUrlInfo=response;
        return restService.checkRecordingStorage(response.getRecordingUrl());
    }

    private void onRecordStorageChecked(RecordCallback recordCallback, CheckRecordingStorageModel storageModel) throws Exception {
        L.i("NemoSDK", "storageModel: " + storageModel);
        // The storage model is only logged. Recording starts on whatever callIndex is current when
        // the check answers, and onSuccess follows.
        callLayerModule.startRecord(callIndex,recordUrlInfo.getRecordingUrl());
        recordCallback.onSuccess();
    }

    private static void handleRecordError(RecordCallback recordCallback, Throwable e) throws Exception {
        L.i("NemoSDK", "getRecording onError, info=" + e.toString());
        // Only 1001 and 3903 get codes of their own: INVALID_PARAM and
        // RECORD_STORAGE_NO_ENTERPRISE.
        if (e instanceof HttpFailException) {
            int resultCode = ((HttpFailException) e).msg.errorCode;
            // 3904, 639, 640, 641 and every unlisted code all map to RECORD_STORAGE. Errors that
            // are not HTTP failures are reported as network unavailable.
            switch (resultCode) {
                case 1001:
                    recordCallback.onFailed(NemoSDKErrorCode.INVALID_PARAM.getCode());
                    break;
                case 3903:
                    recordCallback.onFailed(NemoSDKErrorCode.RECORD_STORAGE_NO_ENTERPRISE.getCode());
                    break;
                case 3904:
                case 639:
                case 640:
                case 641:
                    recordCallback.onFailed(NemoSDKErrorCode.RECORD_STORAGE.getCode());
                    break;
                default:
                    recordCallback.onFailed(NemoSDKErrorCode.RECORD_STORAGE.getCode());
                    break;
            }
        } else {
            recordCallback.onFailed(NemoSDKErrorCode.NETWORK_UNAVAILABLE.getCode());
        }
    }

    /**
     *
     * 使用外部账号创建临时账号并登录。
     * @param userName 外部用户名称，用户显示的名称。
     * @param externalUserId 由集成方分配的用户ID，用来鉴别用户唯一身份。
     * @param connectNemoCallback ConnectNemoCallback登录回调
     */
    public void loginExternalAccount(String userName, String externalUserId, ConnectNemoCallback connectNemoCallback) {
        // Without a callback there is nowhere to report, so the call is dropped after logging.
        if (connectNemoCallback == null) {
            L.e("NemoSDK", "you must set ConnectNemoCallback");
            return;
        }
        // This form relies on the extId already in settings, so an empty one fails with
        // INVALID_PARAM, just like an empty external user id.
        if (StringUtils.isEmpty(externalUserId) || StringUtils.isEmpty(settings.getExtID())) {
            L.e("NemoSDK", "connect nemo failed because external user id or ext id is empty");
            connectNemoCallback.onFailed(NemoSDKErrorCode.INVALID_PARAM.getCode());
            return;
        }
        L.i("NemoSDK", "loginExternalAccount called. displayName="+userName+", externalUserId="+externalUserId);
        if (HashUtils.containsSpecialChar(userName)) {
            L.e("NemoSDK", "displayName contains spec chars, displayName="+userName);
            connectNemoCallback.onFailed(NemoSDKErrorCode.CONTAINS_SPEC_CHARS.getCode());
            return;
        }
        // Passing null as extId makes loginWithExtId take the one from settings.
        loginWithExtId(null, userName, externalUserId, connectNemoCallback);
    }

    /**
     * 使用外部账号创建临时账号并登录，可指定extId。
     * @param userName 外部用户名称，用户显示的名称。
     * @param externalUserId 由集成方分配的用户ID，用来鉴别用户唯一身份。
     * @param eterId extId，不能为空。
     * @param connectNemoCallback ConnectNemoCallback登录回调。
     */
    public void loginExternalAccount(String userName, String externalUserId, String eterId, ConnectNemoCallback connectNemoCallback) {
        if (connectNemoCallback == null) {
            L.e("NemoSDK", "you must set ConnectNemoCallback");
            return;
        }
        // Unlike the three-argument form, an empty display name is rejected too. Checks run in
        // order: empty fields, special characters, then extId; each failure reports once and
        // stops.
        if (TextUtils.isEmpty(externalUserId) || TextUtils.isEmpty(userName)) {
            connectNemoCallback.onFailed(NemoSDKErrorCode.INVALID_PARAM.getCode());
            return;
        }
        if (HashUtils.containsSpecialChar(userName)) {
            L.e("NemoSDK", "displayName contains spec chars, displayName="+userName);
            connectNemoCallback.onFailed(NemoSDKErrorCode.CONTAINS_SPEC_CHARS.getCode());
            return;
        }
        if(TextUtils.isEmpty(eterId)){
            L.e("NemoSDK","extId must not null");
            connectNemoCallback.onFailed(NemoSDKErrorCode.INVALID_PARAM.getCode());
            return;
        }
        L.i("NemoSDK", "loginExternalAccount displayName: "+userName+", externalUserId="+externalUserId+", extId: "+eterId);
        // loginWithExtId writes the given extId into settings, so later logins and REST calls that
        // read settings.getExtID see it.
        loginWithExtId(eterId, userName, externalUserId, connectNemoCallback);
    }

    private synchronized void loginWithExtId(String eterId, String displayName, String externalUserId,
                                             ConnectNemoCallback connectNemoCallback) {
        // An empty extId falls back to settings, and a non-empty one replaces the value in
        // settings. The lock covers only this choice and the chain setup, not the asynchronous
        // steps.
        if (TextUtils.isEmpty(eterId)) {
            eterId = settings.getExtID();
        } else {
            settings.setExtID(eterId);
        }
        final String extId = eterId;
        // The display name is sent hex-encoded. Steps: create a temporary user, log in with its
        // generated name and password, fetch the server config, fetch the user config, then report
        // success. An error in any step skips the rest and goes to handleLoginError.
        restService.createUser(extId, HexUtils.toHexString(displayName), externalUserId)
                .concatMap(createUserResponse-> loginTempUser(extId, externalUserId, createUserResponse))
                .concatMap(loginResponse -> fetchServerConfigAfterLogin(loginResponse))
                .concatMap(serverConfig -> handleServerConfig(connectNemoCallback, serverConfig))
                .subscribe(userConfig -> onUserConfigReceived(connectNemoCallback, userConfig),
                        e->handleLoginError(connectNemoCallback,e));
    }

    private ObservableSource<LoginResponse> loginTempUser(String eterId, String externalUserId, CreateUserResponse createUserResponse) throws Exception {
        L.i("NemoSDK", "create temp user api response:" + createUserResponse.toString());
        // Session ids and the account are stored before the login request, so they are in place
        // even when the login itself fails; the generated user name becomes the account.
        userSession.setExtId(eterId);
        userSession.setExternalUserId(externalUserId);
        userSession.setAccount(createUserResponse.getUserName());

        // Frequency, cores and CPU come from a new DeviceInfo for this context. The serial comes
        // from getDeviceSerial, and the last argument is 1, as in every LoginParams built here.
        final DeviceInfo deviceInfo = new DeviceInfo(context );
        LoginParams params = new LoginParams(createUserResponse.getUserName(), createUserResponse.getPassword(),
                deviceInfo.getFreq(), deviceInfo.getCores(), deviceInfo.getCpu(), getDeviceSerial(context), 1);
        L.i("NemoSDK","ready to login");
        return restService.login(params);
    }

    private ObservableSource<ServerConfig> fetchServerConfigAfterLogin(LoginResponse loginResponse) throws Exception {
        // The login response goes into the session and this field before the next step, because
        // handleServerConfig builds LoginResponseData from this.loginResponse.
        saveLoginInfo(loginResponse);
        this.loginResponse = loginResponse;
        // The push manager gets the security key here and the access server host in the next step.
        pushManager.setSecurityKey(loginResponse.getSecurityKey());
        return restService.getServerConfig();
    }

    private ObservableSource<UserConfig> handleServerConfig(ConnectNemoCallback connectNemoCallback, ServerConfig serverConfig) throws Exception {
        // Connection tests are started without waiting for them and the user config request is
        // returned at once, so nothing orders onSuccess against
        // onNetworkTopologyDetectionFinished.
        pushManager.setHost(serverConfig.getAccessServer());
        userSession.setServerConfig(serverConfig);

        hasConnectionTest = serverConfig.getConnectionTest() != null
                && !serverConfig.getConnectionTest().isEmpty();
        // Built from the login response stored in the previous step and the call number already in
        // the session; the URI is the user id with SOFT, the same form saveLoginInfo stores.
        loginResponseData = new LoginResponseData(loginResponse.getUserProfile().getId(),
                loginResponse.getUserDevice().getId(), 2, userSession.getCallNumber(),
                new RemoteUri(String.valueOf(loginResponse.getUserProfile().getId()), "SOFT").getUri(),
                loginResponse.getUserProfile().displayName);
        if (hasConnectionTest) {
            runConnectionTests(loginResponseData, serverConfig.getConnectionTest(), connectNemoCallback);
        }
        return restService.getUserConfig();
    }

    private void onUserConfigReceived(ConnectNemoCallback connectNemoCallback, UserConfig userConfig) throws Exception {
        L.i("NemoSDK", "userConfig:" + userConfig);
        // The session gets the user config before onSuccess, and event 4006 is posted only after
        // the callback returns.
        userSession.setUserConfig(userConfig);

        connectNemoCallback.onSuccess(loginResponseData, hasConnectionTest);
        messageBus.post(SdkEvent.obtain(4006));
    }

    private static void handleLoginError(ConnectNemoCallback connectNemoCallback, Throwable e) throws Exception {
        // HTTP codes 1001, 60006 and 403 map to SDK codes; any other server code passes through
        // unchanged, and a non-HTTP error is reported as network unavailable. For example, a
        // server code 2001 reaches onFailed as 2001.
        L.e("NemoSDK","login error: "+e.getMessage());
        if (e instanceof HttpFailException) {
            RestMessage restMessage = ((HttpFailException) e).msg;
            L.e("NemoSDK","error is "+restMessage.toString());
            if (restMessage.errorCode == 1001) {
                connectNemoCallback.onFailed(NemoSDKErrorCode.INVALID_PARAM.getCode());
            } else if(restMessage.errorCode == 60006) {
                connectNemoCallback.onFailed(NemoSDKErrorCode.INVALID_APPID.getCode());
            } else if(restMessage.errorCode == 403) {
                connectNemoCallback.onFailed(NemoSDKErrorCode.LOGIN_ACCOUNT_PASSWORD_NOT_MATCH.getCode());
            } else {
                connectNemoCallback.onFailed(restMessage.errorCode);
            }
        } else {
            connectNemoCallback.onFailed(NemoSDKErrorCode.NETWORK_UNAVAILABLE.getCode());
        }
    }

    /**
     * 使用网站账号登录。
     * @param userName 登录网站的用户名称
     * @param password 登录网站的用户密码
     * @param connectNemoCallback ConnectNemoCallback登录回调。
     */
    public void loginXYlinkAccount(String userName, String password,ConnectNemoCallback connectNemoCallback) {
        // The password is masked in the log. No callback or parameter checks happen here and no
        // temporary user is created: the chain is login, server config, user config.
        L.i("NemoSDK", "loginXYlinkAccount called, username=" + userName + ",password=**");

        final DeviceInfo deviceInfo = new DeviceInfo(context );
        LoginParams params = new LoginParams(userName, password, deviceInfo.getFreq(), deviceInfo.getCores(),
                deviceInfo.getCpu(), getDeviceSerial(context), 1);

        restService.login(params).concatMap(loginResponse -> handleXYlinkLogin(loginResponse))
                .concatMap(serverConfig -> handleXYlinkServerConfig(connectNemoCallback, serverConfig))
            .subscribe(userConfig -> onXYlinkUserConfigReceived(connectNemoCallback, userConfig),
                    e->handleXYlinkLoginError(connectNemoCallback,e));

    }

    private ObservableSource<ServerConfig> handleXYlinkLogin(LoginResponse loginResponse) throws Exception {
        L.i("NemoSDK", "loginXYLinkAccount onNext:" + loginResponse);
        // Event 4006 is posted here, right after login and before the server config is fetched;
        // the external and token flows post it after onSuccess. The account is the profile's cell
        // phone, and the extId comes from settings.
        userSession.setExtId(settings.getExtID());
        userSession.setAccount(loginResponse.getUserProfile().getCellPhone());
        saveLoginInfo(loginResponse);
        this.loginResponse = loginResponse;
        pushManager.setSecurityKey(loginResponse.getSecurityKey());
        messageBus.post(SdkEvent.obtain(4006));
        return restService.getServerConfig();
    }

    private ObservableSource<UserConfig> handleXYlinkServerConfig(ConnectNemoCallback connectNemoCallback, ServerConfig serverConfig) throws Exception {
        // Same steps as handleServerConfig: push host, session config, connection tests in the
        // background, and LoginResponseData from the stored login response.
        pushManager.setHost(serverConfig.getAccessServer());
        userSession.setServerConfig(serverConfig);

        hasConnectionTest = serverConfig.getConnectionTest() != null
                && !serverConfig.getConnectionTest().isEmpty();
        loginResponseData = new LoginResponseData(loginResponse.getUserProfile().getId(), loginResponse.getUserDevice().getId(), 2,
                userSession.getCallNumber(), new RemoteUri(String.valueOf(loginResponse.getUserProfile().getId()), "SOFT").getUri(),
                loginResponse.getUserProfile().displayName);
        if (hasConnectionTest) {
            runConnectionTests(loginResponseData, serverConfig.getConnectionTest(), connectNemoCallback);
        }
        return restService.getUserConfig();
    }

    private void onXYlinkUserConfigReceived(ConnectNemoCallback connectNemoCallback, UserConfig userConfig) throws Exception {
        L.i("NemoSDK", "getUserConfig onNext, userConfig:" + userConfig);
        // This flow also posts event 4036, and does so before onSuccess.
        userSession.setUserConfig(userConfig);
        messageBus.post(SdkEvent.obtain(4036));
        connectNemoCallback.onSuccess(loginResponseData, this.hasConnectionTest);
    }

    private static void handleXYlinkLoginError(ConnectNemoCallback connectNemoCallback, Throwable e) throws Exception {
        // Same mapping as handleLoginError: 1001, 60006 and 403 get SDK codes, other server codes
        // pass through, and non-HTTP errors become NETWORK_UNAVAILABLE.
        L.e("NemoSDK","login error: "+e.getMessage());
        if (e instanceof HttpFailException) {
            RestMessage restMessage = ((HttpFailException) e).msg;
            L.e("NemoSDK","error is "+restMessage.toString());
            if (restMessage.errorCode == 1001) {
                connectNemoCallback.onFailed(NemoSDKErrorCode.INVALID_PARAM.getCode());
            } else if(restMessage.errorCode == 60006) {
                connectNemoCallback.onFailed(NemoSDKErrorCode.INVALID_APPID.getCode());
            } else if(restMessage.errorCode == 403){
                connectNemoCallback.onFailed(NemoSDKErrorCode.LOGIN_ACCOUNT_PASSWORD_NOT_MATCH.getCode());
            } else {
                connectNemoCallback.onFailed(restMessage.errorCode);
            }
        } else {
            connectNemoCallback.onFailed(NemoSDKErrorCode.NETWORK_UNAVAILABLE.getCode());
        }
    }

    private void runConnectionTests(LoginResponseData loginResponseData, ArrayList<ServerConfig.ConnectionTest> tests, ConnectNemoCallback connectNemoCallback) {
        // With no tests the topology callback fires at once. Otherwise each test runs and commits
        // on its own, and only the commit of the test at index 0 fires the callback.
        if (tests == null || tests.isEmpty()) {
            L.i("NemoSDK", "don't need connection test.");
            if (connectNemoCallback != null) {
                connectNemoCallback.onNetworkTopologyDetectionFinished(loginResponseData);
            }
            return;
        }
        // One increment per run, so all tests of this run send the same round number here;
        // commitConnectionTest reads the field when it runs, not a value captured here.
        connectionTestCount++;
        for(int i = 0;i<tests.size();i++){
            ServerConfig.ConnectionTest test = tests.get(i);
            // The index is written into the test so the result handlers can tell which test ended.
            // Example: with three tests the callback fires once, when test 0's commit ends,
            // whether or not tests 1 and 2 are done.
            test.setIndex(i);

            restService.connectionTest(test.getAddr(), test.getTimeout(), test.getTest().getResult(), connectionTestCount)
                    .concatMap(result -> commitConnectionTest(test, result))
                    .subscribe(result -> onConnectionTestCommitted(connectNemoCallback, test, loginResponseData, result),
                            e -> onConnectionTestCommitFailed(connectNemoCallback, test, loginResponseData, e));
        }
    }

    private ObservableSource<String> commitConnectionTest(ServerConfig.ConnectionTest test, String result) throws Exception {
        // A null or empty result counts as OK; any text, such as an error message, counts as
        // FAILURE and is sent along.
        String status = "OK";
        if (result != null && result.length() != 0) {
            status = "FAILURE";
        }
        return restService.commitConnectionTestResult(connectionTestCount, test.getAddr(), status, result);
    }

    private static void onConnectionTestCommitFailed(ConnectNemoCallback connectNemoCallback, ServerConfig.ConnectionTest test, LoginResponseData loginResponseData, Throwable e) throws Exception {
        L.i("NemoSDK", "net detect finished, commit fail");
        // A failed commit still ends detection for test 0, so the callback fires even when
        // reporting the result fails.
        if (connectNemoCallback != null && test.getIndex() == 0) {
            connectNemoCallback.onNetworkTopologyDetectionFinished(loginResponseData);
        }
    }

    private static void onConnectionTestCommitted(ConnectNemoCallback connectNemoCallback, ServerConfig.ConnectionTest test, LoginResponseData loginResponseData, String result) throws Exception {
        // The success path fires the same callback under the same index 0 rule.
        L.i("NemoSDK", "net detect finished, commit success");
        if(connectNemoCallback !=null && test.getIndex() == 0){
            connectNemoCallback.onNetworkTopologyDetectionFinished(loginResponseData);
        }
    }

    /**
     * Creates a cloud meeting of this enterprise for the invitees (display names and ids); the
     * answer gives the number to call.
     */
    public Observable<CallUrlInfoResponse> createMeeting(List<String> names, List<Long> ids) {
        L.i("NemoSDK", "createMeeting called, names=" + names);
        // The enterprise is given by the extId in settings; the caller subscribes to the returned
        // Observable to get the call number.
        return restService.createMeeting(settings.getExtID(), names, ids);
    }

    /**
     * 设置来电监听
     * @param receivedCallListener NemoReceivedCallListener
     */
    public void setNemoReceivedCallListener(NemoReceivedCallListener receivedCallListener) {
        L.i("NemoSDK", "setNemoReceivedCallListener called");
        // Only handleIncomingCall reads this. While it is null, incoming calls are logged but not
        // reported, and incomingCall is not set.
        this.receivedCallListener = receivedCallListener;
    }

    /**
     * 向指定的号码拨打电话，结果将在传入的{@link MakeCallResponse}中进行回调
     * @param number 对方需要呼叫的号码地址。
     * @param password 呼叫的会议的密码。无密码时为""或者Null。
     * @param makeCallResponse
     */
    public void makeCall(String number, String password, MakeCallResponse makeCallResponse) {
        // The response callback is stored first, so it also receives the later URL lookup and
        // password check results. A null number or password becomes an empty string, and an empty
        // number fails at once with INVALID_PARAM.
        this.makeCallResponse = makeCallResponse;
        if (number == null) {
            number = "";
        }
        if (password == null) {
            password = "";
        }
        L.i("NemoSDK", "makeCall called. number="+number);
        if (StringUtils.isEmpty(number)) {
            L.e("NemoSDK", "make call failed because number is empty or null");
            makeCallResponse.onCallFail(NemoSDKErrorCode.INVALID_PARAM.getCode(), NemoSDKErrorCode.INVALID_PARAM.getMsg());
            return;
        }

        // Replaces any earlier pending call. The call is not started here but by
        // setNemoSDKListener after the URL lookup succeeds.
        outGoingCallInfo = new OutGoingCallInfo(number, password);
        L.i("NemoSDK", "ready to request call url api");
        requestCallUrl(outGoingCallInfo);
    }

    /**
     * 返回本地视频流ID
     */
    public static String getLocalVideoStreamID() {
        L.i("NemoSDK", "getLocalVideoStreamID called");
        // A fixed id, the same one getLocalVideoData passes to the native snapshot.
        return "LocalPreviewID";
    }

    /**
     * 切换通话中的摄像头
     * @param cameraId 摄像头ID
     */
    public void switchCamera(int cameraId) {
        // Camera id 2 only selects the back camera; any other id selects the front camera and also
        // posts event 4160 with that id. Nothing happens before init has created the call layer
        // module.
        L.i("NemoSDK", "switchCamera called, cameraId="+cameraId);
        if(callLayerModule == null){
            return;
        }
        if(cameraId == 2){
            callLayerModule.setBackCamera(true);
        }else{
            callLayerModule.setBackCamera(false);
            messageBus.post(SdkEvent.obtain(4160,cameraId));
        }
    }


    /**
     * 切换会议仅音频模式
     * @param audioMode true 音频模式，false 音视频模式
     */
    public void switchCallMode(boolean audioMode) {
        L.i("NemoSDK", "switchCallMode called, audioMode="+audioMode);
        messageBus.post(SdkEvent.obtain(3091, Booleans.b2i(audioMode)));
    }

    /**
     * 切换本地视频发送开关
     * isMute true 关闭发送本地视频，false 开启
     */
    public void setVideoMute(boolean isMute) {
        L.i("NemoSDK", "switchSpeakerOnModle called, videoMute="+isMute);
        // Posts event 5000 with the mute flag as an int and the people video media type.
        messageBus.post(SdkEvent.obtain(5000, Booleans.b2i(isMute),
                "MeidaType_PeopleVideo"));
    }

    /**
     * 切换扬声器开关
     * @param speakerOn true 打开扬声器，false 关闭扬声器
     */
    public void switchSpeakerOnModle(boolean speakerOn) {
        L.i("NemoSDK", "switchSpeakerOnModle called, speakerModle="+speakerOn);
        messageBus.post(SdkEvent.obtain(3100, Booleans.b2i(speakerOn)));
    }

    /**
     *    切换麦克风开关
     * @param audioMute true 关闭麦克风，false 打开麦克风
     * @param toRemote 是否为远端静音
     */
    public void enableMic(boolean audioMute, boolean toRemote) {
        L.i("NemoSDK", "enableMic called, audioMute="+audioMute+",isRemoteMute="+toRemote );
        // Forwarded directly with no null check on the module, unlike requestCamera, so init must
        // have run.
        callLayerModule.enableMic(audioMute, toRemote);
    }

    public void setSpeakerMute(boolean isMute){
        Log.i("NemoSDK","print setSpeakerMute-->mute="+isMute);
        callLayerModule.setSpeakerMute(isMute);
    }

    public boolean isMicMuted() {
        return callLayerModule.isMicMuted();
    }

    /**
     * 设置是否静音
     * @param audioMute
     */
    public void setAudioMute(boolean audioMute) {
        L.i("NemoSDK", "setAudioMute called:"+audioMute);
        callLayerModule.setAudioMute(audioMute);
    }

    /**
     * 为多方视频会议指定视频格局。
     * @param pParticipantId 参会者的participantId
     */
    public void forceLayout(int pParticipantId) {
        L.i("NemoSDK", "forceLayout called, participantId="+pParticipantId);
        // With custom layout the lock is applied locally through layoutPolicy. Otherwise the
        // participant id, including 0, goes to the call layer as event 3096.
        if (userSession.isCustomLayoutEnabled()) {
            callLayerModule.applyLayout(layoutPolicy.setLockLayout(pParticipantId).build());
        } else {
            if (pParticipantId == 0) {
                messageBus.post(SdkEvent.obtain(3096, pParticipantId));
                return;
            }
            messageBus.post(SdkEvent.obtain(3096, pParticipantId));
        }
    }

    /**
     * 获取用户的AI人脸信息
     * @param userId 用户的userId
     */
    public Observable<FaceInfo> getFaceInfo(long userId) {
        L.i("NemoSDK", "getFaceInfo called:"+userId);
        // Looked up within the enterprise given by the extId in settings.
        return restService.getFaceInfo(settings.getExtID(), userId);
    }

    /**
     * 获取多个用户的AI人脸信息
     * @param userIds 用户的userId
     */
    public Observable<List<FaceInfo>> getMultiFaceInfo(long[] userIds) {
        // The ids are logged as JSON, for example [1,2,3].
        L.i("NemoSDK", "getMultiFaceInfo:"+ JsonUtil.toJson(userIds));
        return restService.getMultiFaceInfo(settings.getExtID(), userIds);
    }

    public NewStatisticsInfo getStatisticsInfo(){
        L.i("NemoSDK", "getStatisticsInfo called");
        return callLayerModule.getStatisticsInfo();
    }

    public Map<String, Object> getStatistics(){
        L.i("NemoSDK", "getStatistics called");
        return callLayerModule.getStatistics();
    }

    /**
     * 远端遥控操作
     * @param participantId  参会人员的Id
     * @param action FECC操作命令
     * @param ori 附带的信息
     */
    public void farEndHardwareControl(int participantId, FECCCommand action, int ori) {
        L.i("NemoSDK", "user Fragment farEndHardwareControl=="+participantId+"FECCCommand="+action+"angle=="+ori);
        callLayerModule.farEndHardwareControl(participantId, action, ori);
    }

    /**
     * 发送DTMF按键
     */
    public void sendDtmf(String callUrl, String digit) {
        L.i("NemoSDK", "sendDtmf called, uri:"+callUrl+", key:"+digit);
        // The current callIndex is added here, so only the URL and the digit come from the caller.
        callLayerModule.sendDtmf(callIndex ,callUrl, digit);
    }

    /**
     * 呼叫响铃时回复SDK是否接听电话
     * @param callIndex 呼叫的callIndex
     * @param accept 是否接听
     */
    public void answerCall(int callIndex, boolean accept) {
        L.i("NemoSDK", "answerCall called, callIndex="+callIndex+",accept="+accept);
        // Event 3095 carries the given callIndex, the stored inviteCallIndex (-1 when no
        // invitation is pending) and the accept flag.
        messageBus.post(SdkEvent.obtain(3095, callIndex,inviteCallIndex, Boolean.valueOf(accept)));
    }

    /**
     * 挂断呼叫
     */
    public void hangup() {
        L.i("NemoSDK", "hangup called");
        // Clearing the pending call first keeps a later setNemoSDKListener from starting it again;
        // event 3085 is then posted with STATUS_OK.
        outGoingCallInfo = null;
        SdkEvent failed = SdkEvent.obtain(3085, "STATUS_OK");
        messageBus.post(failed);
    }

    public void shutdown() {
        L.i("NemoSDK", "shutdown called");
        // Only the websocket and its key are dropped; unlike logout, the bus, the session and the
        // REST key stay.
        pushManager.disconnectWS(false);
        pushManager.setSecurityKey(null);
    }

    public void handUp() {
        L.i("NemoSDK", "handUp called, meetingId="+meetingId);
        // Needs a meetingId from an earlier call state event; the REST result is only logged.
        if (!TextUtils.isEmpty(meetingId)) {
            restService.handup(meetingId).subscribe(i -> L.i("NemoSDK", "handUp done"),
                    e -> L.e("NemoSDK", "handUp failed: " + e));
        }
    }

    public void handDown() {
        L.i("NemoSDK", "handDown called, meetingId="+meetingId);
        if (!TextUtils.isEmpty(meetingId)) {
            L.i("NemoSDK","handDown，meetingId="+meetingId);
            restService.handDown(meetingId).subscribe(i -> L.i("NemoSDK", "handDown done"),
                    e -> L.e("NemoSDK", "handDown failed: " + e));
        }
    }

    public void endSpeech() {
        L.i("NemoSDK", "endSpeech called, meetingId="+meetingId);
        if (!TextUtils.isEmpty(meetingId)) {
            restService.endSpeech(meetingId);
        }
    }

    /**
     * 上传SDK日志。
     * @param username 用户唯一名称
     */
    public void sendFeedbackLog(String username) {
        Log.i("NemoSDK", "sendFeedbackLog=="+username);
        // The first branch requires a logged-in profile and device. Without them the log is
        // sent under the given user name and this device's model.
        if(loginResponse!=null && loginResponse.getUserProfile()!=null && loginResponse.getUserDevice()!=null) {
            // Spaces are removed from display names for the upload URL, so a name like Meeting
            // Room becomes MeetingRoom. The archive name is the fixed prefix, an underscore and
            // the given user name.
            UploadLogUtil uploadLogUtil = new UploadLogUtil(null, null,
                    Uris.getDebugLogUpload("AndroidSDK_feedback_2.27.7",
                            loginResponse.getIndentity(),
                            loginResponse.getUserProfile().getCellPhone(),
                            loginResponse.getUserProfile().getDisplayName().replace(" ", ""),
                            loginResponse.getUserDevice().getId(),
                            loginResponse.getUserDevice().getDisplayName().replace(" ", "")
                    ).toString(), UploadLogUtil.UploadType.UploadTypeLog);
            uploadLogUtil.startZipLast2Logs("AndroidSDK_feedback_2.27.7" + "_" + username, true);
        }else {
            // The given user name fills the identity, phone and display name fields, with device
            // id 0 and the device model with spaces removed.
            UploadLogUtil uploadLogUtil = new UploadLogUtil(null, null,
                    Uris.getDebugLogUpload("AndroidSDK_feedback_2.27.7",
                            username,
                            username,
                            username.replace(" ",""),
                            0,
                            Build.MODEL.replace(" ","")
                    ).toString(), UploadLogUtil.UploadType.UploadTypeLog);
            uploadLogUtil.startZipLast2Logs("AndroidSDK_feedback_2.27.7" + "_" + username, true);
        }
    }

    public long getUserId() {
        // Comes from the session, which saveLoginInfo fills at login; handleWhiteboardData builds
        // the local URI from it.
        long userId = userSession.getUserId();
        return userId;
    }

    public String getUserName() {
        String userName = userSession.getUserName();
        return userName;
    }

    public String getCallNumber() {
        return userSession.getCallNumber();
    }

    public boolean isCustomLayoutEnabled() {
        // Returns false before init, while the session is still null.
        return userSession != null && userSession.isCustomLayoutEnabled();
    }

    public void setLayoutBuilder(LayoutPolicy.LayoutBuilder builder) {
        // Applies only when a layout policy exists and the builder differs by reference from the
        // current one, so passing the same builder again does nothing.
        if(layoutPolicy != null && layoutPolicy.getLayoutBuilder() != builder) {
            callLayerModule.applyLayout(layoutPolicy.setLayoutBuilder(builder).build());
        }
    }

    public void releaseLayout() {
        // Resets the policy without applying a new layout to the call layer.
        if (layoutPolicy != null) {
            layoutPolicy.resetLayout();
        }
    }

    /**
     * 获取电平值
     */
    public ArrayList<AudioMeter> getAudioPeakMeters() {
        // Returns an empty list until event 3105 has given a source id, or when the native side
        // returns empty JSON; otherwise it returns the meter list parsed into AudioMeterInfo.
        L.i("NemoSDK", "getAudioPeakMeters called, sourceId="+sourceId+", currentCallAudioRenderSourceKey="+audioRenderSourceKey );
        ArrayList<AudioMeter> meters = new ArrayList<>();
        if(StringUtils.isNotEmpty(sourceId)){
            String json = null;
                json = NativeDataSourceManager.getAudioPeakMeters(sourceId, audioRenderSourceKey);
                L.i("NemoSDK", "getAudioPeakMeters json="+json);
                if(StringUtils.isNotEmpty(json)) {
                    AudioMeterInfo audioMeterInfo = JsonUtil.toObject(json, AudioMeterInfo.class);
                    meters = audioMeterInfo.getMeterinfo();
                }
        }
        L.i("NemoSDK", "getAudioPeakMeters meters.size="+meters.size());
        return meters;
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Bus release, REST logout, websocket disconnect and clearing of the REST key run in that
        // order. Only init creates a new bus.
        L.i("NemoSDK","logout called");
        if (messageBus != null)
            messageBus.release();
        restService.logout();
        if(pushManager!=null)
            pushManager.disconnectWS(false);
        Uris.setSecureKey(null);
    }

    private void initModules() {
        // The call layer module is built and initialised before its listeners are attached; the
        // session and index listeners only log.
        callLayerModule = new CallLayerModule(context, messageBus, userSession);
        callLayerModule.init();
        callLayerModule.setSessionChangeListener(sessions -> onSessionChanged(sessions));
        callLayerModule.setCallIndexListener(new com.valvirex.sdk.listener.CallIndexListener() {
            @Override
            public void onCallIndex(int index) {
                L.i("NemoSDK","handleCallUrlResponse index == "+index);
            }
        });
        // The debug flag comes from the static settings, so init must store them before calling
        // this method.
        callLayerModule.setDebug(settings.isDebug());

        // All four modules get the same bus that handleMessage is subscribed to.
        callModule = new CallModule(context,messageBus);
        pushManager = new PushManager(context,messageBus,userSession);
        whiteboardManager = new WhiteboardManager(messageBus);

    }

    private static void onSessionChanged(SparseArray sessions) {
        L.i("NemoSDK", "on session changed, session: "+sessions.toString());
    }

    private Thread newRxThread(Runnable r) {
        // The thread is named RxBus Dispatcher, which also appears in the start log, and is given
        // maximum priority.
        final Thread dispatcherThread = new Thread(r, "RxBus Dispatcher");
        dispatcherThread.setPriority(Thread.MAX_PRIORITY);
        return dispatcherThread;
    }

    // 需要监听的消息类型
    private Integer[] getObservedMessageTypes() {
        // Every type in this array has a case in handleMessage; 3200 is left out because init
        // observes it on its own.
        return new Integer[]{2006, 2002, 3004, 3005, 3024, 3025, 3026, 3103, 3104, 3201, 3076, 3105, 3106, 3107, 3112,
                3114, 3115, 3116, 3117, 3119, 3093, 15002, 15003, 15001, 15005};
    }

    private void handleMessage(SdkEvent msg) {
        // Types are matched by numeric value; a type with no case is only logged.
        L.i("NemoSDK", "handle msg: "+msg.toString());
        switch (msg.getType()) {
            case 3004:
                handleCallStateChanged(msg);
                break;
            case 3024:
                // Reported as DISCONNECTED, with the event object's text as the reason.
                L.i("NemoSDK", "callException:"+msg.getObj().toString());
                if (this.nemoSDKListener != null) {
                    this.nemoSDKListener.onCallStateChange(NemoSDKListener.CallState.DISCONNECTED, msg.getObj().toString());
                }
                break;
            case 3025:
                updateRemoteVideoSources(msg);
                break;
            case 3026:
                updateRosterInfo(msg);
                break;
            case 2006:
                L.i("NemoSDK", "kick out");
                // All stored keys and ids are cleared before the listener hears of the kick-out;
                // hangup then drops any pending call and posts the hang-up event. arg1 and arg2 go
                // to onKickOut unchanged.
                userSession.setSecurityKey("");
                userSession.setExternalUserId("");
                userSession.setExtId("");
                pushManager.setSecurityKey("");
                Uris.setSecureKey("");
                if (nemoSDKListener != null) {
                    nemoSDKListener.onKickOut(msg.getArg1(), msg.getArg2());
                }
                hangup();
                break;
            case 3104:
                handleIncomingCall(msg);
                break;
            case 3076:
                L.i("NemoSDK", "CA_CALL_REPLACE=============");
                // The pending invitation is cleared whether or not a listener exists, but
                // callIndex takes arg1 only when one is set.
                inviteCallIndex=-1;
                if(nemoSDKListener!=null) {
                    callIndex = msg.getArg1();
                    nemoSDKListener.onCallStateChange(NemoSDKListener.CallState.CONNECTED, null);
                }
                break;
            case 3106:
                if(nemoSDKListener!=null){
                    nemoSDKListener.onNetworkIndicatorLevel(msg.getArg1());
                }
                break;
            case 3107:
                if(nemoSDKListener!=null){
                    nemoSDKListener.onVideoStatusChange(msg.getArg1());
                }
                break;
            case 3114:
                // The remote name is passed on as received, without the Base64 decoding used for
                // incoming calls and invitations; the index comes from arg1.
                CallInfo callInfo = (CallInfo) msg.getObj();
                int cIndex = msg.getArg1();
                if(nemoSDKListener!=null) {
                    Log.i("NemoSDK","CallInfo nemoSDKDidReceiveCall is"+callInfo.getRemoteName()+"=="+"index=="+cIndex);
                    nemoSDKListener.onCallReceive(callInfo.getRemoteName(),callInfo.getCallerNumber(),cIndex);
                }
                break;
            case 3115:
                handleDualStreamState(msg);
                break;
            case 3119:    //字幕
                handleAiCaption(msg);
                break;
            case 3116:
                handleRemoteAiFace(msg);
                break;
            case 3117:
                handleLocalAiFace(msg);
                break;
            case 3005:   //录制开启通知
                // Values come from the Message's data bundle by key; missing keys give the bundle
                // defaults of 0, false and null.
                Message message = (Message)msg.getObj();
                int cIndexs = message.getData().getInt("callIndex");
                boolean type = message.getData().getBoolean("isStart");
                String displayNames = message.getData().getString("displayname");
                L.i("cIndex:"+cIndexs+"isStart"+type+"displayName"+displayNames);
                if (nemoSDKListener != null) {
                    nemoSDKListener.onRecordStatusNotification(cIndexs, type,displayNames);
                }
                break;

            case 3105:
                // Values are stored only when arg1 is 0, so audioRenderSourceKey is always 0 once
                // set.
                if (msg.getArg1() == 0) {
                    audioRenderSourceKey = msg.getArg1();
                    sourceId = (String) msg.getObj();
                }
                break;
            case 3201:
                handleCallInvite(msg);
                break;
            case 15001:
                String whiteboardMessage = (String) msg.getObj();
                if (whiteboardChangeListener != null) {
                    whiteboardChangeListener.onWhiteboardMessage(whiteboardMessage);
                }
                break;
            case 15002:
                if (whiteboardChangeListener != null) {
                    whiteboardChangeListener.onWhiteboardStart();
                }
                break;
            case 15003:  //白板end
                if (whiteboardChangeListener != null) {
                    whiteboardChangeListener.onWhiteboardStop();
                }
                break;
            case 3093:
                handleWhiteboardData(msg);
                break;
            case 15005:    //服务端返回数据
                // The same list object received on the bus is handed to the listener.
                ArrayList list = (ArrayList) msg.getObj();
                if (whiteboardChangeListener != null) {
                    whiteboardChangeListener.onWhiteboardMessages(list);
                }
                break;
            case 3112: //IM notify 返回值
                // The bundle keys are spelled nofitication_type and nofitication_values and must
                // match the sender's keys exactly.
                Message message3 = (Message)msg.getObj();
                int cIndexs3 = message3.getData().getInt("callIndex");
                String type3 = message3.getData().getString("nofitication_type");
                String values = message3.getData().getString("nofitication_values");
                L.i("cIndexs:"+cIndexs3+"type"+type3+"values"+values);
                if (nemoSDKListener != null) {
                    nemoSDKListener.onIMNotification(cIndexs3,type3,values);
                }
                break;
            case 2002://danmu
                // Passed as a string to handleCaptionMessage, which ignores every subtype but 35.
                handleCaptionMessage((String) msg.getObj());
                break;
            case 3103:
                // The listener receives the call index, the opeartion string and the muteDisable
                // flag.
                Message message2 = (Message)msg.getObj();
                int cIndex2 = message2.getData().getInt("callIndex");
                String opeartion = message2.getData().getString("opeartion");
                boolean isMuteDisable = message2.getData().getBoolean("muteDisable");
                boolean isFeedbackDisable = message2.getData().getBoolean("feccDisable");
                boolean isContentDisable = message2.getData().getBoolean("contentDisable");
                boolean isChairmanMode = message2.getData().getBoolean("chairmanMode");
                L.i("NemoSDK", "isMuteDisable=" + isMuteDisable + ", muteInput=" + message2.getData().getBoolean("muteInput"));
                if (nemoSDKListener != null) {
                    nemoSDKListener.onConfMgmtStateChanged(cIndex2, opeartion, isMuteDisable);
                }
                break;
        }
    }

    private void handleCaptionMessage(String data) {
        // The payload is JSON whose content.requestContent is itself a JSON string, so it is
        // parsed twice, and missing keys give empty strings through optString. Example: subType 35
        // with requestContent {"scroll":"1","action":"show","location":"top","content":"hi"} gives
        // onCaptionNotification("hi","top","show","1"). Bad JSON is logged and dropped.
        try {
            JSONObject object = new JSONObject(data);
            int type = object.optInt("subType");
            switch (type) {
                case 35:
                    JSONObject content = object.optJSONObject("content");
                    String requestContent = content.optString("requestContent");
                    JSONObject contentObject= new JSONObject(requestContent);
                    String sequence = contentObject.optString("scroll");
                    String action = contentObject.optString("action");
                    String location = contentObject.optString("location");
                    String payLoadContent = contentObject.optString("content");
                    if (nemoSDKListener != null) {
                        nemoSDKListener.onCaptionNotification(payLoadContent, location, action, sequence);
                    }
                    break;
            }
        } catch (JSONException e) {
            L.i("NemoSDK","danmu parse got an error");
        }
    }

    private void handleAiCaption(SdkEvent msg) {
        // A null caption object is dropped without a callback.
        AICaptionInfo aiCaptionInfo = (AICaptionInfo)msg.getObj();
        if (aiCaptionInfo != null) {
            if (nemoSDKListener != null) {
                nemoSDKListener.onAiCaption(aiCaptionInfo);
            }
        }
    }

    private void handleRemoteAiFace(SdkEvent msg) {
        // The face data is JSON under aiParam in the Message bundle and is reported with local set
        // to false; a missing key or a failed parse is only logged.
        String aiParamStr = ((Message)msg.getObj()).getData().getString("aiParam");
        if (aiParamStr != null) {
            AIParam aiParam = JsonUtil.toObject(aiParamStr, AIParam.class);
            if (aiParam != null) {
                if (nemoSDKListener != null) {
                    nemoSDKListener.onAiFace(aiParam, false);
                }
            } else {
                L.i("NemoSDK", "remote ai param parse error.");
            }
        } else {
            L.i("NemoSDK", "remote ai param data is null!");
        }
    }

    private void handleLocalAiFace(SdkEvent msg) {
        // Same as the remote handler, but reads localAiParam and reports with local set to true.
        String aiParamStr = ((Message)msg.getObj()).getData().getString("localAiParam");
        if (aiParamStr != null) {
            AIParam aiParam = JsonUtil.toObject(aiParamStr, AIParam.class);
            if (aiParam != null) {
                if (nemoSDKListener != null) {
                    nemoSDKListener.onAiFace(aiParam, true);
                }
            } else {
                L.i("NemoSDK", "remote ai param parse error.");
            }
        } else {
            L.i("NemoSDK", "remote ai param data is null!");
        }
    }

    private void requestCallUrl(OutGoingCallInfo outGoingCallInfo) {
        // Looks up the call URL for the dialled number; success goes through onCallUrlReceived and
        // failure through handleCallUrlError, both reporting to the stored makeCallResponse.
        L.i("NemoSDK", "getCallUrlInfo called, info= "+outGoingCallInfo);
        restService.getCallUrlInfo(outGoingCallInfo.getCallNumber())
                .subscribe(callUrlInfoResponse -> onCallUrlReceived(outGoingCallInfo, callUrlInfoResponse),
                        e -> handleCallUrlError(e));

    }

    private void onCallUrlReceived(OutGoingCallInfo outGoingCallInfo, CallUrlInfoResponse callUrlInfoResponse) throws Exception {
        L.i("NemoSDK","getCallUrlInfo onNext, info="+callUrlInfoResponse.toString());
        // The URL is written into the object makeCall passed in, where startCall later reads it,
        // and incomingCall is reset so setNemoSDKListener will start this call.
        outGoingCallInfo.setCallUrl(callUrlInfoResponse.getCallUrl());
        incomingCall=false;
        handleCallUrlResponse(callUrlInfoResponse);
    }

    private void handleCallUrlError(Throwable e) throws Exception {
        // A server error is reported as INVALID_PARAM with the server's user message; any other
        // failure gives NETWORK_UNAVAILABLE with its standard message.
        if (e instanceof HttpFailException){
            RestMessage restMessage = ((HttpFailException) e).msg;
            if (makeCallResponse !=null) {
                makeCallResponse.onCallFail(NemoSDKErrorCode.INVALID_PARAM.getCode(), restMessage.userMessage);
                L.e("NemoSDK","error msg is "+restMessage.toString());
            }
            L.i("NemoSDK", "make call failed because get call url failed");
        } else {
            if (makeCallResponse != null)
                makeCallResponse.onCallFail(NemoSDKErrorCode.NETWORK_UNAVAILABLE.getCode(),
                        NemoSDKErrorCode.NETWORK_UNAVAILABLE.getMsg());
        }
    }

    private void saveLoginInfo(LoginResponse loginResponse) {
        // Copies profile, device, media limits and the security key into the session; the transmit
        // resolution comes from settings, not from the login response.
        userSession.setCellPhone(loginResponse.getUserProfile().getCellPhone());
        userSession.setDeviceId(loginResponse.getUserDevice().getId());
        userSession.setUri(new RemoteUri(String.valueOf(loginResponse.getUserProfile().getId()), "SOFT").getUri());
        userSession.setDisplayName(loginResponse.getUserProfile().getDisplayName());
        userSession.setUserId(loginResponse.getUserProfile().getId());
        userSession.setVideoMaxResolutionTx(settings.getVideoMaxResolutionTx());
        userSession.setRxFramerate(loginResponse.getRxFramerate());
        userSession.setFramerate(loginResponse.getFramerate());
        userSession.setRxResolution(loginResponse.getRxResolution());
        userSession.setResolution(loginResponse.getResolution());
        userSession.setSecurityKey(loginResponse.getSecurityKey());
        // Uris also keeps the security key, which logout sets to null and a kick-out to empty, and
        // the user id.
        Uris.setSecureKey(loginResponse.getSecurityKey());
        Uris.setUserid(loginResponse.getUserProfile().getId());

    }

    private void updateRemoteVideoSources(SdkEvent msg) {
        // The snapshot replaces all previous layouts and video infos. Each VideoInfo is copied
        // from one SDKLayoutInfo, so both lists have the same length and order, and flagA is
        // passed through as the second listener argument.
        RosterSnapshot rosterSnapshot = (RosterSnapshot) msg.getObj();
        List<SDKLayoutInfo> participants = rosterSnapshot.participants;

        L.i("NemoSDK", "updateRemoteVideoSource layoutInfos:"+participants.size());
        layoutInfos.clear();
        layoutInfos.addAll(participants);
        videoInfos.clear();
        for (SDKLayoutInfo layoutInfo : layoutInfos) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.copyFromSDKLayoutInfo(layoutInfo);
            L.i("NemoSDK", "updateRemoteVideoSource dataSourceId:"+videoInfo.getDataSourceID());
            videoInfos.add(videoInfo);
        }
        if(nemoSDKListener!=null){
            nemoSDKListener.onVideoDataSourceChange(videoInfos,rosterSnapshot.flagA);
            L.i("NemoSDK","updateRemoteVideoSource if videoInfos:"+videoInfos.size());
        }
    }

    public List<VideoInfo> getLastVideoInfos() {
        // Returns the live list, not a copy; it is cleared and refilled on each update.
        return videoInfos;
    }

    private void updateRosterInfo(SdkEvent msg) {
        // Each mini roster entry becomes a Roster with its device name Base64-decoded, falling
        // back to an empty string; the wrapper pairs the entries with the participant count from
        // the event.
        CallSdkJniListener.PostRosterInfo postRosterInfo = (CallSdkJniListener.PostRosterInfo) msg.getObj();
        L.i("NemoSDK", "updateRosterInfo: "+postRosterInfo);
        if (postRosterInfo != null) {
            L.i("NemoSDK", "updateRosterInfo, rosters="+postRosterInfo.getPeopleRosterElements());
            ArrayList<CallSdkJniListener.MiniRosterInfo> miniRosterInfos = postRosterInfo.getPeopleRosterElements();
            ArrayList<Roster> rosters = new ArrayList<Roster>();
            for (CallSdkJniListener.MiniRosterInfo miniRosterInfo : miniRosterInfos) {
                Roster roster = new Roster();
                roster.setParticipantId(miniRosterInfo.getParticipantId());
                roster.setFeccOri(miniRosterInfo.getFeccOri());
                roster.setDeviceId(miniRosterInfo.getDeviceId());
                roster.setDeviceAlias(miniRosterInfo.getDeviceAlias());
                roster.setDeviceName(Base64Utils.decode(miniRosterInfo.getDeviceName(),""));
                roster.setTelephone(miniRosterInfo.isTelephone());
                roster.setObserver(miniRosterInfo.isObserver());
                roster.setAudioMute(miniRosterInfo.isAudioMute());
                roster.setAudioOnly(miniRosterInfo.isAudioOnly());
                roster.setVideoMute(miniRosterInfo.isVideoMute());
                roster.setForceFullScreen(miniRosterInfo.isForceLayout());
                roster.setActiveSpeaker(miniRosterInfo.isActiveSpeaker());
                roster.setContent(miniRosterInfo.isContent());
                roster.setForceLayout(miniRosterInfo.isForceLayout());
                roster.setWeight(miniRosterInfo.getWeight());
                rosters.add(roster);
            }
            L.i("NemoSDK", "updateRosterInfo rosters:"+rosters);
            RosterWrapper rosterWrapper = new RosterWrapper(postRosterInfo.getParticipantsNum(), rosters);
            if (nemoSDKListener != null) {
                nemoSDKListener.onRosterChange(rosterWrapper);
            }
        }
        // The layout is reapplied on every roster event while a policy exists, even when the
        // roster object was null.
        if (layoutPolicy != null) {
            L.i("NemoSDK", "layoutBuilder:: "+layoutPolicy.getLayoutBuilder());
            callLayerModule.applyLayout(layoutPolicy.setRosterInfo(postRosterInfo).build());
        }
    }

    private void handleCallStateChanged(SdkEvent msg) {
        L.i("NemoSDK", "receive call state changed callback");
        // Without a listener the event is dropped before any field is touched, so callIndex and
        // meetingId keep their old values.
        if (nemoSDKListener == null) {
            L.i("NemoSDK", "no destination to notify because listener is null");
            return;
        }
        CallInfo2 callInfo2 = (CallInfo2)msg.getObj();
        String callState = callInfo2.getCallState();
        String reason = callInfo2.getReason();
        // meetingId is overwritten with the call detail on every state, including a disconnect.
        meetingId = callInfo2.getCallDetail();
        int direction = callInfo2.direction;
        L.i("NemoSDK", "call state changed and session is "+callInfo2.toString()+" direction: " +direction+",,, inviteCallIndex: "+ inviteCallIndex);
        switch (callState) {
            case "CALL_STATE_CONNECTED":
                callIndex = callInfo2.callIndex;
                nemoSDKListener.onCallStateChange(NemoSDKListener.CallState.CONNECTED, null);
                break;
            case "CALL_STATE_OFFERING":
                callIndex = callInfo2.callIndex;
                nemoSDKListener.onCallStateChange(NemoSDKListener.CallState.CONNECTING, null);
                break;
            case "CALL_STATE_DISCONNECTED":
                // Example: with inviteCallIndex 5, a disconnect on index 5 ends the invitation
                // through onCallInvite with -1, while a disconnect on index 2 sets callIndex to 2
                // and reports DISCONNECTED with the reason. Both reset inviteCallIndex to -1.
                if (inviteCallIndex != callInfo2.callIndex){
                    callIndex = callInfo2.callIndex;
                    nemoSDKListener.onCallStateChange(NemoSDKListener.CallState.DISCONNECTED, reason);
                } else {
                    nemoSDKListener.onCallInvite(NemoSDKListener.CallState.DISCONNECTED, -1, null, null);
                }
                inviteCallIndex = -1;
                break;
            default:
                // Other states only update callIndex and are not reported.
                callIndex = callInfo2.callIndex;
                break;
        }
    }

    private void handleDualStreamState(SdkEvent msg) {
        // State 0 maps to idle, 2 to receiving, 4 to no bandwidth, and 1, 3 and 5 to unknown; any
        // other value sends nothing.
        if (nemoSDKListener == null) {
            L.i("NemoSDK", "no destination to notify because listener is null");
            return;
        }
        Message message = (Message)msg.getObj();
        int callIndex = message.getData().getInt("callIndex");
        int state = message.getData().getInt("dualStreamState");
        int mode = message.getData().getInt("dualStreamMode");
        int type = message.getData().getInt("dualStreamType");
        String reason = message.getData().getString("dualStreamReason");
        L.i("NemoSDK", "nemoSDK onDualStreamStateChange is state=="+"::"+state);
        switch (state) {
            case 0:
                nemoSDKListener.onDualStreamStateChange(NemoSDKListener.NemoDualState.NEMO_DUAL_STAT_IDLE, reason,type);
                break;
            case 1:
                nemoSDKListener.onDualStreamStateChange(NemoSDKListener.NemoDualState.NEMO_DUAL_STATE_UNKNOWN, reason,type);
                break;
            case 5:
                nemoSDKListener.onDualStreamStateChange(NemoSDKListener.NemoDualState.NEMO_DUAL_STATE_UNKNOWN, reason,type);
                break;
            case 3:
                nemoSDKListener.onDualStreamStateChange(NemoSDKListener.NemoDualState.NEMO_DUAL_STATE_UNKNOWN, reason,type);
                break;
            case 2:
                nemoSDKListener.onDualStreamStateChange(NemoSDKListener.NemoDualState.NEMO_DUAL_STATE_RECEIVING, reason,type);
                break;
            case 4:
                nemoSDKListener.onDualStreamStateChange(NemoSDKListener.NemoDualState.NEMO_DUAL_STATE_NOBANDWIDTH, reason,type);
                break;
        }
    }

    private void handleWhiteboardData(SdkEvent msg) {     //发送数据给服务器
        // The local URI is rebuilt from the session user id with SOFT, the same form saveLoginInfo
        // stores, and the data goes out through the whiteboard manager.
        Message setWhiteboardData = (Message)msg.getObj();
        String data = setWhiteboardData.getData().getString("whiteboardData");
        String mUri = RemoteUri.generateUri(getUserId(), "SOFT");
        if (whiteboardManager != null) {
            whiteboardManager.sendData(mUri,data);
        }
    }

    private void handleIncomingCall(SdkEvent msg) {
        // The index comes from arg2, unlike the invitation and 3114 events, which use arg1; the
        // remote name is Base64-decoded, falling back to an empty string.
        CallInfo callInfo = (CallInfo) msg.getObj();
        int cIndex =  msg.getArg2();
        L.i("NemoSDK","on incoming call info is "+callInfo.toString());
        String displayName = Base64Utils.decode(callInfo.getRemoteName(),"");
        if (receivedCallListener != null) {
            // incomingCall is set only when a receiver listener exists, and it then keeps
            // setNemoSDKListener from starting a pending outgoing call.
            incomingCall = true;
            L.i("NemoSDK", "on incoming call info is "+callInfo.toString());
            receivedCallListener.onReceivedCall(displayName, callInfo.getCallerNumber(), cIndex);
        }
    }

    //呼叫邀请
    private void handleCallInvite(SdkEvent msg) {
        // inviteCallIndex is recorded even without a listener, so a later disconnect on that index
        // is still routed as an ended invitation.
        CallInfo callInfo = (CallInfo) msg.getObj();
        int cIndex = msg.getArg1();       //inviteCallId
        inviteCallIndex = cIndex;
        String displayName = com.valvirex.sdk.utils.Base64Utils.decode(callInfo.getRemoteName(),"");
        String callerNumber = callInfo.getCallerNumber();
        if (nemoSDKListener != null) {
            nemoSDKListener.onCallInvite(NemoSDKListener.CallState.CONNECTING, cIndex, callerNumber, displayName);
        }
    }

    private void handleCallUrlResponse(CallUrlInfoResponse callUrlInfoResponse) {
        L.i("NemoSDK", "handleCallUrlResponse called: " + callUrlInfoResponse.toString());
        // The password is checked only for numbers of type CONFERENCE with a password enabled;
        // every other number succeeds at once. The call itself starts only after
        // setNemoSDKListener.
        if (callUrlInfoResponse.getNumberType().equals("CONFERENCE") && callUrlInfoResponse.isEnablePwd()) {
            L.i("NemoSDK", "ready to call checkCloudMeetingPwd rest, number="+outGoingCallInfo.getCallNumber());
            restService.checkCloudMeetingPwd(outGoingCallInfo.getCallNumber(), outGoingCallInfo.getPassword())
                    .subscribe(integer -> onPasswordChecked(integer),
                            e -> onPasswordCheckFailed(e));
        } else {
            if (makeCallResponse != null)
                makeCallResponse.onCallSuccess();
        }
    }

    private void onPasswordChecked(Integer status) throws Exception {
        // The returned status is not inspected; any answer counts as a correct password.
        L.i("NemoSDK", "check password success, ready to makecall");
        if (makeCallResponse != null)
            makeCallResponse.onCallSuccess();
    }

    private void onPasswordCheckFailed(Throwable e) throws Exception {
        // Any failure of the check, whether network or server, is reported as WRONG_PASSWORD.
        if (makeCallResponse != null)
            makeCallResponse.onCallFail(NemoSDKErrorCode.WRONG_PASSWORD.getCode(), NemoSDKErrorCode.WRONG_PASSWORD.getMsg());
        L.e("NemoSDK", "make call failed because check password failed: " + e.getMessage());
    }

    private void initDeviceInfo(){
        // The maximum CPU frequency is divided by 100000 with integer division, so a reading of
        // 1,800,000 becomes 18. The core count comes from the runtime and the CPU name from
        // CpuInfo, and all three are set on a DeviceInfo created here.
        int resultFreg = CpuInfo.getMaxCpuFreq();
        int freq =resultFreg/100000;
        int numCore = Runtime.getRuntime().availableProcessors();
        String Cpu = CpuInfo.getHardware();
        final DeviceInfo deviceInfo = new DeviceInfo(context);
        deviceInfo.setFreq(freq);
        deviceInfo.setCores(numCore);
        deviceInfo.setCpu(Cpu);
    }

    private String getDeviceSerial(Context context) {
        // Prefers the telephony device id; a missing service, a SecurityException or an empty id
        // falls back to Build.SERIAL.
        Object object = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (object instanceof TelephonyManager) {
            try{
                String deviceId = ((TelephonyManager)object).getDeviceId();
                if(!TextUtils.isEmpty(deviceId)){
                    return deviceId;
                }
            }catch (SecurityException e) {
                L.e("NemoSDK", "getSerialNumber error");
            }

        }
        return Build.SERIAL;
    }

    /**
     * 设置是否默认使用扬声器
     * @param status
     */
    public void setSpeakerOnModeDefault(boolean status) {
        L.i("NemoSDK","setSpeakerOnModeDefault:"+status);
        // Only stored and read back through isSpeakerOnModeDefault; it starts as true.
        this.speakerOnModeDefault = status;
    }

    public boolean isSpeakerOnModeDefault() {
        return speakerOnModeDefault;
    }
    public static int defaultCameraId() {
        // Static and reads the static settings, so it works only after init has stored them.
        return settings.getDefaultCameraId();
    }

    public void releaseCamera() {
        L.i("NemoSDK","releaseCamera called");
        callLayerModule.releaseCamera();
    }

    public void requestCamera() {
        L.i("NemoSDK","requestCamera called");
        if (callLayerModule != null)
            callLayerModule.requestCamera();
    }

    public boolean isAuthorize() {
        return authorized;
    }

    public String getDataSourceId() {
        return callLayerModule.getDataSourceId();
    }

    /**
     * 获取音频数据
     */
    public void requestAudioMic() {
        if (callLayerModule != null)
            callLayerModule.requestAudioMic();
    }
    /**
     * 停止获取音频数据
     */
    public void releaseAudioMic() {
        callLayerModule.releaseAudioMic();
    }

    /**
     * 获取摄像头的实时数据
     * @return 摄像头的实时数据
     */
    public byte[] getLocalVideoData() {
        // Takes a native snapshot of the local preview source, the id that getLocalVideoStreamID
        // returns.
        byte[] data = CallSdkJni.takePictureBySourceId("LocalPreviewID");
        return data;
    }

    public void loginExternalAccountByToken(String externalAccount, String externalToken, ConnectNemoCallback connectNemoCallback) {
        // Checks run in order: callback present; token, account and settings extId non-empty; then
        // no special characters in the account. Each failure reports once and stops.
        if (connectNemoCallback == null) {
            L.e("NemoSDK", "you must implement ConnectNemoCallback!");
            return;
        }
        if (StringUtils.isEmpty(externalToken) || StringUtils.isEmpty(externalAccount)
                || TextUtils.isEmpty(settings.getExtID())) {
            L.e("NemoSDK", "connect nemo failed because external token or account is empty");
            connectNemoCallback.onFailed(NemoSDKErrorCode.INVALID_PARAM.getCode());
            return;
        }

        if (HashUtils.containsSpecialChar(externalAccount)) {
            L.e("NemoSDK", "displayName contains spec chars, account="+externalAccount);
            connectNemoCallback.onFailed(NemoSDKErrorCode.CONTAINS_SPEC_CHARS.getCode());
            return;
        }

        loginByTokenInternal(externalAccount, externalToken, connectNemoCallback);
    }

    private void loginByTokenInternal(String username, String pwd, ConnectNemoCallback
            connectNemoCallback) {
        L.i("NemoSDK", "third auth login");
        // The device display name and the CPU field both get the CPU string. The model is read
        // from the ro.product.model system property, and the device token and hardware version are
        // sent empty.
        final DeviceInfo deviceInfo = new DeviceInfo(context);
        LoginByTokenParams params = new LoginByTokenParams();
        params.setAccount(username);
        params.setAuthCode(pwd);
        params.setDeviceSn(getDeviceSerial(context));
        params.setDeviceDisplayName(deviceInfo.getCpu());

        params.setDeviceType(1);
        params.setModel(SystemProperties.get("ro.product.model"));
        params.setCpu(deviceInfo.getCpu());
        params.setCores(deviceInfo.getCores());
        params.setFreq(deviceInfo.getFreq());
        params.setDeviceToken("");

        params.setSoftVersion(version());
        params.setHardVersion("");
        params.setPackageName("com.videoservice.sdk");
        L.i("NemoSDK", "executeExternalLoginByToken param:" + params);
        // Same three-step chain as the other logins, but handleTokenLoginResponse first unwraps
        // and checks the login answer.
        restService.loginByToken(params, settings.getExtID())
                .concatMap(loginResponse -> handleTokenLoginResponse(loginResponse))
                .concatMap(serverConfig -> handleTokenServerConfig(connectNemoCallback, serverConfig))
                .subscribe(userConfig -> onTokenUserConfigReceived(connectNemoCallback, userConfig),
                        e->handleTokenLoginError(connectNemoCallback, e));
    }

    private ObservableSource<ServerConfig> handleTokenLoginResponse(LoginByTokenResponse loginResponse) throws Exception {
        L.i("NemoSDK", "third auth login onNext:" + loginResponse);
        // Error code 1006, a success value other than the string true, or missing data each throw,
        // which ends the chain in handleTokenLoginError as LOGIN_TOKEN_AUTH_FAIL. The extId is
        // stored before these checks.
        userSession.setExtId(settings.getExtID());
        if ("1006".equals(loginResponse.getErrorCode())) {
            throw new Exception("" + NemoSDKErrorCode.LOGIN_TOKEN_AUTH_FAIL.getCode());
        }
        if (!"true".equals(loginResponse.getSuccess()) || loginResponse.getData() == null) {
            throw new Exception("" + NemoSDKErrorCode.LOGIN_TOKEN_AUTH_FAIL.getCode());
        }
        // Only the unwrapped inner response is saved and kept, and handleTokenServerConfig reads
        // it from this.loginResponse.
        LoginResponse loginResponse1 = loginResponse.getData();
        userSession.setAccount(loginResponse1.getUserProfile().getCellPhone());
        saveLoginInfo(loginResponse1);
        this.loginResponse = loginResponse1;
        pushManager.setSecurityKey(loginResponse1.getSecurityKey());
        return restService.getServerConfig();
    }

    private ObservableSource<UserConfig> handleTokenServerConfig(ConnectNemoCallback connectNemoCallback, ServerConfig serverConfig) throws Exception {
        // The session gets the config before the push host, the reverse of the other flows; the
        // remaining steps match handleServerConfig.
        userSession.setServerConfig(serverConfig);
        pushManager.setHost(serverConfig.getAccessServer());

        hasConnectionTest = serverConfig.getConnectionTest() != null
                && !serverConfig.getConnectionTest().isEmpty();
        loginResponseData = new LoginResponseData(loginResponse.getUserProfile().getId(),
                loginResponse.getUserDevice().getId(), 2, userSession.getCallNumber(),
                new RemoteUri(String.valueOf(loginResponse.getUserProfile().getId()), "SOFT").getUri(),
                loginResponse.getUserProfile().displayName);
        if (hasConnectionTest) {
            runConnectionTests(loginResponseData, serverConfig.getConnectionTest(), connectNemoCallback);
        }
        return restService.getUserConfig();
    }

    private void onTokenUserConfigReceived(ConnectNemoCallback connectNemoCallback, UserConfig userConfig) throws Exception {
        // Event 4006 follows onSuccess, as in the external login.
        L.i("NemoSDK", "getUserConfig onNext, userConfig:" + userConfig);
        userSession.setUserConfig(userConfig);
        connectNemoCallback.onSuccess(loginResponseData, hasConnectionTest);
        messageBus.post(SdkEvent.obtain(4006));
    }

    private static void handleTokenLoginError(ConnectNemoCallback connectNemoCallback, Throwable e) throws Exception {
        // Server codes map as in the other flows, but every non-HTTP error, including the
        // exceptions thrown for a rejected token, becomes LOGIN_TOKEN_AUTH_FAIL rather than
        // NETWORK_UNAVAILABLE.
        L.e("NemoSDK", "login error: " + e.getMessage());
        if (e instanceof HttpFailException) {
            RestMessage restMessage = ((HttpFailException) e).msg;
            L.e("NemoSDK", "error is " + restMessage.toString());
            if (restMessage.errorCode == 1001) {
                connectNemoCallback.onFailed(NemoSDKErrorCode.INVALID_PARAM.getCode());
            } else if (restMessage.errorCode == 60006) {
                connectNemoCallback.onFailed(NemoSDKErrorCode.INVALID_APPID.getCode());
            } else if (restMessage.errorCode == 403) {
                connectNemoCallback.onFailed(NemoSDKErrorCode.LOGIN_ACCOUNT_PASSWORD_NOT_MATCH.getCode());
            } else {
                connectNemoCallback.onFailed(restMessage.errorCode);
            }
        } else {
            connectNemoCallback.onFailed(NemoSDKErrorCode.LOGIN_TOKEN_AUTH_FAIL.getCode());
        }
    }
    /**
     * 开启白板
     */
    public void startWhiteboard() {
        L.i("NemoSDK","startWhiteboard called");
        // Starts on the current callIndex; before init it only logs.
        if(callLayerModule!=null){
            callLayerModule.startWhiteboard(callIndex);
        }else{
            L.i("NemoSDK","call module is null");
        }
    }

    /**
     * 关闭白板
     */
    public void stopWhiteboard() {
        L.i("NemoSDK","stopWhiteboard called");
        if(callLayerModule!=null){
            callLayerModule.stopWhiteboard(callIndex);
        }else{
            L.i("NemoSDK","call module is null");
        }
    }

    /**
     * 注册白板数据回调监听
     * @param whiteboardListener
     */
    public void registerWhiteboardChangeListener(WhiteboardChangeListener whiteboardListener) {
        // One listener at a time: handleMessage delivers whiteboard start, stop, single messages
        // and message lists to it, and null silences them.
        this.whiteboardChangeListener = whiteboardListener;
    }

    /**
     * 发送白板数据
     * @param whiteboardData
     */
    public void sendWhiteboardData(String whiteboardData) {
        // Goes through sendWhiteboardData on the manager, while handleWhiteboardData uses the
        // manager's sendData with the local URI.
        if(whiteboardManager!=null){
            this.whiteboardManager.sendWhiteboardData(whiteboardData);
        }
    }

    /**
     * 设置音频裸数据监听
     * @param listener
     */
    public void setAudioDataListener(RawFrameCallback listener) {
        L.i("NemoSDK", "setAudioDataListener method called");
        audioDataListener = listener;
    }

    private void handleMicData(SdkEvent msg) {
        // Runs for each event 3200 from init's separate observer. Frames are dropped while no
        // listener is set, and the MicData fields are passed one by one.
        if (audioDataListener != null) {
            CallSdkJniListener.MicData data = (CallSdkJniListener.MicData) msg.getObj();
            audioDataListener.onFrame(data.getData(), data.getLength(), data.getFormatType(),
                    data.getSamplesPerSec(), data.getNumChannels(), data.getBitsPerSample());
        }
    }

    /**
     * 开启双流
     * @param dualStreamType 双流类型
     */
    public void dualStreamStart(int dualStreamType) {
        if(callLayerModule!=null){
            // Type 1 sets the session's dual stream source to 1, refreshes the content source and
            // starts with type 0; any other type is passed straight through. The second argument
            // is 2 in every case.
            if(dualStreamType==1){
                userSession.setDualStreamSource(1);
                callLayerModule.refreshContentSource();
                callLayerModule.startDualStream(callIndex,2,0);
            }else{
                callLayerModule.startDualStream(callIndex,2,dualStreamType);
            }
        }
    }
    /**
     * 停止双流
     * @param dualStreamType 双流类型
     */
    public void dualStreamStop(int dualStreamType) {
        if(callLayerModule!=null){
            // Type 1 sets the source to 7 before refreshing and stopping with type 0; other types
            // stop directly.
            if(dualStreamType==1){
                userSession.setDualStreamSource(7);
                callLayerModule.refreshContentSource();
                callLayerModule.stopDualStream(callIndex, 2,0);
            }else {
                callLayerModule.stopDualStream(callIndex, 2,dualStreamType);
            }

        }
    }

    public void setOrientation(int tag) {
        if(callLayerModule!=null){
            callLayerModule.setOrientation(tag);
        }
    }

    private static void onPwdUpdated(UpdatePwdCallback updatePwdCallback, Integer status) throws Exception {
        // The returned status is not checked; any answer counts as success.
        updatePwdCallback.onSuccess();
    }

    /**
     * 修改会议室密码
     */
    public void updateConferenceRoomPwd(String oldPwd, String newPwd, UpdatePwdCallback updatePwdCallback) {
        // Both result paths call the callback without a null check, so it must not be null.
        restService.restCmrPwd(oldPwd, newPwd)
                .subscribe(status -> onPwdUpdated(updatePwdCallback, status),
                        e -> onPwdUpdateFailed(updatePwdCallback, e));
    }

    private static void onPwdUpdateFailed(UpdatePwdCallback updatePwdCallback, Throwable e) throws Exception {
        // Server failures pass on the server's user message; other failures get a fixed English
        // text.
        if (e instanceof HttpFailException) {
            RestMessage restMessage = ((HttpFailException) e).msg;
            updatePwdCallback.onFailed(restMessage.userMessage);
            L.e("NemoSDK", restMessage.toString());
        } else {
            updatePwdCallback.onFailed("update conference room pwd error");
        }
    }
    public void setVideoConfiguration(String config){
        // Only the two mode strings below are accepted. For either one, the session's transmit
        // resolution is replaced and event 4000 is dispatched; any other string, such as
        // 1920_1080, is ignored.
        switch (config) {
            case SDK_VIDEO_MODE_LOW:
                userSession.setVideoMaxResolutionTx(SDK_VIDEO_MODE_LOW);
                messageBus.dispatch(SdkEvent.obtain(4000));
                break;
            case SDK_VIDEO_MODE_HD:
                userSession.setVideoMaxResolutionTx(SDK_VIDEO_MODE_HD);
                messageBus.dispatch(SdkEvent.obtain(4000));
                break;
            default:
                break;
        }
    }
    /**
     * The values setVideoConfiguration accepts, compared by exact string match.
     */
    private static final String SDK_VIDEO_MODE_LOW = "640_360";
    private static final String SDK_VIDEO_MODE_HD = "1280_720";

    public String getMeetingHost() {
        // The pending outgoing number is used when it is non-empty, else the user's own call
        // number. Example: pending number 123 gives the conference control URL with
        // conferenceNo=123, securityKey, locale=zh-CN, platform=app and version=2.27.7, each
        // encoded by OkHttp's builder.
        String meetingNo = outGoingCallInfo!=null&&!TextUtils.isEmpty(outGoingCallInfo.getCallNumber())?
                outGoingCallInfo.getCallNumber():userSession.getCallNumber();
        String host = userSession.getServerConfig().getConferenceControlUrl();
        String securityKey = userSession.getSecurityKey();
        String wakeNameUrl = HttpUrl.parse(host)
                .newBuilder()
                .addQueryParameter("conferenceNo", meetingNo)
                .addQueryParameter("securityKey",securityKey)
                .addQueryParameter("locale","zh-CN")
                .addQueryParameter("platform","app")
                .addQueryParameter("version",version())
                .build()
                .toString();
        return wakeNameUrl;
    }

    public void subscribeRoster(List<String> uris) {
        if(uris!=null&&uris.size()>0){
            // At most 40 URIs are passed on: with 55 URIs only the first 40 are subscribed, and an
            // empty or null list does nothing. subList is a view backed by the caller's list.
            int count = Math.min(uris.size(),40);
            List<String> subscribeUris = uris.subList(0,count);
            if (callLayerModule != null)
                callLayerModule.subscribeRoster(subscribeUris);

        }
    }

    public String version() {
        // The same string goes into the token login params and the meeting host URL; the feedback
        // upload prefix writes it out separately.
        return "2.27.7";
    }
}
