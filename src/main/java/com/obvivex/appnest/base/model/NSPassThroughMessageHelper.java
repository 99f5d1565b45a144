/*
 * Relays pass-through messages to one registered listener through a lazily created shared
 * instance. Each message carries a uid and a MESSAGE_TYPE. setMessageListener replaces any earlier
 * listener, and receiveMessage calls the current one synchronously on the caller's thread, or
 * drops the message when none is set.
 */
package com.obvivex.appnest.base.model;

/**
 * 透传消息机制
 */
public class NSPassThroughMessageHelper {

    public enum MESSAGE_TYPE {
        MAIL, //邮件
        SCHEDULE,//日程
        MAILLOAD,//邮件加载
        MEETING_CHANGE,//会议信息发生改变
        MEETING_CLOSE_VIDEO,//参会人被关闭视频
        MEETING_DELETE_USER,//移除参会人
    }

    private static NSPassThroughMessageHelper sInstance;
    private OnMessageListener mMessageListener;

    public static NSPassThroughMessageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new NSPassThroughMessageHelper();
        }
        return sInstance;
    }

    private NSPassThroughMessageHelper() {
    }

    public void setMessageListener(OnMessageListener listener) {
        mMessageListener = listener;
    }

    public void receiveMessage(String uid, MESSAGE_TYPE type) {
        if (mMessageListener != null) {
            mMessageListener.onMessageReceived(uid, type);
        }
    }

    public interface OnMessageListener {
        void onMessageReceived(String uid, MESSAGE_TYPE type);
    }
}
