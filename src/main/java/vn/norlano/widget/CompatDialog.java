package vn.norlano.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import vn.norlano.R;

/**
 * A dialog whose whole content is the given layout, in the app's customDialog style. The layout
 * is set in the constructor, so its views can be looked up before or after show().
 */
public class CompatDialog extends Dialog {

    public CompatDialog(Context context, int layoutId) {
        super(context, R.style.customDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }
}
