// Stand-in for the Facebook SDK (not rebuilt here): records nothing, sends nothing.
// The method names are the ones the app's (obfuscated) calls use.
package com.facebook;

public class FacebookSdk {

    /** Debug switch (the app calls it with true); does nothing here. */
    public static void 閭掗(boolean enabled) {
    }

    /** Adds a logging behaviour; does nothing here. */
    public static void 閭掗(LoggingBehavior behavior) {
    }
}
