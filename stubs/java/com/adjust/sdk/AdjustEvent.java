// Stand-in for the Adjust SDK (not rebuilt here): records nothing, sends nothing.
package com.adjust.sdk;

public class AdjustEvent {

    public AdjustEvent(String eventToken) {
    }
}
