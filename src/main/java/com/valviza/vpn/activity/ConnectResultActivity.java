/*
 * Shows the page that appears after a VPN connection. It displays the chosen server's flag, name
 * and IP, a running timer, the coin balance, a five-star rating row and optional ads. onCreate
 * binds views through initViews and then starts an automatic star animation. A native ad is shown
 * either at once or later through onAdLoaded, and onAdImpression removes it again. Coins are kept
 * in the "COINS" preference, and addCoins(0) refreshes the label on creation and on each resume.
 * Leaving goes through onBackPressed, which may show an interstitial first and finishes the
 * activity after it.
 */
package com.valviza.vpn.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import ads.manager.AdImpressionListener;
import ads.manager.NativeAdCallback;
import ads.manager.NativeAdLoader;
import ads.manager.NativeAdLoaderAlt;
import ads.manager.RewardedAdManager;
import app.settings.AppPrefs;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.base.BaseApplication;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.AnalyticsLogger;
import com.valviza.vpn.utils.AppUtils;
import com.valviza.vpn.utils.DrawableHelper;
import com.valviza.vpn.utils.NativeAdHelper;
import com.valviza.vpn.utils.VpnProfileManager;
import com.valviza.vpn.view.EarnDialog;

import java.util.Random;

public class ConnectResultActivity extends BaseActivity implements View.OnClickListener, NativeAdCallback, AdImpressionListener {
    /**
     * The five rating stars, bound in bindScoreViews; animateStar and onClick switch them between
     * the yellow and grey drawables.
     */
    private ImageView score1Image;
    private ImageView score2Image;
    private ImageView score3Image;
    private ImageView score4Image;
    private ImageView score5Image;
    private AppCompatImageView serverIcon;

    /**
     * In the shown code adLayout is used only to post the delayed listener setup in animateStar.
     */
    private RelativeLayout adLayout;
    /**
     * Parent view that receives the inflated native ad.
     */
    private RelativeLayout adContainer;

    /**
     * Non-null only while a native ad is on screen; onAdImpression destroys it and sets it back to
     * null, so a repeated impression call does nothing.
     */
    private NativeAdView nativeAdView;
    /**
     * Created on the first rewarded payout and reused for later ones.
     */
    private EarnDialog rewardDialog;

    /**
     * Set by the reward listener during playback and read in the dismiss callback; showRewardVideo
     * clears it before each video so an earlier reward is not paid again.
     */
    private boolean rewardGranted;
    /**
     * Becomes true the first time showNativeAd displays an ad and is never reset, so onAdLoaded
     * ignores ads that arrive afterwards.
     */
    private boolean adShown = false;

    /**
     * Shows a native ad only when the "con_page_enable" preference (true when unset) and
     * NativeAdHelper.canShowAd both allow it. If an ad is already cached it is shown now.
     * Otherwise this activity registers as the loader callback, and onAdLoaded shows the ad once
     * it arrives.
     */
    private void initAds() {
        if (AppPrefs.getBoolean("con_page_enable", true)) {
            if (NativeAdHelper.canShowAd()) {
                if (AdManager.getInstance().isNativeReady()) {
                    showNativeAd(AdManager.getInstance().getNativeAd());
                } else {
                    NativeAdLoader.getInstance().callback = this;
                }
            }
        }
    }

    private void bindScoreViews() {
        score1Image = findViewById(R.id.iv_score1);
        score2Image = findViewById(R.id.iv_score2);
        score3Image = findViewById(R.id.iv_score3);
        score4Image = findViewById(R.id.iv_score4);
        score5Image = findViewById(R.id.iv_score5);
    }

    /**
     * Fills the server card from VpnProfileManager's current server. The generic icon replaces the
     * flag when no flag drawable exists for the country code, or when the server carries the
     * default server name. The "fast" badge takes priority: the bonus text is only considered when
     * the server is not marked selected, and both require a non-empty name. An empty IP leaves the
     * IP label with its layout text.
     */
    private void bindServerInfo() {
        serverIcon = findViewById(R.id.server_icon);
        Drawable flag = DrawableHelper.getFlagDrawable(this, VpnProfileManager.getInstance().getServer().countryCode);
        if (flag == null || VpnProfileManager.getInstance().getServer().name.equals(BaseApplication.getInstance().getString(R.string.server_name_default))) {
            serverIcon.setImageDrawable(DrawableHelper.getDrawable(this, R.drawable.icon_default));
        } else {
            serverIcon.setImageDrawable(flag);
        }
        if (!TextUtils.isEmpty(VpnProfileManager.getInstance().getServer().name)) {
            if (VpnProfileManager.getInstance().getServer().isSelected) {
                findViewById(R.id.fast).setVisibility(View.VISIBLE);
            } else if (getIntent().getBooleanExtra("bonus", false)) {
                findViewById(R.id.bonus_text).setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.country_name)).setText(VpnProfileManager.getInstance().getServer().name);
        }
        if (!TextUtils.isEmpty(VpnProfileManager.getInstance().getServer().serverIp)) {
            ((TextView) findViewById(R.id.country_ip)).setText(VpnProfileManager.getInstance().getServer().serverIp);
        }
    }

    /**
     * Binds the click targets and the server, score and ad views, starts the timer, fills the coin
     * label and wires the reward-video item.
     */
    private void initViews() {
        // adContainer must be assigned before initAds below, because initAds may call showNativeAd
        // at once, and that writes into the container.
        adLayout = findViewById(R.id.ad_layout);
        adContainer = findViewById(R.id.ad);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.coins_item).setOnClickListener(this);
        findViewById(R.id.coins).setOnClickListener(this);
        findViewById(R.id.coins_img).setOnClickListener(this);
        findViewById(R.id.speed_layout).setOnClickListener(this);
        findViewById(R.id.ip_layout).setOnClickListener(this);

        initAds();
        bindServerInfo();
        // The star views must be bound here, before onCreate calls animateStar on them.
        bindScoreViews();

        Chronometer chronometer = findViewById(R.id.timer);
        // The timer counts from this moment, since its base is set to the current elapsed-realtime
        // value.
        chronometer.setBase(SystemClock.elapsedRealtime());
        int minutes = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60);
        chronometer.setFormat("0" + String.valueOf(minutes) + ":%s");
        chronometer.start();

        ((TextView) findViewById(R.id.video_item).findViewById(R.id.desc)).setText(R.string.random_get);
        // Rewarded readiness is checked at tap time, not when the page opens; with no video ready
        // the user only sees a toast.
        findViewById(R.id.video_item).setOnClickListener(view -> {
            if (AdManager.getInstance().isRewardedReady()) {
                showRewardVideo();
            } else {
                Toast.makeText(ConnectResultActivity.this, R.string.no_reward_video, Toast.LENGTH_LONG).show();
            }
        });

        // Adding zero stores the same total and fills the coin label with the saved balance.
        addCoins(0);

        // The speed-bonus banner shows only when the launching intent sets the "bonus" extra to
        // true; a missing extra counts as false.
        if (getIntent().getBooleanExtra("bonus", false)) {
            findViewById(R.id.speed_bonus).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the "COINS" preference, adds to it, stores it, then shows the stored value. For
     * example, with 150 stored, addCoins(0) keeps 150 and shows "150", while addCoins(50) stores
     * and shows "200".
     */
    private void addCoins(int coins) {
        AppPrefs.putInt("COINS", AppPrefs.getInt("COINS", 0) + coins);
        ((TextView) findViewById(R.id.coins)).setText("" + AppPrefs.getInt("COINS", 0));
    }

    private void showNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        // A null ad does nothing, so the container is left untouched.
        if (nativeAd != null) {
            // Registers with both loaders so that an impression from either one triggers
            // onAdImpression, which tears down this view.
            NativeAdLoader.getInstance().impressionListener = this;
            NativeAdLoaderAlt.getInstance().impressionListener = this;
            // The page is marked as having an ad before inflation, so a later onAdLoaded will not
            // replace it.
            adShown = true;

            // Inflated without a parent; removeAllViews below keeps the container at exactly one
            // ad view.
            nativeAdView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.con_page_nativead_layout, null);
            NativeAdHelper.populateNativeAdView(nativeAd, nativeAdView);
            adContainer.removeAllViews();
            adContainer.addView(nativeAdView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            AnalyticsLogger.logEvent("ConPageAdShow", null, null);
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays a cached rewarded video and pays coins only if the reward callback fired before the
     * video was closed. It does nothing when no rewarded ad is ready.
     */
    private void showRewardVideo() {
        rewardGranted = false;
        if (AdManager.getInstance().isRewardedReady()) {
            com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = RewardedAdManager.getInstance().consume();
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdClicked() {
                    super.onAdClicked();
                    NativeAdHelper.increaseAdClickCount();
                }

                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    if (rewardGranted) {
                        // nextInt(600) yields 0 to 599, so the payout is 200 to 799 coins; for
                        // example, a draw of 350 pays 550.
                        int coins = new Random().nextInt(600) + 200;
                        // This goes through AppUtils, not the local addCoins, so the coin label on
                        // this page is only re-read from preferences by addCoins(0) in onResume.
                        AppUtils.addCoins(coins);

                        // The dialog and its empty dismiss listener are built once and reused for
                        // later rewards.
                        if (rewardDialog == null) {
                            rewardDialog = new EarnDialog(ConnectResultActivity.this);
                            rewardDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                }
                            });
                        }
                        rewardDialog.showEarned(coins, ConnectResultActivity.this);
                    } else {
                        Toast.makeText(ConnectResultActivity.this, R.string.video_note, Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The reward listener only sets the flag; all payout work happens in the dismiss
            // callback above.
            rewardedAd.show(this, new com.google.android.gms.ads.OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                    rewardGranted = true;
                }
            });
        }
    }

    /**
     * Plays the star pop animation on one star. With clicked false the stars run as a chain: when
     * star N's animation ends, star N+1 turns yellow and animates, and when the fifth ends all
     * five go grey and the chain stops. With clicked true the animation plays once and nothing
     * follows. Each unclicked call also posts a task that makes the stars tappable 1400 ms later.
     */
    public void animateStar(final ImageView starView, final boolean clicked) {
        // Re-lighting star one on every call keeps it yellow for the whole chain, including the
        // call that animates star five.
        score1Image.setImageResource(R.drawable.vpn_star_yellow);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.star_show);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int viewId = starView.getId();
                // A tap-triggered animation stops here, so a user's rating is not followed by the
                // automatic run.
                if (clicked) {
                    return;
                }

                if (viewId == R.id.iv_score1) {
                    score2Image.setImageResource(R.drawable.vpn_star_yellow);
                    animateStar(score2Image, false);
                } else if (viewId == R.id.iv_score2) {
                    score3Image.setImageResource(R.drawable.vpn_star_yellow);
                    animateStar(score3Image, false);
                } else if (viewId == R.id.iv_score3) {
                    score4Image.setImageResource(R.drawable.vpn_star_yellow);
                    animateStar(score4Image, false);
                } else if (viewId == R.id.iv_score4) {
                    score5Image.setImageResource(R.drawable.vpn_star_yellow);
                    animateStar(score5Image, false);
                } else if (viewId == R.id.iv_score5) {
                    // End of the chain: all stars reset to grey and no further animation starts.
                    score1Image.setImageResource(R.drawable.vpn_star_grey);
                    score2Image.setImageResource(R.drawable.vpn_star_grey);
                    score3Image.setImageResource(R.drawable.vpn_star_grey);
                    score4Image.setImageResource(R.drawable.vpn_star_grey);
                    score5Image.setImageResource(R.drawable.vpn_star_grey);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Taps are enabled only after the delay, so the stars cannot be rated in the first moments
        // of the automatic animation. Each chained call posts its own task, so the same listener
        // is assigned once per unclicked star.
        adLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clicked) {
                    return;
                }

                score1Image.setOnClickListener(ConnectResultActivity.this);
                score2Image.setOnClickListener(ConnectResultActivity.this);
                score3Image.setOnClickListener(ConnectResultActivity.this);
                score4Image.setOnClickListener(ConnectResultActivity.this);
                score5Image.setOnClickListener(ConnectResultActivity.this);
            }
        }, 1400);
        starView.startAnimation(animation);
    }

    /**
     * Uses the ad from NativeAdLoader.consumeAd rather than the passed argument, and only when no
     * ad has been shown yet.
     */
    @Override
    public void onAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        if (!adShown) {
            showNativeAd(NativeAdLoader.getInstance().consumeAd());
        }
    }

    /**
     * A load failure leaves the ad area as it is.
     */
    @Override
    public void onAdFailed() {

    }

    /**
     * Removes and destroys the native ad as soon as either loader reports an impression for it;
     * the null check turns later impression calls into no-ops.
     */
    @Override
    public void onAdImpression() {
        if (nativeAdView != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    /**
     * Clears both loaders' callbacks first, so no late ad is delivered to a closing page. The
     * interstitial shows only when "con_page_back_enable" (true when unset), canShowAd and a ready
     * interstitial all hold; every other branch finishes at once. super.onBackPressed is not
     * called, so the finish calls here are the only way the page closes.
     */
    @Override
    public void onBackPressed() {
        NativeAdLoader.getInstance().callback = null;
        NativeAdLoaderAlt.getInstance().callback = null;

        if (AppPrefs.getBoolean("con_page_back_enable", true)) {
            if (NativeAdHelper.canShowAd()) {
                if (AdManager.getInstance().isInterstitialReady()) {
                    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = AdManager.getInstance().getInterstitialAd();
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        public void onAdClicked() {
                            super.onAdClicked();
                            NativeAdHelper.increaseAdClickCount();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Finishing waits until the interstitial closes, so the previous
                            // screen appears after the ad; a failure to show also finishes, so the
                            // back press is not lost.
                            finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            finish();
                        }
                    });
                    interstitialAd.show(this);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * A star tap fills the stars up to the tapped one, greys the rest and plays a single animation
     * that does not chain. One to four stars show a thanks toast; five stars store the "fivestar"
     * flag and open the store instead. Close goes through onBackPressed so its interstitial rules
     * apply, and all three coin views open the same coin reward screen.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_score1) {
            score1Image.setImageResource(R.drawable.vpn_star_yellow);
            score2Image.setImageResource(R.drawable.vpn_star_grey);
            score3Image.setImageResource(R.drawable.vpn_star_grey);
            score4Image.setImageResource(R.drawable.vpn_star_grey);
            score5Image.setImageResource(R.drawable.vpn_star_grey);
            animateStar(score1Image, true);
            Toast.makeText(this, R.string.rate_thanks, Toast.LENGTH_SHORT).show();
        } else if (viewId == R.id.iv_score2) {
            score1Image.setImageResource(R.drawable.vpn_star_yellow);
            score2Image.setImageResource(R.drawable.vpn_star_yellow);
            score3Image.setImageResource(R.drawable.vpn_star_grey);
            score4Image.setImageResource(R.drawable.vpn_star_grey);
            score5Image.setImageResource(R.drawable.vpn_star_grey);
            animateStar(score2Image, true);
            Toast.makeText(this, R.string.rate_thanks, Toast.LENGTH_SHORT).show();
        } else if (viewId == R.id.iv_score3) {
            score1Image.setImageResource(R.drawable.vpn_star_yellow);
            score2Image.setImageResource(R.drawable.vpn_star_yellow);
            score3Image.setImageResource(R.drawable.vpn_star_yellow);
            score4Image.setImageResource(R.drawable.vpn_star_grey);
            score5Image.setImageResource(R.drawable.vpn_star_grey);
            animateStar(score3Image, true);
            Toast.makeText(this, R.string.rate_thanks, Toast.LENGTH_SHORT).show();
        } else if (viewId == R.id.iv_score4) {
            score1Image.setImageResource(R.drawable.vpn_star_yellow);
            score2Image.setImageResource(R.drawable.vpn_star_yellow);
            score3Image.setImageResource(R.drawable.vpn_star_yellow);
            score4Image.setImageResource(R.drawable.vpn_star_yellow);
            score5Image.setImageResource(R.drawable.vpn_star_grey);
            animateStar(score4Image, true);
            Toast.makeText(this, R.string.rate_thanks, Toast.LENGTH_SHORT).show();
        } else if (viewId == R.id.iv_score5) {
            score1Image.setImageResource(R.drawable.vpn_star_yellow);
            score2Image.setImageResource(R.drawable.vpn_star_yellow);
            score3Image.setImageResource(R.drawable.vpn_star_yellow);
            score4Image.setImageResource(R.drawable.vpn_star_yellow);
            score5Image.setImageResource(R.drawable.vpn_star_yellow);
            animateStar(score5Image, true);
            AppPrefs.putBoolean("fivestar", true);
            AppUtils.openStore();
        } else if (viewId == R.id.close) {
            onBackPressed();
        } else if (viewId == R.id.speed_layout) {
            startActivity(new Intent(ConnectResultActivity.this, SpeedTestActivity.class));
        } else if (viewId == R.id.ip_layout) {
            startActivity(new Intent(ConnectResultActivity.this, IpActivity.class));
        } else if (viewId == R.id.coins_item || viewId == R.id.coins || viewId == R.id.coins_img) {
            startActivity(new Intent(ConnectResultActivity.this, CoinRewardA.class));
        }
    }

    /**
     * The layout must be set before initViews looks up views, and animateStar runs after initViews
     * because it needs the star views bound there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_con_succ);
        initViews();
        animateStar(score1Image, false);
    }

    /**
     * onBackPressed clears only the loader callbacks, not the impression listeners set in
     * showNativeAd; this call passes the activity to AdManager on teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().releaseNativeListeners(this);
    }

    /**
     * The home item goes through onBackPressed for the same ad handling, and super is still called
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes the coin label from preferences each time the page comes back, for example after
     * the coin reward screen or a rewarded video.
     */
    @Override
    protected void onResume() {
        super.onResume();
        addCoins(0);
    }
}
