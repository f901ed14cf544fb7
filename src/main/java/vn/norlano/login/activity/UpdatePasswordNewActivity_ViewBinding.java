/*
 * Connects an UpdatePasswordNewActivity to its layout: the constructor looks up each view by id,
 * stores it in the matching field of the target and routes clicks on the submit and back buttons
 * to onViewClicked. unbind undoes this exactly once, clearing the fields and detaching both click
 * listeners.
 */
package vn.norlano.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class UpdatePasswordNewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that the bindings are already cleared.
   */
  private UpdatePasswordNewActivity target;

  /**
   * Kept so unbind can remove the back view's click listener after the target's own fields have
   * been nulled.
   */
  private View viewBtBack;

  private View viewBtnLogin;

  @UiThread
  public UpdatePasswordNewActivity_ViewBinding(final UpdatePasswordNewActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given type; the quoted text names the field in that error.
    target.psdIcon = Utils.findRequiredViewAsType(source, R.id.psd_icon, "field 'psdIcon'", ImageView.class);
    target.ivPsdVisible = Utils.findRequiredViewAsType(source, R.id.iv_psd_visible, "field 'ivPsdVisible'", ImageView.class);
    target.llPsdVisible = Utils.findRequiredViewAsType(source, R.id.ll_psd_visible, "field 'llPsdVisible'", LinearLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.psdIcon2 = Utils.findRequiredViewAsType(source, R.id.psd_icon2, "field 'psdIcon2'", ImageView.class);
    target.ivPsdVisible2 = Utils.findRequiredViewAsType(source, R.id.iv_psd_visible2, "field 'ivPsdVisible2'", ImageView.class);
    target.llPsdVisible2 = Utils.findRequiredViewAsType(source, R.id.ll_psd_visible2, "field 'llPsdVisible2'", LinearLayout.class);
    target.etPassword2 = Utils.findRequiredViewAsType(source, R.id.et_password2, "field 'etPassword2'", EditText.class);
    // The submit button is found once and reused for the field, the listener and viewBtnLogin, so
    // the error text names both the field and the method.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    viewBtnLogin = view;
    // DebouncingOnClickListener drops clicks arriving in rapid succession before passing one to
    // onViewClicked, which also runs its own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_back, "field 'btBack' and method 'onViewClicked'");
    target.btBack = Utils.castView(view, R.id.bt_back, "field 'btBack'", ImageView.class);
    viewBtBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePasswordNewActivity target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.psdIcon = null;
    target.ivPsdVisible = null;
    target.llPsdVisible = null;
    target.etPassword = null;
    target.psdIcon2 = null;
    target.ivPsdVisible2 = null;
    target.llPsdVisible2 = null;
    target.etPassword2 = null;
    target.btnLogin = null;
    target.btBack = null;
    target.tvTitle = null;

    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewBtBack.setOnClickListener(null);
    viewBtBack = null;
  }
}
