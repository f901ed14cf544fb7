// Stand-in for Facebook Account Kit (not rebuilt here): sends no SMS and asks no server. Its
// AccountKitActivity takes the phone number it was given (or typed) as verified, and
// getCurrentAccount answers that phone number. The current account lives in this process only.
package com.facebook.accountkit;

import android.support.annotation.RestrictTo;

public class AccountKit {

    private static Account currentAccount;

    /** Calls onSuccess with the account last confirmed in AccountKitActivity, onError if none. */
    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        Account account = currentAccount;
        if (account != null) {
            callback.onSuccess(account);
        } else {
            callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
        }
    }

    /** Used by this stand-in's AccountKitActivity: the phone is verified, it becomes the current account. */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static AccountKitLoginResult logIn(PhoneNumber phoneNumber) {
        String id = phoneNumber.toString().replaceAll("[^0-9]", "");
        currentAccount = new Account(id, phoneNumber);
        return new AccountKitLoginResult(new AccessToken(id), false);
    }

    /** Used by this stand-in's AccountKitActivity when the user leaves without confirming. */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static AccountKitLoginResult cancelLogIn() {
        return new AccountKitLoginResult(null, true);
    }
}
