/*
 * Runs a coin lottery wheel of eight slots. Each tap of the spin button spends one stored spin
 * (default 3) and draws a weighted prize. A highlight then animates around the slots until it
 * stops on that slot, and the prize is added to the stored coin total and shown in a result
 * dialog. With no spins left the button opens a dialog to add more, and a retry from the result
 * dialog clicks the spin button again. A native ad is taken ready from AdManager on start or
 * delivered later through the NativeAdLoader callback, and its view is removed once an impression
 * is reported.
 */
package com.valviza.vpn.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ads.manager.AdImpressionListener;
import ads.manager.NativeAdCallback;
import ads.manager.NativeAdLoader;
import ads.manager.NativeAdLoaderAlt;
import app.settings.AppPrefs;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.NativeAdHelper;
import com.valviza.vpn.view.AddTimesDialog;
import com.valviza.vpn.view.EarnedCoinsDialog;

import java.util.Random;

public class FruitWheelA extends BaseActivity implements EarnedCoinsDialog.RetryListener, NativeAdCallback, AdImpressionListener {
    /**
     * Set when a spin starts and cleared when the animation ends; taps are ignored while it is
     * true.
     */
    private boolean spinning;
    private RelativeLayout adLayout;
    /**
     * Slot views in wheel order; slot i pairs with prizeCoins[i], and highlightItem lights them by
     * value % 8.
     */
    private ConstraintLayout[] lotteryItems = new ConstraintLayout[8];
    /**
     * Coins paid for each slot, by slot index; slots 4 and 6 pay nothing.
     */
    private int[] prizeCoins = {50, 100, 80, 150, 0, 200, 0, 20};
    private EarnedCoinsDialog prizeDialog;
    private AddTimesDialog lotteryDialog;
    /**
     * True once a native ad has been placed; onAdLoaded skips later ads while it is set, and
     * onStop clears it so the next start can show one.
     */
    private boolean adShown;
    /**
     * The ad view currently in adLayout, kept so it can be removed and destroyed before another is
     * shown or after an impression.
     */
    private NativeAdView nativeAdView;

    private void initViews() {
        adLayout = findViewById(R.id.ad_layout);

        // Adding 0 only refreshes the spins-left and coin labels from the stored values.
        updateTimesLeft(0);
        addCoins(0);

        initLotteryItems();
    }

    private void initLotteryItems() {
        findViewById(R.id.include_lottery0).findViewById(R.id.item_bg).setBackgroundResource(R.drawable.lucky_item_bg1);
        findViewById(R.id.include_lottery1).findViewById(R.id.item_bg).setBackgroundResource(R.drawable.lucky_item_bg2);
        findViewById(R.id.include_lottery2).findViewById(R.id.item_bg).setBackgroundResource(R.drawable.lucky_item_bg3);
        findViewById(R.id.include_lottery3).findViewById(R.id.item_bg).setBackgroundResource(R.drawable.lucky_item_bg4);
        findViewById(R.id.include_lottery4).findViewById(R.id.item_bg).setBackgroundResource(R.drawable.lucky_item_bg5);
        findViewById(R.id.include_lottery5).findViewById(R.id.item_bg).setBackgroundResource(R.drawable.lucky_item_bg6);
        findViewById(R.id.include_lottery6).findViewById(R.id.item_bg).setBackgroundResource(R.drawable.lucky_item_bg7);
        findViewById(R.id.include_lottery7).findViewById(R.id.item_bg).setBackgroundResource(R.drawable.lucky_item_bg8);

        lotteryItems[0] = findViewById(R.id.include_lottery0);
        lotteryItems[1] = findViewById(R.id.include_lottery1);
        lotteryItems[2] = findViewById(R.id.include_lottery2);
        lotteryItems[3] = findViewById(R.id.include_lottery3);
        lotteryItems[4] = findViewById(R.id.include_lottery4);
        lotteryItems[5] = findViewById(R.id.include_lottery5);
        lotteryItems[6] = findViewById(R.id.include_lottery6);
        lotteryItems[7] = findViewById(R.id.include_lottery7);

        findViewById(R.id.include_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring taps mid-spin stops a second animation from starting and a second spin
                // from being spent.
                if (spinning) return;

                // Spins left are read with a default of 3, so with nothing stored there are three
                // spins before the add-times dialog appears.
                if (AppPrefs.getInt("FRUIT_WHEEL_LEFT_TIMES", 3) > 0) {
                    startSpin();
                    // The spin is counted as soon as the animation starts, while the prize is paid
                    // only when it ends.
                    updateTimesLeft(-1);
                }
                else {
                    // The dialog is built once and reused for later taps.
                    if (lotteryDialog == null) {
                        lotteryDialog = new AddTimesDialog(FruitWheelA.this);
                        lotteryDialog.wheelType = 2;
                    }
                    lotteryDialog.show(FruitWheelA.this);
                }
            }
        });
    }

    private void addCoins(int number) {
        // Coins are a running total in preferences: read, add, write, and the label is then
        // re-read from storage.
        AppPrefs.putInt("COINS", AppPrefs.getInt("COINS", 0) + number);
        ((TextView)findViewById(R.id.coins)).setText("" + AppPrefs.getInt("COINS", 0));
    }

    private void loadAd() {
        // Any earlier ad view is dropped first, so restarting the screen never stacks two ads in
        // the layout.
        if (nativeAdView != null) {
            adLayout.removeView(nativeAdView);
            nativeAdView.destroy();
            nativeAdView = null;
        }

        // A ready ad from AdManager is shown at once; otherwise this activity registers as the
        // loader callback and waits for onAdLoaded.
        if (AdManager.getInstance().isNativeReady()) {
            com.google.android.gms.ads.nativead.NativeAd naa = AdManager.getInstance().getNativeAd();
            showNativeAd(naa);
        }
        else NativeAdLoader.getInstance().callback = this;
    }

    @SuppressLint("StringFormatMatches")
    private void updateTimesLeft(int addNumber) {
        // The stored count changes by addNumber (negative to spend a spin); the label uses the
        // singular string for 0 or 1 and the plural above that.
        AppPrefs.putInt("FRUIT_WHEEL_LEFT_TIMES",
                AppPrefs.getInt("FRUIT_WHEEL_LEFT_TIMES", 3) + addNumber);
        int timesLeft = AppPrefs.getInt("FRUIT_WHEEL_LEFT_TIMES", 3);

        if (timesLeft <= 1) {
            ((TextView) findViewById(R.id.times)).setText(String.format(getString(R.string.time_left), timesLeft));
        }
        else {
            ((TextView) findViewById(R.id.times)).setText(String.format(getString(R.string.times_left), timesLeft));
        }
    }

    private void highlightItem(int index) {
        // -1 dims every slot; any other index lights slot index % 8, so animator values up to 39
        // wrap around the wheel, e.g. 35 lights slot 3.
        if (index == -1) {
            for (int i = 0; i < lotteryItems.length; i++) {
                lotteryItems[i].findViewById(R.id.why).setAlpha(0.3f);
                lotteryItems[i].findViewById(R.id.item_shadow).setVisibility(View.GONE);
            }
        }
        else {
            for (int i = 0; i < lotteryItems.length; i++) {
                if (index % 8 == i) {
                    lotteryItems[i].findViewById(R.id.why).setAlpha(1f);
                    lotteryItems[i].findViewById(R.id.item_shadow).setVisibility(View.VISIBLE);
                }
                else {
                    lotteryItems[i].findViewById(R.id.why).setAlpha(0.3f);
                    lotteryItems[i].findViewById(R.id.item_shadow).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onAdLoaded(com.google.android.gms.ads.nativead.NativeAd naa) {
        // Once an ad is shown this visit, later loads are not used here.
        if (!adShown) {
            // The ad shown is the one taken from the loader with consumeAd, not the parameter.
            com.google.android.gms.ads.nativead.NativeAd ad = NativeAdLoader.getInstance().consumeAd();
            showNativeAd(ad);
        }
    }

    @Override
    public void onAdFailed() {
    }

    private void showNativeAd(com.google.android.gms.ads.nativead.NativeAd ad) {
        if (ad != null) {
            // Both loaders report impressions back here so onAdImpression can tear down the view.
            NativeAdLoader.getInstance().impressionListener = this;
            NativeAdLoaderAlt.getInstance().impressionListener = this;

            adShown = true;

            NativeAdView adView = (NativeAdView) LayoutInflater.from(FruitWheelA.this)
                    .inflate(R.layout.home_nativead_layout, null);
            NativeAdHelper.populateNativeAdView(ad, adView);
            nativeAdView = adView;

            // removeAllViews clears whatever the container held, so only the new ad view remains.
            adLayout.removeAllViews();
            adLayout.addView(adView);
        }
    }

    private void startSpin() {
        spinning = true;

        // The prize slot is drawn first and the highlight stops on it, so the slot shown is the
        // slot paid. lucky ranges 1..100: 90..100 gives slot 5 (200), 80..89 slot 3 (150), 70..79
        // slot 1 (100), 55..69 slot 2 (80), 40..54 slot 0 (50), 25..39 slot 7 (20), and below 25
        // slot 4 (0).
        int lucky = new Random().nextInt(100), coinIndex;
        lucky += 1;
        if (lucky >= 90) coinIndex = 5;
        else if (lucky < 90 && lucky >= 80) coinIndex = 3;
        else if (lucky < 80 && lucky >= 70) coinIndex = 1;
        else if (lucky < 70 && lucky >= 55) coinIndex = 2;
        else if (lucky < 55 && lucky >= 40) coinIndex = 0;
        else if (lucky < 40 && lucky >= 25) coinIndex = 7;
        else coinIndex = 4;

        // Four full turns of 8 slots plus the drawn slot, so the final value is 32 to 39.
        int indexFinal = 4 * 8 + coinIndex;

        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(4000);
        // Animating from 0 to indexFinal with ease in and out makes the highlight speed up, lap
        // the wheel four times and slow to rest on indexFinal % 8, which equals coinIndex; e.g.
        // lucky 85 gives slot 3, final value 35, prize 150.
        animator.setIntValues(0, indexFinal);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int)animation.getAnimatedValue();
                highlightItem(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The animation can end after the user has left, and then no coins are paid and no
                // dialog is shown.
                if (isFinishing() || isDestroyed()) return;

                int coins = prizeCoins[coinIndex];
                addCoins(coins);

                if (prizeDialog == null) {
                    prizeDialog = new EarnedCoinsDialog(FruitWheelA.this);
                    prizeDialog.listener = FruitWheelA.this;
                }
                prizeDialog.show(coins, FruitWheelA.this);

                // spinning is cleared only after the dialog is up, so the button stays locked for
                // the whole spin.
                spinning = false;
            }
        });
        animator.start();
    }

    @Override
    public void onRetry() {
        // Retry goes through the button's click handler, so the spins-left check and the add-times
        // dialog still apply.
        findViewById(R.id.include_button).performClick();
    }
    
    @Override
    public void onAdImpression() {
        // After an impression the ad view is removed and destroyed, leaving the ad area empty
        // until the next loadAd.
        if (nativeAdView != null) {
            adLayout.removeView(nativeAdView);
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The shared loader no longer holds this activity as its callback once the user backs out.
        NativeAdLoader.getInstance().callback = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fruit_wheel_activity);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().releaseNativeListeners(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Labels are refreshed on every resume so values stored while away are shown.
        updateTimesLeft(0);
        addCoins(0);

        // Registers for ad loads again each time the screen returns, since onBackPressed clears
        // this callback.
        NativeAdLoader.getInstance().callback = this;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // loadAd runs on each start; onStop resets adShown so a fresh ad can be placed then.
        loadAd();
    }

    @Override
    protected void onStop() {
        super.onStop();

        adShown = false;
    }
}
