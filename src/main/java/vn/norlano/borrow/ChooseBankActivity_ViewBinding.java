/*
 * Binds ChooseBankActivity's list field to the ListView with id lv and clears it again on unbind.
 * The lookup throws if the layout lacks that id or the view is not a ListView, and a second unbind
 * throws.
 */
package vn.norlano.borrow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.norlano.R;

public class ChooseBankActivity_ViewBinding implements Unbinder {
    private ChooseBankActivity target;

    @UiThread
    public ChooseBankActivity_ViewBinding(ChooseBankActivity target, View source) {
        this.target = target;

        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseBankActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv = null;
    }
}
