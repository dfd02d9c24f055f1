/*
 * Fetches remote app configuration over HTTP on a background thread and writes each setting into
 * AppPrefs. fetchConfig starts the thread. requestConfig posts an empty form and logs a success or
 * fail analytics event, retrying once on a non-2xx reply or an exception. On success, applyConfig
 * parses the JSON body. The settings cover ad enable flags, ad unit id lists, wait times, daily ad
 * caps and update prompt fields. Any key missing from the reply is written with a built-in
 * default, which replaces the previously stored value.
 */
package com.valviza.vpn.utils;

import android.text.TextUtils;

import app.settings.AppPrefs;
import com.valviza.vpn.base.BaseApplication;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    /**
     * Does nothing for a null or empty body. A body that is not a JSON object throws from the
     * constructor before any write, so nothing is stored and requestConfig's catch handles the
     * retry. The opt* calls after that do not throw.
     */
    private void applyConfig(String responseBody) throws JSONException {
        if (!TextUtils.isEmpty(responseBody)) {
            JSONObject resultObject = new JSONObject(responseBody);
            AppPrefs.putBoolean("SPLASH_NATIVE_AD_SHOW_TIMER", resultObject.optBoolean("splashAdShowTimerNew", false));
            AppPrefs.putBoolean("connected_ad_show_timer", resultObject.optBoolean("connectedAdShowTimerNew", false));
            // Wait times default to 25000 for the connected ad and 30000 for the splash ad.
            AppPrefs.setConnectedAdWaitTime(resultObject.optInt("connectedAdWaitTimeNew", 25000));
            AppPrefs.setSplashAdWaitTime(resultObject.optInt("splashAdWaitTimeNew", 30000));
            AppPrefs.putBoolean("discon_native_ad_show_timer", resultObject.optBoolean("disConAdShowTimerNew", false));
            AppPrefs.putBoolean("relive_native_ad_show_timer", resultObject.optBoolean("reliveAdShowTimerNew", false));
            // Each id list is stored as the array's JSON text, for example ["a","b"]. A missing
            // key or a non-array value stores "[]", so after this runs each list setting holds
            // valid JSON array text.
            JSONArray array = resultObject.optJSONArray("splashOpenIds0410");
            if (array != null) {
                AppPrefs.setSplashOpenId(array.toString());
            } else {
                AppPrefs.setSplashOpenId("[]");
            }

            array = resultObject.optJSONArray("inIds0410");
            if (array != null) {
                AppPrefs.setInterstitialId(array.toString());
            } else {
                AppPrefs.setInterstitialId("[]");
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
                AppPrefs.setInterstitialBackupId(array.toString());
            } else {
                AppPrefs.setInterstitialBackupId("[]");
            }

            array = resultObject.optJSONArray("rewardInterIds0531");
            if (array != null) {
                AppPrefs.setRewardId(array.toString());
            } else {
                AppPrefs.setRewardId("[]");
            }

            AppPrefs.setAdCanBack(resultObject.optBoolean("adCanBackNew", true));
            AppPrefs.setAllowProxySelf(resultObject.optBoolean("allowProxySelfNew", true));
            // Numeric defaults: skip time 3, retry count 10, connect wait 25, native layout 1,
            // name size 1000.
            AppPrefs.setSkipAdTime(resultObject.optInt("skipAdTime", 3));
            AppPrefs.setAdRetryCount(resultObject.optInt("retryCount", 10));
            AppPrefs.setConnectWaitTime(resultObject.optInt("connectWaitTime", 25));
            AppPrefs.setNativeAdLayout(resultObject.optInt("nativeAdLayout", 1));
            // adShowCount and adClickCount are the daily caps that NativeAdHelper.canShowAd
            // compares the current counters against. With the defaults, ads stop after the 150th
            // counted show or the 50th counted click that day.
            AppPrefs.setAdShowCount(resultObject.optInt("adShowCount", 150));
            AppPrefs.setAdClickCount(resultObject.optInt("adClickCount", 50));
            AppPrefs.setNameSize(resultObject.optInt("nameSize", 1000));
            AppPrefs.putBoolean("is_force", resultObject.optBoolean("force", false));
            AppPrefs.putString("update_message", resultObject.optString("updateMessage", ""));
            // Without remoteVersion, remote_version is set to the installed version code.
            // update_url defaults to the package name.
            AppPrefs.putInt("remote_version", resultObject.optInt("remoteVersion", AppUtils.getVersionCode(BaseApplication.getInstance())));
            AppPrefs.putString("update_url", resultObject.optString("updateUrl", BaseApplication.getInstance().getPackageName()));
            // The placement enable flags default to true, so a reply that omits them leaves those
            // ads on; APPUSING_ENABLE defaults to false.
            AppPrefs.putBoolean("SPLASH_ENABLE", resultObject.optBoolean("splashAdEnableNew", true));
            AppPrefs.putBoolean("CONNECTED_ENABLE", resultObject.optBoolean("connectedAdEnableNew", true));
            AppPrefs.putBoolean("RELIVE_ENABLE", resultObject.optBoolean("reliveAdEnableNew", true));
            AppPrefs.putBoolean("con_page_back_enable", resultObject.optBoolean("conPageBackAdEnable20210627", true));
            AppPrefs.putBoolean("con_page_enable", resultObject.optBoolean("conPageAdEnableNew", true));
            AppPrefs.putBoolean("home_enable", resultObject.optBoolean("homeBannerAdEnable", true));
            AppPrefs.putBoolean("disconnected_enable", resultObject.optBoolean("disConnectedAdEnableNew", true));
            AppPrefs.putBoolean("APPUSING_ENABLE", resultObject.optBoolean("appUsingAdEnable", false));
            // Each ad type defaults to 0 when absent.
            AppPrefs.setHomeAdType(resultObject.optInt("homeAdType", 0));
            AppPrefs.setConnectedAdType(resultObject.optInt("connectedAdType", 0));
            AppPrefs.setDisconnectAdType(resultObject.optInt("disConnectAdType", 0));
            AppPrefs.setReliveAdType(resultObject.optInt("reliveAdType", 0));
            AppPrefs.setSplashAdType(resultObject.optInt("splashAdType", 0));
        }
    }

    /**
     * Returns at once, because the request and any retry run on a new thread. The settings
     * therefore reach AppPrefs some time after onCreate and may not yet be there when the first
     * screen reads them.
     */
    public void fetchConfig() {
        new Thread() {
            // Shared by the recursive requestConfig calls on this thread. With the check
            // retryCount < 1, it allows one retry, so at most two requests are made: the first
            // failure sees 0 < 1, sets the count to 1 and retries; a second failure sees 1 < 1 is
            // false and logs "fail".
            private int retryCount;

            // Makes a blocking network call, so it has to run off the main thread, which run()
            // ensures.
            private void requestConfig(String url) {
                OkHttpClient client = new OkHttpClient();
                // An empty form body: post() with it makes the request a POST with no fields.
                FormBody formBody = new FormBody.Builder().build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(AppUtils.endpointUrl(url));
                requestBuilder.post(formBody);
                Request request = requestBuilder.build();
                try {
                    Response response = client.newCall(request).execute();
                    // An exception from reading or parsing the body of a successful reply also
                    // reaches the catch below and can use up the retry.
                    if (response.isSuccessful()) {
                        AnalyticsLogger.logEvent("getConfig", "state", "success");
                        String responseBody = response.body().string();
                        applyConfig(responseBody);

                    } else {
                        // The failed response is closed before retrying so its connection is
                        // released.
                        response.close();
                        if (retryCount < 1) {
                            retryCount++;
                            // The retry is a recursive call on the same thread, so the thread ends
                            // only after the retry returns.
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
