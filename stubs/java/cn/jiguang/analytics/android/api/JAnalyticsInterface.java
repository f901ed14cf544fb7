// Stand-in for the JAnalytics SDK (not rebuilt here): records nothing, sends nothing.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {

    public static void init(Context context) {
    }

    public static void initCrashHandler(Context context) {
    }
}
