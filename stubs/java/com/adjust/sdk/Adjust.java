// Stand-in for the Adjust SDK (not rebuilt here): records nothing, sends nothing.
package com.adjust.sdk;

public class Adjust {

    public static void onCreate(AdjustConfig config) {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
