/*
 * Sets up process-wide state at launch. It stores itself as the static singleton, hands itself to
 * AppPrefs, and starts the country lookup, the remote config fetch, ad SDK setup and the server
 * list fetch; the country lookup and config fetch each run on their own new thread. It then stamps
 * the install and ad clocks on first launch and registers the lifecycle tracker that reopens the
 * policy screen when the app returns to the foreground. Finally it resets the daily ad counters
 * once 24 hours have passed and posts the status notification. Other classes reach it through
 * getInstance(), so instance must be set before any of them runs.
 */
package com.valviza.vpn.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import app.settings.AppPrefs;
import com.valviza.vpn.utils.ActivityLifecycleTracker;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.AppUtils;
import com.valviza.vpn.utils.ConfigLoader;
import com.valviza.vpn.utils.K_JNIUtil;
import com.valviza.vpn.utils.NotificationHelper;
import com.valviza.vpn.utils.ServerConfigFetcher;
import com.valviza.vpn.utils.VpnProfileManager;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class BaseApplication extends Application {
    /**
     * Set only in onCreate, so getInstance() returns null before the application has been created.
     */
    private static BaseApplication instance;
    public ActivityLifecycleTracker activityTracker;
    public Activity currentActivity;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate and before any class from a secondary
        // dex file is loaded.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        K_JNIUtil.a(this);
        // Assigned before ConfigLoader and AdManager are used, because both call getInstance():
        // AdManager passes it to MobileAds.initialize and ConfigLoader uses it for the version
        // code and package name defaults.
        instance = this;
        AppPrefs.application = this;

        fetchCountryCode();

        new ConfigLoader().fetchConfig();

        AdManager.getInstance();

        ServerConfigFetcher.getInstance().fetchServers(false);

        // A stored 0 means first launch. Install time and ad clear time are both stamped now, so
        // the 24-hour check below sees a diff near zero and resets nothing.
        if (AppPrefs.getLong("install_time", 0) == 0) {
            AppPrefs.putLong("install_time", System.currentTimeMillis());
            AppPrefs.setAdClearTime(System.currentTimeMillis());
        }

        activityTracker = new  ActivityLifecycleTracker();
        registerActivityLifecycleCallbacks(activityTracker);

        // This is the same daily reset as NativeAdHelper.canShowAd. 24*60*60*1000 = 86,400,000 ms;
        // once that much time has passed since the last clear, the show and click counters return
        // to 0 and the clock restarts now.
        long diff = System.currentTimeMillis() - AppPrefs.getAdClearTime();
        if (diff >= 24 * 60 * 60 * 1000) {
            AppPrefs.setAdClearTime(System.currentTimeMillis());
            AppPrefs.setAdShowCountCurrent(0);
            AppPrefs.setAdClickCountCurrent(0);
        }

        NotificationHelper.showNotification(this, VpnProfileManager.getInstance().isVpnActive());
    }

    /**
     * Looks up the device's country over HTTP on a new thread and stores the country_code field. A
     * non-2xx reply stores nothing, a reply without the field stores "", and exceptions are only
     * printed, so the stored country keeps its previous value.
     */
    private void fetchCountryCode() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpClient client = new OkHttpClient();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(AppUtils.endpointUrl("https://api.ip.sb/geoip"));
                requestBuilder.get();
                Request request = requestBuilder.build();
                Response response = null;
                try {
                    try {
                        response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            String responseBody = response.body().string();
                            JSONObject  object = new JSONObject(responseBody);
                            String code = object.optString("country_code", "");
                            AppPrefs.setUserCountry(code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    // The finally block closes the response whether parsing succeeded or threw,
                    // which releases its connection.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }.start();
    }

}
