/*
 * Preloads one native ad in a lazily created singleton and refills it after use. load reads a JSON
 * array of ad unit ids from AppPrefs, and loadAd builds an AdLoader per id. Each AdLoader's
 * failure handler moves to the next id, then reports failure and may schedule a 3-second retry. A
 * loaded ad goes to the single slot and to the callback, hasValidAd expires it, and consumeAd
 * takes it and starts the next load. The AdListener also counts clicks and notifies
 * impressionListener.
 */
package ads.manager;

import android.os.CountDownTimer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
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

public class NativeAdLoader {
    private static NativeAdLoader instance;

    /**
     * Holds at most one ad: a success clears the list before adding, and expiry or consumeAd
     * empties it.
     */
    private List<NativeAd> loadedAds = Collections.synchronizedList(new ArrayList<>());
    private long lastLoadTime;
    private CountDownTimer retryTimer;
    private LinkedHashSet<String> adUnitIds;
    /**
     * Worked limit of 3: failures at counts 0, 1 and 2 each schedule a retry, leaving the count at
     * 3. The next failure stops, so one caller's load gets at most three retries.
     */
    private int retryCount = 0;

    private NativeAdLoader() {
    }

    public static NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader();
        }
        return instance;
    }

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

    private void loadAd(final String adUnitId, final Iterator<String> iterator, final boolean blockBackupKeys) {

        AdLoader.Builder builder = new AdLoader.Builder(BaseApplication.getInstance(), adUnitId);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                lastLoadTime = System.currentTimeMillis();
                cancelRetryTimer();
                // Cleared before the callback runs, so it can call load or hasValidAd and see the
                // finished pass.
                isLoading = false;

                loadedAds.clear();
                loadedAds.add(0, nativeAd);
                if (callback != null) {
                    // The callback receives the same ad that stays in the slot, so consumeAd may
                    // later return an ad the caller already holds.
                    callback.onAdLoaded(nativeAd);
                }

                skipToAdUnit(adUnitId);
            }
        });

        // Video in these native ads starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());

        AdListener adListener = new AdListener() {
            // Runs on every click of an ad from this loader: impressionListener, if set, is
            // notified, and the click count in NativeAdHelper goes up.
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (impressionListener != null) {
                    impressionListener.onAdImpression();
                }
                NativeAdHelper.increaseAdClickCount();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // blockBackupKeys true limits the pass to the first id; otherwise the next unused
                // id is tried.
                if (!blockBackupKeys && iterator.hasNext()) {
                    loadAd(iterator.next(), iterator, blockBackupKeys);
                } else {
                    isLoading = false;
                    if (callback != null) callback.onAdFailed();
                    if (retryCount < AppPrefs.getAdRetryCount() && AppPrefs.isReloadAd()) {
                        callback = null;
                        scheduleRetry(blockBackupKeys);
                    }
                }
            }
        };
        builder.withAdListener(adListener);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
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

    /**
     * Example: with lastLoadTime at 1,000,000 ms, a check at 4,300,000 still returns true because
     * diff is exactly 3,300,000. A check at 4,300,001 clears the slot and returns false.
     */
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

    public void load(NativeAdCallback cb, boolean isRetry, final boolean blockBackupKeys) {

        if (!NativeAdHelper.canShowAd()) return;
        // Stored even if the call returns early: a running pass reports to this cb, but a valid
        // cached ad does not trigger it. When canShowAd() is false, the old callback stays.
        this.callback = cb;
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

            JSONArray adUnitIdsList = new JSONArray(AppPrefs.getNaId());
            if (adUnitIdsList.length() <= 0)
                adUnitIdsList.put(0, "YOUR_NATIVE_AD_UNIT_ID");
            for (int i = 0; i < adUnitIdsList.length(); i++) {
                adUnitIds.add((String) adUnitIdsList.get(i));
            }

            Iterator<String> iterator = adUnitIds.iterator();

            if (iterator.hasNext()) {
                loadAd(iterator.next(), iterator, blockBackupKeys);
            }

        } catch (JSONException e1) {
            isLoading = false;
            e1.printStackTrace();
        }
    }


    /**
     * Requires hasValidAd() to be true first, since get(0) throws on an empty list. Clearing
     * before load matters, because load returns early while a valid ad is stored.
     */
    public NativeAd consumeAd() {
        NativeAd ad = loadedAds.get(0);
        loadedAds.clear();
        NativeAdHelper.increaseAdShowCount();
        load(null, false, false);
        return ad;
    }

    public boolean isLoading;
    public NativeAdCallback callback;
    /**
     * Notified from onAdClicked; null means no notification.
     */
    public AdImpressionListener impressionListener;
}
