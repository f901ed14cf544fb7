// Stand-in for Tencent MTA (not rebuilt here): records nothing, sends nothing.
package com.tencent.stat;

public class StatConfig {

    public static void setDebugEnable(boolean enabled) {
    }
}
