/*
 * Runs the same single-slot interstitial preload flow as InterstitialAdLoader, but reads its ad
 * unit ids from AppPrefs.getInBackupId(). It keeps its own singleton state, so its ad, timer,
 * retry count and callback are independent of the other loader. load builds the id list and starts
 * loadAd, and failures walk that list before they may hand off to a timed retry. Successes fill
 * the slot for hasValidAd and consumeAd.
 */
package ads.manager;

import android.os.CountDownTimer;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valviza.vpn.base.BaseApplication;
import com.valviza.vpn.utils.NativeAdHelper;

import app.settings.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InterstitialAdLoaderAlt {
    private static InterstitialAdLoaderAlt instance;

    private List<InterstitialAd> loadedAds = Collections.synchronizedList(new ArrayList<>());
    private long lastLoadTime;
    private CountDownTimer retryTimer;
    private LinkedHashSet<String> adUnitIds;
    private int retryCount = 0;

    private InterstitialAdLoaderAlt() {

    }

    public static InterstitialAdLoaderAlt getInstance() {
        if (instance == null) {
            instance = new InterstitialAdLoaderAlt();
        }
        return instance;
    }

    /**
     * Increments the count before waiting, and cancels any earlier timer so only one retry is
     * pending. After 3 s, onFinish calls load with isRetry true, so the count survives.
     */
    private void scheduleRetry(final boolean blockBackupKeys) {
        retryCount++;
        if (retryTimer != null) retryTimer.cancel();
        retryTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                load(null, true, blockBackupKeys);
            }
        }.start();
    }

    /**
     * Makes one request per call; the shared iterator is what makes each failure try the next
     * unused id of the same pass.
     */
    private void loadAd(final String adUnitId, final Iterator<String> iterator, final boolean blockBackupKeys) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(BaseApplication.getInstance(), adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The timestamp and the timer cancel come first, so the ad's age starts now and no
                // pending retry starts a load over it.
                lastLoadTime = System.currentTimeMillis();
                cancelRetryTimer();

                loadedAds.clear();
                loadedAds.add(0, interstitialAd);
                // Cleared before the callback, so a callback that calls load or hasValidAd sees
                // the finished state.
                isLoading = false;
                if (callback != null) {
                    callback.onAdLoaded(null);
                }

                skipToAdUnit(adUnitId);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (!blockBackupKeys && iterator.hasNext()) {
                    loadAd(iterator.next(), iterator, blockBackupKeys);
                } else {
                    isLoading = false;
                    if (callback != null) callback.onAdFailed();
                    if (retryCount < AppPrefs.getAdRetryCount() && AppPrefs.isReloadAd()) {
                        // The current caller has just received onAdFailed, so the delayed retry
                        // must not report to it again.
                        callback = null;
                        scheduleRetry(blockBackupKeys);
                    }
                }
            }
        });
    }

    // walks the ad unit ids up to the one that loaded; the position is not used
    private void skipToAdUnit(String adUnitId) {
        if (adUnitIds != null && adUnitIds.size() > 0) {
            Iterator<String> iterator = adUnitIds.iterator();
            int i = 1;
            while (i < adUnitIds.size() + 1) {
                if (iterator.hasNext() && adUnitId.equals(iterator.next())) break;
                i++;
            }
        }
    }

    private void cancelRetryTimer() {
        if (retryTimer != null) retryTimer.cancel();
    }

    public boolean hasValidAd() {

        if (loadedAds != null && loadedAds.size() > 0) {
            long time = System.currentTimeMillis();

            long diff = (time - lastLoadTime);

            // a loaded ad stays valid for 55 minutes
            if (diff <= 3300000L) {
                return true;
            } else {
                loadedAds.clear();
            }
        }
        return false;
    }

    public InterstitialAd consumeAd() {
        InterstitialAd ad = loadedAds.get(0);
        loadedAds.clear();
        NativeAdHelper.increaseAdShowCount();
        load(null, false, false);
        return ad;
    }

    public void load(NativeAdCallback cb, boolean isRetry, final boolean blockBackupKeys) {

        if (!NativeAdHelper.canShowAd()) return;
        this.callback = cb;
        // A caller-started load resets the retry budget and cancels a pending retry; a
        // timer-driven retry keeps both.
        if (!isRetry) {
            cancelRetryTimer();
            retryCount = 0;
        }

        if (isLoading || hasValidAd()) {
            return;
        }
        isLoading = true;
        try {
            adUnitIds = new LinkedHashSet<>();

            JSONArray adUnitIdsList = new JSONArray(AppPrefs.getInBackupId());
            // An empty stored list gets one default id, so the pass always has an entry to try.
            if (adUnitIdsList.length() <= 0)
                adUnitIdsList.put(0, "YOUR_INTERSTITIAL_BACKUP_AD_UNIT_ID");
            for (int i = 0; i < adUnitIdsList.length(); i++) {
                adUnitIds.add((String) adUnitIdsList.get(i));
            }

            Iterator<String> iterator = adUnitIds.iterator();

            if (iterator.hasNext()) {
                loadAd(iterator.next(), iterator, blockBackupKeys);
            }

        } catch (JSONException e1) {
            // Malformed JSON ends the pass with no callback at all; resetting isLoading lets a
            // later load run.
            isLoading = false;
            e1.printStackTrace();
        }
    }

    /**
     * True from the start of a pass until an ad loads or the last id fails; overlapping load calls
     * return while it is set.
     */
    public boolean isLoading;
    public NativeAdCallback callback;
}
