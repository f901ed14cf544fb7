/*
 * Connects the result screen's submit button to ResultsActivity.onViewClicked and later
 * disconnects it. The constructor looks up bt_submit, which fails if the view is missing, and
 * installs a debounced click listener. unbind clears the target, the listener and the view
 * reference, and may run only once.
 */
package vn.norlano.borrow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

public class ResultsActivity_ViewBinding implements Unbinder {
    private ResultsActivity target;
    private View submitButton;

    @UiThread
    public ResultsActivity_ViewBinding(final ResultsActivity target, View source) {
        this.target = target;
        this.submitButton = Utils.findRequiredView(source, R.id.bt_submit, "method 'onViewClicked'");
        submitButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ResultsActivity target = this.target;
        if (target == null) {
            // A second unbind finds target already null and throws.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            this.submitButton.setOnClickListener(null);
            this.submitButton = null;
        }
    }
}
