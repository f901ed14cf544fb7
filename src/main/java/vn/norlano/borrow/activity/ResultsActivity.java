/*
 * Shows a result screen with no back button, and both the back key and the submit button set the
 * "TAB" preference to 0 and then open MainActivity. onCreate copies these values from the
 * launching intent into fields: a record id, code, number, withdraw amount, description, loan day
 * and URL. A nested listener turns a server response into a SyncModel and shows an error toast
 * when the model reports failure.
 */
package vn.norlano.borrow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;

public class ResultsActivity extends BaseCommonTopbarActivity {

    private String withdrawMoney;
    private String loanDay;
    private String number;
    private String code;
    private String description;
    private String recordId;
    private String url = "";

    /**
     * Starts the screen with no extras, so each getStringExtra in onCreate returns null; url loses
     * its empty-string default and becomes null too.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, ResultsActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.result_title);
        hideBackButton();
        // Binds through ResultsActivity_ViewBinding, which sends bt_submit clicks to
        // onViewClicked.
        ButterKnife.bind(this);
        recordId = getIntent().getStringExtra("id");
        code = getIntent().getStringExtra("code");
        number = getIntent().getStringExtra("number");
        withdrawMoney = getIntent().getStringExtra("withdraw_money");
        description = getIntent().getStringExtra("description");
        loanDay = getIntent().getStringExtra("loan_day");
        url = getIntent().getStringExtra("URL");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is handled here, and returning true skips the
        // default back behaviour; every other key goes to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            SharedPreferenceProvider.put("TAB", 0);
            startActivity(new Intent(this, MainActivity.class));
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_result_norlano;
    }

    @OnClick(R.id.bt_submit)
    public void onViewClicked() {
        // Hides the keyboard first, then navigates the same way the back key does.
        CommUtil.closeKeyboard(this);
        SharedPreferenceProvider.put("TAB", 0);
        startActivity(new Intent(this, MainActivity.class));
    }

    private static class VideoFaceIdListener extends OKhttpHelper.OnSendSuccessListener {
        ResultsActivity activity;

        @Override
        public void onFailure(String string) {
        }

        @Override
        public void onSuccess(String string) {
            try {
                SyncModel model = new Gson().fromJson(string, new TypeToken<SyncModel>() {
                }.getType());
                if (model.isSuccess()) {
                    // The result becomes text by string concatenation, so a null result turns into
                    // "null"; that text fails JSON parsing and lands in the catch below, as does a
                    // missing video_face_id key.
                    int videoFaceId = new JSONObject(model.getResult() + "").getInt("video_face_id");
                } else {
                    model.getStatus().hashCode();
                    ShowToast.show(activity, R.string.err);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
