/*
 * Shows the loan verification screen: three checklist rows (basic info, emergency contact,
 * identity), a progress percentage, and a submit button whose enabled state follows server flags.
 * onResume reads the saved token and asks MainActivity to refresh the maintenance status. Unless
 * the maintenance overlay is shown, it then calls loadVerifyStatus, whose response rebuilds
 * verifyList, recreates the adapter and posts message 1 to handler, which derives the progress
 * from the rows. While the server reports operator 3, StatusLoopHandler requests the status again
 * every 20 seconds, a limited number of times. Row taps and the submit button pass through
 * guardMaintenance, which can hold back the action until the maintenance status is known.
 */
package vn.norlano.main.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.base.BaseMainFragment;
import vn.norlano.borrow.BorrowDetail;
import vn.norlano.face.LoadingActivity;
import vn.norlano.listener.OnItemClickListener;
import vn.norlano.login.LoginActivity;
import vn.norlano.verify.adapter.VerifyListAdapter;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.ShowStatusModel;
import vn.norlano.sync.model.VerifyListModel;
import vn.norlano.util.CommData;
import vn.norlano.util.DoubleClickHelper;
import vn.norlano.util.IOSDialog;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;
import vn.norlano.util.SimpleCallback;
import vn.norlano.verify.activity.BasicInformationActivity;
import vn.norlano.verify.activity.NewEmergencyContactAcitivity;
import vn.norlano.verify.activity.IdStepOneActivity;
import vn.norlano.widget.RecycleViewDivider;

public class NewVerifyFragment extends BaseMainFragment {

    private Fragment fragment;
    private static String logTag = "MAIN";

    Unbinder unbinder;
    @BindView(R.id.plan_text)
    TextView planText;
    private String token;
    private String memberId;
    @BindView(R.id.plan)
    TextView plan;
    @BindView(R.id.tip)
    TextView tip;

    @BindView(R.id.bt_submit)
    LinearLayout btSubmit;
    @BindView(R.id.fragment_verify_list)
    RecyclerView infoRecyclerView;
    /**
     * Rows in fixed order: basic info, contact, identity. Both openVerifyItem (by index) and
     * computeProgress (status 1 meaning done) depend on this order and meaning.
     */
    private ArrayList<VerifyListModel> verifyList;

    private VerifyListAdapter adapter;

    private Activity activity;

    View rootView;

    /**
     * Created on the first response that asks for polling and reused by later responses, so one
     * removeCallbacksAndMessages call clears every pending reload.
     */
    private StatusLoopHandler loopHandler;

    /**
     * Filled by sampleProgress. sampleIndex is the next slot to write and is also the value the
     * animation loop reads as its current percentage.
     */
    private int[] randomSamples = new int[1000];
    private int sampleIndex = 0;

    /**
     * Written only by the background animation thread, which keeps raising it until it reaches the
     * progress computed in handler.
     */
    private int animatedProgress = 0;
    private String pendingText = null;
    /**
     * Counts the delayed reloads fired by StatusLoopHandler; buildVerifyList keeps scheduling
     * reloads only while this is at most 2.
     */
    private int loopCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.e(logTag, "VerifyFragment: onCreateView");
        fragment = this;
        rootView = inflater.inflate(R.layout.fragment_verify_new, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        activity = getActivity();
        this.token = SharedPreferenceProvider.getString("user_token", "");
        this.memberId = SharedPreferenceProvider.getString("memberId", "");
        // The button starts disabled; only a status response whose flags meet the rules in
        // loadVerifyStatus can enable it.
        btSubmit.setEnabled(false);
        SharedPreferenceProvider.putInt("TAB", 1);

        // Builds the three rows with status 0, so the list is visible before the first response
        // arrives.
        buildVerifyList(null);
        refreshView();
        String content = activity.getResources().getString(R.string.verify_tip);
        tip.setText(Html.fromHtml(content));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        Log.e(logTag, "VerifyFragment: onDestroyView");
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(logTag, "VerifyFragment: onHiddenChanged " + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Token and member id are read again on every resume, so values saved while the fragment
        // was paused are the ones sent with the request.
        this.token = SharedPreferenceProvider.getString("user_token", "");
        this.memberId = SharedPreferenceProvider.getString("memberId", "");
        refreshMainActivity();
        /** 维护*/
        boolean isMaintain = showMaintenanceHint();
        if (!isMaintain) {
            loadVerifyStatus();
            Log.e(logTag, "VerifyFragment: onResume");
        }
    }

    @OnClick(R.id.bt_submit)
    public void onViewClicked() {
        //维护
        if (guardMaintenance(-1, rootView.findViewById(R.id.bt_submit))) {
            return;
        }
        // A livinglog of 1 goes straight to the borrow detail screen; any other value first goes
        // through LoadingActivity. statusModel here is the latest parsed status response.
        if (statusModel.getResult().getLivinglog() == 1) {
            BorrowDetail.start(getActivity());
        } else {
            Intent intent = new Intent(getActivity(), LoadingActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Latest parsed status response, read by the click handlers, by handler and by
     * BorrowRouteListener; it stays null until a response has been parsed.
     */
    ShowStatusModel statusModel;

    private void loadVerifyStatus() {
        // Without a token no request is sent, and the screen keeps the placeholder rows from
        // onCreateView.
        if (!TextUtils.isEmpty(token)) {
            String url = CommData.baseUrl + "information/show7ProjectStatus";
            HashMap<String, String> map = new HashMap<>();
            map.put("memberId", memberId + "");
            map.put("token", token + "");

            showLoading();

            OKhttpHelper.postJson(getActivity(), new Gson().toJson(map), url, false, new OKhttpHelper.OnSendSuccessListener() {
                @Override
                public void onSuccess(String result) {
                    dismissLoading();
                    // Loading is dismissed first; after that nothing else is touched if the
                    // fragment was detached while the request was in flight.
                    if (getActivity() == null) {
                        return;
                    }
                    // A parse failure or a missing result shows the generic error, and the
                    // previous UI stays as it was.
                    try {
                        statusModel = new Gson().fromJson(result, new TypeToken<ShowStatusModel>() {
                        }.getType());
                        // Button rules, in order: fk_status 1 disables it; otherwise, faceLiveLog,
                        // emergencyContact and memberMessage all equal to 1 enable it; any other
                        // combination leaves the previous state. A frozen borrower
                        // (isBorrowerStatus 1) then disables it regardless. All of these run
                        // before isSuccess is checked.
                        if (statusModel.getResult().getFk_status() == 1) {
                            btSubmit.setEnabled(false);
                        } else if (statusModel.getResult().getFaceLiveLog() == 1 && statusModel.getResult().getEmergencyContact() == 1 && statusModel.getResult().getMemberMessage() == 1) {
                            btSubmit.setEnabled(true);
                        }
                        if (statusModel.getResult().getIsBorrowerStatus() == 1) {//冻结借款人
                            btSubmit.setEnabled(false);
                        }
                        if (statusModel.isSuccess()) {
                            // The list is rebuilt before message 1 is sent because computeProgress
                            // counts the rows of this new list. The rebuild also decides whether
                            // another reload is scheduled.
                            buildVerifyList(statusModel.getResult());
                            refreshView();
                            //计算进度
                            handler.sendEmptyMessage(1);
                        } else {
                            switch (statusModel.getStatus()) {
                                default:
                                    ShowToast.show(getActivity(), R.string.err);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowToast.show(getActivity(), R.string.err);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    dismissLoading();
                    ShowToast.show(getActivity(), R.string.err_onSendFail);
                }

                @Override
                public void onSessionExpired() {
                    super.onSessionExpired();
                    dismissLoading();
                }

            });
        }
    }

    /**
     * Message 1 runs on the main thread after the rows are rebuilt. It sets the title and
     * percentage from computeProgress, and both fk_status 1 and a frozen borrower force the
     * progress title even when every step is complete.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:{
                    try{
                        final int progress = computeProgress();
                        if (statusModel.getResult().getFk_status() == 1) {
                            btSubmit.setBackgroundResource(R.drawable.verify_progress_empty_norlano);
                            planText.setText(getString(R.string.tab_verify_progress_title));
                        } else if (progress >= 100) {
                            //如果完成 100%, 则底部按钮显示提交文字
                            planText.setText(getString(R.string.verify_submit_text));
                        } else {
                            //如果没有完成, 则显示进度标题
                            planText.setText(getString(R.string.tab_verify_progress_title));
                        }
                        if (statusModel.getResult().getIsBorrowerStatus() == 1) {//冻结借款人
                            btSubmit.setBackgroundResource(R.drawable.verify_progress_empty_norlano);
                            planText.setText(getString(R.string.tab_verify_progress_title));
                        }
                        // Example: two finished rows give 70 and the label reads 70%. Three
                        // finished rows give 100, but the case below replaces the label with
                        // 99.9%.
                        plan.setText(progress + "%");
                        switch (progress) {
                            case 0:
                                btSubmit.setBackgroundResource(R.drawable.verify_progress_empty_norlano);
                                break;
                            case 40:
                                btSubmit.setBackgroundResource(R.drawable.verify_progress_empty_norlano);
                                break;
                            case 70:
                                btSubmit.setBackgroundResource(R.drawable.verify_progress_empty_norlano);
                                break;
                            case 100:
                                plan.setText("99.9%");
                                btSubmit.setBackgroundResource(R.drawable.verify_progress_empty_norlano);
                                break;
                        }

                        //模拟动画
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                while(animatedProgress < progress){
                                    animatedProgress = sampleProgress();
                                }
                            }
                        };
                        thread.start();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }break;
            }
        }
    };

    /**
     * Called on every refreshView, so each call replaces the adapter with a new one over the
     * current verifyList. The divider is added only when none exists because item decorations
     * would otherwise stack up across calls.
     */
    private void setupRecyclerView() {
        adapter = new VerifyListAdapter(verifyList);
        infoRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        infoRecyclerView.setLayoutManager(layoutManager);
        infoRecyclerView.setAdapter(adapter);
        if (infoRecyclerView.getItemDecorationCount() == 0) {
            infoRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                    getResources().getDimensionPixelSize(R.dimen.qb_px_1),
                    ContextCompat.getColor(getActivity(), R.color.divider_color)));
        }

        // Adapter positions index directly into verifyList.
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                openVerifyItem(position);
            }
        });

    }

    /**
     * A null resultBean gives all three rows status 0. Basic info counts as done only when both
     * memberMessage and workInfo are 1. The contact and identity rows copy emergencyContact and
     * faceLiveLog as given, so a value of 3 passes through and openVerifyItem treats that row as
     * in progress.
     */
    public void buildVerifyList(ShowStatusModel.ResultBean resultBean) {
        verifyList = new ArrayList<>();
        VerifyListModel verifyModel;
        if (resultBean == null) {
            verifyModel = new VerifyListModel(R.string.verify_baseinfo, 0, R.drawable.icon_jbxx);
        } else {
            int personalInfo = resultBean.getMemberMessage();
            int workInfo = resultBean.getMemberWorkInfo();
            if(personalInfo == 1 && workInfo == 1){
                verifyModel = new VerifyListModel(R.string.verify_baseinfo, 1, R.drawable.icon_jbxx);
            }else{
                verifyModel = new VerifyListModel(R.string.verify_baseinfo, 0, R.drawable.icon_jbxx);
            }
        }
        verifyList.add(verifyModel);

        VerifyListModel contactModel = new VerifyListModel(R.string.verify_contact, resultBean == null ? 0 : resultBean.getEmergencyContact(), R.drawable.icon_jjlxr);
        verifyList.add(contactModel);

        VerifyListModel authenticationModel = new VerifyListModel(R.string.id_verify, resultBean == null ? 0 : resultBean.getFaceLiveLog(), R.drawable.icon_sctp_norlano);
        verifyList.add(authenticationModel);

        //此处开始轮询
        if(resultBean != null && resultBean.getOperator() == 3 && loopCount <= 2){
            if(loopHandler == null){
                loopHandler = new StatusLoopHandler(this);
            }
            loopHandler.sendEmptyMessageDelayed(1, 20 * 1000);
        }else{
            if(loopHandler != null){
                //终止循环
                loopHandler.removeCallbacksAndMessages(null);
            }
        }

    }

    public void refreshView() {
        setupRecyclerView();
    }

    /**
     * Stores the flag in the arguments under the key "CASE".
     */
    public static NewVerifyFragment newInstance(boolean b) {
        NewVerifyFragment instance = new NewVerifyFragment();
        //创建bundle
        Bundle bundle = new Bundle();
        bundle.putBoolean("CASE", b);
        //设置Arguments
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Only the superclass runs; after BasicInformationActivity or the contact screen returns,
     * fresh status arrives through onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**计算进度*/
    private int computeProgress(){
        // Counts rows with status 1 and maps 0, 1, 2 or 3 of them to 0, 40, 70 or 100. A row with
        // status 3 (in progress) does not count.
        int progress = 0;
        //完成一项为40, 两项为70, 三项为100
        int verifiedCount = 0;
        // 遍历列表副本
        ArrayList<VerifyListModel> listCopy = new ArrayList<>(verifyList);
        for (VerifyListModel m : listCopy) {
            if(m != null){
                if (m.getStatus() == 1) {
                    verifiedCount++;
                }
            }
        }
        if (verifiedCount == 1) {
            progress = 40;
        } else if (verifiedCount == 2) {
            progress = 70;
        } else if (verifiedCount == 3) {
            progress = 100;
        }

        return progress;
    }

    private int sampleProgress(){
        // Stores a random value in 0..999 and returns how many samples have been taken; the
        // animation uses that count as its percentage.
        int sample = (int)(Math.random() * 1000);
        randomSamples[sampleIndex++] = sample;
        //延时
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return sampleIndex;
    }

    private void openVerifyItem(int position) {
        // The CASE flag is written before any check, so it is set even when the tap is then
        // ignored.
        SharedPreferenceProvider.putBoolean("CASE", true);
        if (verifyList == null) {
            return;
        }
        // Rapid repeat taps are dropped before the login and maintenance checks run.
        if(DoubleClickHelper.isFastClick()){
            return;
        }
        if (token.equals("")) {
            LoginActivity.launch(activity);
            return;
        }
        // 判断是否维护中
        boolean isMaintenance = guardMaintenance(position, null);
        if (isMaintenance) {
            return;
        }
        // Nothing happens before a status response has been parsed. Status 1 (done) and status 3
        // (in progress) block the row, and fk_status 1 blocks every row with the done message.
        if (statusModel != null && statusModel.getResult() != null && verifyList.get(position) != null) {
            if (verifyList.get(position).getStatus() == 1) {
                ShowToast.show(getActivity(), R.string.tip_verify);
                return;
            } else if (verifyList.get(position).getStatus() == 3) {
                ShowToast.show(getActivity(), R.string.tip_verifying);
                return;
            } else if (statusModel.getResult().getFk_status() == 1) {
                ShowToast.show(getActivity(), R.string.tip_verify);
            } else {
                // Positions follow the fixed row order from buildVerifyList: 0 basic info, 1
                // contact, 2 identity. Only the first two use request codes, 600 and 602.
                switch (position){
                    case 0:
                        //个人信息提供
                        Intent basicInfoIntent = new Intent(getActivity(), BasicInformationActivity.class);
                        startActivityForResult(basicInfoIntent, 600);
                        break;
                    case 1:
                        //联系人信息
                        Intent contactsIntent = new Intent(getActivity(), NewEmergencyContactAcitivity.class);
                        startActivityForResult(contactsIntent, 602);
                        break;
                    case 2:
                        //身份认证
                        Intent idIntent = new Intent(getActivity(), IdStepOneActivity.class);
                        startActivity(idIntent);
                        break;
                }
            }
        }
    }




    /**
     * 维护状态不是 "false" 时返回true
     * 如果维护状态没有取到, 则先获取状态, 完成后重新执行点击
     * */
    private boolean guardMaintenance(int tryPosition, View tryClickItem){
        //判断是否维护中
        String status = SharedPreferenceProvider.getString("maintain_status", "");
        //维护状态未知时先获取
        if(TextUtils.isEmpty(status)){
            //获取状态完成后重新执行
            if(getActivity() != null){//必须为MainActivity
                ((MainActivity) getActivity()).checkMaintainStatus(true, new SimpleCallback() {
                    @Override
                    public void onCallback() {
                        // The retry is skipped if the fragment is detached when MainActivity
                        // reports back. Each caller supplies either a position or a view, and the
                        // callback retries whichever was given.
                        if(getActivity() == null){
                            return ;
                        }
                        if(tryPosition >= 0){
                            openVerifyItem(tryPosition);
                        }
                        if(tryClickItem != null){
                            tryClickItem.performClick();
                        }
                    }
                });
            }
        }
        // A status that has not been fetched yet also ends at return true, so the current action
        // is blocked and only the callback's retry can carry it out. Only the exact value "false"
        // lets the action go ahead.
        if("false".equals(status)){
            return false;
        }
        return true;
    }

    /**延时重新获取认证状态 */
    private static class StatusLoopHandler extends Handler{
        /**
         * A weak reference, so a reload waiting 20 seconds does not keep a destroyed fragment
         * reachable.
         */
        WeakReference<NewVerifyFragment> fragmentRef;

        StatusLoopHandler(NewVerifyFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }



        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the fragment is gone or detached, every queued reload is dropped instead of
            // requesting the status.
            if(fragmentRef.get() == null || fragmentRef.get().getActivity() == null){
                this.removeCallbacksAndMessages(null);
                return ;
            }
            NewVerifyFragment fragment = fragmentRef.get();
            switch(msg.what){
                case 1:
                    // The reload's response goes back through buildVerifyList, which decides
                    // whether to schedule the next reload.
                    fragment.loadVerifyStatus();
                    fragment.loopCount++;
                    break;
            }
        }
    }

    private boolean showMaintenanceHint(){
        // Without a token the overlay is not shown, and onResume goes on to loadVerifyStatus,
        // which then sends nothing.
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        String status = SharedPreferenceProvider.getString("maintain_status", "");
        String hint = SharedPreferenceProvider.getString("maintain_hint", "");
        // Only the exact value "true" shows the overlay with the saved hint; returning true tells
        // onResume to skip the status request.
        if("true".equals(status)){
            rootView.findViewById(R.id.maintain).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.maintain).findViewById(R.id.tv_hint)).setText(hint);
            return true;
        }
        return false;
    }

    private void refreshMainActivity(){
        // Asks the host MainActivity to recheck the maintenance status without a callback;
        // showMaintenanceHint and guardMaintenance read that status from preferences.
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).checkMaintainStatus(false, null);
    }

    /**
     * Click listener that only dismisses its dialog; it also stores a reference to the fragment.
     */
    private static class DismissListener implements View.OnClickListener {

        final IOSDialog dialog;
        final NewVerifyFragment fragment;

        DismissListener(NewVerifyFragment fragment, IOSDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /**
     * Dialog button listener with the same routing as onViewClicked, guarded by a null check on
     * statusModel. The dialog is dismissed whether or not a screen was started.
     */
    private static class BorrowRouteListener implements View.OnClickListener {

        final IOSDialog dialog;
        final NewVerifyFragment fragment;

        BorrowRouteListener(NewVerifyFragment fragment, IOSDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (fragment.statusModel != null) {
                if (fragment.statusModel.getResult().getLivinglog() == 1) {
                    BorrowDetail.start(fragment.getActivity());
                } else {
                    Intent intent = new Intent(fragment.getActivity(), LoadingActivity.class);
                    fragment.startActivity(intent);
                }
            }
            dialog.dismiss();
        }
    }
}
