package vn.norlano.util;

/**
 * Time helpers. Times are epoch milliseconds unless the name says seconds.
 */
public class TimeUtil {

    /**
     * Current time in milliseconds; stored as "LoginTime" at login.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Seconds from earlier to later (both in milliseconds); negative if later is before earlier.
     */
    public static long diff(long later, long earlier) {
        return (later - earlier) / 1000L;
    }

    /**
     * Current time in seconds. The server sends no clock, so this device's clock stands for it.
     */
    public static long getServerTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Milliseconds left until endTime (both in milliseconds), never below 0.
     */
    public static long getCountdownMillis(long endTime, long nowTime) {
        return Math.max(0L, endTime - nowTime);
    }
}
