/*
 * Binds the state text view and the password-login text view of a ResturesActivity by id, and
 * clears both fields on unbind; a lookup throws when a view is missing or has the wrong type.
 */
package vn.norlano.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.norlano.R;

public class ResturesActivity_ViewBinding implements Unbinder {
  private ResturesActivity target;

  @UiThread
  public ResturesActivity_ViewBinding(ResturesActivity target, View source) {
    this.target = target;

    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResturesActivity target = this.target;
    // Because target is set to null here, any later unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_state = null;
    target.loginPassword = null;
  }
}
