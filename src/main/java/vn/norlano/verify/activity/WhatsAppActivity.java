/*
 * Lets the user confirm an account over WhatsApp in two steps: request a code for the number in
 * the value field, then submit the code typed into the code field. Clicks on getcode and bt_submit
 * both arrive at onViewClicked. Both requests build a JSON body from the inherited memberId and
 * userToken plus the account, post it to a path under CommData.baseUrl through OKhttpHelper, and
 * parse the reply as a SyncModel. Server statuses are turned into toasts, and a confirmed code
 * closes the screen.
 */
package vn.norlano.verify.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import vn.norlano.R;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.CommData;
import vn.norlano.util.SendCheckMessage;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;

public class WhatsAppActivity extends BaseCommonTopbarActivity {

    @BindView(R.id.value)
    EditText value;
    @BindView(R.id.getcode)
    TextView getcode;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_whatsapp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before the next lines touch value, or the field is still null.
        ButterKnife.bind(this);
        setTitleText(R.string.whatsapp_title);
        // Prefills the saved "Phone" preference, or an empty field when none is stored.
        value.setText(SharedPreferenceProvider.getString("Phone", ""));
    }

    @OnClick({R.id.getcode, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.getcode:
                // Counts every character, spaces included, so a 7-character entry only shows
                // err_rightphone and sends nothing.
                if (value.getText().length() < 8) {
                    ShowToast.show(this, R.string.err_rightphone);
                } else {
                    initViews();
                }
                break;
            case R.id.bt_submit:
                // No length check here: an empty code is still posted, and the server's status
                // decides the toast.
                confirmCode(code.getText().toString());
                break;
        }
    }

    // Requests a WhatsApp verification code for the entered account
    private void initViews() {
        // Concatenating with "" turns the Editable into a plain String snapshot of the field.
        String account = "" + value.getText();
        String url = CommData.baseUrl + "information/sendWaVerificationCode";
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        // Every value is sent as a string, and string concatenation would send a null id as the
        // text "null".
        params.put("memberId", "" + memberId);
        params.put("token", "" + userToken);
        params.put("account", account);
        String bodyJson = new Gson().toJson(params);
        OKhttpHelper.postJson(this, bodyJson, url, true, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply that is not valid JSON, or a null model, ends in the catch below and
                    // shows the generic err toast.
                    SyncModel model = new Gson().fromJson(result, new TypeToken<SyncModel>() {}.getType());
                    if (model.isSuccess()) {
                        // The getcode countdown starts only after the server accepts the request,
                        // not when the button is pressed.
                        new SendCheckMessage(getApplication(), 60000L, 1000L, getcode, null, 0).start();
                    } else {
                        // A null status would throw inside the switch and also fall to the catch.
                        switch (model.getStatus()) {
                            // Status "111" shows err_110; every other failure status shows the
                            // generic err message.
                            case "111":
                                ShowToast.show(WhatsAppActivity.this, R.string.err_110);
                                break;
                            default:
                                ShowToast.show(WhatsAppActivity.this, R.string.err);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowToast.show(WhatsAppActivity.this, R.string.err);
                }
            }

            @Override
            public void onFailure(String result) {
                // Transport failures get their own err_onSendFail toast, separate from server-side
                // rejections.
                ShowToast.show(WhatsAppActivity.this, R.string.err_onSendFail);
            }
        });
    }

    private void confirmCode(String code) {
        String url = CommData.baseUrl + "information/wa_confirmation";
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("memberId", "" + memberId);
        params.put("token", "" + userToken);
        // The account is read again at submit time, so a number edited after requesting the code
        // is the one sent with it.
        params.put("account", "" + value.getText());
        params.put("code", code);
        String bodyJson = new Gson().toJson(params);
        OKhttpHelper.postJson(this, bodyJson, url, true, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    SyncModel model = new Gson().fromJson(result, new TypeToken<SyncModel>() {}.getType());
                    if (model.isSuccess()) {
                        // On success the activity is closed and no toast is shown.
                        WhatsAppActivity.this.finish();
                    } else {
                        switch (model.getStatus()) {
                            // Only "103" and "104" have dedicated messages; other statuses fall
                            // through to err.
                            case "103":
                                ShowToast.show(WhatsAppActivity.this, R.string.err_103);
                                break;
                            case "104":
                                ShowToast.show(WhatsAppActivity.this, R.string.err_104);
                                break;
                            default:
                                ShowToast.show(WhatsAppActivity.this, R.string.err);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowToast.show(WhatsAppActivity.this, R.string.err);
                }
            }

            @Override
            public void onFailure(String result) {
                ShowToast.show(WhatsAppActivity.this, R.string.err_onSendFail);
            }
        });
    }
}
