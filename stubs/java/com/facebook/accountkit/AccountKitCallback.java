// Stand-in for Facebook Account Kit (not rebuilt here): the callback of AccountKit.getCurrentAccount.
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {

    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
