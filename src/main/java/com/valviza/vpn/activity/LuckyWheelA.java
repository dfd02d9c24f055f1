/*
 * Runs a coin-prize wheel that uses a spin count and a coin balance kept in AppPrefs, with a
 * native ad slot below. Tapping the action button spends one spin, starts the wheel animation, and
 * after four seconds picks a weighted prize, stops the wheel on it, credits the coins and shows a
 * result dialog. With no spins left it opens a dialog for adding more. Ads load in onStart, either
 * from AdManager's ready ad or through the loader callback, and are removed after their first
 * impression.
 */
package com.valviza.vpn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.manager.AdImpressionListener;
import ads.manager.NativeAdCallback;
import ads.manager.NativeAdLoader;
import ads.manager.NativeAdLoaderAlt;
import app.settings.AppPrefs;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.NativeAdHelper;
import com.valviza.vpn.view.AddTimesDialog;
import com.valviza.vpn.view.EarnedCoinsDialog;
import com.valviza.vpn.view.LuckyMonkeyPanelView;

import java.util.Random;

public class LuckyWheelA extends BaseActivity implements EarnedCoinsDialog.RetryListener,
        NativeAdCallback, AdImpressionListener {
    private RelativeLayout adLayout;
    private LuckyMonkeyPanelView wheelView;
    private EarnedCoinsDialog prizeDialog;
    private AddTimesDialog spinDialog;

    private NativeAdView nativeAdView;

    /**
     * Coin prize for each wheel segment, indexed by the segment number passed to stopAt. Its order
     * must match the wheel drawing.
     */
    private int[] prizeValues = {50, 100, 80, 150, 0, 200, 0, 20};
    private boolean adShown;

    /**
     * Passing 0 to the two updaters only redraws the stored spin count and coin balance.
     */
    private void setupViews() {
        adLayout = findViewById(R.id.ad_layout);
        updateTimesLeft(0);
        addCoins(0);
        setupSpinButton();
    }

    private void setupSpinButton() {
        wheelView = findViewById(R.id.wheelSurfView1);
        // spin action
        findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a spin are ignored, so a second timer cannot start.
                if (wheelView.isSpinning()) {
                    return;
                }
                // A player with no stored count starts with 3 spins. The count is decremented only
                // after the spin starts.
                int times = AppPrefs.getInt("LUCKY_WHEEL_LEFT_TIMES", 3);
                if (times > 0) {
                    spinWheel();
                    updateTimesLeft(-1);
                } else {
                    if (spinDialog == null) {
                        spinDialog = new AddTimesDialog(LuckyWheelA.this);
                        spinDialog.wheelType = 3;
                    }
                    spinDialog.show(LuckyWheelA.this);
                }
            }
        });
    }

    /**
     * Adds value to the stored COINS balance and shows the new total. A value of 0 just refreshes
     * the label.
     */
    private void addCoins(int value) {
        AppPrefs.putInt("COINS", AppPrefs.getInt("COINS", 0) + value);
        ((TextView) findViewById(R.id.coins)).setText("" + AppPrefs.getInt("COINS", 0));
    }

    /**
     * Drops any previous ad view first, so each onStart shows at most one ad.
     */
    private void loadAd() {
        if (nativeAdView != null) {
            adLayout.removeView(nativeAdView);
            nativeAdView.destroy();
            nativeAdView = null;
        }
        if (com.valviza.vpn.utils.AdManager.getInstance().isNativeReady()) {
            showNativeAd(com.valviza.vpn.utils.AdManager.getInstance().getNativeAd());
        } else {
            NativeAdLoader.getInstance().callback = this;
        }
    }

    /**
     * Writes the count plus offset back to AppPrefs and shows it. Counts of 0 and 1 use the
     * singular time_left string; larger counts use times_left.
     */
    @SuppressLint("StringFormatMatches")
    private void updateTimesLeft(int offset) {
        AppPrefs.putInt("LUCKY_WHEEL_LEFT_TIMES", AppPrefs.getInt("LUCKY_WHEEL_LEFT_TIMES", 3) + offset);
        int left = AppPrefs.getInt("LUCKY_WHEEL_LEFT_TIMES", 3);
        if (left <= 1) {
            ((TextView) findViewById(R.id.times)).setText(String.format(getString(R.string.time_left), left));
        } else {
            ((TextView) findViewById(R.id.times)).setText(String.format(getString(R.string.times_left), left));
        }
    }

    /**
     * Records that the slot is filled, so onAdLoaded stops adding ads until onStop clears the
     * flag.
     */
    private void showNativeAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            NativeAdLoader.getInstance().impressionListener = this;
            NativeAdLoaderAlt.getInstance().impressionListener = this;
            adShown = true;
            nativeAdView = (NativeAdView) LayoutInflater.from(this)
                    .inflate(R.layout.home_nativead_layout, null);
            NativeAdHelper.populateNativeAdView(nativeAd, nativeAdView);
            adLayout.removeAllViews();
            adLayout.addView(nativeAdView);
        }
    }

    private void spinWheel() {
        wheelView.startSpin();
        // The prize is chosen only when the 4-second delay ends. The guard skips it if the
        // activity has finished or been destroyed in the meantime.
        wheelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // result runs from 1 to 100 and maps to segments as follows: 90–100 (11%) gives
                // index 5 with 200 coins; 80–89 gives index 3 with 150; 70–79 gives index 1 with
                // 100; 55–69 gives index 2 with 80; 40–54 gives index 0 with 50; 25–39 gives index
                // 7 with 20; and 1–24 (24%) gives index 4 with 0. Index 6 is never picked.
                int result = new Random().nextInt(100);
                result += 1;
                int index = 0;
                if (result >= 90) {
                    index = 5;
                } else if (result < 90 && result >= 80) {
                    index = 3;
                } else if (result < 80 && result >= 70) {
                    index = 1;
                } else if (result < 70 && result >= 55) {
                    index = 2;
                } else if (result < 55 && result >= 40) {
                    index = 0;
                } else if (result < 40 && result >= 25) {
                    index = 7;
                } else if (result < 25) {
                    index = 4;
                }
                wheelView.stopAt(index);
                int value = prizeValues[index];
                addCoins(value);
                // One dialog is created and reused for every spin. Its retry goes to onRetry.
                if (prizeDialog == null) {
                    prizeDialog = new EarnedCoinsDialog(LuckyWheelA.this);
                    prizeDialog.listener = LuckyWheelA.this;
                }
                prizeDialog.show(value, LuckyWheelA.this);
            }
        }, 4000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NativeAdLoader.getInstance().callback = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lucky_wheel_activity);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().releaseNativeListeners(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTimesLeft(0);
        addCoins(0);
        NativeAdLoader.getInstance().callback = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag lets the loader callback fill the slot again after the activity
        // returns to the foreground.
        adShown = false;
    }

    @Override
    public void onRetry() {
        // Retry goes through the button's click handler, so the spinning check and the spin count
        // apply as usual.
        findViewById(R.id.btn_action).performClick();
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        // Takes the ad from consumeAd() rather than using the argument.
        if (!adShown) {
            NativeAd ad = NativeAdLoader.getInstance().consumeAd();
            showNativeAd(ad);
        }
    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdImpression() {
        // After the first impression the ad view is removed and destroyed; the null check makes
        // repeated events harmless.
        if (nativeAdView != null) {
            adLayout.removeView(nativeAdView);
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }
}
