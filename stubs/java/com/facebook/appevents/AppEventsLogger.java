// Stand-in for Facebook App Events (not rebuilt here): records nothing, sends nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
    }
}
