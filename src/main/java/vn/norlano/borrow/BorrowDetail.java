/*
 * Borrow confirmation screen. It fetches the product list from "index", picks a product and one of
 * its amounts, and fills the fee and repayment fields from that amount. The seek bar and the term
 * dialog both lead to selectProduct and showAmount, which keep product and productMessage as the
 * current choice that submit reads. The payout card comes either from the launch extras or back
 * from AddBankCardActivity through onActivityResult, and showBank switches between the add-card
 * panel and the card panel. Submitting requires the agreement checkbox, a card and a loaded
 * amount, then posts loan/apply and hands control back to MainActivity on the home tab.
 */
package vn.norlano.borrow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.http.BaseEntity;
import vn.norlano.http.BaseObserver;
import vn.norlano.http.RetrofitUtil;
import vn.norlano.http.RxTransformer;
import vn.norlano.main.activity.AgreementActivity;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.ProductModel;
import vn.norlano.util.CommData;
import vn.norlano.util.CommonUtil;
import vn.norlano.util.IOSDialog;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;
import vn.norlano.widget.AmountSeekBar;

/**
 * Borrow confirmation. The products come from "index" as on the home tab; the amount is picked on
 * the seek bar, the term in the day group, the payout card through AddBankCardActivity. Submitting
 * sends loan/apply and returns to the home tab, which then shows the loan in progress.
 */
public class BorrowDetail extends BaseCommonTopbarActivity {

    /**
     * Request code passed to AddBankCardActivity; onActivityResult only takes a result that
     * carries it back.
     */
    private static final int REQUEST_BANK_CARD = 66;

    TextView tvBank;
    TextView tvBankid;
    TextView btSet;
    Button btSubmit;
    CheckBox checkboxAgreement;
    TextView agreementBorrow;
    TextView borrowMoneyText;
    AmountSeekBar amountSeekBar;
    TextView borrowAmountRepay;
    ImageView helpService;
    TextView feeService;
    ImageView helpLee;
    TextView feeLee;
    TextView feeGetMoney;
    TextView borrowTime;
    TextView charge;
    TextView interest;
    View addBankCard;
    ConstraintLayout updateBank;
    ConstraintLayout dayGroup;

    /**
     * The four launch values start as "" so the emptiness checks in showBank and submit work
     * before any extra is read; an empty bankId means no card is chosen.
     */
    private String bankId = "";
    private String bankCode = "";
    private String bankAcctNumber = "";
    private String videoId = "";

    /**
     * Replaced as a whole by each successful index load; chooseTerm lists it in this order and
     * maps the dialog row back into it.
     */
    private List<ProductModel> products = new ArrayList<>();
    /**
     * product and productMessage are set by selectProduct and showAmount; productMessage is only
     * set while product is non-null, so submit can read both once productMessage exists.
     */
    private ProductModel product;
    private ProductModel.ProductMessageBean productMessage;

    /**
     * Launches with no extras, so all four values become "" and the add-card panel is shown.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BorrowDetail.class);
        context.startActivity(intent);
    }

    /**
     * Launches with a card and video id already known, so the card panel is shown straight away.
     */
    public static void startWithDetails(Activity activity, String bankId, String bankCode, String bankAcctNumber, String videoId) {
        Intent intent = new Intent(activity, BorrowDetail.class);
        intent.putExtra("bank_id", bankId);
        intent.putExtra("bankCode", bankCode);
        intent.putExtra("bank_acct_number", bankAcctNumber);
        intent.putExtra("video_id", videoId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitleText(R.string.borrow_detail_title);
        btSet.setVisibility(View.GONE);
        // The extras are read before showBank so the panel reflects the card passed in.
        bankId = extra("bank_id");
        bankCode = extra("bankCode");
        bankAcctNumber = extra("bank_acct_number");
        videoId = extra("video_id");
        showBank();
        agreementBorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AgreementActivity.class);
                intent.putExtra(AgreementActivity.EXTRA_AGREEMENT, getString(R.string.borrow_agreement_content));
                intent.putExtra(AgreementActivity.EXTRA_AGREEMENT_TITLE, getString(R.string.borrow_agreement_title));
                startActivity(intent);
            }
        });
        // The seek bar's positions are offset by one from the amount list, hence position - 1; see
        // selectProduct.
        amountSeekBar.setPositionOnTouch(new AmountSeekBar.OnPositionTouch() {
            @Override
            public void onPositionChanged(int position) {
                showAmount(position - 1);
            }
        });
        // The amount and fee fields stay empty until this request returns and selectProduct runs.
        loadProducts();
    }

    /**
     * getStringExtra gives null for a missing key; mapping that to "" keeps null out of the four
     * launch values.
     */
    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    private void showBank() {
        // TextUtils.isEmpty is also true for null, which onActivityResult can leave in bankId.
        if (TextUtils.isEmpty(bankId)) {
            addBankCard.setVisibility(View.VISIBLE);
            updateBank.setVisibility(View.GONE);
        } else {
            addBankCard.setVisibility(View.GONE);
            updateBank.setVisibility(View.VISIBLE);
            tvBank.setText(bankCode);
            tvBankid.setText(bankAcctNumber);
        }
    }

    /**
     * Same request and parsing as the home tab's loadIndex; the 15-day product is shown first,
     * or the first product when there is none.
     */
    private void loadProducts() {
        String url = CommData.baseUrl + "index";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("memberId", memberId + "");
        paramMap.put("token", userToken + "");
        OKhttpHelper.postJson(activity, new Gson().toJson(paramMap), url, true, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject dataJson = new JSONObject(json);
                    if (!dataJson.getBoolean("success")) {
                        ShowToast.show(activity, R.string.err);
                        return;
                    }
                    JSONObject result = dataJson.getJSONObject("result");
                    // productList is parsed straight into ProductModel objects; a missing key
                    // throws JSONException, which is caught below and shown as the generic error.
                    products = new Gson().fromJson(result.getJSONArray("productList").toString(),
                            new TypeToken<List<ProductModel>>() {
                            }.getType());
                    // An empty list leaves the screen as it was, with no toast; product stays
                    // null, so showAmount does nothing.
                    if (products == null || products.isEmpty()) {
                        return;
                    }
                    ProductModel chosen = products.get(0);
                    // The loop does not stop at a match, so with several 15-day products the last
                    // one wins; for example, terms 7, 15, 30 pick the second product.
                    for (ProductModel p : products) {
                        if ("15".equals(p.getTerm_day())) {
                            chosen = p;
                        }
                    }
                    selectProduct(chosen);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowToast.show(activity, R.string.err);
                }
            }

            @Override
            public void onFailure(String error) {
                ShowToast.show(activity, R.string.err_onSendFail);
            }
        });
    }

    /**
     * The seek bar gets size + 2 positions; position i stands for amount i - 1. The amount flagged
     * isSelected "1" is shown first.
     */
    private void selectProduct(ProductModel p) {
        product = p;
        // product_message must be non-null here. Each amount's isSelected is compared to "1"; as
        // in the term loop, the last flagged amount wins, or index 0 if none is flagged.
        List<ProductModel.ProductMessageBean> amounts = p.getProduct_message();
        int selected = 0;
        for (int i = 0; i < amounts.size(); i++) {
            if ("1".equals(amounts.get(i).getIsSelected())) {
                selected = i;
            }
        }
        // Two extra positions: 3 amounts give 5 positions, 0 to 4. Progress is set to selected +
        // 1, so amount 0 sits at position 1, and the end positions 0 and 4 reach the first and
        // last amount through the clamp in showAmount.
        amountSeekBar.setNum(amounts.size() + 2);
        amountSeekBar.setProgress(selected + 1);
        showAmount(selected);
    }

    private void showAmount(int index) {
        // This also runs from the seek bar, which can fire before any product has loaded; in that
        // case nothing is shown or stored.
        if (product == null || product.getProduct_message() == null || product.getProduct_message().isEmpty()) {
            return;
        }
        List<ProductModel.ProductMessageBean> amounts = product.getProduct_message();
        // Clamps the index into the list: with 3 amounts, index -1 becomes 0 and index 3 becomes
        // 2, so the extra seek-bar positions never go out of bounds.
        productMessage = amounts.get(Math.max(0, Math.min(index, amounts.size() - 1)));
        borrowMoneyText.setText(CommonUtil.formatMoneyOrEmpty(productMessage.getProduct_amount()));
        borrowAmountRepay.setText(CommonUtil.formatMoneyOrEmpty(productMessage.getAmount_payable()));
        feeService.setText(CommonUtil.formatMoneyOrEmpty(productMessage.getService_pay()));
        feeLee.setText(CommonUtil.formatMoneyOrEmpty(productMessage.getInterest_pay()));
        feeGetMoney.setText(CommonUtil.formatMoneyOrEmpty(productMessage.getAmount_of_hand()));
        // The term label is the product's term_day with the day unit appended; for example, "15"
        // gives "15 Ngày".
        borrowTime.setText(product.getTerm_day() + " Ngày");
        // The charge is the service fee plus the interest, summed as longs. For example, service
        // "20000" and interest "30000" give "50000" before formatting, and an unreadable part
        // counts as 0.
        charge.setText(CommonUtil.formatMoneyOrEmpty(String.valueOf(parse(productMessage.getService_pay()) + parse(productMessage.getInterest_pay()))));
        interest.setText(CommonUtil.formatMoneyOrEmpty(productMessage.getInterest_pay()));
    }

    /**
     * Any string that Long.parseLong rejects, including null or a decimal such as "1.5", yields 0
     * instead of an exception.
     */
    private long parse(String amount) {
        try {
            return Long.parseLong(amount);
        } catch (Exception e) {
            return 0;
        }
    }

    private void chooseTerm() {
        // With fewer than two products there is nothing to choose, so a tap on the day group does
        // nothing.
        if (products == null || products.size() < 2) {
            return;
        }
        String[] terms = new String[products.size()];
        for (int i = 0; i < products.size(); i++) {
            terms[i] = products.get(i).getTerm_day() + " Ngày";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.borrow_choose_term)
                .setItems(terms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index, and the rows were built in products order, so
                        // this picks the matching product and reselects its default amount.
                        selectProduct(products.get(which));
                    }
                })
                .show();
    }

    /**
     * message is a string resource id; the dialog's OK button only dismisses the dialog.
     */
    private void showTip(int message) {
        final IOSDialog dialog = new IOSDialog(activity, R.style.customDialog, R.layout.dialog_tip);
        dialog.show();
        // The views are looked up only after show().
        TextView messageView = dialog.findViewById(R.id.dialog_message2);
        messageView.setText(message);
        dialog.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void submit() {
        // The checks run in this order and stop at the first failure: agreement, then card, then a
        // loaded amount, each with its own toast.
        if (!checkboxAgreement.isChecked()) {
            ShowToast.show(activity, R.string.err_borrow_agreement);
            return;
        }
        if (TextUtils.isEmpty(bankId)) {
            ShowToast.show(activity, R.string.err_borrow_bank);
            return;
        }
        if (productMessage == null) {
            ShowToast.show(activity, R.string.err);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberId", memberId + "");
        map.put("token", userToken + "");
        // The amount and term sent are the ones on screen: the chosen amount's product_amount and
        // the current product's term_day.
        map.put("withdraw_money", productMessage.getProduct_amount());
        map.put("loan_day", product.getTerm_day());
        map.put("bank_id", bankId);
        map.put("video_id", videoId);
        // The loading dialog is dismissed in both callbacks below.
        showLoadingDialog(false);
        RetrofitUtil.getApiService().applyLoan(map)
                .compose(RxTransformer.<BaseEntity<Object>>applySchedulers())
                .subscribe(new BaseObserver<BaseEntity<Object>>() {
                    @Override
                    public void onSuccess(BaseEntity<Object> entity) {
                        dismissDialogs();
                        ShowToast.showSuccess(activity, R.string.borrow_apply_success);
                        // MainActivity is singleTask: it comes back on the home tab, whose
                        // onResume reloads index and shows the loan in progress.
                        SharedPreferenceProvider.put("TAB", 0);
                        startActivity(new Intent(activity, MainActivity.class));
                        // finish removes this screen, so Back from the home tab does not return to
                        // a form that was already submitted.
                        finish();
                    }

                    @Override
                    public void onFailure(String status, String errorMsg) {
                        dismissDialogs();
                        // Status "-1" marks a request that got no usable reply, whose message is
                        // raw exception text, so the generic error is shown instead; otherwise the
                        // server's errorMsg is shown as it is.
                        if (TextUtils.isEmpty(errorMsg) || "-1".equals(status)) {
                            ShowToast.show(activity, R.string.err);
                        } else {
                            ShowToast.showToast(activity, errorMsg);
                        }
                    }
                });
    }

    /**
     * Dispatches taps by view id. Adding a card and changing it open the same AddBankCardActivity,
     * passing the current bankId ("" when there is none).
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                submit();
                break;
            case R.id.help_service:
                showTip(R.string.borrow_help_service);
                break;
            case R.id.help_lee:
                showTip(R.string.borrow_help_lee);
                break;
            case R.id.add_bank_card:
            case R.id.update_bank:
                AddBankCardActivity.start(activity, REQUEST_BANK_CARD, bankId);
                break;
            case R.id.activity_borrow_day_group:
                chooseTerm();
                break;
        }
    }

    /**
     * AddBankCardActivity answers with result code 1 and the extras bank_id, bankCode, bankCard.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is checked rather than RESULT_OK; any other result, including a cancel,
        // keeps the current card.
        if (requestCode == REQUEST_BANK_CARD && resultCode == 1 && data != null) {
            // An extra missing from the reply becomes null here; showBank and submit treat a null
            // bankId as no card.
            bankId = data.getStringExtra("bank_id");
            bankCode = data.getStringExtra("bankCode");
            bankAcctNumber = data.getStringExtra("bankCard");
            showBank();
        }
    }
}
