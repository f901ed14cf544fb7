/*
 * Account creation from a verified phone. The phone passed in is reduced to its national digits.
 * The two password fields are checked for content and equality, and the agreement must be ticked.
 * login/register is then called with the hashed password and device details. A successful reply is
 * handled as a login: its token, member id and gesture setting are stored, MainActivity opens on
 * the home tab, device info collection and push alias binding follow, and this screen closes. The
 * IP address sent in the request is fetched on a background thread started in onCreate.
 */
package vn.norlano.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.Map;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.base.BaseAppCompatActivity;
import vn.norlano.entity.LoginEntity;
import vn.norlano.http.BaseEntity;
import vn.norlano.http.BaseObserver;
import vn.norlano.http.RetrofitUtil;
import vn.norlano.http.RxTransformer;
import vn.norlano.jpush.JHelper;
import vn.norlano.main.activity.AgreementActivity;
import vn.norlano.main.util.IpGetUtil;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.util.CollectInfoUtil;
import vn.norlano.util.CommData;
import vn.norlano.util.CommonUtil;
import vn.norlano.util.DoubleClickHelper;
import vn.norlano.util.MD5Util;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;
import vn.norlano.util.SystemUtil;
import vn.norlano.util.TimeUtil;

/**
 * Last step of registration: the phone verified through Account Kit gets a password (typed twice)
 * and the account is made with login/register; the new user is then logged in.
 */
public class RegisterNewActivity extends BaseAppCompatActivity {

    ImageView psdIcon;
    ImageView ivPsdVisible;
    LinearLayout llPsdVisible;
    EditText etPassword;
    ImageView psdIcon2;
    ImageView ivPsdVisible2;
    LinearLayout llPsdVisible2;
    EditText etPassword2;
    CheckBox cbAgreement;
    Button btnLogin;
    ImageView btBack;
    TextView tvTitle;

    /**
     * The phone without "+84", as LoginActivity keeps it.
     */
    private String phone;
    /**
     * Both stay "" if nothing is stored or the lookup has not finished; ipAddress is written by
     * the thread started in onCreate.
     */
    private String gaid = "";
    private String ipAddress = "";

    /**
     * phone may carry "+84" and a leading 0; onCreate strips both.
     */
    public static void launch(Context context, String phone) {
        Intent intent = new Intent(context, RegisterNewActivity.class);
        intent.putExtra("PHONE", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.register_title);

        phone = getIntent().getStringExtra("PHONE");
        // Turns "+840912345678" into "0912345678" and then, after one leading 0 is dropped, into
        // "912345678"; register adds "+84" back. replace removes every "+84", not only a prefix.
        phone = phone == null ? "" : phone.replace("+84", "");
        if (phone.startsWith("0")) phone = phone.substring(1);
        gaid = SharedPreferenceProvider.get("GAID", "");
        // The IP lookup runs off the main thread; a register sent before it returns carries an
        // empty ip.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ipAddress = IpGetUtil.getIp();
            }
        }).start();

        // Each field gets its own eye and toggle, so the two visibilities change independently.
        initPasswordToggle(ivPsdVisible, llPsdVisible, etPassword);
        initPasswordToggle(ivPsdVisible2, llPsdVisible2, etPassword2);
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AgreementActivity.class);
                intent.putExtra(AgreementActivity.EXTRA_AGREEMENT, getString(R.string.register_agreement_content));
                intent.putExtra(AgreementActivity.EXTRA_AGREEMENT_TITLE, getString(R.string.register_agreement_title));
                startActivity(intent);
            }
        });
    }

    private void initPasswordToggle(final ImageView eye, LinearLayout toggle, final EditText password) {
        // The eye's activated state tracks visibility: off masks the text and on shows it, and
        // each tap flips both.
        eye.setActivated(false);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eye.setActivated(!eye.isActivated());
                password.setTransformationMethod(eye.isActivated() ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
            }
        });
    }

    public void onViewClicked(View view) {
        // The keyboard closes before the fast-click check, so even a tap that is ignored hides it.
        CommUtil.closeKeyboard(this);
        if (DoubleClickHelper.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.btn_login:
                // Concatenating with "" turns the Editable into a String; the password is compared
                // as typed, without trimming.
                String psd1 = "" + etPassword.getText();
                String psd2 = "" + etPassword2.getText();
                // The checks stop at the first failure: empty password, mismatch with the second
                // field, then the unticked agreement. Only the first field is checked for
                // emptiness, because the second must equal it.
                if (psd1.length() == 0) {
                    ShowToast.show(activity, R.string.err_setPassword);
                    return;
                }
                if (!psd1.equals(psd2)) {
                    ShowToast.show(activity, R.string.err_confirmpassword);
                    return;
                }
                if (!cbAgreement.isChecked()) {
                    ShowToast.show(activity, R.string.err_register_agreement);
                    return;
                }
                register(psd1);
                break;
        }
    }

    /**
     * Sends the phone, the MD5 password and the device fields that LoginActivity's login sends.
     */
    private void register(String password) {
        // The loading dialog is closed in both callbacks.
        showLoading();
        Map<String, Object> map = new HashMap<>();
        // The stored national digits get the country prefix back; for example, "912345678" becomes
        // "+84912345678".
        map.put("phone", "+84" + phone);
        map.put("password", MD5Util.encrypt(password));
        map.put("ip", ipAddress);
        map.put("deviceType", "andriod");
        map.put("deviceNo", gaid);
        map.put("deviceBrand", SystemUtil.getBrand());
        map.put("systemModel", SystemUtil.getModel());
        map.put("systemVersion", SystemUtil.getVersion());
        map.put("resolution", CommonUtil.getResolution(activity));
        // firebaseToken is always sent empty.
        map.put("firebaseToken", "");
        map.put("platform", CommData.platform);
        map.put("app_name", CommData.appName);

        RetrofitUtil.getApiService().register(map)
                .compose(RxTransformer.<BaseEntity<LoginEntity>>applySchedulers())
                .subscribe(new BaseObserver<BaseEntity<LoginEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<LoginEntity> entity) {
                        dismissAllDialogs();
                        onLoginSuccess(entity.getResult());
                    }

                    @Override
                    public void onFailure(String status, String errorMsg) {
                        dismissAllDialogs();
                        // Same rule as BorrowDetail: status "-1" or an empty message shows the
                        // generic error, otherwise the server's message is shown.
                        if (TextUtils.isEmpty(errorMsg) || "-1".equals(status)) {
                            ShowToast.show(activity, R.string.err);
                        } else {
                            ShowToast.showToast(activity, errorMsg);
                        }
                    }
                });
    }

    /**
     * The same preference writes and MainActivity start as LoginActivity.onLoginSuccess.
     */
    private void onLoginSuccess(LoginEntity result) {
        // The phone is stored without the prefix.
        SharedPreferenceProvider.put("Phone", phone);
        SharedPreferenceProvider.put("user_token", result.token);
        // memberId must be written before JHelper.init below, which reads it back to bind the push
        // alias.
        SharedPreferenceProvider.put("memberId", result.member_id);
        SharedPreferenceProvider.put("GESTURE", result.gesture_password);
        SharedPreferenceProvider.put("LoginTime", TimeUtil.now());
        SharedPreferenceProvider.put("TAB", 0);

        Intent intent = new Intent(activity, MainActivity.class);
        intent.setAction("LOGIN_ACTION");
        startActivity(intent);
        finish();

        // These run after finish(), which only schedules the close, so the activity is still
        // usable as a Context here.
        CollectInfoUtil.collectInfo(this, result.token, result.member_id);
        JHelper.init(activity);
    }
}
