// Stand-in for the JPush SDK (not rebuilt here): registers nothing, receives no pushes.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

}
