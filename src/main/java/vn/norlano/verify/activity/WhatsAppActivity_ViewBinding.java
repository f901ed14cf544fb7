/*
 * Binds WhatsAppActivity's four view fields from a source view and routes clicks on getcode and
 * bt_submit to onViewClicked through debouncing listeners. The views it listens to are kept so
 * that unbind can clear the activity's fields and detach both listeners.
 */
package vn.norlano.verify.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

public class WhatsAppActivity_ViewBinding implements Unbinder {
  private WhatsAppActivity target;

  private View getcodeView;

  private View btSubmitView;

  @UiThread
  public WhatsAppActivity_ViewBinding(final WhatsAppActivity target, View source) {
    this.target = target;

    View view;
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", EditText.class);
    // findRequiredView throws at binding time if the layout lacks the id, so a renamed view fails
    // fast instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.getcode, "field 'getcode' and method 'onViewClicked'");
    target.getcode = Utils.castView(view, R.id.getcode, "field 'getcode'", TextView.class);
    // Held only so that unbind can remove the click listener later.
    getcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WhatsAppActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call fail at the check above.
    this.target = null;

    target.value = null;
    target.getcode = null;
    target.code = null;
    target.btSubmit = null;

    getcodeView.setOnClickListener(null);
    getcodeView = null;
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
  }
}
