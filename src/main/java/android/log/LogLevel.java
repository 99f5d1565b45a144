package android.log;

/**
 * Log levels of the video SDK. The names travel as-is in the initSDK JSON ("LogLevel_Info"...);
 * the values follow android.util.Log priorities.
 */
public enum LogLevel {
    /**
     * Values are passed straight to Log.println as priorities. LogUtils writes the first letter
     * after "LogLevel_" (D, I, W, E), so a renamed constant changes both the JSON and the file
     * lines.
     */
    LogLevel_Debug(3),
    LogLevel_Info(4),
    LogLevel_Warn(5),
    LogLevel_Error(6);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
