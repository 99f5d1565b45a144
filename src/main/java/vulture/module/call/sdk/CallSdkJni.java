/*
 * Bridges Java and the native call engine. The static block loads the native libraries once, and
 * invokeSdk forwards a function name and a JSON message, optionally with bytes, to native code and
 * returns its reply. The native2android methods relay incoming messages and microphone audio to
 * the single observer set through setListener.
 */
package vulture.module.call.sdk;

import android.content.res.AssetManager;

import java.lang.ref.WeakReference;

/**
 * Java class to represent the CallSdk Engine Android JNI layer.
 */
public class CallSdkJni {
    static {
        // The libraries load in this order when the class initializes; if any load fails,
        // System.loadLibrary throws UnsatisfiedLinkError and class initialization fails.
        System.loadLibrary("fdk-aac");

        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("avdevice");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");
        System.loadLibrary("avfilter");
        System.loadLibrary("curl");
        System.loadLibrary("palmcodec");
        System.loadLibrary("callmodule_balanar");
    }

    private static native String android2native(String function,
                                                String message);

    private static native String android2native2(String function,
                                                 String message,
                                                 byte[] data);

    public static native byte[] takePictureBySourceId(String sourceId);

    public static native void initFaceDetectModel(AssetManager assetManager);

    public interface JniObserver {

        String onJniMessage(String function, String message);

        String onJniMessage(String function, String message, byte[] buffer);

        void onMicDataByAEReady(byte[] buffer, int flag, int byteSize, int rate, int channel, int channelsPerSample);
    }

    private static boolean isNeedLoadLib = true;

    public static void setListener(JniObserver listener) {
        // Only a weak reference is kept, so the caller must hold the observer strongly; once it is
        // collected, message callbacks return an empty string and audio is dropped.
        mJniListener = new WeakReference<>(listener);
    }

    private static WeakReference<JniObserver> mJniListener;

    public static String invokeSdk(String function, String message) {
        return CallSdkJni.android2native(function, message);
    }

    public static String invokeSdk(String function, String message, byte[] buffer) {
        return CallSdkJni.android2native2(function, message, buffer);
    }

    public static String native2android(String function,
                                        String message) {
        // A listener that was never set and one that has been collected both give an empty reply
        // instead of null.
        if (mJniListener != null) {
            JniObserver listener = mJniListener.get();
            if (listener != null) {
                return listener.onJniMessage(function, message);
            }
        }
        return "";
    }

    public static String native2android(String function, String message, byte[] buffer) {
        if (mJniListener != null) {
            JniObserver listener = mJniListener.get();
            if (listener != null) {
                return listener.onJniMessage(function, message, buffer);
            }
        }
        return "";
    }

    public static void native2androidAudio(byte[] buffer, int channelsPerSample, int sampleRate, int sampleCount, int nChannels, int bytesPerSample) {
        if (mJniListener != null) {
            JniObserver listener = mJniListener.get();
            if (listener != null) {
                // Arguments are forwarded by position, so the observer's flag receives
                // channelsPerSample, byteSize receives sampleRate, rate receives sampleCount,
                // channel receives nChannels and channelsPerSample receives bytesPerSample.
                listener.onMicDataByAEReady(buffer, channelsPerSample, sampleRate, sampleCount, nChannels, bytesPerSample);
            }
        }
    }
}
