// Stand-in for the AppsFlyer SDK (not rebuilt here): records nothing, sends nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
    }

    public void startTracking(Application application) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
