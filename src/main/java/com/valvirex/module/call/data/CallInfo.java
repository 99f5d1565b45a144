/*
 * Carries the details of one call (remote party, rate, mode, state, disconnect reason and
 * direction) between Android components as a Parcelable. The only declared constructor reads a
 * Parcel, so outside this package and subclasses, instances come from CREATOR and are then changed
 * through setters. writeToParcel and that constructor must walk the eleven fields in the same
 * order and with the same types, or every later field is read from the wrong bytes.
 * getCallerNumber and getCallMode derive values from the stored text instead of returning it as
 * is.
 */
package com.valvirex.module.call.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.utils.StringUtils;

public class CallInfo  implements Parcelable {
    private String remoteName;
    private String remoteURI;
    private String remoteTel;
    //呼叫码率
    private int callRate;
    // 终端类型
    private String peerType;
    // 呼叫模式
    private String callMode;
    // 呼叫状态
    private String callState;
    // 内容状态
    private String contentState;
    // 呼叫断开原因
    private String disconnectReason;
    // 呼叫方向 true主动 false被动
    private boolean caller;
    /**
     * Free-form extra text; getCallerNumber pulls the caller's number out of it by position.
     */
    private String append;

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getRemoteURI() {
        return remoteURI;
    }

    public void setRemoteURI(String remoteURI) {
        this.remoteURI = remoteURI;
    }

    public String getRemoteTel() {
        return remoteTel;
    }

    public void setRemoteTel(String remoteTel) {
        this.remoteTel = remoteTel;
    }

    public int getCallRate() {
        return callRate;
    }

    public void setCallRate(int callRate) {
        this.callRate = callRate;
    }

    public String getPeerType() {
        return peerType;
    }

    public void setPeerType(String peerType) {
        this.peerType = peerType;
    }

    /**
     * Turns the stored mode text into a code: 0 only for "CallMode_AudioVideo" in any letter case,
     * and 1 for everything else, null included. The raw text is still what toString and the Parcel
     * carry.
     */
    public int getCallMode() {
        if("CallMode_AudioVideo".equalsIgnoreCase(callMode)){
            return 0;
        }
        return 1;
    }

    public void setCallMode(String callMode) {
        this.callMode = callMode;
    }

    public String getCallState() {
        return callState;
    }

    /**
     * Sole setter for callState; apart from this method, the field is only written by the Parcel
     * constructor.
     */
    public void String(String callState) {
        this.callState = callState;
    }

    public String getContentState() {
        return contentState;
    }

    public void setContentState(String contentState) {
        this.contentState = contentState;
    }

    public String getDisconnectReason() {
        return disconnectReason;
    }

    public void setDisconnectReason(String disconnectReason) {
        this.disconnectReason = disconnectReason;
    }

    public boolean isCaller() {
        return caller;
    }

    public void setCaller(boolean caller) {
        this.caller = caller;
    }

    public String getAppend() {
        return append;
    }

    public void setAppend(String append) {
        this.append = append;
    }

    /**
     * Returns the text after "caller_number" plus three characters, leaving off the last two
     * characters of append; null when append is null or empty, lacks the key, or is too short.
     */
    public String getCallerNumber(){
        if(StringUtils.isEmpty(append)){
            return null;
        }
        Log.i("append","start == "+append.indexOf("call_number"));
        int index = append.indexOf("caller_number");
        // Skips the key and three more characters. Example: append {"caller_number":"1001"} has
        // length 24 and index 2, so start is 2+13+3 = 18 and end is 24-2 = 22, giving "1001".
        int start = index + "caller_number".length() + 3;
        int end = append.length()- 2;
        // index is tested on its own because a missing key gives -1 and a start of 15, which can
        // still be in range. start > end keeps substring from throwing, while start == end yields
        // an empty string.
        if(index < 0 || start > end){
            return null;
        }
        return append.substring(start,end);
    }

    @Override
    public String toString() {
        return "CallInfo{" +
                "remoteName='" + remoteName + '\'' +
                ", remoteURI='" + remoteURI + '\'' +
                ", remoteTel='" + remoteTel + '\'' +
                ", callRate=" + callRate +
                ", peerType='" + peerType + '\'' +
                ", callMode='" + callMode + '\'' +
                ", callState='" + callState + '\'' +
                ", contentState='" + contentState + '\'' +
                ", disconnectReason='" + disconnectReason + '\'' +
                ", caller=" + caller +
                ", append='" + append + '\'' +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes; caller comes back from a byte where any
     * nonzero value means true.
     */
    protected CallInfo(Parcel in) {
        remoteName = in.readString();
        remoteURI = in.readString();
        remoteTel = in.readString();
        callRate = in.readInt();
        peerType = in.readString();
        callMode = in.readString();
        callState = in.readString();
        contentState = in.readString();
        disconnectReason = in.readString();
        caller = in.readByte() != 0;
        append = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteName);
        dest.writeString(remoteURI);
        dest.writeString(remoteTel);
        dest.writeInt(callRate);
        dest.writeString(peerType);
        dest.writeString(callMode);
        dest.writeString(callState);
        dest.writeString(contentState);
        dest.writeString(disconnectReason);
        dest.writeByte((byte) (caller ? 1 : 0));
        dest.writeString(append);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to rebuild CallInfo objects and arrays from a Parcel;
     * newArray returns an array of nulls.
     */
    public static final Creator<CallInfo> CREATOR = new Creator<CallInfo>() {
        @Override
        public CallInfo createFromParcel(Parcel in) {
            return new CallInfo(in);
        }

        @Override
        public CallInfo[] newArray(int size) {
            return new CallInfo[size];
        }
    };
}
