// Stand-in for Facebook Account Kit (not rebuilt here): the account confirmed in AccountKitActivity.
package com.facebook.accountkit;

public class Account {

    private final String id;
    private final PhoneNumber phoneNumber;

    Account(String id, PhoneNumber phoneNumber) {
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public String getId() {
        return id;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    /** Phone logins carry no e-mail. */
    public String getEmail() {
        return null;
    }
}
