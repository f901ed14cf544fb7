package vn.norlano.util;

import android.os.SystemClock;

/**
 * Guards click handlers against a second tap arriving too soon after the previous one.
 */
public class DoubleClickHelper {

    private static final long MIN_CLICK_INTERVAL = 500L;

    private static long lastClickTime = 0L;

    /**
     * True when this call comes less than 500 ms after the last accepted click; the caller then
     * ignores the tap. An accepted click becomes the new reference. A clock that has not moved
     * or went back (e.g. after a reset) never counts as a fast click.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastClickTime;
        if (elapsed > 0 && elapsed < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
