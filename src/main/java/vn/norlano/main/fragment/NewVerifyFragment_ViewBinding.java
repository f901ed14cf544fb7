/*
 * Binds NewVerifyFragment's views: the constructor looks up five required views by id in the
 * inflated layout, assigns them to the fragment's fields, and routes clicks on bt_submit to
 * onViewClicked. unbind undoes this, clearing those fields and the click listener, and it can
 * succeed only once per binding.
 */
package vn.norlano.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

public class NewVerifyFragment_ViewBinding implements Unbinder {
    private NewVerifyFragment target;

    private View submitView;

    @UiThread
    public NewVerifyFragment_ViewBinding(final NewVerifyFragment target, View source) {
        this.target = target;

        View view;
        target.plan = Utils.findRequiredViewAsType(source, R.id.plan, "field 'plan'", TextView.class);
        target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
        // bt_submit is both a field and a click target, so the view is also kept in submitView for
        // unbind to detach its listener.
        view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
        target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", LinearLayout.class);
        submitView = view;
        // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a fast
        // double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.infoRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_verify_list, "field 'infoRecyclerView'", RecyclerView.class);
        target.planText = Utils.findRequiredViewAsType(source, R.id.plan_text, "field 'planText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewVerifyFragment target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.plan = null;
        target.tip = null;
        target.btSubmit = null;
        target.infoRecyclerView = null;
        target.planText = null;

        submitView.setOnClickListener(null);
        submitView = null;
    }
}
