/*
 * Signs a returning user in by gesture pattern, using the phone number saved in shared
 * preferences. Each detected pattern goes straight to loginWithGesture, which posts it to
 * login/login. On success it stores the token, member id, phone and login time, starts
 * MainActivity, and runs info collection and push setup. Links on the layout switch to password
 * login or to the reset-password screen. A back press within two seconds of the previous hinted
 * press sends the user to the home screen instead of leaving the activity.
 */
package vn.norlano.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eftimoff.patternview.PatternView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.jpush.JHelper;
import vn.norlano.login.LoginActivity;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.sync.model.LoginModel;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.CollectInfoUtil;
import vn.norlano.util.CommData;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;
import vn.norlano.util.SystemUtil;
import vn.norlano.util.TimeUtil;

public class ResturesLoginActivity extends BaseCommonTopbarActivity {

    @BindView(R.id.tv_state)
    TextView tv_state;
    @BindView(R.id.login_password)
    TextView loginPassword;
    @BindView(R.id.forget_password)
    TextView forgetPassword;


    private PatternView patternView;
    private String phone;
    private String gesturePassword;
    private String gaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        gaid = SharedPreferenceProvider.get("GAID", "");
        // The phone number comes from the value saved by an earlier successful login, not from the
        // intent, and is empty if none is stored.
        phone = SharedPreferenceProvider.get("Phone", "");
        // The pattern-setting screen hides these links on the same layout; here both are shown.
        loginPassword.setVisibility(View.VISIBLE);
        forgetPassword.setVisibility(View.VISIBLE);
        hideTopBar();
        patternView = findViewById(R.id.patternView);
        patternView.setTactileFeedbackEnabled(false);
        patternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected() {
                // Every detected pattern with a non-null string is sent as is; nothing is compared
                // locally, and the server response decides the outcome.
                if (patternView.getPatternString() != null) {
                    loginWithGesture(phone, patternView.getPatternString());
                } else {
                    Log.e("eee", gesturePassword);
                    ShowToast.show(ResturesLoginActivity.this, R.string.restures_password_error);
                    patternView.clearPattern();
                }
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_restures_norlano;
    }


    private void loginWithGesture(final String phone, final String gesturePassword) {
        String url = CommData.baseUrl + "login/login";
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("ip", SharedPreferenceProvider.get("IP", ""));
        params.put("deviceType", "andriod");
        params.put("deviceNo", gaid);
        params.put("type", "2");
        // The password is sent empty, so the pattern in gesture_password is the only credential
        // supplied in this request.
        params.put("password", "");
        params.put("gesture_password", gesturePassword);
        params.put("deviceBrand", SystemUtil.getBrand());
        params.put("systemModel", SystemUtil.getModel());
        params.put("systemVersion", SystemUtil.getVersion());
        OKhttpHelper.postJson(ResturesLoginActivity.this, new Gson().toJson(params), url, true, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onFailure(String error) {
                ShowToast.show(ResturesLoginActivity.this, R.string.err_onSendFail);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is parsed first as SyncModel for the success flag and status, and
                    // only on success parsed again as LoginModel to read the token and member id.
                    SyncModel syncModel = new Gson().fromJson(result, new TypeToken<SyncModel>() {
                    }.getType());
                    if (syncModel.isSuccess()) {
                        LoginModel loginModel = new Gson().fromJson(result, new TypeToken<LoginModel>() {
                        }.getType());
                        SharedPreferenceProvider.put("Phone", phone);                                                          //登录号码
                        SharedPreferenceProvider.put("user_token", loginModel.getResult().getToken());                              //登录token
                        SharedPreferenceProvider.put("memberId", loginModel.getResult().getMember_id());
                        SharedPreferenceProvider.put("LoginTime", TimeUtil.now());                                                          //登录时间
                        // MainActivity is started before info collection and push setup, which
                        // still run afterwards in this callback.
                        startActivity(new Intent(ResturesLoginActivity.this, MainActivity.class));
                        CollectInfoUtil.collectInfo(ResturesLoginActivity.this, loginModel.getResult().getToken(), loginModel.getResult().getMember_id());
                        JHelper.init(ResturesLoginActivity.this);
                    } else {
                        // Status 107 gets its own message and other statuses get the generic
                        // error; a null status makes the switch throw, and the catch below turns
                        // that into the generic error too.
                        switch (syncModel.getStatus()) {
                            case "107":
                                ShowToast.show(ResturesLoginActivity.this, R.string.err_107);
                                break;
                            default:
                                ShowToast.show(ResturesLoginActivity.this, R.string.err);
                                break;
                        }
                    }
                } catch (Exception e) {
                    ShowToast.show(ResturesLoginActivity.this, R.string.err);
                }
            }
        });
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
     * always shows it.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 2000 milliseconds(双击返回键退出时间间隔) didn't press the Back key
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ShowToast.showNotice(ResturesLoginActivity.this, R.string.exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // display the desktop
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK launches the home activity in its own task; this activity is not
                // finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Returning true consumes every back key-down, so the default back handling never runs
            // for it.
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.login_password, R.id.forget_password})
    public void onViewClicked(View view) {
        // The keyboard is closed before either link switches screens.
        CommUtil.closeKeyboard(this);
        switch (view.getId()) {
            case R.id.login_password:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.forget_password:
                // The reset screen receives the stored phone number.
                UpdatePasswordNewActivity.start(ResturesLoginActivity.this, phone);
                break;
        }
    }
}
