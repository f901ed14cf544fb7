/*
 * Connects NewMainFragment's fields and click handlers to its layout. The constructor resolves
 * each required id inside source, checks and casts it to the declared type, and assigns it to the
 * matching fragment field. Eight views also get debouncing click listeners: six pass the clicked
 * view to onViewClicked, the serve icon calls homeServe and the loan tips view calls tips. Each
 * clickable view is also kept in a private field of this class. That lets unbind, which may run
 * once, null every fragment field and remove every listener.
 */
package vn.norlano.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import vn.norlano.R;
import vn.norlano.widget.AmountSeekBar;

public class NewMainFragment_ViewBinding implements Unbinder {
  private NewMainFragment target;

  /**
   * Each View field below holds one clickable view so unbind can remove its listener. All are set
   * only in the constructor.
   */
  private View btSubmitView;

  private View onlineRepayButtonView;

  private View borrowView;

  private View layoutJinduView;

  private View toupView;

  private View btOkView;

  private View serveIconView;

  /**
   * The loan tips view has no fragment field, so this is the only reference the binding keeps to
   * it.
   */
  private View loanTipsView;

  /**
   * Must be called on the main thread with the fragment's inflated root as source. Every lookup
   * throws if the id is missing from source or the view has another type, and the quoted
   * description appears in the message. A layout change therefore breaks binding at once rather
   * than later.
   */
  @UiThread
  public NewMainFragment_ViewBinding(final NewMainFragment target, View source) {
    this.target = target;

    // Reused as a scratch variable for each view that also gets a click listener.
    View view;
    // Views without click handling are found and cast in one call.
    target.homeNoticeList = Utils.findRequiredViewAsType(source, R.id.fragment_home_notice_list, "field 'homeNoticeList'", RecyclerView.class);
    target.llNoborrow = Utils.findRequiredViewAsType(source, R.id.ll_noborrow, "field 'llNoborrow'", LinearLayout.class);
    target.llBorrowdetail = Utils.findRequiredViewAsType(source, R.id.ll_borrowdetail, "field 'llBorrowdetail'", NestedScrollView.class);
    target.amountSeekBar = Utils.findRequiredViewAsType(source, R.id.fragment_home_seek_bar, "field 'amountSeekBar'", AmountSeekBar.class);
    target.maxLoanText = Utils.findRequiredViewAsType(source, R.id.fragment_home_max_loan, "field 'maxLoanText'", TextView.class);
    target.borrowTimeText = Utils.findRequiredViewAsType(source, R.id.fragment_home_seek_borrow_time, "field 'borrowTimeText'", TextView.class);
    target.withdrawMoney = Utils.findRequiredViewAsType(source, R.id.withdraw_money, "field 'withdrawMoney'", TextView.class);
    target.withdrawDays = Utils.findRequiredViewAsType(source, R.id.withdraw_days, "field 'withdrawDays'", TextView.class);
    // For clickable views the lookup and the cast are separate steps. The uncast view is also kept
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    btSubmitView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a double
    // tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed on so the shared onViewClicked handler can tell the six
        // buttons apart by id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_online_repay, "field 'onlineRepayButton' and method 'onViewClicked'");
    target.onlineRepayButton = Utils.castView(view, R.id.bt_online_repay, "field 'onlineRepayButton'", Button.class);
    onlineRepayButtonView = view;
    // Same wiring as the submit button; all six of these handlers call the one target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llLookDetail = Utils.findRequiredViewAsType(source, R.id.ll_look_detail, "field 'llLookDetail'", LinearLayout.class);
    target.authorization = Utils.findRequiredViewAsType(source, R.id.authorization, "field 'authorization'", LinearLayout.class);
    target.recyclerVieJindu = Utils.findRequiredViewAsType(source, R.id.recyclerVie_jindu, "field 'recyclerVieJindu'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.borrow, "field 'borrow' and method 'onViewClicked'");
    target.borrow = Utils.castView(view, R.id.borrow, "field 'borrow'", Button.class);
    borrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // A LinearLayout gets the listener here, so a tap anywhere in that layout counts as one click.
    view = Utils.findRequiredView(source, R.id.layout_jindu, "field 'layoutJindu' and method 'onViewClicked'");
    target.layoutJindu = Utils.castView(view, R.id.layout_jindu, "field 'layoutJindu'", LinearLayout.class);
    layoutJinduView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.borrowmoneyJindu = Utils.findRequiredViewAsType(source, R.id.borrowmoney_jindu, "field 'borrowmoneyJindu'", TextView.class);
    target.borrowTimeJindu = Utils.findRequiredViewAsType(source, R.id.borrowTime_jindu, "field 'borrowTimeJindu'", TextView.class);
    // This progress bar is a plain SeekBar, unlike the AmountSeekBar bound above.
    target.seekbarJindu = Utils.findRequiredViewAsType(source, R.id.seekbar_jindu, "field 'seekbarJindu'", SeekBar.class);
    target.chargeJindu = Utils.findRequiredViewAsType(source, R.id.charge_jindu, "field 'chargeJindu'", TextView.class);
    target.helpServiceJindu = Utils.findRequiredViewAsType(source, R.id.help_service_jindu, "field 'helpServiceJindu'", ImageView.class);
    target.feeServiceJindu = Utils.findRequiredViewAsType(source, R.id.fee_service_jindu, "field 'feeServiceJindu'", TextView.class);
    target.interestJindu = Utils.findRequiredViewAsType(source, R.id.interest_jindu, "field 'interestJindu'", TextView.class);
    target.helpLeeJindu = Utils.findRequiredViewAsType(source, R.id.help_lee_jindu, "field 'helpLeeJindu'", ImageView.class);
    target.feeLeeJindu = Utils.findRequiredViewAsType(source, R.id.fee_lee_jindu, "field 'feeLeeJindu'", TextView.class);
    target.layoutInterestJindu = Utils.findRequiredViewAsType(source, R.id.layout_interest_jindu, "field 'layoutInterestJindu'", LinearLayout.class);
    target.repaymentMoneyJindu = Utils.findRequiredViewAsType(source, R.id.repayment_money_jindu, "field 'repaymentMoneyJindu'", TextView.class);
    target.layoutRepaymentMoneyJindu = Utils.findRequiredViewAsType(source, R.id.layout_repayment_money_jindu, "field 'layoutRepaymentMoneyJindu'", LinearLayout.class);
    target.feeGetMoneyJindu = Utils.findRequiredViewAsType(source, R.id.fee_getMoney_jindu, "field 'feeGetMoneyJindu'", TextView.class);
    target.layoutFeeGetMoneyJindu = Utils.findRequiredViewAsType(source, R.id.layout_fee_getMoney_jindu, "field 'layoutFeeGetMoneyJindu'", LinearLayout.class);
    target.llJindu = Utils.findRequiredViewAsType(source, R.id.ll_jindu, "field 'llJindu'", LinearLayout.class);
    // CountdownView comes from the countdownview library and is bound like any other view.
    target.cvCountdownView = Utils.findRequiredViewAsType(source, R.id.cv_countdownView, "field 'cvCountdownView'", CountdownView.class);
    target.partlist = Utils.findRequiredViewAsType(source, R.id.partlist, "field 'partlist'", RecyclerView.class);
    target.repayRecordTv = Utils.findRequiredViewAsType(source, R.id.tv_repay_record, "field 'repayRecordTv'", TextView.class);
    // This image view is clickable too and also routes to onViewClicked.
    view = Utils.findRequiredView(source, R.id.toup, "field 'toup' and method 'onViewClicked'");
    target.toup = Utils.castView(view, R.id.toup, "field 'toup'", ImageView.class);
    toupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    // The OK button is the sixth view that shares onViewClicked.
    view = Utils.findRequiredView(source, R.id.bt_ok, "field 'btOk' and method 'onViewClicked'");
    target.btOk = Utils.castView(view, R.id.bt_ok, "field 'btOk'", Button.class);
    btOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // This state container is a RelativeLayout. The declared class must match the layout's view,
    // or binding fails.
    target.llBorrowstate = Utils.findRequiredViewAsType(source, R.id.ll_borrowstate, "field 'llBorrowstate'", RelativeLayout.class);
    target.borrowmoney = Utils.findRequiredViewAsType(source, R.id.borrowmoney, "field 'borrowmoney'", TextView.class);
    target.ivJindu = Utils.findRequiredViewAsType(source, R.id.iv_jindu, "field 'ivJindu'", ImageView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.tvRepayRemainDay = Utils.findRequiredViewAsType(source, R.id.tv_repay_remain_day, "field 'tvRepayRemainDay'", TextView.class);
    target.tvRepayRemainHint = Utils.findRequiredViewAsType(source, R.id.tv_repay_remain_hint, "field 'tvRepayRemainHint'", TextView.class);
    target.repayRemainGroup = Utils.findRequiredViewAsType(source, R.id.repay_remain_group, "field 'repayRemainGroup'", LinearLayout.class);
    // The serve icon calls homeServe, which takes no view argument, unlike the six buttons above.
    view = Utils.findRequiredView(source, R.id.activity_main_serve, "field 'serveIcon' and method 'homeServe'");
    target.serveIcon = Utils.castView(view, R.id.activity_main_serve, "field 'serveIcon'", ImageView.class);
    serveIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.homeServe();
      }
    });
    target.titleGroup = Utils.findRequiredViewAsType(source, R.id.activity_main_title_group, "field 'titleGroup'", ConstraintLayout.class);
    // Only a method is bound here. The view is never cast or stored on the fragment, so any view
    // type works.
    view = Utils.findRequiredView(source, R.id.fragment_home_loan_tips, "method 'tips'");
    loanTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.tips();
      }
    });
  }

  /**
   * Undoes the constructor in order: it clears target first, then every fragment field, then each
   * listener. The annotation requires overriding versions to call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewMainFragment target = this.target;
    // A second call fails here because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from referencing these views once bindings are
    // cleared. Fragment code that runs afterwards sees null.
    target.homeNoticeList = null;
    target.llNoborrow = null;
    target.llBorrowdetail = null;
    target.amountSeekBar = null;
    target.maxLoanText = null;
    target.borrowTimeText = null;
    target.withdrawMoney = null;
    target.withdrawDays = null;
    target.btSubmit = null;
    target.onlineRepayButton = null;
    target.llLookDetail = null;
    target.authorization = null;
    target.recyclerVieJindu = null;
    target.borrow = null;
    target.layoutJindu = null;
    target.borrowmoneyJindu = null;
    target.borrowTimeJindu = null;
    target.seekbarJindu = null;
    target.chargeJindu = null;
    target.helpServiceJindu = null;
    target.feeServiceJindu = null;
    target.interestJindu = null;
    target.helpLeeJindu = null;
    target.feeLeeJindu = null;
    target.layoutInterestJindu = null;
    target.repaymentMoneyJindu = null;
    target.layoutRepaymentMoneyJindu = null;
    target.feeGetMoneyJindu = null;
    target.layoutFeeGetMoneyJindu = null;
    target.llJindu = null;
    target.cvCountdownView = null;
    target.partlist = null;
    target.repayRecordTv = null;
    target.toup = null;
    target.state = null;
    target.btOk = null;
    target.llBorrowstate = null;
    target.borrowmoney = null;
    target.ivJindu = null;
    target.tip = null;
    target.tvRepayRemainDay = null;
    target.tvRepayRemainHint = null;
    target.repayRemainGroup = null;
    target.serveIcon = null;
    target.titleGroup = null;

    // Each anonymous listener captured target. Removing it stops the views from keeping the
    // fragment reachable.
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
    onlineRepayButtonView.setOnClickListener(null);
    onlineRepayButtonView = null;
    borrowView.setOnClickListener(null);
    borrowView = null;
    layoutJinduView.setOnClickListener(null);
    layoutJinduView = null;
    toupView.setOnClickListener(null);
    toupView = null;
    btOkView.setOnClickListener(null);
    btOkView = null;
    serveIconView.setOnClickListener(null);
    serveIconView = null;
    // The loan tips listener is removed as well, even though no fragment field was set for it.
    loanTipsView.setOnClickListener(null);
    loanTipsView = null;
  }
}
