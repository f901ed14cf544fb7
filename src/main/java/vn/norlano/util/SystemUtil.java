package vn.norlano.util;

import android.os.Build;

/**
 * Device details sent with login.
 */
public class SystemUtil {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Android version name, e.g. "9".
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
