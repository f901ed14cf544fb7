// Stand-in for Tencent MTA's tracking API (not rebuilt here): records nothing, sends nothing.
// The method name is the one the app's (obfuscated) call uses.
package com.tencent.mta.track;

import android.content.Context;

public class StatisticsDataAPI {

    /** Starts tracking for the given context; does nothing here. */
    public static void 畅鏅涜郡(Context context) {
    }
}
