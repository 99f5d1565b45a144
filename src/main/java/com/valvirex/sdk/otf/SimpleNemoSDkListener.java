/*
 * Adapter that implements every NemoSDKListener callback with an empty body, so a caller can
 * subclass it and override only the events it needs, such as call state or roster changes, and
 * leave the rest ignored. Because each method here does nothing, an event that a subclass does not
 * override is dropped without any effect or error. No state is kept, so a single instance can be
 * registered wherever a NemoSDKListener is expected.
 */
package com.valvirex.sdk.otf;

import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.model.AIParam;

import java.util.List;

/**
 * 为{@link NemoSDKListener}提供简单空实现，免除不必要的接口实现
 *
 */
public class SimpleNemoSDkListener implements NemoSDKListener {

    /**
     * Call lifecycle callbacks for outgoing invites, incoming calls and state changes; a subclass
     * that tracks a call must override all of them, or it will miss transitions.
     */
    @Override
    public void onCallInvite(CallState callState, int callDirection, String calleeUri,
                             String calleeAlias) {

    }

    @Override
    public void onCallReceive(String callerUri, String callerAlias, int callType) {

    }

    @Override
    public void onCallStateChange(CallState callState, String reason) {

    }

    @Override
    public void onKickOut(int direction, int participantId) {

    }

    /**
     * Roster, video-source and dual-stream updates are ignored here, so layout code must override
     * these callbacks to learn about participant or content changes.
     */
    @Override
    public void onRosterChange(RosterWrapper rosterWrapper) {

    }

    @Override
    public void onVideoStatusChange(int state) {

    }

    @Override
    public void onVideoDataSourceChange(List<VideoInfo> dataSources, boolean audioOnly) {

    }

    @Override
    public void onDualStreamStateChange(NemoDualState state, String reason, int callId) {

    }

    @Override
    public void onNetworkIndicatorLevel(int level) {

    }

    @Override
    public void onConfMgmtStateChanged(int scope, String operator, boolean enabled) {

    }

    @Override
    public void onCaptionNotification(String userName, String captionText, String languageCode,
                                      String languageName) {

    }

    @Override
    public void onIMNotification(int direction, String userName, String message) {

    }

    @Override
    public void onRecordStatusNotification(int errorCode, boolean started, String operator) {

    }

    /**
     * The AI callbacks receive model objects from com.valvirex.sdk.model and are also no-ops here.
     */
    @Override
    public void onAiCaption(AICaptionInfo captionInfo) {

    }

    @Override
    public void onAiFace(AIParam param, boolean success) {

    }
}
