/*
 * Lets a user set a new password for a phone number handed in by start(). onCreate reads that
 * number from the intent, binds the views and wires show/hide toggles for the password and
 * confirmation fields. The submit button runs onViewClicked, which checks the number and both
 * fields, records analytics events and calls updatePassword. updatePassword posts the number and
 * encrypted password as JSON; a successful reply stores the number in shared preferences and opens
 * LoginActivity, and every failure ends in a toast.
 */
package vn.norlano.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import vn.norlano.R;
import vn.norlano.base.BaseAppCompatActivity;
import vn.norlano.login.LoginActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.CommData;
import vn.norlano.util.DoubleClickHelper;
import vn.norlano.util.MD5Util;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;

public class UpdatePasswordNewActivity extends BaseAppCompatActivity {
    @BindView(R.id.psd_icon)
    ImageView psdIcon;
    @BindView(R.id.iv_psd_visible)
    ImageView ivPsdVisible;
    @BindView(R.id.ll_psd_visible)
    LinearLayout llPsdVisible;
    @BindView(R.id.et_password)
    EditText etPassword;

    @BindView(R.id.psd_icon2)
    ImageView psdIcon2;
    @BindView(R.id.iv_psd_visible2)
    ImageView ivPsdVisible2;
    @BindView(R.id.ll_psd_visible2)
    LinearLayout llPsdVisible2;
    @BindView(R.id.et_password2)
    EditText etPassword2;


    @BindView(R.id.btn_login)
    Button btnLogin;

    @BindView(R.id.bt_back)
    ImageView btBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Phone number taken from the "PHONE" extra; the length check and the request both use this
     * value, not anything typed on this screen.
     */
    private String phone;

    /**
     * Each field starts masked, and the activated state of its eye icon decides what is shown: a
     * tap on the surrounding layout flips that state, then picks plain text
     * (HideReturnsTransformationMethod) when activated and masking otherwise. The two fields
     * toggle independently, and this must run after ButterKnife.bind so the views exist.
     */
    private void initPasswordToggles() {
        ivPsdVisible.setActivated(false);
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        llPsdVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPsdVisible.setActivated(!ivPsdVisible.isActivated());
                etPassword.setTransformationMethod(ivPsdVisible.isActivated() ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());

            }
        });
        ivPsdVisible2.setActivated(false);
        etPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        llPsdVisible2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPsdVisible2.setActivated(!ivPsdVisible2.isActivated());
                etPassword2.setTransformationMethod(ivPsdVisible2.isActivated() ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());

            }
        });

    }

    /**
     * Entry point for other screens; the "PHONE" key here must stay in step with the one read in
     * onCreate.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent();
        intent.putExtra("PHONE", phone);
        intent.setClass(context, UpdatePasswordNewActivity.class);
        context.startActivity(intent);
    }

    /**
     * 修改密码
     */
    private void updatePassword(final String phone, String psd) {
        // The request body is a flat JSON object with "phone" and "password", and the password
        // goes out as the result of MD5Util.encrypt, not as typed.
        String url = CommData.baseUrl + "login/updatePassword";
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", MD5Util.encrypt(psd));

        String strJsonString = new Gson().toJson(params);
        OKhttpHelper.postJson(activity, strJsonString, url, true, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onFailure(String failTip) {
                // A transport failure always shows the same message; failTip is not displayed.
                ShowToast.show(activity, R.string.err_onSendFail);
            }

            @Override
            public void onSuccess(String json) {
                try {
                    // Parsing and the status handling both sit inside the try, so a malformed
                    // reply, a null model or a null status (a switch on a null String throws
                    // NullPointerException) all end in the generic error toast in the catch.
                    Type type = new TypeToken<SyncModel>() {
                    }.getType();
                    SyncModel model = new Gson().fromJson(json, type);
                    if (model.isSuccess()) {
                        //手机号存在SharedPreferences
                        String savedPhone = TextUtils.isEmpty(phone) ? phone : (phone.startsWith("+84") ? phone.replace("+84", "") : phone);
                        SharedPreferenceProvider.put("Phone", savedPhone);

                        //跳转到登录页面
                        startActivity(new Intent(activity, LoginActivity.class));

                    } else {
                        //提示修改密码失败
                        switch (model.getStatus()) {
                            // Known failure statuses map to their own messages; any other status
                            // falls through to the generic error.
                            case "103":
                                ShowToast.show(activity, R.string.err_103);
                                break;
                            case "104":
                                ShowToast.show(activity, R.string.err_104);
                                break;
                            case "106":
                                ShowToast.show(activity, R.string.err_106);
                                break;
                            case "110":
                                ShowToast.show(activity, R.string.err_110);
                                break;
                            default:
                                ShowToast.show(activity, R.string.err);
                        }
                    }
                } catch (Exception ignore) {
                    ShowToast.show(activity, R.string.err);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the status and navigation bars are made transparent and the layout
        // is drawn behind them; this version check is what the NewApi suppression relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_reset_psd_norlano);
        // Binding must follow setContentView, and initPasswordToggles needs the bound views, so it
        // has to come after this call.
        ButterKnife.bind(this);
        tvTitle.setText(R.string.button_update_password);

        phone = getIntent().getStringExtra("PHONE");
        initPasswordToggles();

    }

    @OnClick({R.id.bt_back, R.id.btn_login})
    public void onViewClicked(View view) {
        // The keyboard is closed before the fast-click check, so even a discarded repeat tap hides
        // it; DoubleClickHelper then drops taps that follow too closely.
        CommUtil.closeKeyboard(this);
        if (DoubleClickHelper.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.btn_login:
                //验证手机号
                if (this.phone.length() < 10) {
                    ShowToast.show(this, R.string.err_phone);
                    return;
                }
                //密码验证
                String psd1 = "" + etPassword.getText();
                String psd2 = ""+etPassword2.getText();
                // An empty first field is refused before the comparison, so two empty fields never
                // reach the request; any non-empty password that the confirmation matches exactly
                // is accepted.
                if (psd1.length() == 0) {
                    ShowToast.show(this, R.string.err_setPassword);
                    return;
                }
                if(!psd1.equals(psd2)){
                    ShowToast.show(this, R.string.err_confirmpassword);
                    return;
                }
                // The analytics events go out before the request, so they count submission
                // attempts, not successful changes.
                AdjustEvent adjustEvent = new AdjustEvent("b9llb3");
                Adjust.trackEvent(adjustEvent);
                AppsFlyerLib.getInstance().trackEvent(this, "重置密码", null);

                //Facebook统计------重置密码
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent("app_reset_password");
                updatePassword(this.phone,psd1);
                break;
            default:
                break;
        }
    }
}
