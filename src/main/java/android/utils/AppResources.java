/*
 * Caches the package name and Resources in static fields so raw resource ids can be looked up by
 * name.
 */
package android.utils;

import android.content.Context;
import android.content.res.Resources;

public final class AppResources {
    public static Resources resources;
    public static String packageName;

    public static void init(Context context)
    {
        AppResources.packageName = context.getPackageName();
        AppResources.resources = context.getResources();
    }

    /**
     * Works only after init has run; getIdentifier returns 0 when no raw resource has that name.
     */
    public static int getRawResourceId(String resourceName)
    {
        return resources.getIdentifier(resourceName, "raw", packageName);
    }

}
