/*
 * Shows a list of banks fetched from the server and hands the tapped one back to the screen that
 * opened it. onCreate binds the ListView and posts one JSON request to loan/chooseBank. A
 * successful reply fills the list through BankAdapter. A tap puts the chosen bank in the result
 * intent and closes the screen.
 */
package vn.norlano.borrow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import vn.norlano.R;
import vn.norlano.borrow.adapter.BankAdapter;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.BankListModel;
import vn.norlano.util.CommData;
import vn.norlano.util.ShowToast;

public class ChooseBankActivity extends BaseCommonTopbarActivity {
    @BindView(R.id.lv)
    ListView lv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_bank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        ButterKnife.bind(this);
        setTitleText(R.string.setbank_select_bank);
        // The list is loaded once in onCreate, so it is not refreshed when the screen resumes.
        initViews();
    }

    private void initViews() {
        String url = CommData.baseUrl + "loan/chooseBank";

        HashMap<String, String> params = new HashMap<>();
        // Prepending "" turns each value into text before Gson writes the map as a JSON object.
        params.put("memberId", "" + memberId);
        params.put("token", "" + userToken);

        String req = new Gson().toJson(params);
        OKhttpHelper.postJson(activity, req, url, true, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onFailure(String err) {
                ShowToast.show(activity, R.string.err_onSendFail);
            }

            @Override
            public void onSuccess(String json) {
                try {
                    BankListModel bankListModel = new Gson().fromJson(
                            json, new TypeToken<BankListModel>() {}.getType());
                    boolean ret = bankListModel.isSuccess();
                    // Both the success flag and a non-null result are required; an empty but
                    // non-null list shows an empty ListView with no message.
                    if (ret && bankListModel.getResult() != null) {
                        List<BankListModel.ResultBean> datas = bankListModel.getResult();
                        showBankList(datas);
                    } else {
                        ShowToast.show(activity, R.string.err);
                    }
                } catch (Exception e) {
                    ShowToast.show(activity, R.string.err);
                    e.printStackTrace();
                }
            }
        });
    }

    private void showBankList(List<BankListModel.ResultBean> datas) {
        BankAdapter adapter = new BankAdapter(datas);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only an item that is a ResultBean is returned, and the instanceof test already
                // rejects null; any other item is ignored and the screen stays open.
                if (lv.getItemAtPosition(position) != null &&
                        lv.getItemAtPosition(position) instanceof BankListModel.ResultBean) {
                    BankListModel.ResultBean resultBean = (BankListModel.ResultBean)
                            lv.getItemAtPosition(position);
                    Intent intent = new Intent();
                    // The caller reads the chosen bank from the "bank" extra in onActivityResult;
                    // leaving with back sets no result, so the caller gets RESULT_CANCELED.
                    intent.putExtra("bank", resultBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * requestCode comes back unchanged to the caller's onActivityResult, letting it tell this
     * result apart from others.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ChooseBankActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
