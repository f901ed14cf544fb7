/*
 * Binds MailActivity's submit button and email field. Submit clicks go through a debouncing
 * listener to the activity's no-argument onViewClicked(). unbind() nulls both fields and removes
 * the listener, and throws if called a second time.
 */
package vn.norlano.verify.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

public class MailActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(); a null here marks the binding as already cleared.
   */
  private MailActivity target;

  private View submitView;

  @UiThread
  public MailActivity_ViewBinding(MailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // The email field needs no listener, so it is only looked up and cast; it has no saved view
    // for unbind() to detach.
    target.et_mail = Utils.findRequiredViewAsType(source, R.id.value, "field 'et_mail'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btSubmit = null;
    target.et_mail = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
