/*
 * Result dialog for a coin round whose buttons are rebound on every show call, according to the
 * amount and which ads are loaded. A zero or negative amount offers a retry through RetryListener.
 * 150 and other positive amounts except 200 offer a larger claim through a rewarded video when one
 * is ready; amounts other than 150 fall back to an interstitial claim, then a plain one. Grants go
 * to the COINS counter in AppPrefs, with actionTaken and rewardPending shared between handlers and
 * ad callbacks. Neither the back key nor an outside touch closes the dialog.
 */
package com.valviza.vpn.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.valviza.vpn.base.BaseApplication;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.NativeAdHelper;
import app.settings.AppPrefs;
import ads.manager.RewardedAdManager;

/**
 * Result dialog after earning coins. show rebinds the buttons for each amount: credit directly,
 * credit after an interstitial, or multiply through a rewarded video.
 */
public class EarnedCoinsDialog {
    public Dialog dialog;
    /**
     * Replaced on each show call; interstitials and rewarded videos are presented on it.
     */
    private Activity activity;
    private RelativeLayout adLayout;
    /**
     * Set once the coins are credited; it blocks a second grant until the next show call.
     */
    private boolean actionTaken = false;
    /**
     * Set only by the rewarded video's earned-reward listener and checked when the video closes.
     */
    private boolean videoRewarded = false;
    /**
     * Called by the try-again button shown for zero or negative amounts. If it is null, that
     * button does nothing, not even dismiss.
     */
    public RetryListener listener;
    /**
     * Set true whenever an ad is launched from this dialog; nothing in this class reads or clears
     * it.
     */
    public boolean rewardPending;
    /**
     * The amount from the latest show call; each grant multiplies it by the multiplier bound to
     * the button.
     */
    private int earnedCoins;
    /**
     * Label inside the claim button, retitled by show to match the action bound to it.
     */
    private TextView buttonText;

    public EarnedCoinsDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.earn_dialog_layout);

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
         * 领取
         */
        buttonText = (TextView) dialog.findViewById(R.id.get_it).findViewById(R.id.getTextView);
        // These constructor bindings only dismiss; every branch of show replaces both the claim
        // and close handlers right after the dialog is shown.
        dialog.findViewById(R.id.get_it).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        adLayout = (RelativeLayout) dialog.findViewById(R.id.ad_layout);

        // With outside touches ignored and the back key consumed below, the dialog closes only
        // through its buttons or the video callback.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Returning true consumes both the down and up events of the back key, so the default
            // cancel never runs; other keys pass through.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 不允许使用返回键
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adLayout.removeAllViews();
            }
        });

    }

    /**
     * Close-button variant that shows an interstitial if one is loaded, unless coins were already
     * credited since the last show call. It grants nothing itself.
     */
    private void bindCloseWithAd() {
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (actionTaken) {
                    return;
                }

                // Without a ready interstitial, the close simply dismisses.
                if (AdManager.getInstance().isInterstitialReady()) {
                    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = AdManager.getInstance().getInterstitialAd();
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            NativeAdHelper.increaseAdClickCount();
                        }
                    });
                    interstitialAd.show(activity);
                    rewardPending = true;
                }
            }
        });
    }

    /**
     * Binds the claim button to credit earnedCoins × multi once an interstitial is shown, and
     * binds the close button to the ad-only close. For example, earned 300 with multi 1 adds 300
     * to COINS, while multi 0 adds nothing.
     */
    private void bindGetItCoins(int multi) {
        dialog.findViewById(R.id.get_it).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (actionTaken) {
                    return;
                }

                // The grant depends on a loaded interstitial. Without one, the tap only dismisses
                // and leaves actionTaken false.
                if (AdManager.getInstance().isInterstitialReady()) {
                    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = AdManager.getInstance().getInterstitialAd();
                    if (interstitialAd != null) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                NativeAdHelper.increaseAdClickCount();
                            }
                        });
                        interstitialAd.show(activity);
                        rewardPending = true;
                        actionTaken = true;

                        // Read-modify-write of the stored total; the default 0 applies when COINS
                        // was never written.
                        AppPrefs.putInt("COINS", AppPrefs.getInt("COINS", 0) + earnedCoins * multi);
                    }
                }
            }
        });

        // Same behaviour as bindCloseWithAd, replacing whatever close handler was bound before.
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (actionTaken) {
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
                    });
                    interstitialAd.show(activity);
                    rewardPending = true;
                }
            }
        });
    }

    /**
     * Claim-button variant for rewarded videos: if one is ready it is shown, and the coins are
     * granted later in showRewardVideo; otherwise the tap only dismisses. This handler does not
     * check actionTaken.
     */
    private void bindGetItVideo(int multi) {
        dialog.findViewById(R.id.get_it).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (AdManager.getInstance().isRewardedReady()) {
                    com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = RewardedAdManager.getInstance().consume();
                    showRewardVideo(rewardedAd, multi);
                    // Set once the video has been launched, whether or not the reward is later
                    // earned.
                    actionTaken = true;
                    rewardPending = true;
                }
            }
        });
    }

    /**
     * Attaches callbacks, then presents the rewarded video. It credits earnedCoins × multi when
     * the video closes after the reward fired; for example, earned 150 with multi 1 adds 150.
     */
    private void showRewardVideo(com.google.android.gms.ads.rewarded.RewardedAd rewardedAd, int multi) {
        videoRewarded = false;

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                NativeAdHelper.increaseAdClickCount();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // The earned-reward listener and the dismissal callback are separate, so the grant
                // happens only on dismissal with the flag already set.
                if (videoRewarded) {
                    AppPrefs.putInt("COINS", AppPrefs.getInt("COINS", 0) + earnedCoins * multi);
                } else {

                    Toast.makeText(BaseApplication.getInstance(), R.string.video_note, Toast.LENGTH_LONG).show();

                }
                // The click that launched the video had already dismissed the dialog; this call
                // repeats that after the video closes.
                dialog.dismiss();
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

        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull com.google.android.gms.ads.rewarded.RewardItem reward) {
                videoRewarded = true;
            }
        });

        rewardPending = true;
    }


    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Resets actionTaken, stores the activity and amount, and sizes and shows the dialog at 75% by
     * 50% of the display if it is not visible. It then sets the texts and rebinds both buttons.
     * Because the binding follows dialog.show, a call on an already visible dialog still refreshes
     * its content and handlers.
     */
    @SuppressLint("StringFormatMatches")
    public void show(int earned, Activity activity) {
        actionTaken = false;
        this.activity = activity;
        this.earnedCoins = earned;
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

        // Zero or negative amounts get the sad image, the not-earned text and a try-again button;
        // the close button still offers an interstitial.
        if (earned <= 0) {
            ((ImageView) dialog.findViewById(R.id.title_img)).setImageResource(R.drawable.sad);
            ((TextView) dialog.findViewById(R.id.eran_title)).setText("" + earned);
            ((TextView) dialog.findViewById(R.id.eran_desc)).setText(dialog.getContext().getString(R.string.not_earned_text));
            buttonText.setText(R.string.try_again);
            dialog.findViewById(R.id.get_it).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetry();
                        dialog.dismiss();
                    }

                }
            });
            bindCloseWithAd();
            return;
        }

        ((ImageView) dialog.findViewById(R.id.title_img)).setImageResource(R.drawable.ic_coin);
        ((TextView) dialog.findViewById(R.id.eran_title)).setText("" + earned);
        ((TextView) dialog.findViewById(R.id.eran_desc)).setText(String.format(dialog.getContext().getString(R.string.earned_text), earned));

        // The offer is fixed by which ads are loaded at this moment; a video that becomes ready
        // later does not change the bound button.
        if (earned == 200) { //原始
            buttonText.setText(R.string.get_it);
            bindGetItCoins(0);
        } else if (earned == 150) { //两倍
            // With a video ready, 150 gains one extra multiple, for 150 more. Without one, the
            // claim uses multiplier 0 and adds nothing.
            if (AdManager.getInstance().isRewardedReady()) {
                buttonText.setText(BaseApplication.getInstance().getString(R.string.double_gcoins));
                bindGetItVideo(1);
                bindCloseWithAd();
            } else {
                buttonText.setText(R.string.get_it);
                bindGetItCoins(0);
            }
        } else {
            // Other positive amounts: a video adds two extra multiples (100 adds 200), an
            // interstitial adds one, and otherwise a plain claim uses multiplier 0.
            if (AdManager.getInstance().isRewardedReady()) {
                buttonText.setText(BaseApplication.getInstance().getString(R.string.triple_gcoins));
                bindGetItVideo(2);
                bindCloseWithAd();
            } else if (AdManager.getInstance().isInterstitialReady()) {
                buttonText.setText(BaseApplication.getInstance().getString(R.string.double_gcoins));
                bindGetItCoins(1);
            } else {
                buttonText.setText(R.string.get_it);
                bindGetItCoins(0);
            }

        }
    }

    /**
     * Callback for the try-again button shown when the amount is zero or less.
     */
    public interface RetryListener {
        void onRetry();
    }
}
