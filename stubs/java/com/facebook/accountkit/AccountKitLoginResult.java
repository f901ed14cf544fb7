// Stand-in for Facebook Account Kit (not rebuilt here): the result AccountKitActivity hands back
// (extra "account_kit_log_in_result"): confirmed (with an access token) or cancelled; never an error.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {

    private final AccessToken accessToken;
    private final boolean cancelled;

    AccountKitLoginResult(AccessToken accessToken, boolean cancelled) {
        this.accessToken = accessToken;
        this.cancelled = cancelled;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /** Only the CODE response type has one; this stand-in answers with a token. */
    public String getAuthorizationCode() {
        return null;
    }

    public AccountKitError getError() {
        return null;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken == null ? null : accessToken.getAccountId());
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel source) {
            String accountId = source.readString();
            boolean cancelled = source.readInt() != 0;
            return new AccountKitLoginResult(accountId == null ? null : new AccessToken(accountId), cancelled);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
