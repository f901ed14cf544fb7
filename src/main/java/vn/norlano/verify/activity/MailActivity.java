/*
 * Screen where the user enters an email address and submits it for verification. Tapping submit
 * disables the button, hides the keyboard and checks the address; an empty or invalid one shows an
 * error and re-enables the button at once. A valid address is posted as JSON with the member id
 * and token to the email verification endpoint. A success response closes the screen; otherwise
 * the response status picks the error toast. The button is re-enabled after every response or
 * network failure.
 */
package vn.norlano.verify.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import vn.norlano.R;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.CommData;
import vn.norlano.util.CommonUtil;
import vn.norlano.util.ShowToast;

public class MailActivity extends BaseCommonTopbarActivity {


    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.value)
    EditText et_mail;
    /**
     * Becomes true only after a successful response; once true, a submit tap just finishes the
     * screen instead of sending again.
     */
    private boolean emailVerified=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_mail;
    }

    /**
     * Builds the request from memberId, userToken and the typed email. Appending "" turns each
     * value into a string, so a null field is sent as the text "null".
     */
    private void sendEmail() {
        String url = CommData.baseUrl + "information/email_address_verification";
        Map<String, String> sendMap = new HashMap<String, String>();
        sendMap.put("memberId", memberId+"");
        sendMap.put("token",userToken+"");
        sendMap.put("email", et_mail.getText()+"");
        Gson gson = new Gson();
        String json = gson.toJson(sendMap);
        OKhttpHelper.postJson(MailActivity.this, json, url, true, new OKhttpHelper.OnSendSuccessListener() {

            @Override
            public void onSuccess(String jsonData) {
                try {
                    SyncModel baseData = new Gson().fromJson(jsonData, new TypeToken<SyncModel>() {
                    }.getType());
                    if(baseData.isSuccess()){
                        finish();
                        emailVerified=true;
                    }else{
                        // Status "301" gets its own message; every other unsuccessful status falls
                        // to the generic error.
                        switch (baseData.getStatus()) {
                            case "301":
                                ShowToast.showError(MailActivity.this, R.string.err_301);
                                break;
                            default:
                                ShowToast.showError(MailActivity.this, R.string.err);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowToast.showError(MailActivity.this, R.string.err);
                } finally {
                    setViewEnabled(true, btSubmit);
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                ShowToast.showError(MailActivity.this, R.string.err_onSendFail);
                setViewEnabled(true, btSubmit);
            }
        });
    }

    private void initViews() {
        SpannableString emailStr = new SpannableString("");

        emailStr = new SpannableString(getString(R.string.mail_send));

        et_mail.setHint(emailStr);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitleText(R.string.mail_title);
        initViews();
    }


    /**
     * Sets both clickable and enabled, so the view neither reacts to taps nor looks active while
     * disabled.
     */
    public void setViewEnabled(boolean isEnable, View view) {
        view.setClickable(isEnable);
        view.setEnabled(isEnable);
    }

    @OnClick(R.id.bt_submit)
    public void onViewClicked() {
        // Disabled before anything else so repeat taps cannot start a second request while this
        // one is in flight; each branch below must re-enable it or leave the screen.
        setViewEnabled(false, btSubmit);
        CommUtil.closeKeyboard(this);
        String email = et_mail.getText() + "";
        if (emailVerified) {
            finish();
        } else {
            // The empty check runs first, so an empty field shows the same error without reaching
            // the email validator.
            if ((TextUtils.isEmpty(email)) || (!CommonUtil.isValidEmail(email))) {
                ShowToast.showError(MailActivity.this, R.string.err_sendmail);
                setViewEnabled(true, btSubmit);
            } else {
                sendEmail();
            }
        }
    }
}
