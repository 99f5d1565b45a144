/*
 * Collects the call module's shared codes as public static final String or int constants: states,
 * reasons, events, layouts, camera moves, device kinds, call modes, mute directions and answer
 * policies. No state or logic lives here. Each field is a compile-time constant set from a
 * literal, so Java copies its value into every class that reads it, and changing a value means
 * recompiling those classes too.
 */
package com.valvirex.module.call.data;

public class Enums {

    /**
     * Recording states; each value is the same text as its field name, so the constant can be
     * found from its value by an exact, case-sensitive match.
     */
    public final static String RECORDING_STATE_IDLE = "RECORDING_STATE_IDLE";
    public final static String RECORDING_STATE_INACT = "RECORDING_STATE_INACT";
    public final static String RECORDING_STATE_STARTING = "RECORDING_STATE_STARTING";
    public final static String RECORDING_STATE_ACTING = "RECORDING_STATE_ACTING";
    public final static String RECORDING_STATE_STOPING = "RECORDING_STATE_STOPING";
    /**
     * Call states, again with values equal to the field names.
     */
    public static final String CALL_STATE_IDLE = "CALL_STATE_IDLE";
    public static final String CALL_STATE_EARLY_MEDIA = "CALL_STATE_EARLY_MEDIA";
    public static final String CALL_STATE_PROCESSING = "CALL_STATE_PROCESSING";
    public static final String CALL_STATE_INCOMING = "CALL_STATE_INCOMING";
    public static final String CALL_STATE_OFFERING = "CALL_STATE_OFFERING";
    public static final String CALL_STATE_CONNECTED = "CALL_STATE_CONNECTED";
    public static final String CALL_STATE_DISCONNECTED = "CALL_STATE_DISCONNECTED";

    /**
     * Recording reason codes, values equal to the field names.
     */
    public final static String RECORD_REASON_OK = "RECORD_REASON_OK";
    public final static String RECORD_REASON_LOCAL_SPACE_FULL = "RECORD_REASON_LOCAL_SPACE_FULL";
    public final static String RECORD_REASON_SERVER_SPACE_FULL = "RECORD_REASON_SERVER_SPACE_FULL";
    public final static String RECORD_REASON_LOCAL_SPACE_WILL_FULL = "RECORD_REASON_LOCAL_SPACE_WILL_FULL";
    public final static String RECORD_REASON_EXPIRE = "RECORD_REASON_EXPIRE";
    public final static String RECORD_REASON_PERMISSION_DENY = "RECORD_REASON_PERMISSION_DENY";
    public final static String RECORD_REASON_TIMEOUT = "RECORD_REASON_TIMEOUT";


    /**
     * Five content states, kept apart from the content reason codes below.
     */
    public final static String CONTENT_STATE_IDLE = "CONTENT_STATE_IDLE";
    public final static String CONTENT_STATE_OFFERING = "CONTENT_STATE_OFFERING";
    public final static String CONTENT_STATE_SENDING = "CONTENT_STATE_SENDING";
    public final static String CONTENT_STATE_RECEIVING = "CONTENT_STATE_RECEIVING";
    public final static String CONTENT_STATE_UNKNOW = "CONTENT_STATE_UNKNOW";

    /**
     * Ten content reason codes, from OK through UNKNOWN.
     */
    public final static String CONTENT_REASON_OK = "CONTENT_REASON_OK";
    public final static String CONTENT_REASON_INVALIDTYPE = "CONTENT_REASON_INVALIDTYPE";
    public final static String CONTENT_REASON_NOCALLSESSION = "CONTENT_REASON_NOCALLSESSION";
    public final static String CONTENT_REASON_TIMEOUT = "CONTENT_REASON_TIMEOUT";
    public final static String CONTENT_REASON_DISCONNECTED = "CONTENT_REASON_DISCONNECTED";
    public final static String CONTENT_REASON_CONTENTWAR = "CONTENT_REASON_CONTENTWAR";
    public final static String CONTENT_REASON_UNSUPPORTED = "CONTENT_REASON_UNSUPPORTED";
    public final static String CONTENT_REASON_SERVER_FAIL = "CONTENT_REASON_SERVER_FAIL";
    public final static String CONTENT_REASON_NETWORK_ERROR = "CONTENT_REASON_NETWORK_ERROR";
    public final static String CONTENT_REASON_UNKNOWN = "CONTENT_REASON_UNKNOWN";

    // 本地发送静音
    public final static String MEDIA_TYPE_AUDIO = "MeidaType_Audio";
    // 视频发送静音
    public final static String MEDIA_TYPE_PEOPLE_VIDEO = "MeidaType_PeopleVideo";
    // 辅流
    public final static String MEDIA_TYPE_CONTEENT_VIDEO = "MeidaType_ConteentVideo";
    // 远端发送静音
    public final static String MEDIA_TYPE_AUDIO_SPEAKER = "MeidaType_Audio_Speaker";

    // 带宽过低
    public final static String MUTE_BY_BWLIMIT = "MuteByBWLimit";
    // 会议控制本地静音
    public final static String MUTE_BY_CONF_MGMT = "MuteByConfMgmt";
    // 没有音视频输入
    public final static String MUTE_BY_NO_INPUT = "MuteByNoInput";
    // 本地静音
    public final static String MUTE_BY_USER = "MuteByUser";

    /**
     * Call event codes; CALL_EVENT_UNKNOWN is the catch-all of the four.
     */
    public static final String CALL_EVENT_CHANGE_TEL = "CALL_EVENT_CHANGE_TEL";
    public static final String CALL_EVENT_BUZZER = "CALL_EVENT_BUZZER";
    public static final String CALL_EVENT_EMOTICON = "CALL_EVENT_EMOTICON";
    public static final String CALL_EVENT_UNKNOWN = "CALL_EVENT_UNKNOWN";

    /**
     * Layout states do not repeat the field name: each value is k-prefixed camel case such as
     * "kLayoutStateIdle", so a match must use this text.
     */
    public final static String LAYOUT_STATE_IDLE = "kLayoutStateIdle";
    public final static String LAYOUT_STATE_REQUESTING = "kLayoutStateRequesting";
    public final static String LAYOUT_STATE_RECEIVED = "kLayoutStateReceived";
    public final static String LAYOUT_STATE_OBSERVING = "kLayoutStateObserving";
    public final static String LAYOUT_STATE_MUTE = "kLayoutStateMute";
    public final static String LAYOUT_STATE_TELEPHONE = "kLayoutStateTelephone";
    public final static String LAYOUT_STATE_AUDIO_ONLY = "kLayoutStateAudioOnly";
    public final static String LAYOUT_STATE_NO_BANDWIDTH = "kLayoutStateNoBandwidth";
    public final static String LAYOUT_STATE_NO_DECODER = "kLayoutStateNoDecoder";
    public final static String LAYOUT_STATE_RECEIVED_AUDIO_ONLY = "kLayoutStateReceivedAudioOnly";
    public final static String LAYOUT_STATE_ADDOTHER = "kLayoutStateAddother";
    public final static String LAYOUT_STATE_ADDOTHER_FAILED = "kLayoutStateAddotherFailed";


    /**
     * Layout modes use the same k-prefixed style, but LAYOUT_MODE_NEMO_UNKNOW holds
     * "kLayoutModeUNKNOW", without the middle segment the other two carry.
     */
    public final static String LAYOUT_MODE_NEMO_APP = "kLayoutModeNemoApp";
    public final static String LAYOUT_MODE_NEMO_HOME = "kLayoutModeNemoHome";
    public final static String LAYOUT_MODE_NEMO_UNKNOW = "kLayoutModeUNKNOW";

    public final static String LAYOUT_TYPE_NON_SYMMETRICAL = "kLayoutTypeNonSymmetrical";
    public final static String LAYOUT_TYPE_SYMMETRICAL = "kLayoutTypeSymmetrical";

    /**
     * Device codes as ints; they are separate from the DEVICE_TYPE_ strings below, so an int code
     * and a string code cannot be compared directly.
     */
    public final static int DEVICE_NEMO = 2;
    public final static int DEVICE_TVBOX = 8;


    /**
     * Each of these twelve camera-control strings equals the name of a FECCCommand constant, so
     * FECCCommand.valueOf(FECC_ZOOM_IN) returns FECCCommand.FECC_ZOOM_IN. That enum's step-zoom,
     * zoom-stop and unknown commands have no string here.
     */
    public final static String TILT_CAMERA_TURN_UP = "TILT_CAMERA_TURN_UP";
    public final static String TILT_CAMERA_STEP_UP = "TILT_CAMERA_STEP_UP";
    public final static String TILT_CAMERA_TURN_DOWN = "TILT_CAMERA_TURN_DOWN";
    public final static String TILT_CAMERA_STEP_DOWN = "TILT_CAMERA_STEP_DOWN";
    public final static String TILT_CAMERA_TURN_STOP = "TILT_CAMERA_TURN_STOP";
    public final static String FECC_ZOOM_IN = "FECC_ZOOM_IN";
    public final static String FECC_ZOOM_OUT = "FECC_ZOOM_OUT";
    public final static String FECC_STEP_LEFT = "FECC_STEP_LEFT";
    public final static String FECC_STEP_RIGHT = "FECC_STEP_RIGHT";
    public final static String FECC_TURN_LEFT = "FECC_TURN_LEFT";
    public final static String FECC_TURN_RIGHT = "FECC_TURN_RIGHT";
    public final static String FECC_TURN_STOP = "FECC_TURN_STOP";

    /**
     * Call directions run from 0 to 3: outgoing, incoming, then the two outcome codes.
     */
    public static final int CALL_DIRECTION_OUTGOING = 0;
    public static final int CALL_DIRECTION_INCOMING = 1;
    //完全被拒绝,本地未响应即丢弃
    public static final int CALL_DIRECTION_MISSED = 2;
    //本地响应后拒绝，或被挂断
    public static final int CALL_DIRECTION_REJECT = 3;


    public static final String LOG_LEVEL_ERROR = "LogLevel_Error";
    public static final String LOG_LEVEL_WARN = "LogLevel_Warn";
    public static final String LOG_LEVEL_INFO = "LogLevel_Info";
    public static final String LOG_LEVEL_DEBUG = "LogLevel_Debug";

    /**
     * Peer kinds: a direct peer or a conference.
     */
    public static final String PEER_TYPE_PEER = "PeerType_Peer";
    public static final String PEER_TYPE_CONF = "PeerType_Conf";

    /**
     * Device types are short upper-case texts. DEVICE_TYPE_CONFERENCE holds "CONFNO", not its
     * field name, and Provision's constructor starts deviceType at "HARD", the same text as
     * DEVICE_TYPE_HARD.
     */
    public static final String DEVICE_TYPE_CONFERENCE = "CONFNO";
    public static final String DEVICE_TYPE_HARD = "HARD";
    public static final String DEVICE_TYPE_SOFT = "SOFT";
    public static final String DEVICE_TYPE_BROWSER = "BROWSER";
    public static final String DEVICE_TYPE_TEL = "TEL";
    public static final String DEVICE_TYPE_TVBOX = "TVBOX";
    public static final String DEVICE_TYPE_DESK = "DESK";
    public static final String DEVICE_TYPE_NEMONO = "NEMONO";
    public static final String DEVICE_TYPE_UNKNOWN = "UNKNOWN";


    /**
     * This audio-video mode is a string, while the modes below are ints. Its text
     * "CallMode_AudioVideo" also differs from Provision.CALL_MODE_AUDIO_VIDEO, which holds
     * "AUDIO_VIDEO".
     */
    public static final String CALL_MODE_AUDIO_VIDEO_STR = "CallMode_AudioVideo";
    /**
     * Int call modes run from 0 to 7 with no gaps.
     */
    public static final int CALL_MODE_AUDIO_VIDEO = 0;
    public static final int CALL_MODE_AUDIO_ONLY = 1;
    public static final int CALL_MODE_OBSERVER = 2;
    public static final int CALL_MODE_OBSERVED = 3;
    public static final int CALL_MODE_TEL = 4;
    public static final int CALL_MODE_EMERGENCY = 5;
    public static final int CALL_MODE_CONTENT_ONLY = 6;
    public static final int CALL_MODE_AV_INACTIVE = 7;

    /**
     * Add and remove contact actions; the ints 0 to 2 that follow are the action types.
     */
    public final static String CONTACT_ACTION_ADD = "CONTACT_ACTION_ADD";
    public final static String CONTACT_ACTION_REMOVE = "CONTACT_ACTION_REMOVE";

    /**
     * H5半全屏
     */
    public final static int CONTACT_ACTION_TYPE_H5_HALF = 0;

    /**
     * H5全屏
     */
    public final static int CONTACT_ACTION__TYPE_H5_FULL = 1;

    /**
     * 接口
     */
    public final static int CONTACT_ACTION_TYPE_INTERNAL = 2;

    // member type
    public final static String MEMBER_TYPE_USER = "user";
    public final static String MEMBER_TYPE_NEMO = "nemo";

    /**
     * The four mute types are the SDP media direction attribute names, in lower case.
     */
    public final static String MUTE_TYPE_RECVONLY = "recvonly";
    public final static String MUTE_TYPE_SENDONLY = "sendonly";
    public final static String MUTE_TYPE_INACTIVE = "inactive";
    public final static String MUTE_TYPE_SENDRECV = "sendrecv";


    /**
     * Auto-answer policies as ints 0 to 2: none, all, or enterprise.
     */
    public final static int AUTO_ANSWER_NONE = 0;
    public final static int AUTO_ANSWER_ALL = 1;
    public final static int AUTO_ANSWER_ENTERPRISE = 2;
}
