// Stand-in for the Facebook SDK (not rebuilt here): records nothing, sends nothing.
package com.facebook;

public class FacebookSdk {

    /** Debug switch (the app calls it with true); does nothing here. */
    public static void setIsDebugEnabled(boolean enabled) {
    }

    /** Adds a logging behaviour; does nothing here. */
    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
