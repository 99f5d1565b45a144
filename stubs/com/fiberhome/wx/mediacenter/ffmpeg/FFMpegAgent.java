package com.fiberhome.wx.mediacenter.ffmpeg;

/**
 * Stand-in for the native FFmpeg library of the media center (libffmpeg JNI), which cannot be had
 * here. Runs no command: every call reports failure (non-zero), so callers fall back to sending
 * the uncompressed video.
 */
public class FFMpegAgent {

    /** Exit code of a command line that could not be run. */
    public static final int RESULT_UNAVAILABLE = -1;

    public static int executeCommandLine(String commandLine) {
        return RESULT_UNAVAILABLE;
    }
}
