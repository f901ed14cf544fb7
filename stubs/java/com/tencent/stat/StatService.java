// Stand-in for Tencent MTA (not rebuilt here): records nothing, sends nothing.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

import java.util.Properties;

public class StatService {

    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
