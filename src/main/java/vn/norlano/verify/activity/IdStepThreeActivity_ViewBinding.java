/*
 * Connects IdStepThreeActivity to its layout. The constructor finds the submit view and the
 * hand-photo image by id, stores them in the activity's fields, and sends clicks on both to
 * onViewClicked through debouncing listeners. unbind undoes this once by clearing the fields,
 * listeners and stored views.
 */
package vn.norlano.verify.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

public class IdStepThreeActivity_ViewBinding implements Unbinder {
  private IdStepThreeActivity target;

  private View viewSubmit;

  private View viewIvIdCardHand;

  @UiThread
  public IdStepThreeActivity_ViewBinding(final IdStepThreeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string is used
    // in that error message.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_id_card_hand, "field 'ivIdCardHand' and method 'onViewClicked'");
    target.ivIdCardHand = Utils.castView(view, R.id.iv_id_card_hand, "field 'ivIdCardHand'", ImageView.class);
    viewIvIdCardHand = view;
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
    IdStepThreeActivity target = this.target;
    // target is cleared before anything else, so a second unbind call throws instead of clearing
    // the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submit = null;
    target.ivIdCardHand = null;

    // Removing the listeners drops their references to the activity held by the views.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewIvIdCardHand.setOnClickListener(null);
    viewIvIdCardHand = null;
  }
}
