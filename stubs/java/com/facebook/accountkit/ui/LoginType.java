// Stand-in for Facebook Account Kit (not rebuilt here): the login type the app asks for.
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
