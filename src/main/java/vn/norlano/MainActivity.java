/*
 * The main screen. It hosts three tabs on a bottom navigation bar and swaps one fragment per tab
 * into R.id.layFrame. onCreate sets the window flags, builds the bar and shows the first fragment
 * through initViews, then starts a maintenance check and a contact-info request. onResume
 * reselects the tab stored under "TAB" in preferences. Maintenance state is shared through
 * preferences: checkMaintainStatus writes "maintain_status", and maintainCallback, onResume and
 * onTabSelected read it to hide the top bar. Rx subscriptions gather in disposables, which
 * onDestroy disposes before the activity goes away.
 */
package vn.norlano;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import vn.norlano.entity.ContactUsConfig;
import vn.norlano.entity.ContactUsEntity;
import vn.norlano.entity.MaintainEntity;
import vn.norlano.http.BaseEntity;
import vn.norlano.http.BaseObserver;
import vn.norlano.http.RetrofitUtil;
import vn.norlano.http.RxTransformer;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.main.fragment.MineFragment;
import vn.norlano.main.fragment.NewMainFragment;
import vn.norlano.main.fragment.NewVerifyFragment;
import vn.norlano.util.CommData;
import vn.norlano.util.InstallUtils;
import vn.norlano.util.LocationUtils;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;
import vn.norlano.util.SimpleCallback;

/**
 * Registering as the bar's OnTabSelectedListener routes every tab change through onTabSelected,
 * which rebuilds the fragment for that tab.
 */
public class MainActivity extends BaseCommonTopbarActivity implements BottomNavigationBar.OnTabSelectedListener {

    private NewMainFragment mainFragment;
    private NewVerifyFragment verifyFragment;
    private MineFragment mineFragment;

    /**
     * Static so that selectTab(int) can be called without an instance. It holds the bar of
     * whichever MainActivity last ran onCreate, and stays null until one has.
     */
    private static BottomNavigationBar bottomNavigationBar;

    ArrayList<Fragment> fragments;
    /**
     * Holds the contact request and each maintenance subscription, so that a single dispose in
     * onDestroy cancels them all.
     */
    CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Runs after a successful maintenance check. When maintenance is on and tab 0 or 1 is showing,
     * it reruns onTabSelected for that tab, which rebuilds the fragment and reaches the top-bar
     * hiding at its end. Tab 2 is left as it is.
     */
    private SimpleCallback maintainCallback = new SimpleCallback() {
        @Override
        public void onCallback() {
            if ("true".equals(SharedPreferenceProvider.getString("maintain_status", ""))) {
                int tabId = bottomNavigationBar.getCurrentSelectedPosition();
                if (tabId == 0 || tabId == 1) {
                    MainActivity.this.onTabSelected(tabId);
                }
            }
        }
    };

    private void checkLoginState() {

        if (!userToken.equals("")) {
        }

    }

    /**
     * List positions 0, 1 and 2 match the bar's item order. The verify fragment receives the
     * "CASE" intent extra, which defaults to true when the extra is absent.
     */
    private ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(NewMainFragment.newInstance("0"));
        fragments.add(NewVerifyFragment.newInstance(getIntent().getBooleanExtra("CASE", true)));
        fragments.add(MineFragment.newInstance("2"));
        return fragments;
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always count as "first", because the difference is far above 2000.
     */
    private long lastBackPressed = 0L;

    /**
     * Appending "" turns a null channel name into the text "null", so the request always carries
     * an appName value. The reply is copied into the static ContactUsConfig fields; a null result
     * or an error shows the error toast instead.
     */
    private void loadContactInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appName", CommData.appChannelName + "");

        // Work runs on the io scheduler and results come back on the main thread, because the
        // consumers show toasts and write fields the UI reads.
        disposables.add(RetrofitUtil.getApiService().getContactUs(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity<ContactUsEntity>>() {
                    @Override
                    public void accept(BaseEntity<ContactUsEntity> contactUsEntityBaseEntity) throws Exception {
                        handleContactEntity(contactUsEntityBaseEntity);
                    }

                    public void handleContactEntity(BaseEntity<ContactUsEntity> contactUsEntityBaseEntity) {
                        if (contactUsEntityBaseEntity.getResult() != null) {
                            ContactUsConfig.facebookLink = contactUsEntityBaseEntity.getResult().getFacebookLink();
                            ContactUsConfig.zaloQrcodeLink = contactUsEntityBaseEntity.getResult().getZaloQrcodeLink();
                            ContactUsConfig.phone = contactUsEntityBaseEntity.getResult().getPhone();
                            ContactUsConfig.mail = contactUsEntityBaseEntity.getResult().getMail();
                        } else {
                            ShowToast.showError(activity, R.string.err);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleContactError(throwable);

                    }

                    public void handleContactError(Throwable throwable) {
                        ShowToast.showError(activity, R.string.err);
                        Log.i(getClass().getName(), "accept: " + throwable.getMessage());
                    }

                }));

    }

    /**
     * Acts on the static bar, so it needs a MainActivity that has already run onCreate.
     */
    public static void selectTab(int index) {
        bottomNavigationBar.selectTab(index);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        Log.e("MAIN", "MainActivity onCreate");
        super.onCreate(savedInstanceState);
        // On API 21 and up, the translucent flags are cleared and the layout is drawn behind a
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.setStatusBarColor(Color.TRANSPARENT);
        }
        ButterKnife.bind(this);

        setTitleText(R.string.app_name);
        hideBackButton();
        showTopBar();
        //调整系统状态栏颜色
        setLightStatusBar();


        // Assigned before initViews runs, because initViews and onResume call selectTab on this
        // field.
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);

        bottomNavigationBar.setTabSelectedListener(this);
        bottomNavigationBar.clearAll();
        bottomNavigationBar.setMode(1);
        bottomNavigationBar.setBackgroundStyle(1);
        //添加底部导航项
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.icon_main, R.string.tab_main_title)
                        .setActiveColor(getResources().getColor(R.color.colorPrimary)))
                .addItem(new BottomNavigationItem(R.drawable.icon_main_verify, R.string.tab_verify_title)
                        .setActiveColor(getResources().getColor(R.color.colorPrimary)))
                .addItem(new BottomNavigationItem(R.drawable.icon_main_mine, R.string.tab_mine_title)
                        .setActiveColor(getResources().getColor(R.color.colorPrimary)))
                .setFirstSelectedPosition(0)
                .initialise();

        //创建嵌套片段
        fragments = createFragments();
        // Shows the main fragment directly, then selects the stored tab. The maintenance check
        // that follows passes false, so no loading dialog appears on start.
        initViews();
        //检查维护状态
        checkMaintainStatus(false, maintainCallback);
        //登录状态
        checkLoginState();
        loadContactInfo();


        InstallUtils.checkInstall(this);
    }


    @Override
    protected void onDestroy() {
        Log.e("MAIN", "MainActivity onDestroy");

        // Disposing before super.onDestroy stops pending contact and maintenance requests from
        // reaching a destroyed activity.
        disposables.dispose();

        super.onDestroy();
        LocationUtils.getInstance(this).release();
    }

    //当前的返回逻辑比较简单，直接后台运行就OK
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows the exit toast and records the time. A second press within
        // 2000 ms sends a HOME intent, so the app goes to the background instead of finishing. For
        // example, presses at 10000 and 11500 are 1500 apart, so the second one goes home.
        // Returning true keeps super from handling either press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            if (System.currentTimeMillis() - lastBackPressed > 2000) {
                ShowToast.show(MainActivity.this, R.string.exit);
                lastBackPressed = System.currentTimeMillis();
            } else {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(home);
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("MAIN", "MainActivity onNewIntent");
        // When the activity is reused, the token and member id fields are reloaded from
        // preferences first, so the login check and the maintenance check that follow use fresh
        // values.
        userToken = SharedPreferenceProvider.getString("user_token", "");
        memberId = SharedPreferenceProvider.getString("memberId", "");

        if ("LOGIN_ACTION".equals(intent.getAction())) {
            checkLoginState();
        }
        checkMaintainStatus(false, maintainCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // "TAB" defaults to 0, the main tab, when it was never stored.
        int currentTab = SharedPreferenceProvider.getInt("TAB", 0);
        //操作TAB切换
        bottomNavigationBar.selectTab(currentTab);

        if ("true".equals(SharedPreferenceProvider.getString("maintain_status", ""))) {// 维护中隐藏顶部栏
            hideTopBar();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void setBack(View view) {

    }

    /**
     * Sends member status "2" for the current memberId. Both callbacks are empty, so the outcome
     * is ignored.
     */
    public void reportMemberStatus() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberId", memberId);
        map.put("status", "2");
        RetrofitUtil.getApiService().updateMemberStatus(map)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new BaseObserver<BaseEntity>() {
                    @Override
                    public void onFailure(String error, String status) {

                    }

                    @Override
                    public void onSuccess(BaseEntity t) {

                    }
                });
    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Repeats case 0 of onTabSelected: it shows a new main fragment, stores "CASE" as true and
     * sets the light status bar. It then selects the stored tab, which may replace the fragment
     * again.
     */
    public void initViews() {
        int currentAct = SharedPreferenceProvider.getInt("TAB", 0);
        FragmentManager fm = this.getFragmentManager();
        // 开启事务
        FragmentTransaction ft = fm.beginTransaction();
        hideTopBar();
        mainFragment = NewMainFragment.newInstance("0");
        ft.replace(R.id.layFrame, mainFragment);
        ft.commit();
        SharedPreferenceProvider.putBoolean("CASE", true);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
        }
        bottomNavigationBar.selectTab(currentAct);

    }

    @Override
    public void onTabUnselected(int position) {
    }

    /**
     * Each selection creates a new fragment and replaces the container's content; no instance is
     * reused. Cases 0 and 2 store "CASE" as true, and case 1 opens the verify tab only while
     * "CASE" is true. Otherwise it returns before committing and before the maintenance check at
     * the end. Case 1 always breaks or returns, so it never falls through into case 2.
     */
    @Override
    public void onTabSelected(int position) {
        Log.e("MAIN", "onTabSelected: " + position);
        FragmentManager fm = this.getFragmentManager();
        // 开启事务
        FragmentTransaction ft = fm.beginTransaction();
        switch (position) {
            case 0:
                hideTopBar();
                mainFragment = NewMainFragment.newInstance("0");
                ft.replace(R.id.layFrame, mainFragment);
                ft.commit();
                SharedPreferenceProvider.putBoolean("CASE", true);
                if (Build.VERSION.SDK_INT >= 23) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
                }
                break;
            case 1:
                if (SharedPreferenceProvider.getBoolean("CASE", true)) {
                    setTitleText(R.string.tab_verify_title);
                    showTopBar();
                    setLightStatusBar();
                    hideBackButton();
                    verifyFragment = NewVerifyFragment.newInstance(getIntent().getBooleanExtra("CASE", true));
                    ft.replace(R.id.layFrame, verifyFragment);
                    ft.commit();
                    if (Build.VERSION.SDK_INT >= 23) {
                        // On API 23 and up, the content gets a white background and 40 pixels of
                        // top padding; cases 0 and 2 set that padding back to 0.
                        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(0xFFFFFFFF);//设置白色背景
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 40, 0, 0);
                    }
                    break;
                } else {
                    return;
                }
            case 2:
                setTitleText(R.string.tab_mine_title);
                hideTopBar();
                setTopBarBackground(R.color.colorPrimary);
                setTheme(R.style.fullTheme);
                mineFragment = MineFragment.newInstance("2");
                ft.replace(R.id.layFrame, mineFragment);
                ft.commit();
                SharedPreferenceProvider.putBoolean("CASE", true);
                if (Build.VERSION.SDK_INT >= 23) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
                }
                break;
            default:
                break;
        }
        //如果维护中，隐藏顶部
        if ("true".equals(SharedPreferenceProvider.getString("maintain_status", ""))) {
            hideTopBar();
        }
    }

    /**
     * Does nothing, and never calls the callback, when no memberId is stored. When hint is true a
     * loading dialog is shown, and both success and failure dismiss it. A status of "198" stores
     * maintain_status "true" together with the hint text; any other status stores "false".
     */
    public void checkMaintainStatus(boolean hint, SimpleCallback callback) {
        String userId = SharedPreferenceProvider.getString("memberId", "");
        if (!TextUtils.isEmpty(userId)) {
            if (hint) {
                showLoadingDialog(false);
            }
            HashMap<String, Object> postMap = new HashMap<>();
            postMap.put("memberId", userId);
            RetrofitUtil.getApiService().checkMaintain(postMap).compose(RxTransformer.applySchedulers())
                    .subscribe(new BaseObserver<BaseEntity<MaintainEntity>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // onDestroy disposes it, so no answer reaches a destroyed activity.
                            disposables.add(d);
                        }

                        @Override
                        public void onFailure(String error, String status) {
                            MainActivity.this.dismissDialogs();
                        }

                        @Override
                        public void onSuccess(BaseEntity<MaintainEntity> maintainEntity) {
                            MainActivity.this.dismissDialogs();
                            MaintainEntity entity = maintainEntity.getResult();
                            // A null result stores nothing and skips the callback, so the previous
                            // maintain_status value stays in effect.
                            if (entity != null) {
                                //维护弹窗
                                if ("198".equals(entity.status)) {
                                    SharedPreferenceProvider.putString("maintain_status", "true");
                                    SharedPreferenceProvider.putString("maintain_hint", entity.hint);
                                } else {
                                    SharedPreferenceProvider.putString("maintain_status", "false");
                                }
                                if (callback != null) {
                                    callback.onCallback();
                                }
                            }
                        }
                    });
        }
    }
}
