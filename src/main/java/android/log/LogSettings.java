package android.log;

/**
 * Names of the SDK log folder (under external public storage), log file and upload zip. Has
 * defaults because UploadLogUtil reads them in static initialisers, possibly before init.
 */
public class LogSettings {

    /**
     * These defaults apply until init. The file name is read on every write, but the folder only
     * when LogUtils.initializeLogging runs.
     */
    private static String tag = ".valvirex.sdk";
    private static String version = "com.valvirex.sdk.log";
    private static String fileName = "sdk_logcat.log";
    private static String zipName = "sdk.zip";

    private LogSettings() {
    }

    /**
     * @param tag         folder name (NemoSDK passes ".valvirex.sdk." + package name)
     * @param version     log version label
     * @param logFileName log file name inside the folder
     * @param zipFileName name of the zip built for upload
     */
    public static synchronized void init(String tag, String version, String logFileName, String zipFileName) {
        // A null or empty argument keeps the current value, so a partial init leaves the other
        // names at their defaults.
        if (tag != null && tag.length() > 0) {
            LogSettings.tag = tag;
        }
        // Unlike the others, version accepts an empty string.
        if (version != null) {
            LogSettings.version = version;
        }
        if (logFileName != null && logFileName.length() > 0) {
            LogSettings.fileName = logFileName;
        }
        if (zipFileName != null && zipFileName.length() > 0) {
            LogSettings.zipName = zipFileName;
        }
    }

    public static String getFolderName() {
        return tag;
    }

    public static String getFileName() {
        return fileName;
    }

    public static String getZipName() {
        return zipName;
    }
}
