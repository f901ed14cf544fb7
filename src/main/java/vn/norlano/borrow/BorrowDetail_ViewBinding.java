/*
 * Connects BorrowDetail's fields to the views of its loan form and routes clicks on six of them to
 * its onViewClicked. The constructor looks up every view in source by id, checks its class and
 * stores it in the activity. For the clickable views, it also keeps the view here and attaches a
 * debouncing listener. A single call to unbind undoes all of this. Every listener forwards to the
 * same method, so BorrowDetail decides what each click does by the view's id.
 */
package vn.norlano.borrow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;
import vn.norlano.widget.AmountSeekBar;

public class BorrowDetail_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target means the binding has already been cleared.
     */
    private BorrowDetail target;

    /**
     * One entry per clickable view, kept so unbind can remove that view's listener after the
     * activity's fields are cleared.
     */
    private View viewSubmit;
    private View viewHelpService;
    private View viewHelpLee;
    private View viewAddBankCard;
    private View viewUpdateBank;
    private View viewDayGroup;

    @UiThread
    public BorrowDetail_ViewBinding(final BorrowDetail target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from source or the view has a different class,
        // naming the field from the quoted text; fields assigned before a failing lookup stay set.
        target.tvBank = Utils.findRequiredViewAsType(source, R.id.tv_bank, "field 'tvBank'", TextView.class);
        target.tvBankid = Utils.findRequiredViewAsType(source, R.id.tv_bankid, "field 'tvBankid'", TextView.class);
        target.btSet = Utils.findRequiredViewAsType(source, R.id.bt_set, "field 'btSet'", TextView.class);
        // A view that is both a field and a click target is found once, then cast for the field
        // and given the listener.
        view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
        target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
        viewSubmit = view;
        // The debouncing listener ignores a repeated click that arrives before the previous one
        // has been handled, so a fast double tap on submit does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.checkboxAgreement = Utils.findRequiredViewAsType(source, R.id.checkbox_agreement, "field 'checkboxAgreement'", CheckBox.class);
        target.agreementBorrow = Utils.findRequiredViewAsType(source, R.id.agreement_borrow, "field 'agreementBorrow'", TextView.class);
        target.borrowMoneyText = Utils.findRequiredViewAsType(source, R.id.activity_borrow_money, "field 'borrowMoneyText'", TextView.class);
        // AmountSeekBar comes from the app's widget package; the lookup still checks that the
        // layout's view is of that class.
        target.amountSeekBar = Utils.findRequiredViewAsType(source, R.id.activity_borrow_seek_bar, "field 'amountSeekBar'", AmountSeekBar.class);
        target.borrowAmountRepay = Utils.findRequiredViewAsType(source, R.id.borrow_amount_repay, "field 'borrowAmountRepay'", TextView.class);
        view = Utils.findRequiredView(source, R.id.help_service, "field 'helpService' and method 'onViewClicked'");
        target.helpService = Utils.castView(view, R.id.help_service, "field 'helpService'", ImageView.class);
        viewHelpService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.feeService = Utils.findRequiredViewAsType(source, R.id.fee_service, "field 'feeService'", TextView.class);
        view = Utils.findRequiredView(source, R.id.help_lee, "field 'helpLee' and method 'onViewClicked'");
        target.helpLee = Utils.castView(view, R.id.help_lee, "field 'helpLee'", ImageView.class);
        viewHelpLee = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.feeLee = Utils.findRequiredViewAsType(source, R.id.fee_lee, "field 'feeLee'", TextView.class);
        target.feeGetMoney = Utils.findRequiredViewAsType(source, R.id.fee_getMoney, "field 'feeGetMoney'", TextView.class);
        target.borrowTime = Utils.findRequiredViewAsType(source, R.id.borrowTime, "field 'borrowTime'", TextView.class);
        target.charge = Utils.findRequiredViewAsType(source, R.id.charge, "field 'charge'", TextView.class);
        target.interest = Utils.findRequiredViewAsType(source, R.id.interest, "field 'interest'", TextView.class);
        view = Utils.findRequiredView(source, R.id.add_bank_card, "field 'addBankCard' and method 'onViewClicked'");
        // The view is stored as a plain View without castView, so any view class in the layout is
        // accepted for this field.
        target.addBankCard = view;
        viewAddBankCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.update_bank, "field 'updateBank' and method 'onViewClicked'");
        target.updateBank = Utils.castView(view, R.id.update_bank, "field 'updateBank'", ConstraintLayout.class);
        viewUpdateBank = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The whole day group is a clickable ConstraintLayout, so a tap anywhere inside it reaches
        // onViewClicked unless a child consumes it.
        view = Utils.findRequiredView(source, R.id.activity_borrow_day_group, "field 'dayGroup' and method 'onViewClicked'");
        target.dayGroup = Utils.castView(view, R.id.activity_borrow_day_group,
                "field 'dayGroup'", ConstraintLayout.class);
        viewDayGroup = view;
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
        BorrowDetail target = this.target;
        // Calling unbind twice fails here rather than silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null lets the views be collected even while the activity object is
        // still referenced.
        target.tvBank = null;
        target.tvBankid = null;
        target.btSet = null;
        target.btSubmit = null;
        target.checkboxAgreement = null;
        target.agreementBorrow = null;
        target.borrowMoneyText = null;
        target.amountSeekBar = null;
        target.borrowAmountRepay = null;
        target.helpService = null;
        target.feeService = null;
        target.helpLee = null;
        target.feeLee = null;
        target.feeGetMoney = null;
        target.borrowTime = null;
        target.charge = null;
        target.interest = null;
        target.addBankCard = null;
        target.updateBank = null;
        target.dayGroup = null;

        // The listeners hold target, so removing them breaks the link from the views back to the
        // activity.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewHelpService.setOnClickListener(null);
        viewHelpService = null;
        viewHelpLee.setOnClickListener(null);
        viewHelpLee = null;
        viewAddBankCard.setOnClickListener(null);
        viewAddBankCard = null;
        viewUpdateBank.setOnClickListener(null);
        viewUpdateBank = null;
        viewDayGroup.setOnClickListener(null);
        viewDayGroup = null;
    }
}
