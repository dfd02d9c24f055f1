/*
 * Loads and holds one app-open ad for a process-wide singleton, trying each configured ad unit id
 * in turn until one loads. load() parses the JSON array of ids from AppPrefs.getSplashOpenId(),
 * drops duplicates while keeping their order, and hands the first id plus the live iterator to
 * loadAd; each failure callback pulls the next id from that same iterator. The loading flag blocks
 * overlapping loads and is cleared on success, on final failure or on bad JSON. canShow() gates
 * display on the enabled flag, the static showing flag, a held ad, a live activity and the ad's
 * age.
 */
package ads.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.valviza.vpn.base.BaseApplication;

import java.util.Iterator;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;

import app.settings.AppPrefs;

public class InterstitialAdManager {

    private static InterstitialAdManager instance;
    /**
     * Defaults to false, and while false canShow() always returns false.
     */
    public boolean enabled;

    /**
     * Checked by canShow(); null or a finishing or destroyed activity blocks showing.
     */
    public Activity activity = null;
    public AppOpenAd ad = null;
    /**
     * True from the start of a load chain until it ends; while set, load() returns without
     * starting another chain.
     */
    public boolean loading;
    /**
     * Never written in this class; while true, canShow() refuses.
     */
    public static boolean showing;
    /**
     * Gets onLoaded on the first success or at once from load() when an ad is already showable,
     * and onLoadFailed after the last id fails.
     */
    public InterstitialCallback listener;
    /**
     * Wall-clock time of the last successful load, the start of the age window that canShow()
     * measures.
     */
    private long loadTime;
    /**
     * Rebuilt on each load() that passes its guards, so the ids reflect the current preferences.
     */
    private LinkedHashSet<String> adIds;

    /**
     * Replaced on each loadAd call, so only the latest attempt's callback is kept here.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public interface InterstitialCallback {
        void onLoaded();
        void onLoadFailed();
    }

    private InterstitialAdManager() {
    }

    /**
     * Returns at once, clearing the loading flag, if an ad is already held. The iterator carries
     * the remaining ad unit ids, so a failure moves on to the next id in configuration order.
     */
    private void loadAd(String adId, Iterator<String> iterator) {
        if (isLoaded()) {
            loading = false;
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                super.onAdLoaded(ad);
                // Cleared before the listener runs, so a load() called from inside onLoaded is not
                // swallowed by the loading guard.
                loading = false;
                loadTime = System.currentTimeMillis();
                InterstitialAdManager.this.ad = ad;

                if (listener != null) listener.onLoaded();

                skipTo(adId);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Fall back to the next configured ad unit, if any.
                if (iterator.hasNext()) {
                    // The recursion shares one iterator: with ids [a, b, c], a failing leads to b,
                    // then c, and only after c fails is onLoadFailed sent.
                    loadAd(iterator.next(), iterator);
                } else {

                    // Reached only when no ids remain; clearing the flag lets a later load() start
                    // a fresh chain.
                    loading = false;
                    if (listener != null) listener.onLoadFailed();
                }
            }
        };

        AdRequest adRequest = buildAdRequest();
        // The request uses the application context, so loading does not depend on the activity
        // field being set.
        AppOpenAd.load(BaseApplication.getInstance(), adId, adRequest, 1, loadCallback);
    }

    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = builder.build();

        return request;
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    private void skipTo(String adId) {
        if (adIds == null) return;
        if (adIds.size() <= 0) return;

        int i = 1;
        Iterator<String> iterator = adIds.iterator();
        while (i < adIds.size() + 1) {
            if (iterator.hasNext() && adId.equals(iterator.next())) {
                break;
            }
            i++;
        }
    }

    /**
     * Has a side effect: an ad loaded at t=0 and checked at t=3,300,001 ms is expired, so ad is
     * set to null, isLoaded() turns false and the next load() fetches a new one.
     */
    public boolean canShow() {
        if (!enabled) return false;
        if (showing) return false;
        if (!isLoaded()) return false;

        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return false;

        // 3300s = 55 minutes.
        long dateDifference = System.currentTimeMillis() - loadTime;
        long numMilliSecondsPerHour = 3300000;
        boolean expired = dateDifference > numMilliSecondsPerHour;
        if (expired) {
            ad = null;
        }
        return !expired;
    }

    public boolean isLoaded() {
        return ad != null;
    }

    public void load() {
        // When listener is null this shortcut is skipped; if an ad is held, loadAd then returns
        // early and only clears loading.
        if (canShow() && listener != null) {
            listener.onLoaded();
            return;
        }

        if (loading) {
            return;
        }

        loading = true;
        try {
            adIds = new LinkedHashSet<>();

            JSONArray jsonArray = null;
            String adDetail = AppPrefs.getSplashOpenId();
            // A malformed preference string throws JSONException, caught below.
            jsonArray = new JSONArray(adDetail);
            if (jsonArray.length() <= 0) {
                // An empty array gets one default id, so the chain always makes at least one
                // attempt.
                jsonArray.put(0, "YOUR_APP_OPEN_AD_UNIT_ID");
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                // The set collapses repeats, so with ["a","b","a"] only a and then b are tried.
                adIds.add((String) jsonArray.get(i));
            }

            Iterator<String> iterator = adIds.iterator();
            if (iterator.hasNext()) {
                String adId = iterator.next();
                loadAd(adId, iterator);
            }
        } catch (JSONException e) {
            // Without this reset loading would stay true and every later load() would return at
            // once.
            loading = false;
            e.printStackTrace();
        }
    }
}
