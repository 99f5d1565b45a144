/*
 * Static JNI entry points that push captured video, audio, loopback and content frames into native
 * code under a path or source id, pull audio back out for a session, read peak meters and mix two
 * audio buffers. Each put or get reports success as a boolean, and the private constructor keeps
 * the class from being instantiated.
 */
package vulture.module.call.nativemedia;

public class NativeDataSourceManager {

    private NativeDataSourceManager() {}

    public static native boolean putVideoData(String path,
                                             byte[] buf,
                                             int off,
                                             int len,
                                             int w,
                                             int h,
                                             boolean playing);
    public static native boolean putAudioData(String path, byte[] buf, int off, int len, long timeStampUs, int sampleRate);
    public static native boolean putLoopbackData(String sourceId, byte[] buf, int off, int len, long timeStampUs);
    public static native boolean putContentData(String path, byte[] buf, int off, int len, int w, int h, boolean playing);
    /**
     * Unlike putContentData, this also passes a pixel format code and a row stride.
     */
    public static native boolean putContentData2(String path, byte[] buf, int off, int len, int w, int h, int fmt,int stride,boolean playing);
    public static native boolean getAudioData(String path, int sessionId, byte[] buf, int off, int len);

    public static native String getAudioPeakMeters(String path, int count);

    public static native void mixAudioBuffer(byte[] buf1, byte[] buf2, int len);
}
