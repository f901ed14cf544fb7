// Stand-in for Facebook Account Kit (not rebuilt here): the token of a confirmed phone (no server token).
package com.facebook.accountkit;

public class AccessToken {

    private final String accountId;

    AccessToken(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
