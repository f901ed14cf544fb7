package vn.norlano.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Short toasts. Safe to call from any thread: off the main thread the toast is posted to the main
 * looper. A null context (for example a fragment already detached from its activity) shows
 * nothing.
 */
public class ShowToast {

    public static void show(Context context, @StringRes int resId) {
        if (context != null) {
            showText(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String message) {
        showText(context, message);
    }

    public static void showError(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showSuccess(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showNotice(Context context, @StringRes int resId) {
        show(context, resId);
    }

    private static void showText(Context context, final CharSequence text) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
