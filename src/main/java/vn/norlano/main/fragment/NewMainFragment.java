/*
 * Drives the home tab of a loan app. loadIndex posts the saved token and member id to the index
 * endpoint. It stores the returned statuses, products and progress entries in fields, and some in
 * shared preferences. It then calls refreshState, which hides the five main panels and shows the
 * one that matches the statuses: the amount slider form, the authorization countdown, the JinDu
 * progress panel, the outstanding-loan detail or the borrow-state panel. Clicks must pass login,
 * fast-click and maintain checks before they open the borrow, repay or online-repay screens.
 * onResume reloads on every return. The notice ticker and online-repay subscriptions share one
 * CompositeDisposable, which onDestroy clears.
 */
package vn.norlano.main.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.iwgang.countdownview.CountdownView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.base.BaseMainFragment;
import vn.norlano.borrow.BorrowDetail;
import vn.norlano.borrow.activity.ResultsActivity;
import vn.norlano.entity.ContactUsConfig;
import vn.norlano.entity.OnlineRepayEntity;
import vn.norlano.face.LoadingActivity;
import vn.norlano.http.BaseEntity;
import vn.norlano.http.RetrofitUtil;
import vn.norlano.http.RxTransformer;
import vn.norlano.login.LoginActivity;
import vn.norlano.main.activity.AuthorizationActivity;
import vn.norlano.main.activity.LoanTipsActivity;
import vn.norlano.main.activity.OnlineRepayActivity;
import vn.norlano.main.adapter.HomeNoticeAdapter;
import vn.norlano.main.adapter.JinDuAdapter;
import vn.norlano.main.adapter.RepayAdapter;
import vn.norlano.main.adapter.SmoothLinearLayoutManager;
import vn.norlano.repayment.RepayActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.sync.model.JinDuModel;
import vn.norlano.sync.model.MessageModel;
import vn.norlano.sync.model.MoneyanddaysModel;
import vn.norlano.sync.model.PrerequistitesModel;
import vn.norlano.sync.model.ProductModel;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.CommData;
import vn.norlano.util.CommonUtil;
import vn.norlano.util.DoubleClickHelper;
import vn.norlano.util.IOSDialog;
import vn.norlano.util.IntentUtils;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;
import vn.norlano.util.SimpleCallback;
import vn.norlano.util.TimeUtil;
import vn.norlano.widget.AmountSeekBar;
import vn.norlano.widget.CompatDialog;

/**
 * A main-tab fragment whose screen state lives in the int status fields below. loadIndex fills
 * them, and refreshState and onViewClicked read them, so a click made before the first index reply
 * sees the defaults.
 */
public class NewMainFragment extends BaseMainFragment {

    /**
     * Views bound by ButterKnife in onCreateView. unbind in onDestroyView sets them back to null,
     * so no view work may run after that.
     */
    @BindView(R.id.activity_main_title_group)
    ConstraintLayout titleGroup;
    /**
     * Outstanding-loan panel, shown by refreshState only when isBorrower_status is 1 and
     * withdraw_status is 1.
     */
    @BindView(R.id.ll_borrowdetail)
    NestedScrollView llBorrowdetail;
    /**
     * Started by fetchPrerequisites with the millisecond count that TimeUtil derives from
     * refuse_time and the server time.
     */
    @BindView(R.id.cv_countdownView)
    CountdownView cvCountdownView;
    /**
     * Authorization panel, made visible by refreshState for fk_status 0 or 4 when auth_status is
     * 1.
     */
    @BindView(R.id.authorization)
    LinearLayout authorization;
    @BindView(R.id.toup)
    ImageView toup;
    @BindView(R.id.bt_ok)
    Button btOk;
    /**
     * The borrow form with the amount slider. It is the default panel when the member is not
     * authorized or not logged in.
     */
    @BindView(R.id.ll_noborrow)
    LinearLayout llNoborrow;
    @BindView(R.id.withdraw_money)
    TextView withdrawMoney;
    @BindView(R.id.withdraw_days)
    TextView withdrawDays;
    @BindView(R.id.tip)
    TextView tip;
    @BindView(R.id.fragment_home_notice_list)
    RecyclerView homeNoticeList;
    @BindView(R.id.fragment_home_max_loan)
    TextView maxLoanText;
    @BindView(R.id.fragment_home_seek_bar)
    AmountSeekBar amountSeekBar;
    @BindView(R.id.fragment_home_seek_borrow_time)
    TextView borrowTimeText;
    @BindView(R.id.borrow)
    Button borrow;
    @BindView(R.id.borrowmoney)
    TextView borrowmoney;
    @BindView(R.id.ll_look_detail)
    LinearLayout llLookDetail;
    @BindView(R.id.repay_remain_group)
    LinearLayout repayRemainGroup;
    @BindView(R.id.tv_repay_remain_day)
    TextView tvRepayRemainDay;
    @BindView(R.id.tv_repay_remain_hint)
    TextView tvRepayRemainHint;
    @BindView(R.id.tv_repay_record)
    TextView repayRecordTv;
    /**
     * Lists the progress entries parsed from the index "process" array; setupJinDuProgress
     * attaches a new adapter each time it runs.
     */
    @BindView(R.id.recyclerVie_jindu)
    RecyclerView recyclerVieJindu;
    @BindView(R.id.iv_jindu)
    ImageView ivJindu;
    /**
     * Read-only progress bar with a maximum of 4 whose position is the number of progress entries,
     * so five or more entries show it full.
     */
    @BindView(R.id.seekbar_jindu)
    SeekBar seekbarJindu;
    @BindView(R.id.borrowmoney_jindu)
    TextView borrowmoneyJindu;
    @BindView(R.id.borrowTime_jindu)
    TextView borrowTimeJindu;
    @BindView(R.id.charge_jindu)
    TextView chargeJindu;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.layout_repayment_money_jindu)
    LinearLayout layoutRepaymentMoneyJindu;
    @BindView(R.id.repayment_money_jindu)
    TextView repaymentMoneyJindu;
    @BindView(R.id.layout_fee_getMoney_jindu)
    LinearLayout layoutFeeGetMoneyJindu;
    @BindView(R.id.fee_getMoney_jindu)
    TextView feeGetMoneyJindu;
    @BindView(R.id.layout_interest_jindu)
    LinearLayout layoutInterestJindu;
    @BindView(R.id.interest_jindu)
    TextView interestJindu;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.activity_main_serve)
    ImageView serveIcon;
    @BindView(R.id.partlist)
    RecyclerView partlist;
    /**
     * Borrow-state panel shown for withdraw_status 2 or 3. Its bt_ok button brings back the borrow
     * form.
     */
    @BindView(R.id.ll_borrowstate)
    RelativeLayout llBorrowstate;
    @BindView(R.id.layout_jindu)
    LinearLayout layoutJindu;
    @BindView(R.id.ll_jindu)
    LinearLayout llJindu;
    /**
     * Hidden or shown by the online-repay reply's pay switch; enabled or disabled by refreshState
     * according to repaymentStatus.
     */
    @BindView(R.id.bt_online_repay)
    Button onlineRepayButton;
    @BindView(R.id.fee_lee_jindu)
    TextView feeLeeJindu;
    @BindView(R.id.fee_service_jindu)
    TextView feeServiceJindu;
    @BindView(R.id.help_lee_jindu)
    ImageView helpLeeJindu;
    @BindView(R.id.help_service_jindu)
    ImageView helpServiceJindu;
    /**
     * Amount sent as withdraw_money on submit: the amount the slider shows. refreshState first
     * sets the last moneyanddays entry; loadIndex then sets the product flagged isSelected "1".
     */
    private int borrowAmount = 600000;
    private int loanTermDays = 15;
    /**
     * auth_status from the index reply. Only 1 lets the borrow button submit and lets refreshState
     * consult fkStatus.
     */
    private int authStatus = 0;
    /**
     * Read by the bt_submit click. refreshState declares a local of the same name read from
     * preferences, which loadIndex writes from the same reply.
     */
    private int isBorrowerStatus = 0;
    private int withdrawStatus = 0;
    /**
     * withdraw_id, read only when the loan is outstanding, and passed to RepayActivity as a string
     * extra.
     */
    private int withdrawId = 0;
    /**
     * Starts at 1 and is overwritten by loadIndex and by every prerequisites reply. A borrow click
     * with 1 or 5 makes submitBorrow route by the fresh value.
     */
    private int fkStatus = 1;
    /**
     * -1 until the index reply arrives. In the outstanding-loan branch, 0 disables both repay
     * buttons and the tip dialog.
     */
    private int repaymentStatus = -1;
    /**
     * Any non-zero value makes the tip clickable, and the switch in refreshState maps it to one of
     * the online_code hint strings.
     */
    private int onlinePayStatus = 0;
    /**
     * Hint text shown by the tip dialog. A code that the switch in refreshState does not list
     * keeps the previous hint.
     */
    private String onlinePayHint = "";
    /**
     * Parsed from repayment_remain_days. Zero or more is shown as days left, and a negative value
     * is shown as its absolute value under the overdue hint.
     */
    private int repayRemainDays = 0;

    /**
     * facelive_log_status; 0 sends a borrow click to LoadingActivity instead of submitting.
     */
    private int faceLiveLogStatus;
    /**
     * Read with optInt, so an absent refuse_status counts as 0; 1 opens the refuse dialog after
     * each index load.
     */
    private int refuseStatus;
    private int unusedCountA = 0;
    private int unusedCountB = 0;

    /**
     * An empty token means logged out. checkLoggedIn and showMaintainHint test it, and
     * onCreateView and onResume reload it from preferences.
     */
    private String token;
    private String memberId;
    /**
     * amount_payable of the product message matching borrowAmount, set in updateProductDisplay.
     */
    private int amountPayable = 0;
    /**
     * Replaced on every index load by a new list from the "process" array. Its size sets the
     * progress bar.
     */
    private ArrayList<JinDuModel> progressList = new ArrayList<>();
    /**
     * The "moneyanddays" object. refreshState takes the last entry of its moneys list as the
     * interim borrowAmount.
     */
    private MoneyanddaysModel moneyAndDaysModel;
    /**
     * Repayment adjustment rows. They are rebuilt only when the loan is outstanding, and an empty
     * list hides the repayment-record label.
     */
    private ArrayList<MessageModel.ResultBean.MessageBean.Withdraw_AdjustBean> withdrawAdjustList = new ArrayList<>();
    private RepayAdapter repayAdapter;
    /**
     * The whole index reply parsed as MessageModel, assigned only when borrower and withdraw
     * statuses are both 1; sent to RepayActivity as the "message" extra.
     */
    MessageModel messageModel;
    /**
     * Replaced with a new list at the start of each refreshState, then filled from messageModel's
     * bank messages when messageModel is set.
     */
    private ArrayList<MessageModel.ResultBean.MessageBean.BankMessageBean> bankMessages;
    View rootView;
    Unbinder unbinder;
    /**
     * The refuse dialog, kept so that showRefuseDialog opens a new one only while none is showing.
     */
    private CompatDialog dialog;

    /**
     * The "productList" array. Its term days build the label under the slider, and it supplies the
     * product messages behind the slider positions.
     */
    private List<ProductModel> products;
    /**
     * The single "product" object, whose messages drive the JinDu amounts and the selected
     * borrowAmount in setupJinDuProgress.
     */
    private ProductModel productModel;
    /**
     * Pay page address from the online-repay reply. It is passed to OnlineRepayActivity and stays
     * empty until a reply with pay switch 1 arrives.
     */
    private String payUrl = "";

    /**
     * Holds the notice list, the notice auto-scroll and the online-repay subscriptions together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Shows the repayment-record label and list only when adjustment rows exist. Each call builds
     * a fresh adapter over the current list, so a reload that replaces withdrawAdjustList is
     * picked up.
     */
    private void setupRepayList() {
        if (withdrawAdjustList == null || withdrawAdjustList.size() == 0) {
            repayRecordTv.setVisibility(View.GONE);
        } else {
            repayRecordTv.setVisibility(View.VISIBLE);
            repayAdapter = new RepayAdapter(getActivity(), withdrawAdjustList);
            repayAdapter.setItemClickListener(new RepayAdapter.MyItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
            LinearLayoutManager manager2 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            partlist.setLayoutManager(manager2);
            partlist.setAdapter(repayAdapter);
        }
    }

    /**
     * Messages of the product the slider uses: the product whose term_day is "15", else the first
     * product. Slider position i reads entry i - 1.
     */
    private List<ProductModel.ProductMessageBean> productMessages = new ArrayList<>();

    /**
     * Matches borrowAmount against each message's product_amount as a plain decimal string, so
     * 3000000 matches "3000000" but not "3.000.000". If nothing matches, the progress-panel texts
     * and amountPayable keep their previous values.
     */
    private void updateProductDisplay() {
        if (productModel != null) {
            for (ProductModel.ProductMessageBean product : productModel.getProduct_message()) {
                if (product.getProduct_amount().equals(borrowAmount + "")) {
                    borrowmoneyJindu.setText(formatMoney(product.getProduct_amount()));
                    borrowTimeJindu.setText(productModel.getTerm_day() + "Ngày");
                    // parseInt throws on a non-integer amount_payable. Inside loadIndex that is
                    // caught by its try block, and the rest of that reply's handling is dropped.
                    amountPayable = Integer.parseInt(product.getAmount_payable());
                    feeServiceJindu.setText(formatMoney(product.getService_pay()));
                    feeLeeJindu.setText(formatMoney(product.getInterest_pay()));
                    repaymentMoneyJindu.setText(formatMoney(product.getAmount_payable()));
                    feeGetMoneyJindu.setText(formatMoney(product.getAmount_of_hand()));
                    //这个是真正到账的钱
                    feeGetMoneyJindu.setText(formatMoney(product.getAmount_of_hand()));
                }
            }
        }

    }

    /**
     * Logged-out default: the label 2500000 equals the no-products slider formula at position 2
     * (1500000 + 500000 * 2). borrowAmount itself is not changed here.
     */
    private void showDefaultAmount() {
        borrowmoney.setText(formatMoney("2500000"));
        amountSeekBar.setProgress(2);
    }

    private void updateMainActivityState() {
        // Asks the host activity to check the maintain status, passing false and no callback; the
        // cast assumes the host is MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).checkMaintainStatus(false, null);
        }
    }

    /**
     * Builds twenty display lines on the io scheduler from random values and sets up the ticker on
     * the main thread. Any error is only logged.
     */
    private void loadHomeNotices() {
        disposables.add(Observable.create(new ObservableOnSubscribe<List<SpannableString>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SpannableString>> list) {
                // Each line is dated up to 10 days back: nextInt(10 * 24 * 3600 * 1000) draws from
                // 864,000,000 milliseconds, which still fits in an int.
                long nowMilliseconds = System.currentTimeMillis();
                Random random = new Random();
                DecimalFormat formatTwo = new DecimalFormat("00");
                DecimalFormat formatFour = new DecimalFormat("0000");
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
                String[] amounts = new String[] {
                    "2.500.000 ₫",
                    "3.000.000 ₫",
                    "3.500.000 ₫",
                    "4.000.000 ₫",
                };
                String[] phoneCodes = new String[] {
                    "090", "091", "092", "093", "094", "095", "096", "097", "098", "099",
                    "070", "079", "077", "083", "084", "085", "076", "081", "078", "082",
                    "033", "034", "035", "036", "037", "038", "039", "056", "058", "059"
                };
                List<SpannableString> noticeList = new ArrayList<>();
                // One colour span object is set on every line. getActivity() is read on the io
                // thread, so it must still be attached when the task runs.
                ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                for (int i = 0; i < 20; i++) {
                    StringBuilder builder = new StringBuilder();
                    String dateText = dateFormat.format(nowMilliseconds - random.nextInt(10 * 24 * 3600 * 1000));
                    // Hour is 8 plus 0..9, so 08 to 17. Minute is 00 to 59. The four digits run
                    // from 0000 to 9998, because nextInt(9999) excludes 9999.
                    String hourText = formatTwo.format(random.nextInt(10) + 8);
                    String minuteText = formatTwo.format(random.nextInt(60));
                    String phoneCodeText = formatFour.format(random.nextInt(9999));

                    builder.append(dateText).append(" ").append(hourText).append(":")
                        .append(minuteText).append(" User ")
                        .append(phoneCodes[random.nextInt(phoneCodes.length)])
                        .append("***").append(phoneCodeText)
                        .append(" đã vay ")
                        .append(amounts[random.nextInt(4)])
                        .append("\n");
                    String noticeText = builder.toString();
                    SpannableString spannableString = new SpannableString(noticeText);
                    // Colours the text from just after "vay" up to the newline, so in "... đã vay
                    // 3.000.000 ₫\n" the span covers " 3.000.000 ₫".
                    spannableString.setSpan(highlightSpan, noticeText.indexOf("vay") + 3, noticeText.indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    noticeList.add(spannableString);
                }
                list.onNext(noticeList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<SpannableString>>() {
            @Override
            public void accept(List<SpannableString> list) throws Exception {
                // The snap helper makes each scroll settle on one whole item, matching the
                // one-item step of the ticker below.
                HomeNoticeAdapter homeNoticeAdapter = new HomeNoticeAdapter(list);
                final SmoothLinearLayoutManager manager = new SmoothLinearLayoutManager(getActivity());
                homeNoticeList.setLayoutManager(manager);
                homeNoticeList.setHasFixedSize(true);
                homeNoticeList.setAdapter(homeNoticeAdapter);
                PagerSnapHelper snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(homeNoticeList);
                // scroll the notice list by one item every two seconds, on the main thread, until
                // the fragment is destroyed
                disposables.add(Observable.interval(2000, 2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long tick) {
                                // Each tick targets the item after the first visible one. The tick
                                // subscription lives in disposables, so onDestroy stops it.
                                homeNoticeList.smoothScrollToPosition(manager.findFirstVisibleItemPosition() + 1);
                            }
                        }));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.i(getClass().getName(), "accept: " + throwable.getMessage());
            }
        }));
    }

    /**
     * Hides the five main panels. Every caller then makes at most one of them visible again, so
     * the panels never overlap.
     */
    private void hideBorrowViews() {
        llBorrowdetail.setVisibility(View.GONE);
        llNoborrow.setVisibility(View.GONE);
        authorization.setVisibility(View.GONE);
        llJindu.setVisibility(View.GONE);
        llBorrowstate.setVisibility(View.GONE);
    }

    //这个方法的作用是:点击进度item,伸缩项目
    private void toggleJinDuDetails() {
        if (isJinDuExpanded) {
            layoutFeeGetMoneyJindu.setVisibility(View.GONE);
            layoutRepaymentMoneyJindu.setVisibility(View.GONE);
            layoutInterestJindu.setVisibility(View.GONE);
            ivJindu.setImageResource(R.drawable.icon_arrow_down);
            isJinDuExpanded = false;
        } else {
            layoutFeeGetMoneyJindu.setVisibility(View.VISIBLE);
            layoutRepaymentMoneyJindu.setVisibility(View.VISIBLE);
            layoutInterestJindu.setVisibility(View.VISIBLE);
            ivJindu.setImageResource(R.drawable.icon_arrow_up);
            isJinDuExpanded = true;
        }
    }

    private void showBorrowSuccessDialog() {
        // BORROW_FIRST defaults to true and is cleared after showing. refreshState sets it back to
        // true in the progress branches, so the dialog shows once per move from progress to an
        // outstanding loan.
        boolean show = SharedPreferenceProvider.getBoolean("BORROW_FIRST", true);
        if (show) {
            final IOSDialog dialog = new IOSDialog(getActivity(), R.style.customDialog, R.layout.dialog_borrow_success);
            dialog.show();
            Button bt_cancel, bt_ok;
            bt_cancel = dialog.findViewById(R.id.bt_cancel);
            bt_ok = dialog.findViewById(R.id.bt_ok);
            TextView dialog_message2 = dialog.findViewById(R.id.dialog_message2);
            dialog_message2.setText(R.string.borrow_success_content);
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the borrow record only if the fragment is still attached, because the
                    // dialog can outlive the fragment's activity.
                    if (getActivity() != null) {
                        IntentUtils.openBorrowRecord(getActivity());
                    }
                }
            });
            SharedPreferenceProvider.put("BORROW_FIRST", false);
        }
    }

    private void fetchPrerequisites() {
        // Same endpoint as submitBorrow, but with an empty withdraw_money. It is used only to
        // refresh fkStatus and the refuse countdown for the panels that refreshState shows.
        String url = CommData.baseUrl + "loan/prerequisites_for_borrowing";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("memberId", memberId + "");
        paramMap.put("token", token + "");
        paramMap.put("withdraw_money", "");
        OKhttpHelper.postJson(getActivity(), new Gson().toJson(paramMap), url, false, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    SyncModel basicModel = new Gson().fromJson(json, new TypeToken<SyncModel>() {
                    }.getType());
                    if (basicModel.isSuccess()) {
                        // Concatenation turns a null result into the text "null", so this branch
                        // runs when the reply carries no result object.
                        String dataString = basicModel.getResult() + "";
                        if (dataString.length() <= 4 && dataString.equals("null")) {
                            BorrowDetail.start(getActivity());
                        } else {
                            PrerequistitesModel prerequistitesModel = new Gson().fromJson(json, new TypeToken<PrerequistitesModel>() {
                            }.getType());
                            fkStatus = prerequistitesModel.getResult().getFk_status();
                            //拒绝状态和倒计时
                            long refuseTime = Long.valueOf(prerequistitesModel.getResult().getRefuse_time()) * 1000;
                            long nowTime = TimeUtil.getServerTimeSeconds() * 1000;
                            long timeResult = TimeUtil.getCountdownMillis(refuseTime, nowTime);

                            cvCountdownView.start(timeResult);
                            // When the authorization panel and the countdown are both visible, the
                            // stored maintain status is emptied. The next click then makes
                            // checkMaintainStatus ask MainActivity again.
                            if (authorization.getVisibility() == View.VISIBLE) {
                                if (cvCountdownView.getVisibility() == View.VISIBLE) {
                                    SharedPreferenceProvider.put("maintain_status", "");
                                }
                            }
                        }
                    } else {
                        // Failure codes: 203, 204 and 206 show the server's error message, 205
                        // shows a fixed text, and any other code shows a generic toast.
                        switch (basicModel.getStatus()) {
                            case "203":
                            case "204":
                            case "206":
                                final IOSDialog dialog4 = new IOSDialog(getActivity(), R.style.customDialog, R.layout.dialog_err);
                                dialog4.show();
                                Button bt_cancel4;
                                bt_cancel4 = dialog4.findViewById(R.id.bt_cancel);
                                TextView dialog_message22 = dialog4.findViewById(R.id.dialog_message2);
                                dialog_message22.setText(basicModel.getErrorMsg());
                                bt_cancel4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog4.dismiss();
                                    }
                                });
                                break;
                            case "205":
                                final IOSDialog dialog5 = new IOSDialog(getActivity(), R.style.customDialog, R.layout.dialog_err);
                                dialog5.show();
                                Button bt_cancel5;
                                bt_cancel5 = dialog5.findViewById(R.id.bt_cancel);
                                TextView dialog_message25 = dialog5.findViewById(R.id.dialog_message2);
                                dialog_message25.setText(R.string.err_205);
                                bt_cancel5.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog5.dismiss();
                                    }
                                });
                                break;
                            default:
                                ShowToast.show(getActivity(), R.string.err);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                ShowToast.show(getActivity(), R.string.err_onSendFail);
            }
        });
    }

    /**
     * Sets up the read-only progress panel. A product message flagged "1" sets borrowAmount and
     * fills the fee rows; if several are flagged, the last one wins. Without a product object,
     * nothing but the bar limits changes.
     */
    private void setupJinDuProgress() {
        seekbarJindu.setMax(4);
        seekbarJindu.setEnabled(false);
        if (productModel != null) {
            for (ProductModel.ProductMessageBean product : productModel.getProduct_message()) {
                if (product.getIsSelected().equals("1")) {
                    borrowAmount = Integer.parseInt(product.getProduct_amount());
                    updateProductDisplay();
                }
            }
            if (progressList != null && progressList.size() != 0) {
                // Example: three progress entries give progress 3 of 4. The list is rebuilt with a
                // new adapter on every call.
                seekbarJindu.setProgress(progressList.size());
                jinDuAdapter = new JinDuAdapter(getActivity(), progressList);
                jinDuAdapter.setItemClickListener(new JinDuAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        toggleJinDuDetails();
                    }
                });
                LinearLayoutManager manager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerVieJindu.setLayoutManager(manager3);
                recyclerVieJindu.setAdapter(jinDuAdapter);
            }
        }
    }

    /**
     * Chooses the panel from isBorrower_status and withdraw_status read from preferences, and from
     * the in-memory auth, fk, repayment and online-pay fields. Called from onCreateView with
     * whatever was saved earlier, and from loadIndex right after it saves the fresh values.
     */
    public void refreshState() {
        bankMessages = new ArrayList<>();
        int isBorrowerStatus = SharedPreferenceProvider.getInt("isBorrower_status", 0);
        int withdrawStatus = SharedPreferenceProvider.getInt("withdraw_status", 0);
        hideBorrowViews();
        // Borrower branch: withdraw 0 shows progress, 1 the outstanding-loan detail, 2 or 3 the
        // borrow-state panel, and any other value leaves every panel hidden.
        if (isBorrowerStatus == 1) {
            switch (withdrawStatus) {
                case 0:
                    SharedPreferenceProvider.put("BORROW_FIRST", true);
                    llJindu.setVisibility(View.VISIBLE);
                    setupJinDuProgress();
                    llNoborrow.setVisibility(View.GONE);
                    borrow.setVisibility(View.GONE);
                    break;
                case 1:
                    llBorrowdetail.setVisibility(View.VISIBLE);
                    showBorrowSuccessDialog();
                    btSubmit.setText(R.string.button_mengembalikan);
                    btSubmit.setEnabled(true);
                    // repaymentStatus 0 disables submit, online repay and the tip dialog. Any
                    // other value enables both buttons and maps onlinePayStatus to a hint.
                    if (repaymentStatus == 0) {
                        tip.setText(R.string.repayment_progress);
                        //0:不可还款
                        btSubmit.setEnabled(false);
                        onlineRepayButton.setEnabled(false);
                        setTipDialogEnabled(false);
                    } else {
                        // Example: onlinePayStatus 7 makes the tip clickable and selects
                        // online_code_7. Codes such as 2 enable the tip but keep the previous hint
                        // text.
                        if (onlinePayStatus == 0) {
                            setTipDialogEnabled(false);
                        } else {
                            setTipDialogEnabled(true);
                        }
                        switch (onlinePayStatus) {
                            case 1:
                                onlinePayHint = getResources().getString(R.string.online_code_1);
                                break;
                            case 3:
                                onlinePayHint = getResources().getString(R.string.online_code_3);
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 8:
                            case 10:
                            case 14:
                            case 20:
                            case 21:
                            case 22:
                            case 24:
                            case 25:
                            case 26:
                            case 28:
                            case 29:
                            case 30:
                            case 31:
                            case 32:
                            case 33:
                            case 34:
                            case 35:
                                onlinePayHint = getResources().getString(R.string.online_code_err);
                                break;
                            case 7:
                                onlinePayHint = getResources().getString(R.string.online_code_7);
                                break;
                            case 9:
                                onlinePayHint = getResources().getString(R.string.online_code_9);
                                break;
                            case 11:
                                onlinePayHint = getResources().getString(R.string.online_code_11);
                                break;
                            case 12:
                                onlinePayHint = getResources().getString(R.string.online_code_12);
                                break;
                            case 13:
                                onlinePayHint = getResources().getString(R.string.online_code_13);
                                break;
                            case 15:
                                onlinePayHint = getResources().getString(R.string.online_code_15);
                                break;
                            case 16:
                                onlinePayHint = getResources().getString(R.string.online_code_16);
                                break;
                            case 17:
                                onlinePayHint = getResources().getString(R.string.online_code_17);
                                break;
                            case 18:
                                onlinePayHint = getResources().getString(R.string.online_code_18);
                                break;
                            case 19:
                                onlinePayHint = getResources().getString(R.string.online_code_19);
                                break;
                            case 23:
                                onlinePayHint = getResources().getString(R.string.online_code_23);
                                break;
                            case 27:
                                onlinePayHint = getResources().getString(R.string.online_code_27);
                                break;
                        }
                        //可进行还款
                        onlineRepayButton.setEnabled(true);
                        btSubmit.setEnabled(true);
                    }
                    serveIcon.setVisibility(View.GONE);
                    //剩余天数展示
                    if (repayRemainDays >= 0) {
                        tvRepayRemainHint.setText(R.string.repay_remain_days);
                        tvRepayRemainHint.setTextColor(getResources().getColor(R.color.text_color_ACACB4));
                        tvRepayRemainDay.setText(repayRemainDays + " Ngày");
                    } else {
                        tvRepayRemainHint.setText(R.string.had_overdue);
                        tvRepayRemainHint.setTextColor(getResources().getColor(R.color.text_color_F80220));
                        tvRepayRemainDay.setText(Math.abs(repayRemainDays) + " Ngày");
                    }
                    setupRepayList();
                    break;
                case 2:
                case 3:
                    llBorrowstate.setVisibility(View.VISIBLE);
                    llBorrowdetail.setVisibility(View.GONE);
                    llNoborrow.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // Non-borrower branch. When auth_status is 1, fkStatus picks the panel, and fk 0, 1,
            // 4, 5 and 8 also request prerequisites to refresh fkStatus and the countdown.
            // Otherwise the borrow form shows.
            borrow.setVisibility(View.VISIBLE);
            if (authStatus == 1) {
                switch (fkStatus) {
                    case 0:
                    case 4:
                        fetchPrerequisites();
                        authorization.setVisibility(View.VISIBLE);
                        llBorrowdetail.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 5:
                        fetchPrerequisites();
                        llBorrowdetail.setVisibility(View.GONE);
                        llNoborrow.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                    case 6:
                    case 7:
                    case 10:
                    case 30:
                        SharedPreferenceProvider.put("BORROW_FIRST", true);
                        llJindu.setVisibility(View.VISIBLE);
                        setupJinDuProgress();
                        llNoborrow.setVisibility(View.GONE);
                        borrow.setVisibility(View.GONE);
                        break;
                    case 8:
                        llBorrowdetail.setVisibility(View.GONE);
                        llNoborrow.setVisibility(View.VISIBLE);
                        fetchPrerequisites();
                        break;
                    default:
                        SharedPreferenceProvider.put("BORROW_FIRST", true);
                        llJindu.setVisibility(View.VISIBLE);
                        setupJinDuProgress();
                        llNoborrow.setVisibility(View.GONE);
                        borrow.setVisibility(View.GONE);
                }
                // Runs after the fk switch, so withdraw 2 or 3 always ends on the borrow-state
                // panel with the borrow-again button, whatever fkStatus chose.
                if (withdrawStatus == 3 || withdrawStatus == 2) {
                    hideBorrowViews();
                    llBorrowstate.setVisibility(View.VISIBLE);
                    btOk.setText(R.string.button_borrow_again);
                    btOk.setEnabled(true);

                }
            } else {
                llNoborrow.setVisibility(View.VISIBLE);
                llBorrowdetail.setVisibility(View.GONE);
            }
        }

        // Runs after the branches above: the last moneys entry, until loadIndex sets the selected
        // product's amount with the slider. An empty moneys list makes get(-1) throw.
        if (moneyAndDaysModel != null) {
            borrowAmount = Integer.parseInt(moneyAndDaysModel.getMoneys().get(moneyAndDaysModel.getMoneys().size() - 1));
        }

        // Detail texts come from the last outstanding-loan reply. A negative remaining-day count
        // also clears BORROW_FIRST, which suppresses the success dialog.
        if (messageModel != null) {
            serveIcon.setVisibility(View.GONE);
            withdrawMoney.setText(formatMoney(messageModel.getResult().getMessage().getWithdrwa_total_money()));
            withdrawDays.setText(messageModel.getResult().getMessage().getRepayment_date());
            if (repayRemainDays < 0) {
                // Example: repayRemainDays -5 fills the format with 5 and colours the tip red.
                tip.setText(String.format(getResources().getString(R.string.tip_borrow_detail2), Math.abs(repayRemainDays)));
                tip.setTextColor(getResources().getColor(R.color.text_red));
                SharedPreferenceProvider.put("BORROW_FIRST", false);
            } else {
                tip.setText(R.string.tip_borrow_detail);
                tip.setTextColor(getResources().getColor(R.color.text_input));
            }
            // For an outstanding loan this overrides the tip set above: repayment in progress when
            // repaymentStatus is 0, else the red online-repay prompt when onlinePayStatus is
            // non-zero.
            if (isBorrowerStatus == 1 && withdrawStatus == 1) {
                if (repaymentStatus == 0) {
                    tip.setText(R.string.repayment_progress);
                    tip.setTextColor(getResources().getColor(R.color.text_input));
                }
                if (repaymentStatus != 0 && onlinePayStatus != 0) {
                    tip.setText(R.string.online_code_repay);
                    tip.setTextColor(Color.RED);
                }
            }
            bankMessages.clear();
            bankMessages.addAll(messageModel.getResult().getMessage().getBankMessage());
        }
    }

    private JinDuAdapter jinDuAdapter;

    public static NewMainFragment newInstance(String title) {
        NewMainFragment fragment = new NewMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With products loaded, position i maps to productMessages[i - 1], so positions are 1-based
     * and loadIndex passes size + 2 positions. Without products the label is 1500000 + 500000 * i;
     * for example, i = 3 gives 3000000. borrowAmount follows the label.
     */
    private void setupAmountSeekBar(int num) {
        // Each call replaces the position listener. onCreateView passes 7, and loadIndex passes
        // the message count plus 2 once products arrive.
        amountSeekBar.setNum(num);
        amountSeekBar.setPositionOnTouch(new AmountSeekBar.OnPositionTouch() {
            @Override
            public void onPositionChanged(int i) {
                if (productMessages.size() != 0) {
                    // get(i - 1) requires i between 1 and productMessages.size(); loadIndex sets
                    // the selected message at progress index + 1 to match.
                    showBorrowAmount(productMessages.get(i - 1).getProduct_amount());
                } else {
                    int money = 1500000 + 500000 * i;
                    showBorrowAmount(String.valueOf(money));
                }
            }

        });
    }

    /**
     * The amount the slider shows is the amount borrowed: both are set together.
     */
    private void showBorrowAmount(String amount) {
        // parseInt needs a plain digit string such as "3000000" and throws on grouped text;
        // formatMoney adds grouping only for display.
        borrowAmount = Integer.parseInt(amount);
        borrowmoney.setText(formatMoney(amount));
    }

    /**
     * Posts the chosen amount to prerequisites_for_borrowing and routes by the reply. With checkFk
     * true, the fresh fk_status picks the screen; with false, the reply always opens BorrowDetail.
     */
    private void submitBorrow(String borrowMoney, boolean checkFk) {
        String url = CommData.baseUrl + "loan/prerequisites_for_borrowing";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("memberId", memberId + "");
        paramMap.put("token", token + "");
        paramMap.put("withdraw_money", borrowMoney); //借款金额

        OKhttpHelper.postJson(getActivity(), new Gson().toJson(paramMap), url, true, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onSuccess(String json) {
                // A reply that lands after the fragment has detached is dropped; only the attached
                // case parses and navigates.
                if (getActivity() != null) {
                    SyncModel basicModel = new Gson().fromJson(json, new TypeToken<SyncModel>() {
                    }.getType());

                    if (basicModel.isSuccess()) {
                        String dataString = basicModel.getResult() + "";
                        if (dataString.length() <= 4 && dataString.equals("null")) {
                            BorrowDetail.start(getActivity());
                        } else {
                            PrerequistitesModel prerequistitesModel = new Gson().fromJson(json, new TypeToken<PrerequistitesModel>() {
                            }.getType());
                            //每次系统检查状态后新的fkStatus
                            fkStatus = prerequistitesModel.getResult().getFk_status();
                            if (checkFk) {
                                // Routing: fk 0 or 4 opens authorization; 3, 6 or 7 open the
                                // results screen; 1 or 5 open BorrowDetail; any other value does
                                // nothing.
                                switch (prerequistitesModel.getResult().getFk_status()) {
                                    case 0:
                                    case 4:
                                        Intent intent2 = new Intent(getActivity(), AuthorizationActivity.class);
                                        startActivity(intent2);
                                        break;
                                    case 3:
                                    case 6:
                                        ResultsActivity.start(getActivity());
                                        break;
                                    case 1:
                                    case 5:
                                        // BorrowDetail gets the first bank's id, code and account
                                        // number, or three empty strings when the list is empty,
                                        // plus the reply's video id.
                                        if (prerequistitesModel.getResult().getBank().size() > 0) {
                                            BorrowDetail.startWithDetails(getActivity(), prerequistitesModel.getResult().getBank().get(0).getId(), prerequistitesModel.getResult().getBank().get(0).getCode(), prerequistitesModel.getResult().getBank().get(0).getBank_acct_number(), prerequistitesModel.getResult().getVideo_id());
                                        } else {
                                            BorrowDetail.startWithDetails(getActivity(), "", "", "", prerequistitesModel.getResult().getVideo_id());
                                        }
                                        break;
                                    case 7:
                                        ResultsActivity.start(getActivity());
                                        break;
                                    default:

                                }
                            } else {
                                if (prerequistitesModel.getResult().getBank().size() > 0) {
                                    BorrowDetail.startWithDetails(getActivity(), prerequistitesModel.getResult().getBank().get(0).getId(), prerequistitesModel.getResult().getBank().get(0).getCode(), prerequistitesModel.getResult().getBank().get(0).getBank_acct_number(), prerequistitesModel.getResult().getVideo_id());
                                } else {
                                    BorrowDetail.startWithDetails(getActivity(), "", "", "", prerequistitesModel.getResult().getVideo_id());
                                }
                            }
                        }
                    } else {
                        switch (basicModel.getStatus()) {
                            case "203":
                            case "204":
                            case "206":
                                final IOSDialog dialog4 = new IOSDialog(getActivity(), R.style.customDialog, R.layout.dialog_err);
                                dialog4.show();
                                Button bt_cancel4;
                                bt_cancel4 = dialog4.findViewById(R.id.bt_cancel);
                                TextView dialog_message22 = dialog4.findViewById(R.id.dialog_message2);
                                dialog_message22.setText(basicModel.getErrorMsg());
                                bt_cancel4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog4.dismiss();
                                    }
                                });
                                break;
                            case "205":
                                final IOSDialog dialog5 = new IOSDialog(getActivity(), R.style.customDialog, R.layout.dialog_err);
                                dialog5.show();
                                Button bt_cancel5;
                                bt_cancel5 = dialog5.findViewById(R.id.bt_cancel);
                                TextView dialog_message25 = dialog5.findViewById(R.id.dialog_message2);
                                dialog_message25.setText(R.string.err_205);
                                bt_cancel5.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog5.dismiss();
                                    }
                                });
                                break;
                            default:
                                ShowToast.show(getActivity(), R.string.err);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                ShowToast.show(getActivity(), R.string.err_onSendFail);
            }
        });
    }

    /**
     * Returns true to block the click unless the stored status is exactly "false". An empty status
     * blocks this click and asks MainActivity to check; once its callback runs, performClick sends
     * the same view through onViewClicked again.
     */
    private boolean checkMaintainStatus(View v) {
        String status = SharedPreferenceProvider.getString("maintain_status", "");
        if (TextUtils.isEmpty(status)) {
            //Go to MainActivity and check maintain status
            if (getActivity() != null) {
                ((MainActivity) getActivity()).checkMaintainStatus(true, new SimpleCallback() {
                    @Override
                    public void onCallback() {
                        if (getActivity() != null) {
                            if (v != null) {
                                v.performClick();
                            }
                        }
                    }
                });
            }
        }
        // Example: "" returns true now, and the later re-click reads the status MainActivity
        // saved; "true" returns true and drops the click without a message.
        return !"false".equals(status);
    }

    /**
     * Returns true only for a logged-in member whose stored maintain status is "true". It then
     * shows the maintain panel with the stored hint, and onResume skips all loading.
     */
    private boolean showMaintainHint() {
        if (!TextUtils.isEmpty(token)) {
            String status = SharedPreferenceProvider.getString("maintain_status", "");
            String hint = SharedPreferenceProvider.getString("maintain_hint", "");
            if ("true".equals(status)) {
                rootView.findViewById(R.id.maintain).setVisibility(View.VISIBLE);
                TextView hintTv = rootView.findViewById(R.id.maintain).findViewById(R.id.tv_hint);
                hintTv.setText(hint);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @OnClick(R.id.activity_main_serve)
    public void homeServe() {
        // Contact dialog showing ContactUsConfig.phone. Close only dismisses it; call dismisses it
        // and opens the dialer.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = (getActivity()).getLayoutInflater().inflate(R.layout.dialog_contact_server, null);
        ((TextView) view.findViewById(R.id.dialog_contact_phone)).setText(ContactUsConfig.phone);
        builder.setCancelable(true);
        builder.setView(view);
        final AlertDialog alertDialog = builder.show();
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // ACTION_DIAL only fills in the number in the dialer, so it needs no call
                // permission.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ContactUsConfig.phone));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.e("MAIN", "MainFragment: onCreateView");
        // Binds views before anything touches them. refreshState then runs on saved preferences
        // and default fields, which loadIndex in onResume replaces.
        rootView = inflater.inflate(R.layout.fragment_main_new2, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        token = SharedPreferenceProvider.getString("user_token", "");
        memberId = SharedPreferenceProvider.getString("memberId", "");
        // Records tab 0 as the current tab in preferences.
        SharedPreferenceProvider.put("TAB", 0);
        refreshState();
        loadHomeNotices();
        // Seven positions for the no-products formula until loadIndex sizes the slider from the
        // product messages.
        setupAmountSeekBar(7);
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // disposables holds the notice, notice-scroll and online-repay subscriptions.
        disposables.clear();
    }

    @Override
    public void onDestroyView() {
        Log.e("MAIN", "MainFragment: onDestroyView");
        super.onDestroyView();
        // unbind must follow super and come last, because the bound fields are null afterwards.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e("MAIN", "MainFragment: onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("MAIN", "MainFragment onResume");
        // Reloads the token and member id on every resume, so a login or logout done elsewhere
        // takes effect here.
        token = SharedPreferenceProvider.getString("user_token", "");
        memberId = SharedPreferenceProvider.getString("memberId", "");
        updateMainActivityState();
        // A visible maintain hint stops all loading. Otherwise a logged-in member gets the index
        // and online-repay requests, and a logged-out one gets the borrow form with the default
        // amount.
        if (!showMaintainHint()) {
            if (!TextUtils.isEmpty(token)) {
                loadIndex(token, memberId);
                fetchOnlineRepay(token, memberId);
            } else {
                showNoBorrowState();
                showDefaultAmount();
            }
        }
    }

    /**
     * Loads the index. dismissLoading runs in each of the success, failure and session-expired
     * callbacks, so the loading indicator pairs with showLoading above.
     */
    private void loadIndex(String token, String memberId) {
        String url = CommData.baseUrl + "index";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("memberId", memberId + "");
        paramMap.put("token", token + "");

        showLoading();
        OKhttpHelper.postJson(getActivity(), new Gson().toJson(paramMap), url, false, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onSuccess(String json) {
                dismissLoading();
                try {
                    // getInt throws when a key is missing or not a number; the outer catch then
                    // drops the rest of this reply, leaving earlier fields set.
                    if (getActivity() != null) {
                        JSONObject dataJson = new JSONObject(json);
                        boolean ok = dataJson.getBoolean("success");
                        if (ok) {
                            JSONObject result = dataJson.getJSONObject("result");
                            //用户状态
                            authStatus = result.getInt("auth_status");
                            faceLiveLogStatus = result.getInt("facelive_log_status");
                            isBorrowerStatus = result.getInt("isBorrower_status"); //是否借款
                            withdrawStatus = result.getInt("withdraw_status");
                            fkStatus = result.getInt("fk_status");
                            repaymentStatus = result.getInt("repayment_status");
                            onlinePayStatus = result.getInt("onlinePayStatus");
                            refuseStatus = result.optInt("refuse_status");
                            int maxLoan = result.getInt("max_loan_amount");
                            maxLoanText.setText(formatMoney(String.valueOf(maxLoan)));
                            JSONObject productJson = result.getJSONObject("product");
                            JSONArray productListJson = result.getJSONArray("productList");
                            // Loan detail, adjustment rows and remaining days are parsed only for
                            // an outstanding loan. A bad remaining-days value keeps the previous
                            // count.
                            if (isBorrowerStatus == 1 && withdrawStatus == 1) {
                                messageModel = new Gson().fromJson(json, new TypeToken<MessageModel>() {
                                }.getType());
                                withdrawId = result.getInt("withdraw_id");
                                withdrawAdjustList = new ArrayList<>();
                                withdrawAdjustList.addAll(messageModel.getResult().getMessage().getWithdraw_adjustBeans());
                                //计算距离还款的天数
                                try {
                                    repayRemainDays = Integer.parseInt(messageModel.getResult().getMessage().getRepayment_remain_days());
                                } catch (Exception e) {

                                }
                            }
                            //保存本地,在本地刷新
                            SharedPreferenceProvider.put("auth_status", authStatus);
                            SharedPreferenceProvider.put("isBorrower_status", isBorrowerStatus);
                            SharedPreferenceProvider.put("withdraw_status", withdrawStatus);
                            productModel = new Gson().fromJson(productJson.toString(), new TypeToken<ProductModel>() {
                            }.getType());
                            products = new Gson().fromJson(productListJson.toString(), new TypeToken<List<ProductModel>>() {
                            }.getType());
                            JSONObject moneyAndDaysJson = result.getJSONObject("moneyanddays");
                            JSONArray processJson = result.getJSONArray("process");
                            moneyAndDaysModel = new Gson().fromJson(moneyAndDaysJson.toString(), new TypeToken<MoneyanddaysModel>() {
                            }.getType());
                            progressList = new Gson().fromJson(processJson.toString(), new TypeToken<List<JinDuModel>>() {
                            }.getType());
                            llNoborrow.setVisibility(View.VISIBLE);
                            // Runs before the slider setup below, so borrowAmount ends as the
                            // slider's selected message rather than the last moneys entry.
                            refreshState();
                            StringBuffer termDayBuffer = new StringBuffer();
                            // Joins every term day with "/" and sets the slider from the product
                            // whose term_day is "15". Example: term days 7, 15 and 30 give
                            // "7/15/30/", trimmed later to "7/15/30".
                            for (int i = 0; i < products.size(); i++) {
                                termDayBuffer.append(products.get(i).getTerm_day()).append("/");
                                if (products.get(i).getTerm_day().equals("15")) {
                                    ProductModel seekBarProduct = products.get(i);
                                    productMessages.clear();
                                    productMessages.addAll(seekBarProduct.getProduct_message());
                                    // Example: four messages with index 2 flagged "1" give a
                                    // slider of 6, progress 3 and borrowAmount from message 2.
                                    setupAmountSeekBar(productMessages.size() + 2);
                                    for (int index = 0; index < productMessages.size(); index++) {
                                        if (productMessages.get(index).getIsSelected().equals("1")) {
                                            amountSeekBar.setProgress(index + 1);
                                            showBorrowAmount(productMessages.get(index).getProduct_amount());
                                        }
                                    }
                                }
                            }
                            // The fallback to the first product runs only when "15" appears
                            // nowhere in the joined term-day text.
                            if (termDayBuffer.indexOf("15") < 0) {
                                //无15期款
                                if (products != null && products.size() > 0) {
                                    ProductModel seekBarProduct = products.get(0);
                                    productMessages.clear();
                                    productMessages.addAll(seekBarProduct.getProduct_message());
                                    setupAmountSeekBar(productMessages.size() + 2);
                                    for (int index = 0; index < productMessages.size(); index++) {
                                        if (productMessages.get(index).getIsSelected().equals("1")) {
                                            amountSeekBar.setProgress(index + 1);
                                            showBorrowAmount(productMessages.get(index).getProduct_amount());
                                        }
                                    }
                                }
                            }
                            // Removes the trailing "/"; an empty product list leaves an empty
                            // label.
                            if(termDayBuffer.length()>0){
                                termDayBuffer.deleteCharAt(termDayBuffer.length() - 1);
                            }
                            borrowTimeText.setText(termDayBuffer.toString());
                            if (refuseStatus == 1) {
                                showRefuseDialog();
                            }
                        } else {
                            SyncModel basicModel = new Gson().fromJson(json, new TypeToken<SyncModel>() {
                            }.getType());
                            // Every failure status falls to the generic error toast.
                            switch (basicModel.getStatus()) {
                                default:
                                    ShowToast.show(getActivity(), R.string.err);
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                ShowToast.show(getActivity(), R.string.err_onSendFail);
            }

            @Override
            public void onSessionExpired() {
                super.onSessionExpired();
                dismissLoading();
            }
        });
    }

    /**
     * The listener reads onlinePayHint when tapped, not when set, so a later refreshState that
     * changes the hint shows the new text. Passing false removes the listener.
     */
    private void setTipDialogEnabled(boolean enabled) {
        if (enabled) {
            tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final IOSDialog dialog = new IOSDialog(getActivity(), R.style.customDialog, R.layout.dialog_err);
                    dialog.show();
                    Button bt_cancel;
                    bt_cancel = dialog.findViewById(R.id.bt_cancel);
                    TextView dialog_message2 = dialog.findViewById(R.id.dialog_message2);
                    dialog_message2.setTextColor(Color.RED);
                    dialog_message2.setText(onlinePayHint);
                    bt_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else {
            tip.setOnClickListener(null);
        }
    }

    @SuppressLint("ResourceAsColor")
    @OnClick({R.id.toup, R.id.bt_ok, R.id.borrow, R.id.bt_submit, R.id.layout_jindu, R.id.bt_online_repay})
    public void onViewClicked(View view) {
        // Checks run in order: login, fast-click filter, maintain status. Any one that fails stops
        // the click; a failed login check also opens the login screen.
        CommUtil.closeKeyboard(getActivity());
        if (checkLoggedIn()) {
            if (!DoubleClickHelper.isFastClick()) {
                if (!checkMaintainStatus(view)) {
                    switch (view.getId()) {
                        case R.id.toup:
                            // isDetailExpanded starts true, so the first tap hides the detail rows
                            // and shows the down arrow.
                            if (isDetailExpanded) {
                                llLookDetail.setVisibility(View.GONE);
                                ((ImageView) view).setImageResource(R.drawable.icon_arrow_down);
                                isDetailExpanded = false;
                            } else {
                                llLookDetail.setVisibility(View.VISIBLE);
                                ((ImageView) view).setImageResource(R.drawable.icon_arrow_up);
                                isDetailExpanded = true;
                            }
                            break;
                        case R.id.borrow:
                            if (token.equals("")) {
                                LoginActivity.launch(getActivity());
                                break;
                            } else if (authStatus == 1) {
                                // Authorized members without a face-live record go to
                                // LoadingActivity first. fkStatus 1 or 5 submits with fk routing;
                                // other values go straight to BorrowDetail after the reply.
                                if (faceLiveLogStatus == 0) {
                                    Intent intent = new Intent(getActivity(),
                                        LoadingActivity.class);
                                    startActivity(intent);
                                } else {
                                    if (fkStatus == 1 || fkStatus == 5) {
                                        submitBorrow(borrowAmount + "", true);
                                        break;
                                    } else {
                                        submitBorrow(borrowAmount + "", false);
                                        break;
                                    }
                                }
                            } else {
                                // Unauthorized members are sent to tab 1 with a toast.
                                MainActivity.selectTab(1);
                                ShowToast.show(getActivity(), R.string.err_setTab);
                            }
                            break;
                        case R.id.bt_ok:
                            // Only resets the panels to the borrow form; no request is made, and
                            // the next refreshState may switch back.
                            hideBorrowViews();
                            llNoborrow.setVisibility(View.VISIBLE);
                            borrow.setVisibility(View.VISIBLE);
                            break;
                        case R.id.bt_submit:
                            // Opens repayment only when the field, filled by the last index reply,
                            // marks a borrower; it passes the withdraw id as a string and the last
                            // messageModel.
                            if (isBorrowerStatus == 1) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), RepayActivity.class);
                                intent.putExtra("withdrawId", withdrawId + "");
                                intent.putExtra("message", messageModel);
                                startActivity(intent);
                            }
                            break;
                        case R.id.layout_jindu:
                            toggleJinDuDetails();
                            break;
                        case R.id.bt_online_repay:
                            //在线还款
                            Intent intent = new Intent(getActivity(), OnlineRepayActivity.class);
                            intent.putExtra("url", payUrl);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    //借款攻略
    //借款规则
    @OnClick({R.id.tips})
    public void tips() {
        // Loan tips open without the login, fast-click and maintain checks that onViewClicked
        // applies.
        Intent intent = new Intent(getActivity(), LoanTipsActivity.class);
        startActivity(intent);
    }

    /**
     * 判断是否已经登录，未登录则跳转到登录页
     */
    private boolean checkLoggedIn() {
        // TextUtils.isEmpty treats null and "" alike, so a missing saved token also counts as
        // logged out.
        if (TextUtils.isEmpty(token)) {
            LoginActivity.launch(getActivity());
            return false;
        }
        return true;
    }

    /**
     * Expansion flags for the detail rows and the JinDu fee rows. Both start expanded, so the
     * first toggle collapses.
     */
    Boolean isDetailExpanded = true;
    Boolean isJinDuExpanded = true;

    /**
     * Returns "" when CommonUtil.formatMoney throws, so an unparsable amount shows as blank text
     * instead of failing the caller.
     */
    private String formatMoney(String money) {
        String result = "";
        try {
            result = CommonUtil.formatMoney(money);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Logged-out layout: only the borrow form and its button are visible.
     */
    private void showNoBorrowState() {
        hideBorrowViews();
        llNoborrow.setVisibility(View.VISIBLE);
        borrow.setVisibility(View.VISIBLE);
    }

    private void showRefuseDialog() {
        //创建自定义弹窗
        if (dialog == null || !dialog.isShowing()) {
            dialog = new CompatDialog(getActivity(), R.layout.dialog_ios_one_button);
            // It cannot be cancelled by back press or an outside tap; the only way out is the
            // button, which reports the member status and moves to tab 1.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            TextView dialogTitle = dialog.findViewById(R.id.title);
            TextView dialogMsg = dialog.findViewById(R.id.message);
            TextView dialogBtn = dialog.findViewById(R.id.button);
            dialogTitle.setText(R.string.dialog_refuse_title);
            dialogMsg.setText(R.string.dialog_refuse_msg);
            dialogBtn.setText(R.string.dialog_refuse_btn);
            dialogBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).reportMemberStatus();
                    }
                    MainActivity.selectTab(1);
                }
            });
        }
    }

    /**
     * The subscription is disposed after the first result or error. It is also added to
     * disposables, so a fragment replaced before the reply arrives is not updated.
     */
    public void fetchOnlineRepay(String token, String memberId) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("memberId", memberId + "");
        paramMap.put("token", token + "");
        RetrofitUtil.getApiService()
            .getOnlineRepay(paramMap)
            .compose(RxTransformer.applySchedulers())
            .subscribe(new Observer<BaseEntity<OnlineRepayEntity>>() {
                // Set in onSubscribe before any item or error arrives, so onNext and onError can
                // dispose it.
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                    disposables.add(d);
                }

                @Override
                public void onNext(BaseEntity<OnlineRepayEntity> entity) {
                    handleOnlineRepay(entity);
                }

                @Override
                public void onError(Throwable e) {
                    ShowToast.show(getActivity(), R.string.err);
                    disposable.dispose();
                }

                @Override
                public void onComplete() {

                }

                public void handleOnlineRepay(BaseEntity<OnlineRepayEntity> entity) {
                    // Pay switch 1 shows the online-repay button and stores the pay address; any
                    // other value hides the button and keeps the previous address.
                    if (entity.isSuccess()) {
                        OnlineRepayEntity onlineRepay = entity.getResult();
                        if (onlineRepay.getPaySwitch() == 1) {
                            onlineRepayButton.setVisibility(View.VISIBLE);
                            payUrl = onlineRepay.getPayUrl();
                        } else {
                            onlineRepayButton.setVisibility(View.GONE);
                        }
                    } else {
                        ShowToast.show(getActivity(), R.string.err);
                    }
                    // Disposed after the first reply; the stored disposable is the same object
                    // added to disposables in onSubscribe.
                    disposable.dispose();
                }
            });
    }
}
