/*
 * Reads Android system properties by looking up android.os.SystemProperties.get at run time
 * through reflection; getProperty returns null when that lookup or call fails, and get and
 * getIntProperty turn a missing value into a default.
 */
package android.util;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProperties {
    private SystemProperties () { }

    /** The property's value, or "" when it is not set or cannot be read. */
    public static String get(String key) {
        String value = getProperty(key);
        return value != null ? value : "";
    }

    public static String getProperty (String key) {
        try {
            Class cls = SystemProperties.class.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class);
            Object ret = method.invoke(null, key);
            return ret != null ? ret.toString() : null;

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            return null;
        }
    }

    public static int getIntProperty (String id, int defaultValue) {
        String intString = getProperty(id);
        // An empty or missing value gives defaultValue, but a non-numeric one makes parseInt throw
        // NumberFormatException, which is not caught here.
        if (TextUtils.isEmpty(intString)) return defaultValue;
        else return Integer.parseInt(intString);
    }
}
