package vn.norlano.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import vn.norlano.util.SharedPreferenceProvider;

/**
 * Push registration for the logged-in user.
 */
public class JHelper {

    private static int sequence = 0;

    /**
     * Binds the push alias to the stored "memberId", so pushes can be addressed to this user.
     * Called right after a login has stored it; does nothing without a member id.
     */
    public static void init(Context context) {
        String memberId = SharedPreferenceProvider.get("memberId", "");
        if (!TextUtils.isEmpty(memberId)) {
            JPushInterface.setAlias(context.getApplicationContext(), nextSequence(), memberId);
        }
    }

    private static synchronized int nextSequence() {
        return ++sequence;
    }
}
