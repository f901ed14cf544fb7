/*
 * Collects a member's personal and work details on one form, preloads any values saved earlier,
 * and sends the whole set back to the server. At startup the stored profile and the province list
 * are fetched together; the profile fills the views, and its integer codes are copied into the
 * fields that a later submit sends. Each picker writes a 1-based code into a field and a label
 * into a view, so field and view must move together. A submit checks the required views in a fixed
 * order, then either sends at once or first shows a hint dialog when a social account is blank.
 */
package vn.norlano.verify.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import vn.norlano.R;
import vn.norlano.entity.BasicAndWorkEntity;
import vn.norlano.entity.ProvinceEntity;
import vn.norlano.http.BaseEntity;
import vn.norlano.http.RetrofitUtil;
import vn.norlano.http.RxTransformer;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.util.LocationUtils;
import vn.norlano.util.PermissionMediator;
import vn.norlano.util.ShowToast;
import vn.norlano.widget.CompatDialog;
import vn.norlano.widget.ShowLoopView;

public class BasicInformationActivity extends BaseCommonTopbarActivity {
    /**
     * Views are bound by ButterKnife.bind in onCreate and are null before it. Picker callbacks and
     * showEntity write these views, and the submit check reads them.
     */
    @BindView(R.id.activity_base_age)
    EditText tvAge;
    @BindView(R.id.activity_base_gender)
    EditText tvGender;
    @BindView(R.id.activity_base_marriage)
    EditText tvMarriage;
    @BindView(R.id.activity_base_live_province)
    EditText tvProvince;
    @BindView(R.id.activity_base_live_address)
    EditText etAddress;
    @BindView(R.id.et_facebook)
    EditText etFacebook;
    @BindView(R.id.et_zalo)
    EditText etZalo;
    @BindView(R.id.activity_base_live_house)
    EditText tvHouse;
    @BindView(R.id.activity_base_work_address)
    EditText workAddressEdit;
    @BindView(R.id.activity_base_work_education)
    EditText educationEdit;
    @BindView(R.id.activity_base_work_salary)
    EditText salaryEdit;
    @BindView(R.id.activity_base_work_province)
    EditText workProvinceEdit;
    @BindView(R.id.bt_submit)
    TextView btSubmit;

    /**
     * Picks which province field and view a choice in pickProvince fills: TYPE_LIVE sets
     * liveProvinceId and tvProvince, TYPE_WORK sets workProvinceId and workProvinceEdit.
     */
    private final int TYPE_LIVE = 1;
    private final int TYPE_WORK = 2;

    /**
     * Province ids are set by the picker or by fillFromEntity after loading; they stay null until
     * one of those runs.
     */
    private String workProvinceId;
    private String liveProvinceId;
    /**
     * Set from the trimmed text of their views only when submit is pressed, just before
     * submitBasicInfo or the hint dialog uses them.
     */
    private String liveAddress;
    private String facebook;
    private String zalo;

    /**
     * Replaced in loadBasicInfo once both requests return; while it is empty the province picker
     * does not open.
     */
    List<ProvinceEntity> provinces = new ArrayList<>();

    /**
     * Each code is a 1-based position in its picker list, and 0 means nothing picked. For age,
     * code 1 stands for 18, so code 5 stands for 22.
     */
    private int age = 0;
    private int gender = 0;
    private int maritalStatus = 0;
    private int housingSituation = 0;
    private int eduDegree = 0;
    private int monthlySalary = 0;

    /**
     * Shown when either social account is blank; OK still submits, using the liveAddress that the
     * submit branch stored just before, while cancel only closes the dialog and leaves the form
     * unchanged.
     */
    private void showHintDialog() {
        final CompatDialog dialog = new CompatDialog(activity,
                R.layout.dialog_verify_hint);
        dialog.show();
        dialog.findViewById(R.id.bt_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        submitBasicInfo(liveAddress);
                    }
                });
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Gives the three free-text fields a Done action and plain text input; setRawInputType changes
     * the input class while keeping the IME options set just before it.
     */
    private void initViews() {
        // 居住地址
        etAddress.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etAddress.setRawInputType(InputType.TYPE_CLASS_TEXT);
        //facebook
        etFacebook.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etFacebook.setRawInputType(InputType.TYPE_CLASS_TEXT);
        //zalo
        etZalo.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etZalo.setRawInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * 提交基本信息到后台
     */
    private void submitBasicInfo(String liveAddress) {
        // Reports the submit to three analytics SDKs before the request is built, so the event is
        // logged even if the request later fails.
        Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));
        AppsFlyerLib.getInstance().trackEvent(this,"基本信息提交",null);
        AppEventsLogger.newLogger(this).logEvent("auth_baseinfo");


        // Blocks repeat taps while the request is in flight; every result and error path below
        // enables it again.
        btSubmit.setEnabled(false);
        BasicAndWorkEntity entity = new BasicAndWorkEntity();
        entity.setAge(age);
        entity.setGender(gender);
        entity.setMemberId(memberId);
        entity.setToken(userToken);
        entity.setHousingSituation(housingSituation);
        entity.setMaritalStatus(maritalStatus);
        entity.setLiveAddress(liveAddress);
        // Full addresses join the chosen province label, a space and the typed address, for
        // example "ProvinceA" and "12 Street" give "ProvinceA 12 Street".
        entity.setLiveFullAddress(tvProvince.getText().toString() + " " + liveAddress);
        entity.setLiveProvinceId("" + liveProvinceId);
        //社交账号
        entity.setFacebook1(facebook);
        entity.setZalo1(zalo);

        entity.setWorkProvinceId(workProvinceId);
        entity.setWorkAddress(workAddressEdit.getText().toString());
        entity.setEduDegree(eduDegree);
        entity.setMonthlySalary(monthlySalary);
        entity.setWorkFullAddress(workProvinceEdit.getText().toString() + " " + workAddressEdit.getText().toString());
        // District and city ids are always sent empty; only province ids are chosen on this
        // screen.
        entity.setWorkDistrictId("");// 区域id
        entity.setWorkCityId("");// 城市id

        // One save request; the observer keeps its Disposable so it can end the subscription
        // itself after one result or one error.
        RetrofitUtil.getApiService().saveBasicInfo(entity).compose(RxTransformer.applySchedulers()).subscribe(new Observer<Object>() {
            Disposable observerDisposable;

            @Override
            public void onSubscribe(Disposable disposable) {
                observerDisposable = disposable;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable throwable) {
                // A network or parse failure enables the button again so the user can retry with
                // the same inputs.
                btSubmit.setEnabled(true);
                ShowToast.showError(activity, R.string.err);
                observerDisposable.dispose();
            }

            @Override
            public void onNext(Object s) {
                handleSubmitResult((BaseEntity) s);
            }

            // The server's success flag decides the outcome: on success the screen closes,
            // otherwise it stays open with its inputs for another try.
            public void handleSubmitResult(BaseEntity entity) {
                if (entity.isSuccess()) {
                    ShowToast.showSuccess(activity, R.string.success_upload);
                    btSubmit.setEnabled(true);
                    finish();
                } else {
                    btSubmit.setEnabled(true);
                    ShowToast.showError(activity, R.string.err);
                }
                observerDisposable.dispose();
            }
        });
    }

    /**
     * 保存实体中的已选值
     *
     * @param entity 包含基本信息的实体
     */
    private void fillFromEntity(BasicAndWorkEntity entity) {
        // Copies the saved codes and province ids into the fields that submitBasicInfo sends, so
        // an untouched picker resends its saved value. Text fields are not copied here; submit
        // reads them from the views.
        age = entity.getAge();
        gender = entity.getGender();
        maritalStatus = entity.getMaritalStatus();
        housingSituation = entity.getHousingSituation();
        liveProvinceId = entity.getLiveProvinceId();
        eduDegree = entity.getEduDegree();
        workProvinceId = entity.getWorkProvinceId();
        monthlySalary = entity.getMonthlySalary();
    }

    /**
     * 选择所在省份
     */
    private void pickProvince(final int type) {
        // Requests both location permissions as one combined result, so granted is true only when
        // both are granted. The subscription is held in disposables and ends in onDestroy.
        RxPermissions rxPermissions = new RxPermissions(this);// where this is an Activity instance
        disposables.add(rxPermissions
                .requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        onPermission(permission);
                    }

                    public void onPermission(Permission permission) {
                        // With permission granted, the picker opens only if the province list has
                        // loaded; with an empty list the tap does nothing.
                        if (permission.granted) {
                            if (!provinces.isEmpty()) {
                                ArrayList<String> items = new ArrayList<>();
                                for (ProvinceEntity p : provinces) {
                                    items.add(p.name);
                                }
                                // Labels are taken in list order, so a picked position indexes
                                // provinces directly.
                                ShowLoopView showLoopView = new ShowLoopView(activity, findViewById(R.id.top_layout));
                                showLoopView.show(items, getString(R.string.province), new ShowLoopView.OnSelectItemListener() {
                                    @Override
                                    public void onSelectItem(int postion) {
                                        if (type == TYPE_LIVE) {
                                            liveProvinceId = provinces.get(postion).id;
                                            tvProvince.setText(provinces.get(postion).name);
                                        } else if (type == TYPE_WORK) {
                                            workProvinceId = provinces.get(postion).id;
                                            workProvinceEdit.setText(provinces.get(postion).name);
                                        }

                                    }
                                });
                                // Location updates start after the picker is shown and are stopped
                                // in onDestroy.
                                LocationUtils.getInstance(BasicInformationActivity.this).start();
                            }
                        }

                        else if (permission.shouldShowRequestPermissionRationale) {
                            // Reached when a permission was denied but may still be asked again;
                            // both buttons only close the dialog, and the next tap on a province
                            // row requests permission again.
                            new AlertDialog.Builder(BasicInformationActivity.this)
                                    .setTitle("")
                                    .setMessage(R.string.permission_location)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                        else {
                            // Reached when a permission is denied with no rationale to show, as
                            // after "don't ask again", so the user is sent to the system settings.
                            PermissionMediator.goToPermissionSettings(BasicInformationActivity.this);
                        }
                    }
                }));
    }

    /**
     * Fills the views from a loaded profile; each coded value above 0 selects label code minus 1
     * from its string array, and 0 leaves the view empty. An age of 0 is rewritten to 1 on the
     * entity itself, so fillFromEntity later copies 1.
     */
    private void showEntity(BasicAndWorkEntity entity) {
        if (entity.getAge() == 0) {
            entity.setAge(1);
        }
        // Age code plus 17 gives the shown age, for example code 1 shows 18 and code 43 shows 60,
        // matching the picker's 18 to 60 list.
        tvAge.setText("" + (entity.getAge() + 17));

        if (entity.getGender() > 0) {
            tvGender.setText(getResources().getStringArray(R.array.gender)[entity.getGender() - 1]);
        }
        if (entity.getMaritalStatus() > 0) {
            tvMarriage.setText(getResources().getStringArray(R.array.hunying)[entity.getMaritalStatus() - 1]);
        }
        if (entity.getHousingSituation() > 0) {
            tvHouse.setText(getResources().getStringArray(R.array.zhufang)[entity.getHousingSituation() - 1]);
        }
        etAddress.setText(entity.getLiveAddress());
        //社交账号
        etFacebook.setText(entity.getFacebook1());
        etZalo.setText(entity.getZalo1());

        // Matches province ids against the loaded list to find each label; with no match,
        // including a null saved id, the view keeps its text.
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).id.equals(entity.getWorkProvinceId())) {
                workProvinceEdit.setText(provinces.get(i).name);
            }
            if (provinces.get(i).id.equals(entity.getLiveProvinceId())) {
                tvProvince.setText(provinces.get(i).name);
            }
        }
        workAddressEdit.setText(entity.getWorkAddress());
        if (entity.getEduDegree() > 0) {
            educationEdit.setText(getResources().getStringArray(R.array.xueli)[entity.getEduDegree() - 1]);
        }
        if (entity.getMonthlySalary() > 0) {
            salaryEdit.setText(getResources().getStringArray(R.array.array_money)[entity.getMonthlySalary() - 1]);
        }
    }

    /**
     * 确认对应的字段都填了值
     */
    private boolean validateFields(List<TextView> views, @StringRes List<Integer> msgIds) {
        // Returns false at the first view with empty text after toasting the message at the same
        // index, and true when every view has text. Both lists must be the same length and in the
        // same order.
        boolean valid = false;
        for (int i = 0; i < views.size(); i++) {
            if (TextUtils.isEmpty(views.get(i).getText())) {
                ShowToast.showError(this, msgIds.get(i));
                return valid;
            }
        }
        return !valid;
    }

    private CompositeDisposable disposables = new CompositeDisposable();

    private void loadBasicInfo() {
        // The same member id and token map is sent to both requests; a null value becomes the text
        // "null" through the string join.
        HashMap<String,String> paramsList = new HashMap<>();
        paramsList.put("memberId", ""+memberId);
        paramsList.put("token", ""+userToken);

        // zip waits for both responses and emits once; if either request fails the pair fails and
        // onError shows one error toast.
        Observable.zip(
                RetrofitUtil.getApiService().getBasicInfo(paramsList),
                RetrofitUtil.getApiService().getProvinces(paramsList),
                new BiFunction<BaseEntity<BasicAndWorkEntity>, BaseEntity<List<ProvinceEntity>>, BaseEntity<BasicAndWorkEntity>>() {
                    @Override
                    public BaseEntity<BasicAndWorkEntity> apply(BaseEntity<BasicAndWorkEntity> basicAndWorkEntityBaseEntity,
                                                                BaseEntity<List<ProvinceEntity>> listBaseEntity) throws Exception {
                        // The province list is swapped in on the io scheduler before the profile
                        // is passed on to the main thread.
                        provinces = new ArrayList<>();
                        provinces.addAll(listBaseEntity.getResult());
                        return basicAndWorkEntityBaseEntity;
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            Disposable observerDisposable;

            @Override
            public void onSubscribe(Disposable disposable) {
                observerDisposable = disposable;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable throwable) {
                ShowToast.showError(activity, R.string.err);
                observerDisposable.dispose();
            }

            @Override
            public void onNext(Object s) {
                handleLoadResult((BaseEntity<BasicAndWorkEntity>) s);
            }

            public void handleLoadResult(BaseEntity<BasicAndWorkEntity> entity) {
                if (entity.getResult() != null) {
                    // showEntity runs before fillFromEntity so that its age rewrite from 0 to 1 is
                    // copied too. An exception in either is only logged, so part of the form may
                    // stay filled while the rest is blank.
                    try {
                        showEntity(entity.getResult());
                        fillFromEntity(entity.getResult());
                    } catch (Exception e) {
                        Log.i(getClass().getName(), "onSucceed: " + e.getMessage());
                    }
                }
                observerDisposable.dispose();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before anything touches them. The load result comes back through the
        // main thread, so it cannot arrive before initViews runs at the end of onCreate.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setTitleText(R.string.basicinfo_title);
        loadBasicInfo();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Ends the permission subscription from pickProvince and stops location updates; the two
        // network requests end their own subscriptions when they finish.
        disposables.dispose();
        super.onDestroy();
        LocationUtils.getInstance(this).stop();
    }

    /**
     * Each field has a row id and a view id, and both ids of a pair go to the same case, so
     * tapping anywhere on the row opens the same picker.
     */
    @OnClick({R.id.activity_base_gender_group, R.id.activity_base_gender,
            R.id.activity_base_age_group, R.id.activity_base_age,
            R.id.bt_submit, R.id.activity_base_marriage,
            R.id.activity_base_marriage_group, R.id.activity_base_live_province_group,
            R.id.activity_base_live_province, R.id.activity_base_live_house,
            R.id.activity_base_live_house_group,
            R.id.activity_base_work_education_group, R.id.activity_base_work_education,
            R.id.activity_base_work_salary_group, R.id.activity_base_work_salary,
            R.id.activity_base_work_province_group, R.id.activity_base_work_province})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_base_age_group:
            case R.id.activity_base_age: {
                final ArrayList<String> items = new ArrayList<>();
                // The age picker lists 18 to 60, 43 entries, so position p maps to age code p plus
                // 1 and shown age p plus 18.
                for (int i = 18; i <= 60; i++) {
                    items.add("" + i);
                }
                ShowLoopView showLoopView = new ShowLoopView(activity, findViewById(R.id.top_layout));
                showLoopView.show(items, getString(R.string.age), new ShowLoopView.OnSelectItemListener() {
                    @Override
                    public void onSelectItem(int postion) {
                        // Position 4 shows "22" and stores code 5, which showEntity turns back
                        // into 5 plus 17, also 22.
                        age = postion + 1;
                        tvAge.setText(items.get(postion));
                    }
                });
                break;
            }
            case R.id.activity_base_gender_group:
            case R.id.activity_base_gender: {
                // Gender, marital, housing, education and salary pickers share one pattern: the
                // label list comes from a string array, the code is position plus 1, and the view
                // shows the chosen label.
                String[] data = this.getResources().getStringArray(R.array.gender);
                final ArrayList<String> items = new ArrayList<>(Arrays.asList(data));
                ShowLoopView showLoopView = new ShowLoopView(activity, findViewById(R.id.top_layout));
                showLoopView.show(items, getString(R.string.gender), new ShowLoopView.OnSelectItemListener() {
                    @Override
                    public void onSelectItem(int postion) {
                        gender = postion + 1;
                        tvGender.setText(items.get(postion));
                    }
                });
                break;
            }
            case R.id.activity_base_marriage_group:
            case R.id.activity_base_marriage: {
                String[] data = this.getResources().getStringArray(R.array.hunying);
                final ArrayList<String> items = new ArrayList<>(Arrays.asList(data));
                ShowLoopView showLoopView = new ShowLoopView(activity, findViewById(R.id.top_layout));
                showLoopView.show(items, getString(R.string.marry_status), new ShowLoopView.OnSelectItemListener() {
                    @Override
                    public void onSelectItem(int postion) {
                        maritalStatus = postion + 1;
                        tvMarriage.setText(items.get(postion));
                    }
                });
                break;
            }
            case R.id.activity_base_live_province_group:
            case R.id.activity_base_live_province: {
                pickProvince(TYPE_LIVE);
                break;
            }
            case R.id.activity_base_live_house_group:
            case R.id.activity_base_live_house: {
                String[] data = this.getResources().getStringArray(R.array.zhufang);
                final ArrayList<String> items = new ArrayList<>(Arrays.asList(data));
                ShowLoopView showLoopView = new ShowLoopView(activity, findViewById(R.id.top_layout));
                showLoopView.show(items, getString(R.string.house_status), new ShowLoopView.OnSelectItemListener() {
                    @Override
                    public void onSelectItem(int postion) {
                        housingSituation = postion + 1;
                        tvHouse.setText(items.get(postion));
                    }
                });
                break;
            }
            case R.id.activity_base_work_province_group:
            case R.id.activity_base_work_province: {
                pickProvince(TYPE_WORK);
                break;
            }
            case R.id.activity_base_work_education_group:
            case R.id.activity_base_work_education: {
                String[] data = this.getResources().getStringArray(R.array.xueli);
                final ArrayList<String> items = new ArrayList<>(Arrays.asList(data));
                ShowLoopView showLoopView = new ShowLoopView(activity, findViewById(R.id.top_layout));
                showLoopView.show(items, getString(R.string.xueli), new ShowLoopView.OnSelectItemListener() {
                    @Override
                    public void onSelectItem(int postion) {
                        eduDegree = postion + 1;
                        educationEdit.setText(items.get(postion));
                    }
                });
                break;
            }
            case R.id.activity_base_work_salary_group:
            case R.id.activity_base_work_salary: {
                String[] data = this.getResources().getStringArray(R.array.array_money);
                final ArrayList<String> items = new ArrayList<>(Arrays.asList(data));
                ShowLoopView showLoopView = new ShowLoopView(activity, findViewById(R.id.top_layout));
                showLoopView.show(items, getString(R.string.Monthly_salary), new ShowLoopView.OnSelectItemListener() {
                    @Override
                    public void onSelectItem(int postion) {
                        monthlySalary = postion + 1;
                        salaryEdit.setText(items.get(postion));
                    }
                });
                break;
            }
            case R.id.bt_submit: {
                // The keyboard is closed first so the toast or dialog that follows is not covered.
                CommUtil.closeKeyboard(this);
                List<TextView> editTexts = new ArrayList<>();
                List<Integer> messageIds = new ArrayList<>();
                editTexts.add(tvAge);
                messageIds.add(R.string.select_age);
                editTexts.add(tvGender);
                messageIds.add(R.string.select_gender);
                editTexts.add(tvMarriage);
                messageIds.add(R.string.maritalStatusLayout_err);
                editTexts.add(tvProvince);
                messageIds.add(R.string.liveProvinceId_err);
                editTexts.add(tvHouse);
                messageIds.add(R.string.lousingSituationLayout_err);
                editTexts.add(workProvinceEdit);
                messageIds.add(R.string.liveProvinceId_err);
                editTexts.add(workAddressEdit);
                messageIds.add(R.string.work_address_err);
                editTexts.add(educationEdit);
                messageIds.add(R.string.xueli_err);
                editTexts.add(salaryEdit);
                messageIds.add(R.string.Monthly_salary_err);
                // Required views are checked in this order, so only the first empty one is
                // reported. Both province rows share one message.
                if (!validateFields(editTexts, messageIds)) {
                    return;
                }
                // The typed live address is checked apart from the list and trimmed first, so an
                // address of only spaces is refused.
                liveAddress = etAddress.getText().toString().trim();
                if (liveAddress.equals("")) {
                    ShowToast.showError(this, R.string.liveAddress_err);
                    return;
                }
                //社交页面验证
                facebook = etFacebook.getText().toString().trim();
                zalo = etZalo.getText().toString().trim();
                // Both social accounts filled sends at once; if either is blank, the hint dialog
                // decides.
                if (!TextUtils.isEmpty(facebook)&&!TextUtils.isEmpty(zalo)){
                    submitBasicInfo(liveAddress);
                }else {
                    //显示弹出框
                    showHintDialog();
                }
                break;
            }
            default:
                break;

        }

    }

    /**
     * Layout resource for this screen; every id bound or listed in onViewClicked is looked up in
     * this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_basicinfo;
    }
}
