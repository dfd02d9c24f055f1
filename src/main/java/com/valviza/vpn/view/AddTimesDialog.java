/*
 * Shows a dialog that grants extra spins for one of three wheels in exchange for watching an ad.
 * An interstitial earns one spin and a completed rewarded video earns five. wheelType selects
 * which stored counter is raised. show must run first so that the activity field used to present
 * ads is set. Spin counters live in AppPrefs under per-wheel keys, default to 3 when unset, and
 * are read, increased and written back. Every dismissal empties the ad container.
 */
package com.valviza.vpn.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.valviza.vpn.base.BaseApplication;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.NativeAdHelper;
import app.settings.AppPrefs;
import ads.manager.InterstitialAdLoader;
import ads.manager.RewardedAdManager;

public class AddTimesDialog {
    public Dialog dialog;
    /**
     * Replaced on every show call, so ads are presented on the most recently passed activity.
     */
    private Activity activity;
    private RelativeLayout adLayout;
    /**
     * Selects the counter to credit: 1, 2 and 3 map to the three wheel keys. Any other value
     * credits nothing, but the ad is still shown.
     */
    public int wheelType = 1;
    /**
     * Set by the rewarded ad's earned-reward listener and read when the ad closes. It is reset at
     * the start of each rewarded showing so an earlier reward cannot carry over.
     */
    private boolean rewardEarned = false;
    /**
     * Set true after any ad show call made from this dialog; nothing in this class clears it.
     */
    public boolean adShown;

    public AddTimesDialog(final Activity activity) {
        dialog = new Dialog(activity, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_times_layout);

        /**
         * 关闭
         */
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        /**
         * 添加1次转盘
         */
        dialog.findViewById(R.id.time1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spin is credited as soon as an interstitial is available, before it is
                // shown, so closing the ad early still keeps the bonus. For example, an unset
                // counter reads as 3 and is stored as 4.
                if (AdManager.getInstance().isInterstitialReady()) {
                    final com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = AdManager.getInstance().getInterstitialAd();
                    if (wheelType == 1) {
                        Toast.makeText(BaseApplication.getInstance(), R.string.add_time1_for_gcoins_wheel, Toast.LENGTH_LONG).show();
                        int leftTimes = AppPrefs.getInt("GCOINS_WHEEL_LEFT_TIMES", 3);
                        AppPrefs.putInt("GCOINS_WHEEL_LEFT_TIMES", leftTimes + 1);
                    } else if (wheelType == 2) {
                        Toast.makeText(BaseApplication.getInstance(), R.string.add_time1_for_friut_wheel, Toast.LENGTH_LONG).show();
                        int leftTimes = AppPrefs.getInt("FRUIT_WHEEL_LEFT_TIMES", 3);
                        AppPrefs.putInt("FRUIT_WHEEL_LEFT_TIMES", leftTimes + 1);
                    } else if (wheelType == 3) {
                        Toast.makeText(BaseApplication.getInstance(), R.string.add_time1_for_luck_wheel, Toast.LENGTH_LONG).show();
                        int leftTimes = AppPrefs.getInt("LUCKY_WHEEL_LEFT_TIMES", 3);
                        AppPrefs.putInt("LUCKY_WHEEL_LEFT_TIMES", leftTimes + 1);
                    }

                    // Attached before show so clicks are counted from the start; only clicks are
                    // tracked for this interstitial.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            NativeAdHelper.increaseAdClickCount();
                        }
                    });
                    // Uses the activity passed to show; before show has been called this field
                    // is null.
                    interstitialAd.show(AddTimesDialog.this.activity);
                    // Set right after the show call returns, not when the ad actually appears on
                    // screen.
                    adShown = true;

                } else {
                    // With no interstitial ready, a load is started for later taps and the user is
                    // told none is available. No spin is added.
                    InterstitialAdLoader.getInstance().load(null, false, false);
                    Toast.makeText(activity, activity.getString(R.string.no_image_ad), Toast.LENGTH_LONG).show();
                }
            }
        });

        /**
         * 添加5次转盘
         */
        dialog.findViewById(R.id.time5).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Needs both a loaded rewarded ad and an activity from an earlier show call.
                // consume hands the loaded ad over to this dialog.
                if (AdManager.getInstance().isRewardedReady() && AddTimesDialog.this.activity != null) {
                    com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = RewardedAdManager.getInstance().consume();
                    showRewardedAd(rewardedAd);
                } else {
                    // Same fallback as the one-spin button: start a load and tell the user no
                    // video is ready.
                    RewardedAdManager.getInstance().load(null, false, false);
                    Toast.makeText(BaseApplication.getInstance(), R.string.no_reward_video, Toast.LENGTH_LONG).show();
                }
            }
        });

        adLayout = (RelativeLayout) dialog.findViewById(R.id.ad_layout);

        // Runs on every dismissal, so any view placed in the ad container does not carry into the
        // next showing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adLayout.removeAllViews();
            }
        });

    }

    /**
     * Presents a rewarded ad and credits five spins only if the earned-reward callback fired
     * before the ad closed.
     */
    private void showRewardedAd(com.google.android.gms.ads.rewarded.RewardedAd rewardedAd) {
        rewardEarned = false;

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                NativeAdHelper.increaseAdClickCount();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();

                // The reward listener and the dismissal callback arrive separately, so the grant
                // waits for dismissal and checks the flag then. For example, a stored 3 becomes 8.
                if (rewardEarned) {
                    if (wheelType == 1) {
                        Toast.makeText(BaseApplication.getInstance(), R.string.add_time5_for_gcoins_wheel, Toast.LENGTH_LONG).show();
                        int leftTimes = AppPrefs.getInt("GCOINS_WHEEL_LEFT_TIMES", 3);
                        AppPrefs.putInt("GCOINS_WHEEL_LEFT_TIMES", leftTimes + 5);
                    } else if (wheelType == 2) {
                        Toast.makeText(BaseApplication.getInstance(), R.string.add_time5_for_friut_wheel, Toast.LENGTH_LONG).show();
                        int leftTimes = AppPrefs.getInt("FRUIT_WHEEL_LEFT_TIMES", 3);
                        AppPrefs.putInt("FRUIT_WHEEL_LEFT_TIMES", leftTimes + 5);
                    } else if (wheelType == 3) {
                        Toast.makeText(BaseApplication.getInstance(), R.string.add_time5_for_luck_wheel, Toast.LENGTH_LONG).show();
                        int leftTimes = AppPrefs.getInt("LUCKY_WHEEL_LEFT_TIMES", 3);
                        AppPrefs.putInt("LUCKY_WHEEL_LEFT_TIMES", leftTimes + 5);
                    }
                } else {

                    // Closed without earning the reward, so only a notice is shown and no counter
                    // changes.
                    Toast.makeText(BaseApplication.getInstance(), R.string.video_note, Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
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

        // Callbacks were attached above before this call, so dismissal and clicks are caught from
        // the first frame.
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull com.google.android.gms.ads.rewarded.RewardItem reward) {
                rewardEarned = true;
            }
        });

        adShown = true;
    }


    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Records the activity on every call, but sizes and shows the dialog only when it is not
     * already visible. The window is three quarters of the display width and half its height,
     * centred; on a 1080×1920 display that is 810×960.
     */
    @SuppressLint("StringFormatMatches")
    public void show(Activity activity) {
        this.activity = activity;
        if (!isShowing()) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();

            lp.width = (int) (width * 0.75);
            lp.height = (int) (height * 0.5);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            dialog.show();
        }
    }
}
