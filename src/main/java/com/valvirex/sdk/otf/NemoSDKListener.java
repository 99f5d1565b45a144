/*
 * Receives in-call events from the SDK: call state and invitations, incoming calls, video sources
 * and status, dual stream state, roster changes, kick-outs, network level and IM messages. It also
 * receives AI face and caption data, conference management changes, captions and recording status.
 * The nested enums supply the values for dual stream state, call state and content sharing state.
 */
package com.valvirex.sdk.otf;

import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.model.AIParam;

import java.util.List;

/**
 * 参会过程中会有的各种消息
 */

public interface NemoSDKListener {

    //二次呼叫状态变化
    void onDualStreamStateChange(NemoDualState dualState, String curDualshowSource, int resID);

    //视频数据源变化
    void onVideoDataSourceChange(List<VideoInfo> videoSource, boolean isFromSipServer);

    //视频会议状态
    void onVideoStatusChange(int status);

    //呼叫状态变化
    void onCallStateChange(CallState state, String reason);

    //有人在邀请出现
    void onCallInvite(CallState state, int callType, String inviterUri, String inviterName);

    //收到呼叫
    void onCallReceive(String callerUri, String callerAlias, int callType);

    //收到消息回调
    void onIMNotification(int msgType, String msg, String from);

    //网络信号通知
    void onNetworkIndicatorLevel(int networkIndicatorLevel);

    //设备被踢出
    void onKickOut(int kickoutReason, int participantId);

    //会话名册变化
    void onRosterChange(RosterWrapper re);

    //二次呼叫的状态
    enum NemoDualState {
        //1.idle（空闲）
        NEMO_DUAL_STAT_IDLE,

        //2.receiving（共享中）
        NEMO_DUAL_STATE_RECEIVING,

        //3.未知
        NEMO_DUAL_STATE_UNKNOWN,
        //4.没有带宽
        NEMO_DUAL_STATE_NOBANDWIDTH,
    }

    //电话连接状态
    enum CallState {
        //尝试呼叫
        CONNECTING,
        //接通状态
        CONNECTED,
        //断开状态
        DISCONNECTED;
    }

    /**
     * 屏幕共享状态的通知
     */
    enum ContentState {
        ON_START,
        ON_STOP
    }

    /**
     * AI人脸回调
     */
    void onAiFace(AIParam param, boolean isFromSipServer);

    /**
     * Delivers AI caption data; unlike onAiFace, it carries no SIP-server flag.
     */
    void onAiCaption(AICaptionInfo captionInfo);

    /**
     * 会议管理状态变化
     */
    void onConfMgmtStateChanged(int participantId, String speakerName, boolean enabled);

    /**
     * Gives caption text along with the sender's number, device name and language.
     */
    void onCaptionNotification(String fromNumber, String fromDeviceName, String message, String language);

    /**
     * Reports a recording outcome as an error code, a broadcast flag and an action string.
     */
    void onRecordStatusNotification(int errCode, boolean shouldBroadCast, String action);
}
