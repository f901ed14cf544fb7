/*
 * Binds MineFragment's views. The constructor finds four required views in source, casts each to
 * its declared type and stores it on the fragment. It also routes clicks on ll_nologin to
 * onViewClicked. unbind clears those fields and the listener, and may be called only once.
 */
package vn.norlano.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View llNologinView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // Found first as a plain View because the same object gets the click listener and is kept in
    // llNologinView for unbind.
    view = Utils.findRequiredView(source, R.id.ll_nologin, "field 'llNologin' and method 'onViewClicked'");
    target.llNologin = Utils.castView(view, R.id.ll_nologin, "field 'llNologin'", LinearLayout.class);
    llNologinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.tvPhone = null;
    target.llNologin = null;
    target.llLogin = null;

    // Removing the listener drops the view's link to the fragment, which the anonymous listener
    // captured.
    llNologinView.setOnClickListener(null);
    llNologinView = null;
  }
}
