/*
 * Screen where the user binds a bank account. On creation it loads the province list and the
 * account holder name from the server. The bank is picked in a separate screen under request code
 * 77, and the add button is enabled only while isFormValid holds. Text watchers and picker
 * callbacks call updateAddButtonState, so the button follows field changes. Tapping add opens a
 * confirmation whose positive button logs analytics events and posts the form as JSON. When the
 * response has a success flag, the new bank id, code and card number go back to the caller and the
 * screen finishes.
 */
package vn.norlano.borrow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import vn.norlano.R;
import vn.norlano.entity.BankUserNameEntity;
import vn.norlano.entity.ProvinceEntity;
import vn.norlano.http.BaseEntity;
import vn.norlano.http.BaseObserver;
import vn.norlano.http.RetrofitUtil;
import vn.norlano.http.RxTransformer;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.BankListModel;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.sync.model.SaveBankModel;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.CommData;
import vn.norlano.util.ShowToast;
import vn.norlano.widget.ShowLoopView;

public class AddBankCardActivity extends BaseCommonTopbarActivity {


    @BindView(R.id.spinner)
    TextView bankSpinner;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_cardNo)
    EditText tvCardNo;
    @BindView(R.id.tv_bank_apply_from)
    EditText tvBankApplyFrom;
    @BindView(R.id.tv_bank_location)
    TextView tvBankLocation;
    @BindView(R.id.bank_location)
    RelativeLayout bankLocation;
    @BindView(R.id.add)
    TextView add;
    /**
     * Null until the chooser returns a bank; the card-length checks and the submission read its
     * required length, id and code.
     */
    private BankListModel.ResultBean selectedBank;
    /**
     * Filled by loadProvinces; the picker callback indexes it by the position the picker returns.
     */
    List<ProvinceEntity> provinces;
    /**
     * Read from the "updata" extra in onCreate, as set by start.
     */
    private String bankCardId;
    /**
     * Empty until a province is picked; it is sent as the province parameter.
     */
    String provinceId = "";
    /**
     * Filled by fetchAccountName, shown in tvName and sent as bank_acct_name.
     */
    String bankAccountName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_bank;
    }

    /**
     * Called after each field change so the add button follows isFormValid.
     */
    private void updateAddButtonState() {
        add.setEnabled(isFormValid());
    }

    /**
     * Builds the display names from provinces and installs the location row's click listener here,
     * so the row only gets this listener after the province request succeeds.
     */
    private void showProvincePicker() {


        final List<String> names = new ArrayList<>();
        for (ProvinceEntity p : provinces) {
            names.add(p.name);
        }
        bankLocation.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new picker is created on each click, anchored to the top layout view.
                        ShowLoopView showLoopView = new ShowLoopView(AddBankCardActivity.this, findViewById(R.id.top_layout));
                        showLoopView.show(names, getString(R.string.please_input_bank_location), new ShowLoopView.OnSelectItemListener() {
                            @Override
                            public void onSelectItem(int position) {
                                // The position indexes names and provinces alike, because names
                                // was filled in the same order from the same list.
                                if (provinces.get(position) != null) {
                                    provinceId = provinces.get(position).id;
                                    tvBankLocation.setText(provinces.get(position).name);
                                }
                                updateAddButtonState();
                            }
                        });

                    }
                }
        );

    }

    /**
     * Shows the typed card number for confirmation; only the positive button submits.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(R.string.make_sure_card_no);
        alertDialog.setMessage("" + tvCardNo.getText());
        alertDialog.setNegativeButton(R.string.back_modify, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton(R.string.make_sure_bankcard, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Adjust.trackEvent(new AdjustEvent("53yvsy"));
                AppsFlyerLib.getInstance().trackEvent(AddBankCardActivity.this, "添加银行卡", null);
                AppEventsLogger logger = AppEventsLogger.newLogger(AddBankCardActivity.this);
                logger.logEvent("auth_bankcard");
                // The numeric id and code become strings by concatenation with an empty string.
                submitBank(bankCardId, selectedBank.getId() + "", selectedBank.getCode() + "", tvCardNo.getText() + "");

            }
        });
        // The back key cannot close it, so the user must choose one of the two buttons.
        alertDialog.setCancelable(false);
        AlertDialog dialog = alertDialog.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Dialog buttons exist only once the dialog is shown, so recoloring has to come after
        // show.
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.black));
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }


    /**
     * Requests the account holder name using memberId and userToken. On success the name fills
     * tvName and the button state is rechecked; on failure the server message is shown as a toast.
     */
    private void fetchAccountName() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", memberId + "");
        params.put("token", userToken + "");
        RetrofitUtil.getApiService().getBankUserName(params)
                .compose(RxTransformer.<BaseEntity<BankUserNameEntity>>applySchedulers())
                .subscribe(new BaseObserver<BaseEntity<BankUserNameEntity>>() {

                    @Override
                    public void onFailure(String error, String errorMsg) {
                        ShowToast.showToast(activity, errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseEntity<BankUserNameEntity> response) {
                        bankAccountName = response.getResult().memberName;
                        tvName.setText(bankAccountName);
                        updateAddButtonState();
                    }
                });
    }

    /**
     * Loads provinces with the same credentials. Each success replaces the list with a fresh copy
     * of the result and installs the picker listener again.
     */
    private void loadProvinces() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", memberId + "");
        params.put("token", userToken + "");
        RetrofitUtil.getApiService().getProvinces(params)
                .compose(RxTransformer.<BaseEntity<List<ProvinceEntity>>>applySchedulers())
                .subscribe(new BaseObserver<BaseEntity<List<ProvinceEntity>>>() {

                    @Override
                    public void onFailure(String error, String errorMsg) {
                        ShowToast.showToast(activity, errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseEntity<List<ProvinceEntity>> response) {
                        provinces = new ArrayList<>();
                        provinces.addAll(response.getResult());
                        showProvincePicker();
                    }
                });
    }

    private void initViews() {
        // Starting activated means no error state shows before the first edit.
        tvCardNo.setActivated(true);
        tvCardNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, not the characters.
                validateCardNumber(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvBankApplyFrom.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateAddButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Marks the card field valid when its length equals the selected bank's required length, or
     * when the bank reports -1 and the field is not empty. For example, with a requirement of 16,
     * a 15-character entry shows the error icon and a 16-character entry clears it. Without a
     * selected bank nothing changes, not even the button state.
     */
    private void validateCardNumber(int size) {
        if (selectedBank == null) {
            return;
        }
        if ((selectedBank.getBank_card_number() == size) ||
                (-1 == selectedBank.getBank_card_number() && size > 0)) {
            tvCardNo.setActivated(true);
            tvCardNo.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        } else {
            tvCardNo.setActivated(false);
            Drawable img = getResources().getDrawable(R.drawable.ic_input_error);
            tvCardNo.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    img, null);
        }
        updateAddButtonState();
    }

    /**
     * Starts this screen for a result; the updata extra becomes bankCardId.
     */
    public static void start(Activity activity, int code, String updata) {
        Intent intent = new Intent();
        intent.putExtra("updata", updata);
        intent.setClass(activity, AddBankCardActivity.class);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Posts the form as a JSON object of string values built from the params map. With a success
     * flag, the response is parsed again as SaveBankModel to read the new id. Otherwise status 413
     * gets its own message and any other status a generic one; a parse error also shows the
     * generic message.
     */
    private void submitBank(String bankCardId, String bankId, final String bankCode, final String bankCardNumber) {
        String url = CommData.baseUrl + "loan/addOrUpdateBank";
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", memberId + "");
        params.put("token", userToken + "");
        params.put("bank_id", bankId + "");
        params.put("bankCode", bankCode + "");
        params.put("bank_acct_number", bankCardNumber + "");
        params.put("bank_acct_name", bankAccountName + "");
        params.put("bank_area", tvBankApplyFrom.getText().toString() + "");
        params.put("province", provinceId + "");

        Gson gson = new Gson();
        String gsonParams = gson.toJson(params);
        OKhttpHelper.postJson(this, gsonParams, url, true, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onSuccess(String returnResult) {
                try {
                    // Parsed first so its status is ready for the failure branch.
                    SyncModel baseBean = new Gson().fromJson(returnResult,
                            new TypeToken<SyncModel>() {
                            }.getType());
                    JSONObject jo = new JSONObject(returnResult);
                    if (jo.getBoolean("success")) {
                        SaveBankModel model = new Gson().fromJson(returnResult,
                                new TypeToken<SaveBankModel>() {
                                }.getType());
                        Intent intent = new Intent();
                        intent.putExtra("bank_id", model.getResult().getId() + "");
                        intent.putExtra("bankCode", bankCode + "");
                        intent.putExtra("bankCard", bankCardNumber + "");
                        // Callers receive result code 1, not RESULT_OK, which is -1.
                        setResult(1, intent);
                        finish();
                    } else {
                        switch (baseBean.getStatus()) {
                            case "413":
                                ShowToast.showToast(AddBankCardActivity.this, R.string.err_413);
                                break;
                            default:
                                ShowToast.showToast(AddBankCardActivity.this, R.string.err);
                                break;
                        }
                    }
                } catch (Exception e) {
                    ShowToast.showToast(AddBankCardActivity.this.activity, R.string.err);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String err) {
                ShowToast.showToast(AddBankCardActivity.this, R.string.err_onSendFail);
            }
        });

    }

    /**
     * Checks the fields in order and returns false at the first failure. It needs a chosen bank, a
     * non-empty bank name and a card number passing the same length rule as validateCardNumber. It
     * also needs non-empty apply-from text, a province label and a loaded account name.
     */
    private boolean isFormValid() {
        if (selectedBank == null) {
            return false;
        }
        if (bankSpinner.getText().toString().length() <= 0) {
            return false;
        }
        if (!(selectedBank.getBank_card_number() == tvCardNo.getText().toString().length() ||
                (selectedBank.getBank_card_number() == -1 && tvCardNo.getText().toString().length() > 0))) {
            return false;
        }
        if (tvBankApplyFrom.getText().toString().length() <= 0) {
            return false;
        }
        if (tvBankLocation.getText().toString().length() <= 0) {
            return false;
        }
        if (tvName.getText().toString().length() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 77, the bank chooser, is handled.
        switch (requestCode) {
            case 77:
                if (resultCode == RESULT_OK) {
                    Serializable serializableExtra = data.getSerializableExtra("bank");
                    if (serializableExtra != null) {
                        selectedBank = (BankListModel.ResultBean) data.getSerializableExtra("bank");
                        bankSpinner.setText(selectedBank.getName());
                        // A positive length fills the placeholder of input_card_no_valid, so 12 is
                        // passed as "12". Zero or -1 falls back to the generic account hint.
                        if (selectedBank.getBank_card_number() > 0) {
                            tvCardNo.setHint(getString(R.string.input_card_no_valid, selectedBank.getBank_card_number() + ""));
                        } else {
                            tvCardNo.setHint(R.string.input_bank_account);
                        }

                    }
                    // Rechecks the text already typed against the newly chosen bank's length.
                    validateCardNumber(tvCardNo.length());
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.add_bank_card);
        setLightStatusBar();
        bankCardId = getIntent().getStringExtra("updata");
        // Binding must come before initViews, which uses the bound fields. Both requests below are
        // asynchronous, and their callbacks update the form when they arrive.
        ButterKnife.bind(this);
        initViews();
        loadProvinces();
        fetchAccountName();
    }

    @OnClick({R.id.select_bank, R.id.add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.select_bank:
                // The keyboard is closed before leaving; code 77 matches the case in
                // onActivityResult.
                CommUtil.closeKeyboard(activity);
                ChooseBankActivity.launchForResult(activity, 77);
                break;

            case R.id.add:
                showConfirmDialog();
                break;
        }
    }

}
