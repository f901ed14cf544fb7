/*
 * Wires RepayActivity's fields to views in the given root and later clears them. The constructor
 * looks up each id, casts it to the field's type and, for the three clickable views, installs a
 * debounced listener that calls the activity's single onViewClicked with the tapped view, so that
 * method must tell them apart by id. unbind must be called once, after which the activity's fields
 * are null and the listeners removed.
 */
package vn.norlano.repayment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

/**
 * Binds RepayActivity's views; the upload area, the submit button and the hint title send their
 * clicks to onViewClicked.
 */
public class RepayActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private RepayActivity target;

  /**
   * The three clickable views are kept so unbind can detach their listeners even after the
   * activity's fields are nulled.
   */
  private View uploadPicView;
  private View okView;
  private View wayHintTitleView;

  @UiThread
  public RepayActivity_ViewBinding(RepayActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when an id is missing from the layout, and the typed ones
    // also when the view has another type, so the layout must contain every id below.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.upload_pic, "field 'uploadPicGroup' and method 'onViewClicked'");
    target.uploadPicGroup = Utils.castView(view, R.id.upload_pic, "field 'uploadPicGroup'", RelativeLayout.class);
    uploadPicView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is the constructor parameter, so the listener still reaches the activity after
        // this.target is cleared; unbind removes the listener to stop that.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ok, "field 'btOk' and method 'onViewClicked'");
    target.btOk = Utils.castView(view, R.id.bt_ok, "field 'btOk'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.repayWayIndex = Utils.findRequiredViewAsType(source, R.id.repay_way_index, "field 'repayWayIndex'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.repay_way_hint_title, "field 'repayWayHintTitle' and method 'onViewClicked'");
    target.repayWayHintTitle = Utils.castView(view, R.id.repay_way_hint_title, "field 'repayWayHintTitle'", LinearLayout.class);
    wayHintTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMoneyRemit = Utils.findRequiredViewAsType(source, R.id.tv_money_remit, "field 'tvMoneyRemit'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.repayRemarkImage = Utils.findRequiredViewAsType(source, R.id.repay_remark_image, "field 'repayRemarkImage'", ImageView.class);
    target.repayRemarkText = Utils.findRequiredViewAsType(source, R.id.repay_remark_text, "field 'repayRemarkText'", TextView.class);
    target.repayRemarkGroup = Utils.findRequiredViewAsType(source, R.id.repay_remark_group, "field 'repayRemarkGroup'", LinearLayout.class);
    target.repayUploadTextGroup = Utils.findRequiredViewAsType(source, R.id.repay_upload_text_group, "field 'repayUploadTextGroup'", LinearLayout.class);
    target.repayWayHint = Utils.findRequiredViewAsType(source, R.id.repay_way_hint, "field 'repayWayHint'", LinearLayout.class);
    target.repayDeadlineText = Utils.findRequiredViewAsType(source, R.id.repay_deadline_remind_text, "field 'repayDeadlineText'", TextView.class);
    target.accountRecycler = Utils.findRequiredViewAsType(source, R.id.account_recycler, "field 'accountRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepayActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the state check above catches any later call.
    this.target = null;

    target.ivPic = null;
    target.uploadPicGroup = null;
    target.btOk = null;
    target.repayWayIndex = null;
    target.repayWayHintTitle = null;
    target.tvMoneyRemit = null;
    target.etRemark = null;
    target.repayRemarkImage = null;
    target.repayRemarkText = null;
    target.repayRemarkGroup = null;
    target.repayUploadTextGroup = null;
    target.repayWayHint = null;
    target.repayDeadlineText = null;
    target.accountRecycler = null;

    // Removing listeners stops clicks arriving at an activity whose fields are now null.
    uploadPicView.setOnClickListener(null);
    uploadPicView = null;
    okView.setOnClickListener(null);
    okView = null;
    wayHintTitleView.setOnClickListener(null);
    wayHintTitleView = null;
  }
}
