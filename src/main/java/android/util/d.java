package android.util;

/**
 * System-property reader of the video SDK (name kept from its shrunk build).
 */
public class d {

    private d() {
    }

    /** The property's value, or "" when it is not set or cannot be read. */
    public static String a(String key) {
        String value = SystemProperties.getProperty(key);
        return value != null ? value : "";
    }
}
