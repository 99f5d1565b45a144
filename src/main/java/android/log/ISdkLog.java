package android.log;

/**
 * Log sink that {@link L} forwards to after {@link L#setLogImpl}.
 */
public interface ISdkLog {
    /**
     * Receives each line as "[tag] text". Anything thrown here is swallowed by L.
     */
    void log(LogLevel logLevel, String msg);
}
