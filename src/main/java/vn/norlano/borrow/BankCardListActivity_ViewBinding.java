/*
 * Connects BankCardListActivity's annotated fields and click handler to the views of its layout.
 * The constructor looks up each required view in source and stores it in the activity. It routes
 * clicks on add_bank_card, tv_unbind and tv_exchange to onViewClicked. A single call to unbind
 * reverses this, clearing those fields and listeners.
 */
package vn.norlano.borrow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

public class BankCardListActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the activity's fields; unbind sets it to null, which marks the
     * binding as used up.
     */
    private BankCardListActivity target;

    /**
     * These views are kept only so unbind can detach their listeners; tv_unbind and tv_exchange
     * have no field in the activity.
     */
    private View viewAddBankCard;
    private View viewUnbind;
    private View viewExchange;

    @UiThread
    public BankCardListActivity_ViewBinding(final BankCardListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from source or the view is not of the
        // given class; the quoted text names the member in that error.
        target.tvCardName = Utils.findRequiredViewAsType(source, R.id.tv_card_name, "field 'tvCardName'", TextView.class);
        target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.tv_card_no, "field 'tvCardNo'", TextView.class);
        target.detailBankCard = Utils.findRequiredViewAsType(source, R.id.detail_bank_card, "field 'detailBankCard'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.add_bank_card, "field 'addBankCard' and method 'onViewClicked'");
        target.addBankCard = Utils.castView(view, R.id.add_bank_card, "field 'addBankCard'", ConstraintLayout.class);
        viewAddBankCard = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_unbind, "method 'onViewClicked'");
        viewUnbind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exchange, "method 'onViewClicked'");
        viewExchange = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BankCardListActivity target = this.target;
        // A second call fails here instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCardName = null;
        target.tvCardNo = null;
        target.detailBankCard = null;
        target.addBankCard = null;

        // Removing the listeners drops their references to the activity.
        viewAddBankCard.setOnClickListener(null);
        viewAddBankCard = null;
        viewUnbind.setOnClickListener(null);
        viewUnbind = null;
        viewExchange.setOnClickListener(null);
        viewExchange = null;
    }
}
