/*
 * Sets up the whole process at start-up: it reads channel and endpoint settings from the
 * manifest's application meta-data into static CommData fields, then starts the push, analytics
 * and attribution SDKs. attachBaseContext installs MultiDex before onCreate runs. onCreate
 * initialises SharedPreferenceProvider first, then fills CommData through getMetaValue or
 * getMetaDataString, which both fetch the meta-data Bundle through getMetaDataBundle, and then
 * configures each SDK in turn. A nested lifecycle callback passes each activity resume and pause
 * on to Adjust.
 */
package vn.norlano;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Map;

import vn.norlano.util.CommData;
import vn.norlano.util.SharedPreferenceProvider;

public class Application extends android.app.Application {
    private static final String className = Application.class.getName();

    /**
     * 获取manifest文件中指定key的meta-data值
     */
    private String getMetaValue(String metaKey) {
        // Any value type is turned into text with toString, so an integer meta-data value such as
        // 5 comes back as "5". A missing key or a missing bundle leaves the result null, and a key
        // mapped to null makes toString throw, which the catch prints and also turns into null.
        String metaValue = null;
        Bundle metaData = null;
        PackageManager pm = getPackageManager();
        String pkgName = getPackageName();
        metaData = getMetaDataBundle(pm, pkgName);
        if (null != metaData) {
            try {
                if (metaData.containsKey(metaKey)) {
                    metaValue = metaData.get(metaKey).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return metaValue;
    }

    /**
     * 获取manifest文件中的meta-data
     */
    private Bundle getMetaDataBundle(PackageManager pm, String packageName) {
        // The GET_META_DATA flag is needed for ApplicationInfo.metaData to be filled. A
        // NameNotFoundException is logged and yields null, which both callers treat as "no value".
        Bundle metaData = null;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaData = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }

        return metaData;
    }

    /**
     * 初始化三方SDK
     */
    private void initSdks() {
        // Called from onCreate only after the CommData fields are filled; the crash handler is
        // installed right after analytics is initialised.
        JPushInterface.init(this);
        JAnalyticsInterface.init(this);
        JAnalyticsInterface.initCrashHandler(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded by the code that follows.
        super.attachBaseContext(base);
        //Multidex support
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialised before anything else, since the activities and the receiver later read and
        // write preferences through its static methods.
        SharedPreferenceProvider.init(this);
        //获取渠道
        CommData.channelId = getMetaValue("ChannelId");
        // Unlike getMetaValue, this path uses Bundle.getString, so a value the manifest stores as
        // a number or boolean yields null instead of text.
        CommData.adapterPath = getMetaDataString("AdapterPath");
        //极光渠道
        CommData.jpushChannel = getMetaDataString("JPUSH_CHANNEL");
        CommData.mxApiKey = getMetaDataString("MxApiKey");
        //获取App的渠道名
        CommData.appChannelName = getMetaValue("AppChannelName");
        CommData.baseUrl = getMetaValue("BaseUrl");
        initSdks();
        // Registering on the application context lets the stat service see the lifecycle of every
        // activity, not only the one that is started first.
        StatConfig.setDebugEnable(false);
        StatService.registerActivityLifecycleCallbacks(this);
        StatisticsDataAPI.畅鏅涜郡(this);

        /**
         * AppsFlyer SDK接入
         */

        String AppsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY";

        // Each callback only logs the conversion or attribution data under a fixed tag; nothing is
        // stored or passed on.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("AppsFlyer_4.9.0", "onInstallConversionDataLoaded: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.9.0", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("AppsFlyer_4.9.0", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.9.0", "error onAttributionFailure : " + errorMessage);
            }
        };

        // init registers the key and the listener above, and it comes before startTracking so that
        // the listener is already in place when tracking begins.
        AppsFlyerLib.getInstance().init(AppsFlyerDevKey, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);


        /**
         * Adjust SDK初始化
         */
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        // The config is built with the production environment and the application context, and it
        // is handed to Adjust.onCreate before the lifecycle callbacks are registered.
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        Adjust.onCreate(config);

        this.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        // Turns on Facebook SDK debug output limited to the APP_EVENTS logging behaviour.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);


    }

    @Deprecated
    public String getMetaDataString(String metaKey) {
        Bundle metaData = null;
        String metaValue = null;
        PackageManager pm = getPackageManager();
        String pkgName = getPackageName();
        metaData = getMetaDataBundle(pm, pkgName);
        if (null != metaData) {
            if (metaData.containsKey(metaKey)) {
                metaValue = metaData.getString(metaKey);
            }
        }

        return metaValue;
    }

    /**
     * 在Activity恢复和暂停时通知Adjust
     */
    private static class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each activity's resume and pause are reported, so Adjust follows whichever activity
            // is in the foreground; the other lifecycle callbacks are left empty on purpose.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

    }
}
