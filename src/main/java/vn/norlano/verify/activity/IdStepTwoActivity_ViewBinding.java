/*
 * Binds the ID step-two screen's views to IdStepTwoActivity. The constructor finds the front and
 * back card images and the submit text view inside the source view and stores them on the
 * activity's fields. A click on any of the three goes to the same onViewClicked(View), which gets
 * the clicked view and so must tell the three apart itself. unbind() undoes this by clearing the
 * fields and detaching the listeners, and it may run only once.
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

public class IdStepTwoActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind() sets it to null, which is how a second unbind() call is
   * detected.
   */
  private IdStepTwoActivity target;

  /**
   * The raw views are kept separately from the activity's fields so unbind() can still remove
   * their click listeners after those fields are cleared.
   */
  private View ivIdCardFrontView;
  private View ivIdCardBackView;
  private View submitView;

  @UiThread
  public IdStepTwoActivity_ViewBinding(IdStepTwoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_id_card_front, "field 'ivIdCardFront' and method 'onViewClicked'");
    target.ivIdCardFront = Utils.castView(view, R.id.iv_id_card_front, "field 'ivIdCardFront'", ImageView.class);
    ivIdCardFrontView = view;
    // ButterKnife's debouncing listener filters out rapid repeated clicks before calling doClick,
    // so a quick double tap on the card image reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_id_card_back, "field 'ivIdCardBack' and method 'onViewClicked'");
    target.ivIdCardBack = Utils.castView(view, R.id.iv_id_card_back, "field 'ivIdCardBack'", ImageView.class);
    ivIdCardBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    submitView = view;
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
    IdStepTwoActivity target = this.target;
    // A second unbind() fails loudly here rather than hitting the already-nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIdCardFront = null;
    target.ivIdCardBack = null;
    target.submit = null;

    ivIdCardFrontView.setOnClickListener(null);
    ivIdCardFrontView = null;
    ivIdCardBackView.setOnClickListener(null);
    ivIdCardBackView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
