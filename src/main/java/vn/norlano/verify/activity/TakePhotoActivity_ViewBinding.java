/*
 * Connects TakePhotoActivity to its layout. The constructor finds five required views by id and
 * stores them in the activity's fields. It attaches debouncing listeners to three clickable views,
 * all of which forward to onViewClicked, and keeps those views so unbind can detach them. unbind
 * clears the fields and listeners and throws IllegalStateException on a second call.
 */
package vn.norlano.verify.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

public class TakePhotoActivity_ViewBinding implements Unbinder {
  private TakePhotoActivity target;

  private View submitView;
  private View getIdcardView;
  private View getWorkcardView;

  @UiThread
  public TakePhotoActivity_ViewBinding(TakePhotoActivity target, View source) {
    this.target = target;

    View view;
    target.imgIdcard = Utils.findRequiredViewAsType(source, R.id.img_idcard, "field 'imgIdcard'", ImageView.class);
    target.imgWorkcard = Utils.findRequiredViewAsType(source, R.id.img_workcard, "field 'imgWorkcard'", ImageView.class);
    // bt_submit is both a field and a click target, so it is looked up once, cast to TextView with
    // a message naming both uses, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", TextView.class);
    submitView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", EditText.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getIdcard, "method 'onViewClicked'");
    getIdcardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.getWorkcard, "method 'onViewClicked'");
    getWorkcardView = view;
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
    TakePhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first is what makes a second unbind hit the exception above.
    this.target = null;

    target.imgIdcard = null;
    target.imgWorkcard = null;
    target.btSubmit = null;
    target.tvName = null;
    target.tvIdCard = null;

    submitView.setOnClickListener(null);
    submitView = null;
    getIdcardView.setOnClickListener(null);
    getIdcardView = null;
    getWorkcardView.setOnClickListener(null);
    getWorkcardView = null;
  }
}
