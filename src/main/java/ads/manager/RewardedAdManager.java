/*
 * Keeps at most one rewarded ad ready for a process-wide singleton, loaded from the JSON list of
 * ad unit ids in AppPrefs.getRewardId(). load() checks NativeAdHelper.canShowAd(), stores the
 * caller's listener and starts a chain through the ids; with right false a failure moves to the
 * next id, with right true only the first id is tried. When a chain ends in failure, a
 * CountDownTimer can run load() again after 3 seconds, up to the configured retry count and only
 * if reloading is turned on in preferences. consume() hands out the held ad, counts a show and
 * starts loading the next one.
 */
package ads.manager;

import android.os.CountDownTimer;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.valviza.vpn.base.BaseApplication;
import com.valviza.vpn.utils.NativeAdHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.settings.AppPrefs;

public class RewardedAdManager {

    private static RewardedAdManager instance;
    /**
     * Set while a chain runs; load() returns early while it is set.
     */
    public boolean loading;
    private long loadTime;
    /**
     * Replaced on every load() call that passes the canShowAd check, including retries, which pass
     * null.
     */
    public NativeAdCallback listener;
    /**
     * Holds zero or one ad, since onAdLoaded clears the list before adding.
     */
    private List<RewardedAd> ads = Collections.synchronizedList(new ArrayList<>());
    /**
     * At most one pending retry; scheduling a new one cancels the old.
     */
    private CountDownTimer retryTimer;
    /**
     * Retries scheduled since the last load() with retrying false, which resets it to 0.
     */
    private int retryCount = 0;
    private LinkedHashSet<String> adIds;

    private RewardedAdManager() {

    }

    public static RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    /**
     * Increments first, so with the default limit of 2 a failed chain gets two retries: 0 < 2
     * schedules (count 1), 1 < 2 schedules (count 2), then 2 < 2 stops.
     */
    private void scheduleRetry(final boolean right) {
        retryCount++;
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        // Setup retry timer. Will be canceled when a load succeeds.
        retryTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Passing retrying as true keeps retryCount and any timer state intact inside
                // load().
                load(null, true, right);
            }
        };
        retryTimer.start();
    }

    private void loadAd(String adId, Iterator<String> iterator, boolean right) {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = builder.build();
        RewardedAd.load(BaseApplication.getInstance(), adId, request, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // With right true the chain stops after the first id and goes straight to the
                // failure branch.
                if (!right && iterator.hasNext()) {
                    loadAd(iterator.next(), iterator, right);
                } else {

                    loading = false;
                    if (listener != null) {
                        listener.onAdFailed();
                    }

                    // A retry is scheduled only while the count is below
                    // AppPrefs.getAdRetryCount() and AppPrefs.isReloadAd() is true, which defaults
                    // to false.
                    if (retryCount < AppPrefs.getAdRetryCount()) {
                        if (AppPrefs.isReloadAd()) {
                            // The original caller hears onAdFailed once; the retry runs with no
                            // listener, so its result reaches no one.
                            listener = null;
                            scheduleRetry(right);
                        }
                    }
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                super.onAdLoaded(ad);
                loadTime = System.currentTimeMillis();
                // A success stops any pending retry.
                cancelRetry();
                // Clearing before adding keeps only the newest ad at index 0.
                ads.clear();
                ads.add(0, ad);
                loading = false;
                // The listener gets null rather than the ad; callers reach the ad through
                // consume().
                if (listener != null) listener.onAdLoaded(null);

                skipTo(adId);
            }
        });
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

    private void cancelRetry() {
        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }

    /**
     * Checking has a side effect: an ad older than 3,300,000 ms is cleared, so the next load()
     * fetches a new one.
     */
    public boolean isLoaded() {
        if (ads != null && ads.size() > 0) {
            // 3300s = 55 minutes.
            long dateDifference = System.currentTimeMillis() - loadTime;
            long numMilliSecondsPerHour = 3300000;
            boolean expired = dateDifference > numMilliSecondsPerHour;
            if (expired) {
                ads.clear();
            }
            return !expired;
        } else {
            return false;
        }
    }

    /**
     * Needs a held ad: on an empty list get(0) throws IndexOutOfBoundsException, so callers check
     * isLoaded() first. The list is cleared before the next load starts, so that load is not
     * stopped by isLoaded().
     */
    public RewardedAd consume() {
        RewardedAd ad = ads.get(0);
        ads.clear();

        NativeAdHelper.increaseAdShowCount();
        load(null, false, false);

        return ad;
    }

    /**
     * The canShowAd check comes first, so when it fails the stored listener is left unchanged; the
     * listener is stored before the loading check, so a caller arriving mid-load still gets that
     * load's result.
     */
    public void load(NativeAdCallback callback, boolean retrying, boolean right) {
        if (!NativeAdHelper.canShowAd()) {
            return;
        }

        this.listener = callback;

        // If invoked by retrying, do not cancel retry callback.
        if (!retrying) {
            // A fresh request cancels any pending retry and restarts the count.
            cancelRetry();
            retryCount = 0;
        }

        // Already loading
        if (loading) {
            return;
        }

        // A fresh ad means nothing to do, and the listener is not called in that case; an expired
        // ad is cleared here and a new load starts.
        if (isLoaded()) {
            return;
        }

        loading = true;
        try {
            adIds = new LinkedHashSet<>();

            JSONArray jsonArray = null;
            String adDetail = AppPrefs.getRewardId();
            jsonArray = new JSONArray(adDetail);
            if (jsonArray.length() <= 0) {
                // An empty array gets one default id, so the chain always makes at least one
                // attempt.
                jsonArray.put(0, "YOUR_REWARD_AD_UNIT_ID");
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                adIds.add((String) jsonArray.get(i));
            }

            // Iteration follows configuration order with duplicates removed by the set.
            Iterator<String> iterator = adIds.iterator();
            if (iterator.hasNext()) {
                String adId = iterator.next();
                loadAd(adId, iterator, right);
            }
        } catch (JSONException e) {
            // Reset so a later load() is not blocked by a stale loading flag.
            loading = false;
            e.printStackTrace();
        }
    }
}
