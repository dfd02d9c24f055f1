package com.valviza.vpn.utils;

import android.text.TextUtils;

import app.settings.AppPrefs;
import com.valviza.vpn.base.BaseApplication;

import g.b0;
import g.q;
import g.w;
import g.z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    /**
     * Copies remote config into prefs; each missing key falls back to the default shown, and an
     * empty body changes nothing.
     */
    private void applyConfig(String responseBody) throws JSONException {
        if (!TextUtils.isEmpty(responseBody)) {
            JSONObject resultObject = new JSONObject(responseBody);
            AppPrefs.putBoolean2("SPLASH_NATIVE_AD_SHOW_TIMER", resultObject.optBoolean("splashAdShowTimerNew", false));
            AppPrefs.putBoolean2("connected_ad_show_timer", resultObject.optBoolean("connectedAdShowTimerNew", false));
            AppPrefs.setConnectedAdWaitTime(resultObject.optInt("connectedAdWaitTimeNew", 25000));
            AppPrefs.setSplashAdWaitTime(resultObject.optInt("splashAdWaitTimeNew", 30000));
            AppPrefs.putBoolean2("discon_native_ad_show_timer", resultObject.optBoolean("disConAdShowTimerNew", false));
            AppPrefs.putBoolean2("relive_native_ad_show_timer", resultObject.optBoolean("reliveAdShowTimerNew", false));
            JSONArray array = resultObject.optJSONArray("splashOpenIds0410");
            // A missing ID array is stored as "[]", so readers always get valid JSON.
            if (array != null) {
                AppPrefs.setSplashOpenId(array.toString());
            } else {
                AppPrefs.setSplashOpenId("[]");
            }

            array = resultObject.optJSONArray("inIds0410");
            if (array != null) {
                AppPrefs.setInId(array.toString());
            } else {
                AppPrefs.setInId("[]");
            }

            array = resultObject.optJSONArray("naIds0410");
            if (array != null) {
                AppPrefs.setNaId(array.toString());
            } else {
                AppPrefs.setNaId("[]");
            }

            array = resultObject.optJSONArray("naBackupIds0418");
            if (array != null) {
                AppPrefs.setNaBackupId(array.toString());
            } else {
                AppPrefs.setNaBackupId("[]");
            }

            array = resultObject.optJSONArray("inBackupIds0418");
            if (array != null) {
                AppPrefs.setInBackupId(array.toString());
            } else {
                AppPrefs.setInBackupId("[]");
            }

            array = resultObject.optJSONArray("rewardInterIds0531");
            if (array != null) {
                AppPrefs.setRewardId(array.toString());
            } else {
                AppPrefs.setRewardId("[]");
            }

            AppPrefs.setAdCanBack(resultObject.optBoolean("adCanBackNew", true));
            AppPrefs.setAllowProxySelf(resultObject.optBoolean("allowProxySelfNew", true));
            // The default values here apply only to keys absent from a successful response; a
            // failed request changes no prefs.
            AppPrefs.setSkipAdTime(resultObject.optInt("skipAdTime", 3));
            AppPrefs.setRetryCount(resultObject.optInt("retryCount", 10));
            AppPrefs.setConnectWaitTime(resultObject.optInt("connectWaitTime", 25));
            AppPrefs.setNativeAdLayout(resultObject.optInt("nativeAdLayout", 1));
            AppPrefs.setAdShowCount(resultObject.optInt("adShowCount", 150));
            AppPrefs.setAdClickCount(resultObject.optInt("adClickCount", 50));
            AppPrefs.setNameSize(resultObject.optInt("nameSize", 1000));
            AppPrefs.putBoolean2("is_force", resultObject.optBoolean("force", false));
            AppPrefs.putString2("update_message", resultObject.optString("updateMessage", ""));
            // Defaults to the installed version code, so a missing key never reports an update.
            AppPrefs.putInt2("remote_version", resultObject.optInt("remoteVersion", AppUtils.getVersionCode(BaseApplication.getInstance())));
            AppPrefs.putString2("update_url", resultObject.optString("updateUrl", BaseApplication.getInstance().getPackageName()));
            AppPrefs.putBoolean2("SPLASH_ENABLE", resultObject.optBoolean("splashAdEnableNew", true));
            AppPrefs.putBoolean2("CONNECTED_ENABLE", resultObject.optBoolean("connectedAdEnableNew", true));
            AppPrefs.putBoolean2("RELIVE_ENABLE", resultObject.optBoolean("reliveAdEnableNew", true));
            AppPrefs.putBoolean2("con_page_back_enable", resultObject.optBoolean("conPageBackAdEnable20210627", true));
            AppPrefs.putBoolean2("con_page_enable", resultObject.optBoolean("conPageAdEnableNew", true));
            AppPrefs.putBoolean2("home_enable", resultObject.optBoolean("homeBannerAdEnable", true));
            AppPrefs.putBoolean2("disconnected_enable", resultObject.optBoolean("disConnectedAdEnableNew", true));
            AppPrefs.putBoolean2("APPUSING_ENABLE", resultObject.optBoolean("appUsingAdEnable", false));
            AppPrefs.setHomeAdType(resultObject.optInt("homeAdType", 0));
            AppPrefs.setConnectedAdType(resultObject.optInt("connectedAdType", 0));
            AppPrefs.setDisconnectAdType(resultObject.optInt("disConnectAdType", 0));
            AppPrefs.setReliveAdType(resultObject.optInt("reliveAdType", 0));
            AppPrefs.setSplashAdType(resultObject.optInt("splashAdType", 0));
        }
    }

    /**
     * Fetches config on a new thread with at most one retry, so there are two attempts in all.
     */
    public void fetchConfig() {
        new Thread() {
            private int retryCount;

            private void requestConfig(String url) {
                w client = new w();
                // The built cache directive is set on the request by f(), so caching follows it.
                q cacheControl = new q.a().b();
                z.a requestBuilder = new z.a();
                requestBuilder.h(url);
                requestBuilder.f(cacheControl);
                z request = requestBuilder.a();
                try {
                    b0 response = client.q(request).execute();
                    if (response.v()) {
                        AnalyticsLogger.logEvent("getConfig", "state", "success");
                        String responseBody = response.a().r();
                        applyConfig(responseBody);

                    } else {
                        // retryCount is per thread, so each fetchConfig call gets its own single
                        // retry.
                        if (retryCount < 1) {
                            retryCount++;
                            requestConfig("https://config.example/getCloudConfig");
                        } else {
                            AnalyticsLogger.logEvent("getConfig", "state", "fail");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (retryCount < 1) {
                        retryCount++;
                        requestConfig("https://config.example/getCloudConfig");
                    } else {
                        AnalyticsLogger.logEvent("getConfig", "state", "fail");
                    }
                }
            }

            @Override
            public void run() {
                super.run();
                requestConfig("https://config.example/getCloudConfig");
            }
        }.start();
    }
}
