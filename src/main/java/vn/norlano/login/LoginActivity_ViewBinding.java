/*
 * Connects LoginActivity's view fields to views found in a given layout and sends clicks on four
 * of them to onViewClicked, and later undoes both. The constructor looks each view up by id,
 * assigns it straight into the activity's package-visible fields and keeps its own reference to
 * each clickable view. unbind clears the activity's fields and those listeners; it may be called
 * only once, since a second call throws.
 */
package vn.norlano.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View resetPsdView;

  private View loginView;

  private View registerView;

  private View loginTypeView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.loginRootGroup = Utils.findRequiredViewAsType(source, R.id.activity_login_root, "field 'loginRootGroup'", ConstraintLayout.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.ivPsdVisible = Utils.findRequiredViewAsType(source, R.id.iv_psd_visible, "field 'ivPsdVisible'", ImageView.class);
    target.llPsdVisible = Utils.findRequiredViewAsType(source, R.id.ll_psd_visible, "field 'llPsdVisible'", LinearLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // Clickable views are fetched untyped first, so the same reference can be cast for the field
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_reset_psd, "field 'tvResetPsd' and method 'onViewClicked'");
    target.tvResetPsd = Utils.castView(view, R.id.tv_reset_psd, "field 'tvResetPsd'", TextView.class);
    resetPsdView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before they reach onViewClicked,
    // on top of the activity's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This group is bound as a field only, with no click handler.
    target.passwordGroup = Utils.findRequiredViewAsType(source, R.id.activity_login_password_group, "field 'passwordGroup'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_login_type, "field 'loginTypeText' and method 'onViewClicked'");
    target.loginTypeText = Utils.castView(view, R.id.btn_login_type, "field 'loginTypeText'", TextView.class);
    loginTypeView = view;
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
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second call hits the check above.
    this.target = null;

    target.loginRootGroup = null;
    target.etPhone = null;
    target.ivPsdVisible = null;
    target.llPsdVisible = null;
    target.etPassword = null;
    target.tvResetPsd = null;
    target.btnLogin = null;
    target.btnRegister = null;
    target.passwordGroup = null;
    target.loginTypeText = null;

    // Removing the listeners drops the anonymous classes that hold a reference to the activity.
    resetPsdView.setOnClickListener(null);
    resetPsdView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    loginTypeView.setOnClickListener(null);
    loginTypeView = null;
  }
}
