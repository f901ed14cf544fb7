// Stand-in for the Facebook SDK (not rebuilt here): the logging behaviour the app names.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
