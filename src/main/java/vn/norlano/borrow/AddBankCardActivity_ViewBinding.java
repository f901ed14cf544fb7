/*
 * ButterKnife binding for AddBankCardActivity. The constructor looks up each annotated view in the
 * source view and assigns it to the activity's fields; a view that is missing or of the wrong type
 * makes it fail. The add and select_bank views get debounced click listeners that forward to
 * onViewClicked. Both views are kept so that unbind can detach those listeners. unbind nulls every
 * bound field and listener and may run only once.
 */
package vn.norlano.borrow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

public class AddBankCardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private AddBankCardActivity target;

  private View addView;

  private View selectBankView;

  @UiThread
  public AddBankCardActivity_ViewBinding(final AddBankCardActivity target, View source) {
    this.target = target;

    View view;
    target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.tv_cardNo, "field 'tvCardNo'", EditText.class);
    target.bankSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'bankSpinner'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvBankApplyFrom = Utils.findRequiredViewAsType(source, R.id.tv_bank_apply_from, "field 'tvBankApplyFrom'", EditText.class);
    target.tvBankLocation = Utils.findRequiredViewAsType(source, R.id.tv_bank_location, "field 'tvBankLocation'", TextView.class);
    target.bankLocation = Utils.findRequiredViewAsType(source, R.id.bank_location, "field 'bankLocation'", RelativeLayout.class);
    // Looked up once and used both as the add field and as a click target.
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClicked'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", TextView.class);
    addView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // select_bank has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.select_bank, "method 'onViewClicked'");
    selectBankView = view;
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
    AddBankCardActivity target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCardNo = null;
    target.bankSpinner = null;
    target.tvName = null;
    target.tvBankApplyFrom = null;
    target.tvBankLocation = null;
    target.bankLocation = null;
    target.add = null;

    // Listeners are removed so the views no longer reference the activity.
    addView.setOnClickListener(null);
    addView = null;
    selectBankView.setOnClickListener(null);
    selectBankView = null;
  }
}
