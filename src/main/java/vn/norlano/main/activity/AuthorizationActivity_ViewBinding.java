/*
 * Binds AuthorizationActivity's yes button by id into mBtYes and nulls it on unbind; a missing or
 * wrongly typed view makes the lookup throw, and calling unbind twice throws
 * IllegalStateException.
 */
package vn.norlano.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.norlano.R;

public class AuthorizationActivity_ViewBinding implements Unbinder {
  private AuthorizationActivity target;

  @UiThread
  public AuthorizationActivity_ViewBinding(AuthorizationActivity target, View source) {
    this.target = target;

    target.mBtYes = Utils.findRequiredViewAsType(source, R.id.bt_yes, "field 'mBtYes'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorizationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtYes = null;
  }
}
