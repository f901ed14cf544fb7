/*
 * Lets a user set a gesture pattern password for a phone number passed in the starting intent,
 * then signs in with it. The pattern view's listener keeps the first drawn pattern in
 * gesturePassword and asks for it again. A matching second drawing is sent to the server through
 * updateGesturePassword, and a mismatch resets to the first step. After a successful update the
 * pattern is stored locally under GESTURE and loginWithGesture posts a login request. A successful
 * login saves the token, member id, phone and login time, runs info collection and push setup, and
 * starts MainActivity.
 */
package vn.norlano.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eftimoff.patternview.PatternView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.jpush.JHelper;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.LoginModel;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.CollectInfoUtil;
import vn.norlano.util.CommData;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;
import vn.norlano.util.SystemUtil;
import vn.norlano.util.TimeUtil;

public class ResturesActivity extends BaseCommonTopbarActivity {


    /**
     * Starts this screen with the phone number carried as the phone extra, which onCreate reads
     * back into the phone field.
     */
    public static void start(Context context, String phone) {
        Intent starter = new Intent();
        starter.setClass(context, ResturesActivity.class);
        starter.putExtra("phone", phone);
        context.startActivity(starter);
    }


    @BindView(R.id.tv_state)
    TextView tv_state;
    @BindView(R.id.login_password)
    TextView loginPassword;

    private PatternView patternView;
    private String phone;
    private String gesturePassword;

    /**
     * Device id read from shared preferences under GAID and sent as deviceNo on login; it is empty
     * when nothing is stored.
     */
    private String gaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        gaid = SharedPreferenceProvider.get("GAID", "");
        phone = getIntent().getStringExtra("phone");
        // Null marks the first step of the two-draw flow; the listener relies on it to tell a
        // first drawing from a confirmation.
        gesturePassword = null;
        // The shared layout's link to password login is hidden on this screen.
        loginPassword.setVisibility(View.GONE);
        hideTopBar();
        patternView = findViewById(R.id.patternView);
        patternView.setTactileFeedbackEnabled(false);
        patternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected() {
                // the first pattern is remembered, the second one has to match it
                if (gesturePassword == null) {
                    // Storing the pattern and clearing the view makes the next detection take the
                    // else branch as the confirmation.
                    gesturePassword = patternView.getPatternString();
                    patternView.clearPattern();
                    ShowToast.showNotice(ResturesActivity.this, R.string.set_password_again);
                } else {
                    // Only an exact match of the two pattern strings goes on to the server; any
                    // difference starts the flow over.
                    if (gesturePassword.equals(patternView.getPatternString())) {
                        updateGesturePassword(phone, gesturePassword);
                    } else {
                        Log.e("eee", "gesture pattern mismatch");
                        ShowToast.show(ResturesActivity.this, R.string.restures_password_set_error);
                        patternView.clearPattern();
                        // Resetting to null sends the next drawing back to the first step, so the
                        // user must draw the pattern twice again.
                        gesturePassword = null;
                    }
                }

            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_restures_norlano;
    }


    /**
     * Posts phone and gesture_password as JSON to login/updateGesturePassword; the parameters
     * shadow the fields, and the callbacks use these final copies.
     */
    private void updateGesturePassword(final String phone, final String gesturePassword) {
        String url = CommData.baseUrl + "login/updateGesturePassword";
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("gesture_password", gesturePassword);
        OKhttpHelper.postJson(ResturesActivity.this, new Gson().toJson(params), url, true, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onFailure(String error) {
                ShowToast.show(ResturesActivity.this, R.string.err_onSendFail);
            }

            @Override
            public void onSuccess(String result) {
                // Any parse error or unexpected response shape lands in the catch and shows the
                // generic error toast.
                try {
                    SyncModel syncModel = new Gson().fromJson(result, new TypeToken<SyncModel>() {
                    }.getType());
                    if (syncModel.isSuccess()) {
                        ShowToast.showNotice(ResturesActivity.this, R.string.success_setPassword);
                        // The pattern is stored locally only after the server accepts it, and
                        // login starts only after that.
                        SharedPreferenceProvider.put("GESTURE", gesturePassword);
                        loginWithGesture(phone, gesturePassword);
                    } else {
                        ShowToast.show(ResturesActivity.this, R.string.err);
                    }
                } catch (Exception e) {
                    ShowToast.show(ResturesActivity.this, R.string.err);
                }
            }
        });

    }

    /**
     * Builds a type 2 login request that sends the value stored under IMEI as password and the new
     * pattern as gesture_password, along with the device brand, model and system version.
     */
    private void loginWithGesture(final String phone, final String gesturePassword) {
        String url = CommData.baseUrl + "login/login";
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("ip", SharedPreferenceProvider.get("IP", ""));
        params.put("deviceType", "andriod");
        params.put("deviceNo", gaid);
        params.put("type", "2");
        String password = SharedPreferenceProvider.get("IMEI", "");
        params.put("password", password);
        params.put("gesture_password", gesturePassword);
        params.put("deviceBrand", SystemUtil.getBrand());
        params.put("systemModel", SystemUtil.getModel());
        params.put("systemVersion", SystemUtil.getVersion());

        OKhttpHelper.postJson(ResturesActivity.this, new Gson().toJson(params), url, true, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onFailure(String error) {
                ShowToast.show(ResturesActivity.this, R.string.err_onSendFail);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    LoginModel loginModel = new Gson().fromJson(result, new TypeToken<LoginModel>() {
                    }.getType());
                    if (loginModel.isSuccess()) {
                        SharedPreferenceProvider.put("Phone", phone);                                                          //登录号码
                        SharedPreferenceProvider.put("user_token", loginModel.getResult().getToken());                              //登录token
                        SharedPreferenceProvider.put("LoginTime", TimeUtil.now());                                                          //登录时间
                        SharedPreferenceProvider.put("memberId", loginModel.getResult().getMember_id());
                        // Info collection and push setup run before MainActivity starts, using the
                        // token and member id just returned.
                        CollectInfoUtil.collectInfo(ResturesActivity.this, loginModel.getResult().getToken(), loginModel.getResult().getMember_id());
                        JHelper.init(ResturesActivity.this);
                        startActivity(new Intent(ResturesActivity.this, MainActivity.class));
                    } else {
                        // Status 107 has its own message; every other failing status falls through
                        // to the generic error.
                        switch (loginModel.getStatus()) {
                            case "107":
                                ShowToast.show(ResturesActivity.this, R.string.err_107);
                                break;
                            default:
                                ShowToast.show(ResturesActivity.this, R.string.err);
                                break;
                        }
                    }
                } catch (Exception e) {
                    ShowToast.show(ResturesActivity.this, R.string.err);
                }
            }
        });
    }
}
