/*
 * Binds NewEmergencyContactAcitivity's submit button to its no-argument onViewClicked() through a
 * debouncing listener; the activity looks up its other views itself. unbind() removes the listener
 * and throws if called twice.
 */
package vn.norlano.verify.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

public class NewEmergencyContactAcitivity_ViewBinding implements Unbinder {
  private NewEmergencyContactAcitivity target;

  /**
   * Held only so unbind() can detach the click listener.
   */
  private View submitView;

  @UiThread
  public NewEmergencyContactAcitivity_ViewBinding(NewEmergencyContactAcitivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewEmergencyContactAcitivity target = this.target;
    // Guards against a second unbind(), which would otherwise fail on the already-nulled
    // submitView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
