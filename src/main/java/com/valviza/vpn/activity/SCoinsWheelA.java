/*
 * Runs a daily-style coin wheel: each spin uses up one stored try, picks a weighted random slot,
 * and adds that slot's number to the stored coin total. All counters live in AppPrefs, so they
 * persist across launches and are re-read on every resume. When no tries are left, a dialog
 * offering extra tries appears instead of a spin. A native ad is shown in a banner area. It is
 * refreshed on each start and dropped once it records an impression. Leaving through back may show
 * an interstitial first, depending on a stored exit counter and the state of both dialogs.
 */
package com.valviza.vpn.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.settings.AppPrefs;
import ads.manager.AdImpressionListener;
import ads.manager.InterstitialAdLoader;
import ads.manager.NativeAdCallback;
import ads.manager.NativeAdLoader;
import ads.manager.NativeAdLoaderAlt;
import ads.manager.RewardedAdManager;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.NativeAdHelper;
import com.valviza.vpn.view.AddTimesDialog;
import com.valviza.vpn.view.AnimatorCallback;
import com.valviza.vpn.view.EarnedCoinsDialog;
import com.valviza.vpn.view.WheelSurfView;

import java.util.Random;

/**
 * The retry, native-load and impression callbacks all arrive here, so the loaders hold this
 * activity as their listener until it clears them.
 */
public class SCoinsWheelA extends BaseActivity implements EarnedCoinsDialog.RetryListener, NativeAdCallback, AdImpressionListener {
    public static String fromMainExtra = "FROM_MAIN";
    private WheelSurfView wheelView;
    private RelativeLayout adLayout;
    private NativeAdView nativeAdView;
    /**
     * Set once a native ad view is added and reset in onStop, so onAdLoaded fills the slot at most
     * once per visible period.
     */
    private boolean adDisplayed;
    /**
     * Created lazily on the first spin with no tries left, then reused.
     */
    private AddTimesDialog rewardDialog;
    private EarnedCoinsDialog resultDialog;

    @Override
    public void onBackPressed() {
        // Detaches from the loader first so a native ad that finishes loading while the activity
        // closes is not delivered here.
        NativeAdLoader.getInstance().callback = null;
        incrementBackCount();
        finishWithOptionalAd();
    }

    private void incrementBackCount() {
        // Counts every back press, whether or not an ad follows; the parity of this count drives
        // finishWithOptionalAd.
        int old = AppPrefs.getInt("GCOINS_WHEEL_BACK_TIME", 0);
        old++;
        AppPrefs.putInt("GCOINS_WHEEL_BACK_TIME", old);
    }

    // On every second exit opened from the main screen, show an interstitial before finishing
    private void finishWithOptionalAd() {
        // The counter was just incremented, so the ad path opens on the 2nd, 4th, 6th… back press,
        // and only if neither dialog is mid-reward.
        boolean show = AppPrefs.getInt("GCOINS_WHEEL_BACK_TIME", 0) % 2 == 0
                && (rewardDialog == null || !rewardDialog.adShown)
                && (resultDialog == null || !resultDialog.rewardPending);
        if (show && getIntent().getBooleanExtra(fromMainExtra, false)) {
            if (AdManager.getInstance().isInterstitialReady()) {
                com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = AdManager.getInstance().getInterstitialAd();
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        NativeAdHelper.increaseAdClickCount();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Finishing is deferred to the ad callbacks so the activity stays
                        // underneath until the interstitial closes or fails to show.
                        SCoinsWheelA.this.finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError error) {
                        super.onAdFailedToShowFullScreenContent(error);
                        SCoinsWheelA.this.finish();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }
                });
                interstitialAd.show(this);
            } else finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gconis_wheel_activity);
        if (getIntent().getBooleanExtra(fromMainExtra, false)) {
            // Preloads interstitial and rewarded ads only when opened from the main screen, which
            // is also the only case in which the exit interstitial can show.
            InterstitialAdLoader.getInstance().load(null, false, false);
            RewardedAdManager.getInstance().load(null,false,false);
        }
        initWheel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().releaseNativeListeners(this);
    }

    private void initWheel() {
        adLayout = findViewById(R.id.ad_layout);
        // Passing 0 stores the value unchanged and only writes the current tries and coins into
        // their text views.
        updateTimesLeft(0);
        addCoins(0);
        wheelView = findViewById(R.id.wheelSurfView1);
        wheelView.setRotateListener(new AnimatorCallback() {
            @Override
            public void onTextUpdate(int position, String str) {
                if (!isFinishing() && !isDestroyed()) {
                    // The wheel reports the landed slot's label, which must be a plain integer,
                    // because a non-numeric label makes Integer.valueOf throw
                    // NumberFormatException.
                    int value = Integer.valueOf(str);
                    addCoins(value);
                    if (resultDialog == null) {
                        resultDialog = new EarnedCoinsDialog(SCoinsWheelA.this);
                        resultDialog.listener = SCoinsWheelA.this;
                    }
                    // The same dialog instance is reused for every result and reports back through
                    // onRetry.
                    resultDialog.show(value, SCoinsWheelA.this);
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
            }

            @Override
            public void onImageUpdate(ImageView imageView) {
                // The default of 3 gives a first-time user three spins before the extra-tries
                // dialog appears.
                int left = AppPrefs.getInt("GCOINS_WHEEL_LEFT_TIMES", 3);
                if (left > 0) {
                    // Weighted random choice of the slot the wheel stops on
                    int value = new Random().nextInt(100) + 1;
                    int index = 0;
                    if (value >= 90) {
                        index = 5;
                    } else if (value < 90 && value >= 80) {
                        index = 3;
                    } else if (value < 80 && value >= 70) {
                        index = 1;
                    } else if (value < 70 && value >= 55) {
                        index = 2;
                    } else if (value < 55 && value >= 40) {
                        index = 0;
                    } else if (value < 40 && value >= 25) {
                        index = 7;
                    } else if (value < 25) {
                        index = 4;
                    }
                    wheelView.startRotate(index);
                    // A try is spent when the spin starts, before the result is known.
                    updateTimesLeft(-1);
                } else {
                    if (rewardDialog == null) {
                        rewardDialog = new AddTimesDialog(SCoinsWheelA.this);
                        rewardDialog.wheelType = 1;
                    }
                    rewardDialog.show(SCoinsWheelA.this);
                }
            }
        });
    }

    private void addCoins(int coins) {
        int old = AppPrefs.getInt("COINS", 0);
        // The coins are written back immediately and the label is re-read from AppPrefs, so the
        // text always shows the stored total.
        AppPrefs.putInt("COINS", old + coins);
        TextView coinsText = findViewById(R.id.coins);
        coinsText.setText("" + AppPrefs.getInt("COINS", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTimesLeft(0);
        addCoins(0);
        // Re-registers as the loader callback, because onBackPressed may have cleared it.
        NativeAdLoader.getInstance().callback = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshNativeAd();
    }

    private void refreshNativeAd() {
        // Any earlier ad view is removed and destroyed first, so each start shows a fresh ad or an
        // empty slot waiting for onAdLoaded.
        if (nativeAdView != null) {
            adLayout.removeView(nativeAdView);
            nativeAdView.destroy();
            nativeAdView = null;
        }
        if (AdManager.getInstance().isNativeReady()) {
            showNativeAd(AdManager.getInstance().getNativeAd());
        } else {
            NativeAdLoader.getInstance().callback = this;
        }
    }

    @SuppressLint("StringFormatMatches")
    private void updateTimesLeft(int add) {
        int left = AppPrefs.getInt("GCOINS_WHEEL_LEFT_TIMES", 3);
        left += add;
        AppPrefs.putInt("GCOINS_WHEEL_LEFT_TIMES", left);
        // The plural string is used only above 1, so 1, 0 and any negative count use the singular
        // form.
        if (left > 1) {
            TextView timesLeft = findViewById(R.id.times);
            timesLeft.setText(String.format(getString(R.string.times_left), left));
        } else {
            TextView timesLeft = findViewById(R.id.times);
            timesLeft.setText(String.format(getString(R.string.time_left), left));
        }
    }

    private void showNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        if (nativeAd != null) {
            // Both loaders report impressions here so onAdImpression can drop the shown view.
            NativeAdLoader.getInstance().impressionListener = this;
            NativeAdLoaderAlt.getInstance().impressionListener = this;
            adDisplayed = true;
            nativeAdView = (NativeAdView) LayoutInflater.from(this)
                    .inflate(R.layout.home_nativead_layout, null);
            NativeAdHelper.populateNativeAdView(nativeAd, nativeAdView);
            // removeAllViews clears whatever else the layout holds, so the ad view is its only
            // child.
            adLayout.removeAllViews();
            adLayout.addView(nativeAdView);
        }
    }

    @Override
    public void onAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        if (!adDisplayed) {
            // The loader's stored ad is consumed rather than using the passed-in one, and this
            // happens only when no ad is already displayed in this visible period.
            showNativeAd(NativeAdLoader.getInstance().consumeAd());
        }
    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdImpression() {
        // Once an impression is counted, the view is removed and destroyed, leaving the slot empty
        // until the next onStart.
        if (null != nativeAdView) {
            adLayout.removeView(nativeAdView);
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        adDisplayed = false;
    }

    @Override
    public void onRetry() {
        if (wheelView != null) {
            // Simulates a tap on the wheel's start button, so a retry goes through the same try
            // check and weighted pick as a normal spin.
            wheelView.startButton.performClick();
        }
    }
}
