/*
 * Shows the coin reward screen: the coin balance and fast-server expiry, two coin exchange cards
 * and four task cards. The first task plays a rewarded video and the other tasks open other
 * activities. Watching a video fully adds 500 coins and starts a 20-second cooldown, whose start
 * time is stored in AppPrefs so it survives leaving the screen. Leaving may first show an
 * interstitial ad, unless a video was requested here or the launching intent turned that off.
 * Balances are re-read from AppPrefs whenever the screen resumes or an exchange or reward
 * succeeds.
 */
package com.valviza.vpn.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import ads.manager.InterstitialAdLoader;
import ads.manager.RewardedAdManager;
import app.settings.AppPrefs;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.AppUtils;
import com.valviza.vpn.utils.NativeAdHelper;
import com.valviza.vpn.view.CoinsTipsDialog;
import com.valviza.vpn.view.EarnDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CoinRewardA extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra read by showBackAdOrFinish; when the extra is absent it counts as true, so the
     * back ad is on by default.
     */
    public static String SHOW_BACK_AD_EXTRA = "SHOW_BACK_AD";

    /**
     * Set once a reward video is started from this screen; after that, leaving skips the
     * interstitial.
     */
    private boolean videoRequested;

    private EarnDialog rewardDialog;

    /**
     * Closes directly when a video was requested or the extra is false. Otherwise it shows the
     * interstitial if one is ready and closes once that ad is dismissed or fails to show, and
     * without a ready ad it closes at once.
     */
    private void showBackAdOrFinish() {
        if (videoRequested || !getIntent().getBooleanExtra(SHOW_BACK_AD_EXTRA, true)) {
            finish();
            return;
        }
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
                    CoinRewardA.this.finish();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    CoinRewardA.this.finish();
                }
            });
            interstitialAd.show(this);
        } else {
            finish();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void updateExchangeCards() {
        updateCoinsAndExpiry();
        if (!AppPrefs.getBoolean("HAS_EXCHANGE_1_DAY", false)) {
            findViewById(R.id.exchange1).setVisibility(View.VISIBLE);
            findViewById(R.id.exchange1).findViewById(R.id.new_user_tip).setVisibility(View.VISIBLE);
            String consumeText = getString(R.string.consume_gcoins)+" <font color='#FFC400'>2000</font> SCoins";
            // The flag form of Html.fromHtml exists only from Android N; older versions use the
            // single-argument form. The font tag colors the price.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) findViewById(R.id.exchange1).findViewById(R.id.consume)).setText(Html.fromHtml(consumeText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                ((TextView) findViewById(R.id.exchange1).findViewById(R.id.consume)).setText(Html.fromHtml(consumeText));
            }

            ((TextView) findViewById(R.id.exchange1).findViewById(R.id.exchange_title)).setText(String.format(getString(R.string.unblock_day), 1));
        } else {
            findViewById(R.id.exchange1).setVisibility(View.GONE);
        }
        String consumeText = getString(R.string.consume_gcoins)+" <font color='#FFC400'>3000</font> SCoins";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.exchange2).findViewById(R.id.consume)).setText(Html.fromHtml(consumeText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) findViewById(R.id.exchange2).findViewById(R.id.consume)).setText(Html.fromHtml(consumeText));
        }
        ((TextView) findViewById(R.id.exchange2).findViewById(R.id.exchange_title)).setText(String.format(getString(R.string.unblock_day), 1));
    }

    /**
     * Starts preloading an interstitial and a rewarded ad, so they may be ready by the time the
     * user leaves or taps the video task. It then sets the image and title of task cards two to
     * four, reusing one local variable, and routes every clickable card to onClick.
     */
    private void initTasks() {
        InterstitialAdLoader.getInstance().load(null, false, false);
        RewardedAdManager.getInstance().load(null, false, false);
        ((ImageView) (((FrameLayout) findViewById(R.id.task1)).findViewById(R.id.coin1))).setImageResource(R.drawable.video);
        FrameLayout task2Layout = (FrameLayout) findViewById(R.id.task2);
        ((ImageView) (task2Layout.findViewById(R.id.coin1))).setImageResource(R.drawable.zhuanpan);
        task2Layout.findViewById(R.id.desc).setVisibility(View.GONE);
        ((TextView) (task2Layout.findViewById(androidx.media.R.id.title))).setText(R.string.play_gcoins_wheel);
        task2Layout = (FrameLayout) findViewById(R.id.task3);
        ((ImageView) (task2Layout.findViewById(R.id.coin1))).setImageResource(R.drawable.wheel);
        task2Layout.findViewById(R.id.desc).setVisibility(View.GONE);
        ((TextView) (task2Layout.findViewById(androidx.media.R.id.title))).setText(R.string.play_lucky_wheel);

        task2Layout = (FrameLayout) findViewById(R.id.task4);
        ((ImageView) (task2Layout.findViewById(R.id.coin1))).setImageResource(R.drawable.lottery);
        task2Layout.findViewById(R.id.desc).setVisibility(View.GONE);
        ((TextView) (task2Layout.findViewById(androidx.media.R.id.title))).setText(R.string.play_fruit_lottery);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.exchange1).setOnClickListener(this);
        findViewById(R.id.exchange2).setOnClickListener(this);
        findViewById(R.id.exchange).setOnClickListener(this);
        findViewById(R.id.more_text).setOnClickListener(this);
        findViewById(R.id.task1).setOnClickListener(this);
        findViewById(R.id.task2).setOnClickListener(this);
        findViewById(R.id.task3).setOnClickListener(this);
        findViewById(R.id.task4).setOnClickListener(this);
        findViewById(R.id.tishi).setOnClickListener(this);
        // Called once here to restore the cooldown state stored by an earlier reward, which may
        // still be running when the screen reopens.
        updateVideoCoolDown();

        // Show the coins tips only once.
        if(!AppPrefs.getBoolean("HAS_SHOW_GCOINS_TIPS", false)){
            new CoinsTipsDialog(this).show();
            AppPrefs.putBoolean("HAS_SHOW_GCOINS_TIPS", true);
        }


    }

    /**
     * An expiry of 0 means no fast-server time was ever bought, so the label is hidden. Otherwise
     * the label shows either the expired text or the date in MM/dd/yyyy form, in the device's
     * default time zone.
     */
    private void updateCoinsAndExpiry() {
        ((TextView) findViewById(R.id.coins_text)).setText(AppUtils.formatNumber(AppPrefs.getInt("COINS", 0)+""));
        if(AppPrefs.getLong("FAST_SERVER_EXPIRED_DATE", 0L)==0L){
            findViewById(R.id.expired).setVisibility(View.GONE);
        }else {
            findViewById(R.id.expired).setVisibility(View.VISIBLE);
            if(AppUtils.isFastServerExpired()){
                ((TextView) findViewById(R.id.expired)).setText(R.string.expired);
            }else {
                Date dt = new Date(AppPrefs.getLong("FAST_SERVER_EXPIRED_DATE", 0L));
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                String fastServerExpiredDate = sdf.format(dt);
                ((TextView) findViewById(R.id.expired)).setText(String.format(getString(R.string.expired_on), fastServerExpiredDate));
            }
        }
    }

    // The reward video can be watched again 20 seconds after the last reward.
    private void updateVideoCoolDown() {
        long start = AppPrefs.getLong("VIDEO_COOL_DOWN_BASE", 0L);
        // The cooldown is over when no reward was ever stored or 20000 ms have passed since it.
        // For example, a stored start of 100000 read at 108000 gives 8000 elapsed, which is under
        // 20000, so the cooldown branch runs.
        if (start == 0 || System.currentTimeMillis() - start >= 20 * 1000) {
            inCoolDown = false;
            findViewById(R.id.task1).findViewById(R.id.go1).setVisibility(View.VISIBLE);
            findViewById(R.id.task1).findViewById(R.id.cool_down_layout).setVisibility(View.GONE);
        } else {
            inCoolDown = true;
            findViewById(R.id.task1).findViewById(R.id.go1).setVisibility(View.GONE);
            findViewById(R.id.task1).findViewById(R.id.cool_down_layout).setVisibility(View.VISIBLE);
            // The timer runs for the time left; onDestroy cancels it.
            coolDownTimer = new CountDownTimer(20 * 1000 + start - System.currentTimeMillis(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ((TextView) findViewById(R.id.task1).findViewById(androidx.media.R.id.time)).setText(AppUtils.formatDuration((int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    findViewById(R.id.task1).findViewById(R.id.go1).setVisibility(View.VISIBLE);
                    findViewById(R.id.task1).findViewById(R.id.cool_down_layout).setVisibility(View.GONE);
                    // Clears the flag that onClick checks, so the video task works again without
                    // reopening the screen.
                    inCoolDown = false;
                }
            }.start();
        }
    }

    private boolean inCoolDown;
    private CountDownTimer coolDownTimer;
    private boolean rewardEarned;

    private void showRewardVideo() {
        // Reset before each show, so only a reward earned during this viewing counts when the ad
        // closes.
        rewardEarned = false;
        if (AdManager.getInstance().isRewardedReady()) {
            // Readiness is checked through AdManager, but the ad is taken from
            // RewardedAdManager.consume.
            com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = RewardedAdManager.getInstance().consume();
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    NativeAdHelper.increaseAdClickCount();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Coins are granted only when the ad closes, not in the earn callback. At that
                    // point the cooldown start is stored as now, 500 coins are added, and the
                    // balance is redrawn.
                    if (rewardEarned) {
                        AppPrefs.putLong("VIDEO_COOL_DOWN_BASE", System.currentTimeMillis());
                        AppUtils.addCoins(500);
                        updateCoinsAndExpiry();
                        // The reward dialog is created once and reused for later rewards on this
                        // screen.
                        if(rewardDialog == null) {
                            rewardDialog = new EarnDialog(CoinRewardA.this);
                            rewardDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                        }
                        rewardDialog.showEarned(500, CoinRewardA.this);
                    } else {
                        Toast.makeText(CoinRewardA.this, R.string.video_note, Toast.LENGTH_LONG).show();
                    }
                    // Runs after either outcome. After a reward, the stored start is now, so the
                    // video task switches to its cooldown view with 20 seconds left.
                    updateVideoCoolDown();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError error) {
                    // A failure to show only calls the default handler, so no coins are added and
                    // the screen stays as it was.
                    super.onAdFailedToShowFullScreenContent(error);
                }
            });
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull com.google.android.gms.ads.rewarded.RewardItem reward) {
                    // Only records the reward; the coins are added once the ad is dismissed.
                    rewardEarned = true;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the ad-or-finish path, including the close button, which calls
        // this method.
        showBackAdOrFinish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            onBackPressed();
        } else if (view.getId() == R.id.more_text || view.getId() == R.id.exchange) {
            startActivity(new Intent(this, MoreExchangeA.class));
        } else if (view.getId() == R.id.exchange1) {
            // purchaseWithCoins returns true when the purchase goes through; only then is the
            // one-time card marked used, hidden and the balance redrawn.
            if(AppUtils.purchaseWithCoins(2000)){
                AppPrefs.putBoolean("HAS_EXCHANGE_1_DAY", true);
                findViewById(R.id.exchange1).setVisibility(View.GONE);
                updateCoinsAndExpiry();
            }
        }else if (view.getId() == R.id.exchange2) {
            if(AppUtils.purchaseWithCoins(3000)){
                updateCoinsAndExpiry();
            }
        }else if (view.getId() == R.id.task1) {
            // Taps on the video task are ignored while its cooldown is running.
            if (inCoolDown) return;
            if (AdManager.getInstance().isRewardedReady()) {
                // Set before showing, so leaving the screen afterwards skips the interstitial
                // whether or not the reward was earned.
                videoRequested = true;
                showRewardVideo();
            } else {
                Toast.makeText(this, R.string.no_reward_video, Toast.LENGTH_LONG).show();
            }
        }else if (view.getId() == R.id.task2) {
            startActivity(new Intent(this, SCoinsWheelA.class));
        }else if (view.getId() == R.id.task3) {
            startActivity(new Intent(this, LuckyWheelA.class));
        }else if (view.getId() == R.id.task4) {
            startActivity(new Intent(this, FruitWheelA.class));
        } else if (view.getId() == R.id.tishi) {
            startActivity(new Intent(this, SCoinsRedeemRuleA.class));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_reward_activity);
        initTasks();
        updateExchangeCards();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the cooldown timer so its ticks do not keep updating views after the activity is
        // destroyed.
        if (coolDownTimer != null) coolDownTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the balance and expiry on every return, so coins won or spent in the activities
        // opened from here show up.
        updateCoinsAndExpiry();
    }
}
