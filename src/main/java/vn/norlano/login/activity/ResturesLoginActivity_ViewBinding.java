/*
 * Binds the state text view and the two link text views of a ResturesLoginActivity by id. Clicks
 * on both links go through debouncing listeners to its onViewClicked, which branches on the
 * clicked view's id. The two link views are kept so that unbind can clear their listeners along
 * with the activity's fields. unbind works once and throws on a repeated call.
 */
package vn.norlano.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

public class ResturesLoginActivity_ViewBinding implements Unbinder {
  private ResturesLoginActivity target;

  private View loginPasswordView;
  private View forgetPasswordView;

  @UiThread
  public ResturesLoginActivity_ViewBinding(ResturesLoginActivity target, View source) {
    this.target = target;

    View view;
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    // Looked up untyped because this view both fills a field and receives the click listener;
    // castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.login_password, "field 'loginPassword' and method 'onViewClicked'");
    target.loginPassword = Utils.castView(view, R.id.login_password, "field 'loginPassword'", TextView.class);
    loginPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password, "field 'forgetPassword' and method 'onViewClicked'");
    target.forgetPassword = Utils.castView(view, R.id.forget_password, "field 'forgetPassword'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResturesLoginActivity target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_state = null;
    target.loginPassword = null;
    target.forgetPassword = null;

    // Detaching the listeners stops the captured activity from being called after unbind.
    loginPasswordView.setOnClickListener(null);
    loginPasswordView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
  }
}
