/*
 * Lets a user sign in by phone number in one of two ways: with a password that the app's server
 * checks, or with SMS verification through the Account Kit screen. The same SMS screen also starts
 * registration and password reset. Button taps arrive in onViewClicked, which either calls login
 * directly in password mode or launches Account Kit with one of three request codes.
 * onActivityResult then calls fetchAccount, which sends the verified number to the register
 * screen, the reset screen or login. The loginType field is shared by the click handler and login;
 * it decides which path a tap takes and whether a password is sent. A successful login stores the
 * session in shared preferences, opens the main screen and finishes this activity.
 */
package vn.norlano.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.transition.TransitionManager;
import android.util.Log;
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
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.appevents.AppEventsLogger;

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
import vn.norlano.login.activity.RegisterNewActivity;
import vn.norlano.login.activity.UpdatePasswordNewActivity;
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

public class LoginActivity extends BaseAppCompatActivity {

    @BindView(R.id.activity_login_root)
    ConstraintLayout loginRootGroup;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_psd_visible)
    ImageView ivPsdVisible;
    @BindView(R.id.ll_psd_visible)
    LinearLayout llPsdVisible;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_reset_psd)
    TextView tvResetPsd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_register)
    TextView btnRegister;
    /**
     * Holds the password field and its visibility toggle; it is visible only in password mode
     * (loginType 0).
     */
    @BindView(R.id.activity_login_password_group)
    ConstraintLayout passwordGroup;
    /**
     * This view is the mode toggle button, and its text is swapped on each tap.
     */
    @BindView(R.id.btn_login_type)
    TextView loginTypeText;

    /**
     * 1:facebook思路，0:自己服务器login
     */
    private int loginType = 1;

    /**
     * Request codes handed to startActivityForResult for the Account Kit screen; their distinct
     * values let onActivityResult and fetchAccount tell registration, password reset and login
     * apart.
     */
    public static int REQUEST_REGISTER=99;
    public static int REQUEST_RESET_PASSWORD=88;
    public static int REQUEST_LOGIN=77;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the window is drawn edge to edge: the translucent flags are
        // cleared, the layout extends under the status and navigation bars, and both bars are made
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        // Pans the window when the keyboard opens, so the focused field stays in view instead of
        // the layout being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_login);
        // Binding must follow setContentView because the lookups search the layout just inflated;
        // every @BindView field is null before this call, and setupPasswordToggle below depends on
        // them.
        ButterKnife.bind(this);

        setupPasswordToggle();
        // The field initializer for gaid runs during construction, before onCreate, so this
        // assignment is not overwritten.
        gaid = SharedPreferenceProvider.get("GAID", "");
        // Starts the IP lookup in the background; login reads whatever ipAddress holds at the
        // moment it builds its request.
        loadIpAddress();

        etPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the phone field reports the same event to three analytics SDKs: Adjust
                // by event token, AppsFlyer and the app-events logger.
                Adjust.trackEvent(new AdjustEvent("81f2i7"));
                AppsFlyerLib.getInstance().trackEvent(LoginActivity.this, "输入手机号", null);
                AppEventsLogger.newLogger(LoginActivity.this).logEvent("app_mobile_no");
            }
        });

        //获取之前保存的手机号
        String phone = SharedPreferenceProvider.get("Phone", "");
        // A saved number that carries the +84 country prefix is shown without it, because the
        // field holds only the national part, e.g. '+84912345678' becomes '912345678'.
        if (!TextUtils.isEmpty(phone) && phone.startsWith("+84")) {
            phone = phone.replace("+84", "");
        }
        if (!TextUtils.isEmpty(phone)) etPhone.setText(phone);
    }

    String gaid = "";
    String ipAddress = "";
    /**
     * Runs the lookup on a separate thread, off the main thread; if a login is sent before the
     * thread finishes, the request carries the initial empty string.
     */
    private void loadIpAddress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ipAddress = IpGetUtil.getIp();
            }
        }).start();
    }

    @OnClick({R.id.btn_login, R.id.btn_login_type, R.id.btn_register, R.id.tv_reset_psd})
    public void onViewClicked(View view) {
        // The keyboard is closed before the fast-click check, so even an ignored repeat tap hides
        // it.
        CommUtil.closeKeyboard(this);
        if(DoubleClickHelper.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.btn_login_type:
                // Flips between 1 and 0; the UI below is updated to match the new mode.
                loginType = loginType == 0 ? 1 : 0;

                // Animates the visibility changes below as one transition of the whole root
                // layout.
                TransitionManager.beginDelayedTransition(loginRootGroup);
                if (loginType == 0) {
                    loginTypeText.setText(R.string.login_type_code);
                    passwordGroup.setVisibility(View.VISIBLE);
                    tvResetPsd.setVisibility(View.VISIBLE);
                } else {
                    loginTypeText.setText(R.string.login_type_password);
                    passwordGroup.setVisibility(View.GONE);
                    tvResetPsd.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_login: {
                // Concatenating with an empty string turns the Editable into a String.
                String phone = "" + etPhone.getText();
                String password = "" + etPassword.getText();
                // The 8-character minimum is checked before the leading zero is removed, e.g.
                // '01234567' passes and is sent as the 7 digits '1234567'.
                if (phone.length() < 8) {
                    ShowToast.show(activity, R.string.err_rightphone);
                    return;
                }

                // A trunk 0 is dropped so that the +84 prefix added later gives an international
                // number, e.g. '0912345678' becomes '+84912345678'.
                if (phone.startsWith("0")) phone = phone.substring(1);

                // Password mode goes straight to the server and skips the SMS step.
                if (loginType == 0) {
                    if (password.length() == 0) {
                        ShowToast.show(activity, R.string.err_setPassword);
                        return;
                    }
                    login(phone, password);
                    return;
                }

                // SMS mode first asks the server to check the number; only a successful check
                // opens Account Kit with REQUEST_LOGIN.
                Map<String, String> map = new HashMap<>();
                map.put("phone", "+84" + phone);

                RetrofitUtil.getApiService().checkPhone(map)
                        .compose(RxTransformer.applySchedulers())
                        .subscribe(new BaseObserver<BaseEntity>() {
                            @Override
                            public void onFailure(String status, String message) {
                                // Status 106 gets its own message; any other failure shows the
                                // generic phone error.
                                if ("106".equals(status)) {
                                    ShowToast.show(activity, R.string.err_110);
                                } else {
                                    ShowToast.show(activity, R.string.facebook_phone_error);
                                }
                            }

                            @Override
                            public void onSuccess(BaseEntity baseEntity) {
                                // onSuccess still checks isSuccess and repeats the status-106
                                // split, so a rejected number never reaches the SMS step.
                                if (baseEntity.isSuccess()) {
                                    startAccountKitLogin(REQUEST_LOGIN);
                                } else {
                                    if (baseEntity.getStatus().equals("106")) {
                                        ShowToast.show(activity, R.string.err_110);
                                    } else {
                                        ShowToast.show(activity, R.string.facebook_phone_error);
                                    }
                                }
                            }
                        });
                break;
            }
            case R.id.btn_register: {
                //jump_register
                Adjust.trackEvent(new AdjustEvent("lamz4m"));
                AppsFlyerLib.getInstance().trackEvent(LoginActivity.this, "跳转注册", null);
                AppEventsLogger.newLogger(this).logEvent("app_jump_register");

                // Registration skips the server check and goes straight to SMS verification; the
                // request code decides where fetchAccount sends the verified number.
                startAccountKitLogin(REQUEST_REGISTER);
                break;
            }
            case R.id.tv_reset_psd: {
                //forget_password
                Adjust.trackEvent(new AdjustEvent("g511bg"));
                AppsFlyerLib.getInstance().trackEvent(LoginActivity.this, "忘记密码", null);
                AppEventsLogger.newLogger(this).logEvent("app_forget_password");

                // Password reset also goes straight to SMS verification, with its own request
                // code.
                startAccountKitLogin(REQUEST_RESET_PASSWORD);
                break;
            }
        }
    }

    private void startAccountKitLogin(int requestCode) {
        // The loading indicator opened here stays up until onActivityResult calls
        // dismissAllDialogs.
        showLoading();

        final Intent intent = new Intent(activity, AccountKitActivity.class);
        // Configured for phone login with a TOKEN response, Vietnam as the default country and as
        // the only SMS country.
        AccountKitConfiguration.AccountKitConfigurationBuilder builder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);

        builder.setDefaultCountryCode("VN");
        builder.setSMSWhitelist(new String[]{"VN"});

        // The typed number is pre-filled using the same leading-zero rule as onViewClicked; for
        // register and reset no length check has run, so an empty field pre-fills just '+84'.
        String phone = etPhone.getText().toString();
        if(phone.startsWith("0"))
            phone = phone.substring(1);

        builder.setInitialPhoneNumber(new PhoneNumber("VN", "+84" + phone));
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, builder.build());
        // The request code comes back in onActivityResult and selects the branch taken after
        // verification.
        startActivityForResult(intent, requestCode);
    }

    public static void launch(Context context) {
        // A null context is ignored instead of causing an exception.
        if (null != context) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }


    /**
     * Sends the login request. phone must be the national number without +84 or a leading 0, and
     * password matters only in password mode, where it goes out as an MD5 digest. Called from
     * onViewClicked in password mode, and from fetchAccount after SMS verification with an empty
     * password.
     */
    private void login(final String phone, final String password) {
        // Both result callbacks below close this indicator.
        showLoading();

        Adjust.trackEvent(new AdjustEvent("ubvvv6"));
        AppsFlyerLib.getInstance().trackEvent(this, "登录", null);
        AppEventsLogger.newLogger(this).logEvent("app_login");

        Map<String, Object> map = new HashMap<>();
        map.put("phone", "+84" + phone);
        // May still be empty if the background lookup has not finished.
        map.put("ip", ipAddress);
        map.put("deviceType", "andriod");
        map.put("deviceNo", gaid);
        map.put("type", "1");

        // In SMS mode no password key is sent at all.
        if (loginType == 0) {
            map.put("password", MD5Util.encrypt(password));
        }

        map.put("gesture_password", "");
        map.put("deviceBrand", SystemUtil.getBrand());
        map.put("systemModel", SystemUtil.getModel());
        map.put("systemVersion", SystemUtil.getVersion());
        map.put("resolution", CommonUtil.getResolution(activity));
        map.put("firebaseToken", "");
        map.put("platform", CommData.platform);
        map.put("app_name", CommData.appName);
        //用来区分 1:facebook登录，0:服务器登录
        map.put("isFacebookLogin", loginType);

        RetrofitUtil.getApiService().login(map)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new BaseObserver<BaseEntity<LoginEntity>>() {

                    @Override
                    public void onSuccess(BaseEntity<LoginEntity> entity) {
                        // Closes the loading indicator opened at the start of login.
                        dismissAllDialogs();

                        // The digest of the password argument is stored before onLoginSuccess
                        // runs.
                        SharedPreferenceProvider.put("LOGINPWD", MD5Util.encrypt(password));
                        onLoginSuccess(entity.getResult(), phone);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        dismissAllDialogs();

                        // Codes 112 and 107 share one message; every other code gets the generic
                        // error.
                        switch (code) {
                            case "112":
                                ShowToast.show(activity, R.string.err_107);
                                break;
                            case "107":
                                ShowToast.show(activity, R.string.err_107);
                                break;
                            default:
                                ShowToast.show(activity, R.string.err);
                                break;
                        }
                    }
                });
    }

    /**
     * Saves the session for other screens: the phone in national form as passed to login, the
     * token, the member id, the gesture password, the login time and tab index 0.
     */
    private void onLoginSuccess(LoginEntity result, String phone) {
        SharedPreferenceProvider.put("Phone", phone);
        SharedPreferenceProvider.put("user_token", result.token);
        SharedPreferenceProvider.put("memberId", result.member_id);
        SharedPreferenceProvider.put("GESTURE", result.gesture_password);
        SharedPreferenceProvider.put("LoginTime", TimeUtil.now());
        SharedPreferenceProvider.put("TAB", 0);

        Intent intent = new Intent(activity, MainActivity.class);
        // The main screen is opened with the LOGIN_ACTION action set on its intent.
        intent.setAction("LOGIN_ACTION");
        startActivity(intent);
        // finish only schedules this activity's destruction, so the two calls below still run with
        // it as context.
        finish();

        CollectInfoUtil.collectInfo(this, result.token, result.member_id);
        JHelper.init(activity);
    }

    /**
     * The icon's activated state mirrors password visibility: inactive means masked, activated
     * means plain text. The field starts masked.
     */
    private void setupPasswordToggle() {
        ivPsdVisible.setActivated(false);
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        llPsdVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivPsdVisible.setActivated(!ivPsdVisible.isActivated());
                etPassword.setTransformationMethod(ivPsdVisible.isActivated() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            }
        });
    }


    /**
     * Reads the verified account and continues the flow selected by the request code.
     */
    private void fetchAccount(final int requestCode) {
        // getCurrentAccount is asynchronous, so the flow continues in one of the callbacks below.
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {

            @Override
            public void onSuccess(final Account account) {
                String phoneNumber;
                String id = account.getId();

                PhoneNumber number = account.getPhoneNumber();
                Log.e("LoginActivity", "onSuccess: phoneNumber = " + number);
                // Without a phone number on the account no flow can continue, so the user only
                // sees the error toast.
                if (number != null) {
                    phoneNumber = number.toString();
                    if(REQUEST_REGISTER == requestCode){//跳转Register页面
                        RegisterNewActivity.launch(activity, phoneNumber);
                    }else if(REQUEST_RESET_PASSWORD==requestCode){
                        UpdatePasswordNewActivity.start(activity, phoneNumber);
                    }else if(REQUEST_LOGIN == requestCode){//login
                        // Login needs the national form, so when the number contains +84 its first
                        // three characters are dropped, e.g. '+84912345678' becomes '912345678'.
                        // loginType is still 1 here because REQUEST_LOGIN is only started from SMS
                        // mode.
                        if(phoneNumber.contains("+84")){
                            phoneNumber = phoneNumber.substring(3);
                        }
                        login(phoneNumber, "");

                    }
                }else{
                    ShowToast.show(activity, R.string.facebook_phone_error);
                }

                String email = account.getEmail();
            }

            @Override
            public void onError(final AccountKitError error) {
                Log.e("LoginActivity", "onError: "+error.toString());
                Log.e("LoginActivity", "onError: "+error.getUserFacingMessage());
                Log.e("LoginActivity", "onError: "+error.getDetailErrorCode());
                // The SDK error is logged in three forms, but the user sees only the generic phone
                // error.
                ShowToast.show(activity, R.string.facebook_phone_error);
            }
        });
    }

    //on phone activity callback
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before any check, so the loading indicator from startAccountKitLogin closes even on
        // cancellation or an unrelated request code.
        dismissAllDialogs();
        // Only the three Account Kit request codes that come back with result data are handled.
        if (data != null && (requestCode == REQUEST_REGISTER || requestCode == REQUEST_RESET_PASSWORD ||requestCode == REQUEST_LOGIN)) {
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            // On error it logs and shows the phone error; on cancel it only logs; otherwise it
            // continues with fetchAccount.
            if (loginResult.getError() != null) {
                String toastMessage = loginResult.getError().getErrorType()
                        .getMessage();

                Log.e("LoginActivity", "onActivityResult: loginResult = "+loginResult.getError() );
                ShowToast.show(activity, R.string.facebook_phone_error);
            } else if (loginResult.wasCancelled()) {
                Log.e("LoginActivity", "onActivityResult: loginResult.wasCancelled" );
            } else {
                String toastMessage;
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:"
                            + loginResult.getAccessToken().getAccountId();
                } else {
                    toastMessage = String.format(
                            "Success:%s...",
                            loginResult.getAuthorizationCode().substring(0,
                                    10));
                }

                // The request code is passed on so fetchAccount can choose the register, reset or
                // login branch.
                fetchAccount(requestCode);
            }
        }
    }

}
