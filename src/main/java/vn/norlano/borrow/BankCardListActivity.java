/*
 * Shows the member's bank card and lets them remove it or swap it for another. Each time the
 * screen resumes, it fetches the card list through the Retrofit service. It then shows either the
 * detail panel for the first card or the add-card panel. That first card is kept in bankCard,
 * which the unbind and exchange buttons read. Unbinding posts a JSON request through OKhttpHelper
 * and, on success, switches back to the add-card panel, opening AddBankCardActivity right away
 * when exchanging.
 */
package vn.norlano.borrow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import vn.norlano.R;
import vn.norlano.entity.BankCardEntity;
import vn.norlano.http.BaseEntity;
import vn.norlano.http.BaseObserver;
import vn.norlano.http.RetrofitUtil;
import vn.norlano.http.RxTransformer;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.CommData;
import vn.norlano.util.ShowToast;

public class BankCardListActivity extends BaseCommonTopbarActivity {
    @BindView(R.id.tv_card_name)
    TextView tvCardName;
    @BindView(R.id.tv_card_no)
    TextView tvCardNo;
    @BindView(R.id.detail_bank_card)
    ConstraintLayout detailBankCard;
    @BindView(R.id.add_bank_card)
    ConstraintLayout addBankCard;

    /**
     * First card from the last successful fetch; it stays null until a non-empty list arrives, and
     * while it is null the unbind and exchange buttons send nothing.
     */
    private BankCardEntity bankCard;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_card_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        // Binding fills the @BindView fields and wires the @OnClick handler; initViews, run from
        // onResume after onCreate, relies on these fields being set.
        ButterKnife.bind(this);
        setTitleText(R.string.my_bank_card);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume, not only in onCreate, means that returning from
        // AddBankCardActivity shows the newly added card.
        initViews();
    }

    private void initViews() {

        HashMap<String, String> params = new HashMap<>();
        // Prepending "" turns each value into text; a null would be sent as the word null.
        params.put("memberId", "" + memberId);
        params.put("token", "" + userToken);
        RetrofitUtil.getApiService()
                .getBankCards(params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new BaseObserver<BaseEntity<List<BankCardEntity>>>() {

                    @Override
                    public void onFailure(String code, String message) {
                        ShowToast.show(activity, R.string.err);
                    }

                    @Override
                    public void onSuccess(BaseEntity<List<BankCardEntity>> result) {
                        // Only the first card of the list is shown and kept; a null or empty list
                        // shows the add-card panel instead.
                        if (result.getResult() != null && !result.getResult().isEmpty()) {
                            BankCardEntity entity = result.getResult().get(0);
                            bankCard = entity;
                            detailBankCard.setVisibility(View.VISIBLE);
                            addBankCard.setVisibility(View.GONE);
                            tvCardName.setText(entity.name);
                            tvCardNo.setText(entity.bank_acct_number);
                        } else {
                            detailBankCard.setVisibility(View.GONE);
                            addBankCard.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    @OnClick({R.id.tv_exchange,
            R.id.add_bank_card,
            R.id.tv_unbind})
    public void onViewClicked(View view) {
        // Ids not listed in the switch fall through and are ignored.
        switch (view.getId()) {
            case R.id.add_bank_card:
                // The exchange path uses the same request code 101 after a successful unbind.
                AddBankCardActivity.start(activity, 101, "");
                break;
            case R.id.tv_exchange:
                // Exchange and unbind send the same request; the flag only decides whether the
                // add-card screen opens afterwards.
                unbindBankCard(true);
                break;
            case R.id.tv_unbind:
                unbindBankCard(false);
                break;
        }
    }

    private void unbindBankCard(final boolean exchange) {
        // With no card loaded, nothing is sent and no message is shown.
        if (bankCard != null) {
            String url = CommData.baseUrl + "loan/addOrUpdateBank";

            HashMap<String, String> params = new HashMap<>();
            params.put("memberId", "" + memberId);
            params.put("token", "" + userToken);
            // The stored card is identified by its id and bank_id, and status is sent as "0".
            params.put("update_id", "" + bankCard.id);
            params.put("bank_id", "" + bankCard.bank_id);
            params.put("status", "0");

            String req = new Gson().toJson(params);
            OKhttpHelper.postJson(activity, req, url, true, new OKhttpHelper.OnSendSuccessListener() {
                @Override
                public void onFailure(String err) {
                    ShowToast.show(activity, R.string.err_onSendFail);
                }

                @Override
                public void onSuccess(String json) {
                    try {
                        // The reply is read twice: as a SyncModel for its status code, and as a
                        // JSONObject for the success flag.
                        SyncModel syncModel = new Gson().fromJson(
                                json, new TypeToken<SyncModel>() {
                                }.getType());
                        JSONObject jsonObject = new JSONObject(json);
                        // getBoolean throws if success is missing or not a boolean, and the catch
                        // below then shows the generic error.
                        boolean ret = jsonObject.getBoolean("success");
                        if (ret) {
                            detailBankCard.setVisibility(View.GONE);
                            addBankCard.setVisibility(View.VISIBLE);
                            // when exchanging, go straight on to adding a new card
                            if (exchange) {
                                AddBankCardActivity.start(activity, 101, "");
                            }
                        } else {
                            // A null status would make this string switch throw a
                            // NullPointerException, which the catch below turns into the generic
                            // error toast.
                            switch (syncModel.getStatus()) {
                                // Only status 413 has its own message; every other status shows
                                // the generic error.
                                case "413":
                                    ShowToast.show(activity, R.string.err_413);
                                    break;
                                default:
                                    ShowToast.show(activity, R.string.err);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        ShowToast.show(activity, R.string.err);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Starts the screen with an explicit intent and no extras; the caller expects no result.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, BankCardListActivity.class);
        activity.startActivity(intent);
    }
}
