package vn.norlano.util;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;

/**
 * A dialog showing the given layout in the given theme. Callers look up the layout's views with
 * findViewById (after show) and set their texts and click listeners themselves.
 */
public class IOSDialog extends Dialog {

    public IOSDialog(Context context, @StyleRes int themeResId, @LayoutRes int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
