/*
 * Shows the post-connection screen: the current server's flag and name, the time passed in the
 * intent, the coin balance, a native ad slot, a rewarded video entry and a five-star rating row.
 * onCreate binds the views first. loadNativeAd then either places a ready native ad at once or
 * registers with the loader so onAdLoaded places it later. nativeAdShown is the shared flag that
 * stops a second placement, and onAdImpression later removes the placed view. Leaving through back
 * or close goes through finishWithAd, which may show an interstitial first. The stars play a
 * chained intro animation before they accept rating taps.
 */
package com.valviza.vpn.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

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
import com.valviza.vpn.utils.AppUtils;
import com.valviza.vpn.utils.DrawableHelper;
import com.valviza.vpn.utils.NativeAdHelper;
import com.valviza.vpn.utils.VpnProfileManager;
import com.valviza.vpn.view.EarnDialog;

import java.util.Random;

public class ConReportA extends BaseActivity implements NativeAdCallback, View.OnClickListener, AdImpressionListener {
    private ImageView closeButton;
    /**
     * Read from the "hasShowAd" intent extra; when true, finishWithAd skips the interstitial and
     * finishes directly.
     */
    private boolean adAlreadyShown;
    /**
     * Cleared at the start of each showRewardVideo, set by the reward listener while the video
     * plays, and read when the video is dismissed.
     */
    private boolean rewardEarned;
    private EarnDialog rewardDialog;
    /**
     * The inflated ad view currently held in ad_layout. It is null before any ad is placed and
     * again after onAdImpression destroys it.
     */
    private NativeAdView nativeAdView;
    private boolean nativeAdShown;
    private ImageView scoreStar1;
    private ImageView scoreStar2;
    private ImageView scoreStar3;
    private ImageView scoreStar4;
    private ImageView scoreStar5;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.con_report_activity);
        initViews();
        loadNativeAd();
        // Needs initViews to have run first, since animateScoreStar posts through closeButton and
        // reads all five star fields assigned there.
        animateScoreStar(scoreStar1, false);
    }

    /**
     * Finishes the activity. When no ad was shown before this screen, NativeAdHelper allows ads
     * and an interstitial is ready, that ad is shown first. In that case finish happens in its
     * dismissed or failed callback, so the screen stays under the ad until it closes.
     */
    private void finishWithAd(){
        if(!adAlreadyShown && NativeAdHelper.canShowAd()){
            if(AdManager.getInstance().isInterstitialReady()){
                com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = AdManager.getInstance().getInterstitialAd();
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }

                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        finish();
                    }

                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        finish();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // Clicks on this full-screen ad feed the same NativeAdHelper click count
                        // as clicks on the rewarded video in showRewardVideo.
                        NativeAdHelper.increaseAdClickCount();
                    }
                });
                // On a successful show, control comes back through the callback above, which
                // finishes the activity when the ad is dismissed.
                interstitialAd.show(this);
            }else{
                finish();
            }
        }else{
            finish();
        }
    }

    /**
     * Binds the server header, then fills the native ad slot either immediately or on a later
     * loader callback.
     */
    private void loadNativeAd(){
        bindServerInfo();

        // Reset so onAdLoaded can place an ad that arrives later.
        nativeAdShown = false;
        // When ads are not allowed, neither branch runs: no callback is registered and the slot
        // keeps its layout state.
        if(NativeAdHelper.canShowAd()){
            if(AdManager.getInstance().isNativeReady()){
                showNativeAd(AdManager.getInstance().getNativeAd());
            }else{
                // No ad is ready yet, so this activity registers to be told when the loader
                // finishes; onAdLoaded then fills the slot.
                NativeAdLoader.getInstance().callback = this;
            }
        }
    }

    /**
     * Fills the header from the current VpnProfileManager server. The flag is used only when one
     * resolves for the country code and the server is not the default-named one; otherwise a
     * generic icon is shown. A selected server gets a suffix inside a colored font tag, so the
     * text is parsed as HTML. For example, name Tokyo becomes "Tokyo - " followed by the fast
     * string in red.
     */
    private void bindServerInfo(){
        ImageView serverIcon = findViewById(R.id.server_icon);
        Drawable flag = DrawableHelper.getFlagDrawable(this, VpnProfileManager.getInstance().getServer().countryCode);
        if(flag != null && !VpnProfileManager.getInstance().getServer().name.equals(BaseApplication.getInstance().getString(R.string.server_name_default)))
            serverIcon.setImageDrawable(flag);
        else
            serverIcon.setImageDrawable(DrawableHelper.getDrawable(this, R.drawable.icon_default));
        String serverName = null;
        if(VpnProfileManager.getInstance().getServer().isSelected){
            serverName = VpnProfileManager.getInstance().getServer().name + " - <font color='#EF5350'>" + this.getString(R.string.fast) + "</font>";
        }else{
            serverName = VpnProfileManager.getInstance().getServer().name;
        }
        // The Html.fromHtml overload that takes a mode flag exists only from API 24 (N), so older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView)findViewById(R.id.country_name)).setText(Html.fromHtml(serverName, Html.FROM_HTML_MODE_LEGACY));
        }else{
            ((TextView)findViewById(R.id.country_name)).setText(Html.fromHtml(serverName));
        }

        // The time label keeps its layout text when the "time" extra is absent or empty.
        if(!TextUtils.isEmpty(this.getIntent().getStringExtra("time"))){
            ((TextView)findViewById(R.id.time)).setText(this.getIntent().getStringExtra("time"));
        }
    }

    /**
     * Reads the intent flag, wires each click target and shows the stored coin balance. Star taps
     * are not wired here; animateScoreStar attaches them after a delay.
     */
    private void initViews(){
        adAlreadyShown = getIntent().getBooleanExtra("hasShowAd", false);

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAd();
                finish();
            }
        });

        scoreStar1 = findViewById(R.id.iv_score1);
        scoreStar2 = findViewById(R.id.iv_score2);
        scoreStar3 = findViewById(R.id.iv_score3);
        scoreStar4 = findViewById(R.id.iv_score4);
        scoreStar5 = findViewById(R.id.iv_score5);

        // Adding zero only refreshes the coins label from the stored value.
        addCoins(0);
        // This row opens CoinRewardA and finishes this screen. The coins label and icon below
        // instead pass SHOW_BACK_AD_EXTRA false and keep this screen in the back stack.
        findViewById(R.id.coins_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConReportA.this, CoinRewardA.class);
                startActivity(intent);
                finish();
            }
        });

        ((TextView)findViewById(R.id.video_item).findViewById(R.id.desc)).setText(R.string.random_get);

        findViewById(R.id.video_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Readiness is checked again inside showRewardVideo; here a not-ready state is
                // reported to the user by a toast.
                if(AdManager.getInstance().isRewardedReady()){
                    showRewardVideo();
                }else{
                    Toast.makeText(ConReportA.this, R.string.no_reward_video, Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.coins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConReportA.this, CoinRewardA.class);
                intent.putExtra(CoinRewardA.SHOW_BACK_AD_EXTRA, false);
                startActivity(intent);
            }
        });
        findViewById(R.id.coins_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConReportA.this, CoinRewardA.class);
                intent.putExtra(CoinRewardA.SHOW_BACK_AD_EXTRA, false);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the stored COINS value, adds amount, writes it back, then displays the stored total.
     * For example, 300 stored with amount 0 writes 300 and shows "300". Because the balance lives
     * in AppPrefs, onResume picks up coins changed on other screens.
     */
    private void addCoins(int amount){
        AppPrefs.putInt("COINS", AppPrefs.getInt("COINS", 0)+amount);
        ((TextView) findViewById(R.id.coins)).setText(AppPrefs.getInt("COINS", 0)+"");
    }

    /**
     * Does nothing for a null ad, which leaves nativeAdShown unchanged so a later onAdLoaded may
     * still fill the slot. Otherwise it registers this activity for impressions on both loaders,
     * inflates and populates the ad layout, and replaces whatever ad_layout held before making it
     * visible.
     */
    private void showNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd){
        if(nativeAd != null){
            NativeAdLoader.getInstance().impressionListener = this;
            NativeAdLoaderAlt.getInstance().impressionListener = this;

            // Set before inflating so a later onAdLoaded does not add a second ad.
            nativeAdShown = true;
            nativeAdView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.con_page_nativead_layout, null);
            NativeAdHelper.populateNativeAdView(nativeAd, nativeAdView);

            ((RelativeLayout) findViewById(R.id.ad_layout)).removeAllViews();
            ((RelativeLayout) findViewById(R.id.ad_layout)).addView(nativeAdView,
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a rewarded ad taken from RewardedAdManager. rewardEarned is cleared first so a reward
     * from an earlier video cannot pay out again. On dismissal, a set flag pays coins and an unset
     * one shows a note instead.
     */
    private void showRewardVideo(){
        rewardEarned = false;
        if(AdManager.getInstance().isRewardedReady()){
            com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = RewardedAdManager.getInstance().consume();
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                public void onAdImpression() {
                    super.onAdImpression();
                }

                public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    //show coin dialog
                    if(rewardEarned){
                        // nextInt(600) yields 0 to 599, so the payout is 200 to 799 coins; a draw
                        // of 150, for example, pays 350.
                        int coins = new Random().nextInt(600)+200;
                        // Coins are credited through AppUtils before the dialog opens, so
                        // crediting does not depend on the dialog being shown.
                        AppUtils.addCoins(coins);
                        // The dialog is built once and reused for any later reward in this
                        // activity.
                        if(rewardDialog == null){
                            rewardDialog = new EarnDialog(ConReportA.this);
                            rewardDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                        }

                        rewardDialog.showEarned(coins, ConReportA.this);
                    }else{
                        //show note dialog
                        Toast.makeText(ConReportA.this, R.string.video_note, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    NativeAdHelper.increaseAdClickCount();
                }
            });
            // The reward callback only sets the flag; paying out waits for
            // onAdDismissedFullScreenContent above.
            rewardedAd.show(this, new com.google.android.gms.ads.OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                    rewardEarned = true;
                }
            });
        }
    }

    /**
     * Reached through the impressionListener fields set in showNativeAd. On an impression it
     * empties and hides the ad slot and destroys the view.
     */
    @Override
    public void onAdImpression() {
        // The guard means a second report, or a report with no ad ever shown, does nothing.
        if(nativeAdView != null) {
            ((RelativeLayout) findViewById(R.id.ad_layout)).removeAllViews();
            findViewById(R.id.ad_layout).setVisibility(View.GONE);
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    /**
     * Detaches this activity from both loaders so a native ad that loads after leaving is not
     * delivered here. It then leaves through finishWithAd instead of the default back handling.
     */
    public void onBackPressed() {
        NativeAdLoader.getInstance().callback = null;
        NativeAdLoaderAlt.getInstance().callback = null;
        finishWithAd();
    }

    /**
     * The singleton loaders can hold this activity as callback and impressionListener, so it is
     * passed to AdManager.releaseNativeListeners on destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().releaseNativeListeners(this);
    }

    /**
     * Refreshes the coin label each time the screen returns, for example after CoinRewardA was
     * opened from the coins label.
     */
    protected void onResume() {
        super.onResume();
        addCoins(0);
    }

    /**
     * Ignores the passed ad and takes one from NativeAdLoader.consumeAd instead. The nativeAdShown
     * check keeps an ad that is already placed from being replaced.
     */
    @Override
    public void onAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        if(!nativeAdShown){
            showNativeAd(NativeAdLoader.getInstance().consumeAd());
        }
    }

    @Override
    public void onAdFailed() {

    }

    /**
     * Handles star taps once animateScoreStar has attached this listener. A tap on star n lights
     * stars 1 to n yellow, greys the rest and replays the animation on star n with clicked true,
     * so the chain does not advance. Ratings 1 to 4 only thank the user; rating 5 stores the
     * fivestar flag and opens the store, with no toast.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_score1){
            scoreStar1.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar2.setImageResource(R.drawable.vpn_star_grey);
            scoreStar3.setImageResource(R.drawable.vpn_star_grey);
            scoreStar4.setImageResource(R.drawable.vpn_star_grey);
            scoreStar5.setImageResource(R.drawable.vpn_star_grey);
            animateScoreStar(scoreStar1, true);
            Toast.makeText(this, R.string.rate_thanks, Toast.LENGTH_SHORT).show();
        }else if(id == R.id.iv_score2){
            scoreStar1.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar2.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar3.setImageResource(R.drawable.vpn_star_grey);
            scoreStar4.setImageResource(R.drawable.vpn_star_grey);
            scoreStar5.setImageResource(R.drawable.vpn_star_grey);
            animateScoreStar(scoreStar2, true);
            Toast.makeText(this, R.string.rate_thanks, Toast.LENGTH_SHORT).show();
        }else if(id == R.id.iv_score3){
            scoreStar1.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar2.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar3.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar4.setImageResource(R.drawable.vpn_star_grey);
            scoreStar5.setImageResource(R.drawable.vpn_star_grey);
            animateScoreStar(scoreStar3, true);
            Toast.makeText(this, R.string.rate_thanks, Toast.LENGTH_SHORT).show();
        }else if(id == R.id.iv_score4){
            scoreStar1.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar2.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar3.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar4.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar5.setImageResource(R.drawable.vpn_star_grey);
            animateScoreStar(scoreStar4, true);
            Toast.makeText(this, R.string.rate_thanks, Toast.LENGTH_SHORT).show();
        }else if(id == R.id.iv_score5){
            scoreStar1.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar2.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar3.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar4.setImageResource(R.drawable.vpn_star_yellow);
            scoreStar5.setImageResource(R.drawable.vpn_star_yellow);
            animateScoreStar(scoreStar5, true);

            AppPrefs.putBoolean("fivestar", true);
            AppUtils.openStore();
        }
    }

    // Unless clicked, each finished star animation lights and animates the next star; after the fifth all are reset to grey.
    private void animateScoreStar(final ImageView starView, final boolean clicked){
        scoreStar1.setImageResource(R.drawable.vpn_star_yellow);
        // Each call loads a fresh animation, so each listener is bound to its own starView and
        // clicked values.
        Animation starAnimation = AnimationUtils.loadAnimation(this, R.anim.star_show);
        starAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                int id = starView.getId();
                // Replays started by a rating tap stop here, so a tap never restarts the chain or
                // greys the row the user just set.
                if(!clicked){
                    if(id == R.id.iv_score1){
                        scoreStar2.setImageResource(R.drawable.vpn_star_yellow);
                        animateScoreStar(scoreStar2, false);
                    }else if(id == R.id.iv_score2){
                        scoreStar3.setImageResource(R.drawable.vpn_star_yellow);
                        animateScoreStar(scoreStar3, false);
                    }else if(id == R.id.iv_score3){
                        scoreStar4.setImageResource(R.drawable.vpn_star_yellow);
                        animateScoreStar(scoreStar4, false);
                    }else if(id == R.id.iv_score4){
                        scoreStar5.setImageResource(R.drawable.vpn_star_yellow);
                        animateScoreStar(scoreStar5, false);
                    }else if(id == R.id.iv_score5){
                        // The last step of the intro chain greys all five stars, leaving an empty
                        // row for the user to rate.
                        scoreStar1.setImageResource(R.drawable.vpn_star_grey);
                        scoreStar2.setImageResource(R.drawable.vpn_star_grey);
                        scoreStar3.setImageResource(R.drawable.vpn_star_grey);
                        scoreStar4.setImageResource(R.drawable.vpn_star_grey);
                        scoreStar5.setImageResource(R.drawable.vpn_star_grey);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        // closeButton serves only as a view to post on. After 1400 ms the stars become tappable,
        // but only from intro-chain calls; a call with clicked true leaves the listeners as they
        // are.
        closeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!clicked){
                    scoreStar1.setOnClickListener(ConReportA.this);
                    scoreStar2.setOnClickListener(ConReportA.this);
                    scoreStar3.setOnClickListener(ConReportA.this);
                    scoreStar4.setOnClickListener(ConReportA.this);
                    scoreStar5.setOnClickListener(ConReportA.this);
                }
            }
        }, 1400);

        // Starting the animation is what later fires onAnimationEnd and, in the intro chain, the
        // next star's call.
        starView.startAnimation(starAnimation);
    }
}
