/*
 * Drives the main VPN screen, which has a connect button, the current server's flag and name, a
 * connection chronometer, a side drawer menu and a native ad slot. A tap on the connect button
 * passes locale and state checks, then shows an interstitial or rewarded ad before
 * VpnProfileManager.prepareAndConnect starts the connection. The manager reports progress back
 * through the VpnStateCallback methods onStarted, onConnected, onFailed and onDisconnected. For a
 * user-requested connection, onConnected holds back the running-timer state until an ad path
 * reaches openConnectResult, which opens ConnectResultActivity and then calls the private
 * onConnected. The flags connecting, rewardEnabled and rewardEarned and the shared countDownTimer
 * are read and written across asynchronous ad callbacks, so the order of those writes decides
 * which branch runs next.
 */
package com.valviza.vpn.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import ads.manager.AdImpressionListener;
import ads.manager.InterstitialAdLoader;
import ads.manager.InterstitialAdLoaderAlt;
import ads.manager.NativeAdCallback;
import ads.manager.NativeAdLoader;
import ads.manager.NativeAdLoaderAlt;
import ads.manager.RewardedAdManager;
import app.settings.AppPrefs;
import app.settings.ProxyAppManager;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valviza.vpn.adapter.MenuAdapter;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.base.BaseApplication;
import com.valviza.vpn.utils.ActivityLifecycleTracker;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.AppUtils;
import com.valviza.vpn.utils.DrawableHelper;
import com.valviza.vpn.utils.NativeAdHelper;
import com.valviza.vpn.utils.NotificationHelper;
import com.valviza.vpn.utils.ServerConfig;
import com.valviza.vpn.utils.VpnProfileManager;
import com.valviza.vpn.view.ChinaUnavailableDialog;
import com.valviza.vpn.view.ConnectButton;
import com.valviza.vpn.view.DisconnectAlertDialog;
import com.valviza.vpn.view.FlipAnimation;
import com.valviza.vpn.view.MenuItem;
import com.valviza.vpn.view.RewardDialog;
import com.valviza.vpn.view.RewardedAdLoadingView;
import com.valviza.vpn.view.AlertDialog;
import com.valviza.vpn.view.UpdateDialog;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Registers itself as VPN state callback, native ad callback and impression listener, so the ad
 * loaders and VpnProfileManager call methods on this instance directly rather than through
 * separate listener objects.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, VpnProfileManager.VpnStateCallback, NativeAdCallback, AdImpressionListener {
    private DrawerLayout drawerLayout;
    private RelativeLayout adContainer;
    private RelativeLayout adLayout;
    private ConnectButton connectButton;
    private TextView regionNameView;
    private ImageView regionIcon;
    private Chronometer timer;
    private RewardDialog rewardDialog;
    private ChinaUnavailableDialog chinaUnavailableDialog;
    private AlertDialog alertDialog;
    private DisconnectAlertDialog disconnectDialog;
    /**
     * Set in onDestroy and read by isDestroyed only on platforms older than API 17, where the
     * framework method is absent.
     */
    private boolean destroyed = false;
    /**
     * True between onStart or onResume and onStop; onAdLoaded checks it so a native ad that
     * finishes loading while the screen is hidden is not placed.
     */
    private boolean visible = true;
    private NativeAdView nativeAdView;
    private AVLoadingIndicatorView connectingView;
    /**
     * Shared by two waits: the interstitial wait in onConnected and the 2–3 second delay after a
     * rewarded ad in showRewardAdAndWait. A new assignment replaces the held reference, and
     * onDestroy cancels whichever timer is held at that time.
     */
    private CountDownTimer countDownTimer;
    /**
     * When true, onConnected(true) treats the new connection as the end of the flow and runs the
     * post-connect ad and result screen. showRewardOrAd sets it false while the rewarded-ad
     * loading view counts down, so onConnected(true) shows the rewarded ad instead.
     */
    private boolean rewardEnabled = true;
    /**
     * Reset before each rewarded ad is shown and set only by the earned-reward listener; the
     * dismiss callbacks read it to decide between bonus and no-bonus outcomes.
     */
    private boolean rewardEarned = false;
    /**
     * True from a user-requested connection until the running state appears, the attempt fails or
     * the VPN disconnects; while it is true, taps on the connect button do nothing.
     */
    private boolean connecting = false;
    /**
     * Set when a native ad view is placed and cleared in onStop, so onAdLoaded adds at most one ad
     * per visible period.
     */
    private boolean nativeAdShown;
    private UpdateDialog updateDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // onDestroy clears this reference only while it still points at this activity, so a newer
        // activity that registered later is not wiped.
        BaseApplication.getInstance().currentActivity = this;
        VpnProfileManager.getInstance().setCallback(this);
        // setupViews must come before initMainScreen, because initMainScreen may call
        // onConnected(false), which uses connectButton, timer and connectingView.
        setupViews();
        initMainScreen();

        // Preloads all five ad kinds with no callback when ads may be shown, so later checks such
        // as isInterstitialReady and isRewardedReady can succeed without waiting at the moment of
        // a tap.
        if (NativeAdHelper.canShowAd()) {
            InterstitialAdLoader.getInstance().load(null, false, false);
            NativeAdLoader.getInstance().load(null, false, false);
            RewardedAdManager.getInstance().load(null, false, false);

            InterstitialAdLoaderAlt.getInstance().load(null, false, false);
            NativeAdLoaderAlt.getInstance().load(null, false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recorded for the pre-API-17 branch of isDestroyed.
        destroyed = true;
        if (countDownTimer != null) countDownTimer.cancel();
        AdManager.getInstance().releaseNativeListeners(this);
        if (BaseApplication.getInstance().currentActivity == this) BaseApplication.getInstance().currentActivity = null;
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists from API 17 (JELLY_BEAN_MR1); older platforms fall back to
        // the flag set in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }
        return destroyed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the guide overlay is visible, Back is swallowed so the overlay must be tapped.
        // Otherwise the task moves to the background instead of finishing this activity, which
        // keeps its VPN state and timer alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById(R.id.guide_layout).getVisibility() == View.VISIBLE) {
                return true;
            }
            this.moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Points the shared native loader callback back at this activity on every resume, so a
        // load that finishes later is delivered to onAdLoaded here.
        NativeAdLoader.getInstance().callback = this;
        // remote_version defaults to the installed version code, so with nothing stored the
        // comparison is false and no dialog appears. For example, installed 10 and stored 12 means
        // a newer build exists. With is_force set, the dialog shows on every resume; otherwise it
        // shows at most once per day.
        if (AppUtils.getVersionCode(BaseApplication.getInstance()) < AppPrefs.getInt("remote_version", AppUtils.getVersionCode(BaseApplication.getInstance()))) {
            if (AppPrefs.getBoolean("is_force", false)) {
                getUpdateDialog().show();
            } else {
                // 24 * 60 * 60 * 1000 = 86,400,000 ms. If it was last shown at time t, a resume at
                // t+23h is skipped and one at t+25h shows it and stores the new time. The default
                // of 0 makes the first check always pass.
                if (System.currentTimeMillis() - AppPrefs.getLong("update_dialog_show_time", 0L) >= 24 * 60 * 60 * 1000L) {
                    getUpdateDialog().show();
                    AppPrefs.putLong("update_dialog_show_time", System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
        // Each start drops any previous native view and either shows a ready ad or waits for the
        // loader to call onAdLoaded.
        refreshNativeAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
        // Clearing this lets a native ad that loads after the next onStart be placed.
        nativeAdShown = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect: {
                // The locale check comes before any VPN logic. Under a Chinese locale, only the
                // dialog is shown; it is created once and not shown again while already showing.
                if (AppUtils.isChineseLocale()) {
                    if (chinaUnavailableDialog == null) {
                        chinaUnavailableDialog = new ChinaUnavailableDialog(this);
                    }
                    if (!chinaUnavailableDialog.isShowing()) {
                        chinaUnavailableDialog.show();
                    }
                } else {
                    // Taps are ignored while the manager reports a connection in progress, or
                    // while this screen is still finishing a requested connection through the
                    // connecting flag.
                    if (VpnProfileManager.getInstance().isConnecting()) {
                        // a connection attempt is already running
                    } else if (!connecting) {
                        // With an active VPN, a tap asks for confirmation through the disconnect
                        // dialog rather than disconnecting directly.
                        if (VpnProfileManager.getInstance().isVpnActive()) {
                            getDisconnectDialog().show();
                        } else {
                            // With no server chosen, a toast appears and the server list opens so
                            // the user can pick one.
                            if (VpnProfileManager.getInstance().getServer() != null) {
                                // Servers with isSelected, which updateServerInfo labels as fast,
                                // go through the reward path; any other server goes straight to
                                // showInterstitialAd and then connects.
                                if (VpnProfileManager.getInstance().getServer().isSelected) {
                                    if (rewardDialog == null) {
                                        rewardDialog = new RewardDialog(this);
                                    }
                                    // When the fast-server time has expired, the reused dialog
                                    // gets fresh listeners on each tap. The negative button
                                    // dismisses it and runs showRewardOrAd, and get_more opens
                                    // CoinRewardA without connecting.
                                    if (AppUtils.isFastServerExpired()) {
                                        rewardDialog.dialog.findViewById(R.id.snap_alert_negative_button).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                rewardDialog.dialog.dismiss();
                                                showRewardOrAd();
                                            }
                                        });
                                        rewardDialog.dialog.findViewById(R.id.get_more).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                rewardDialog.dialog.dismiss();
                                                Intent intent = new Intent(HomeActivity.this, CoinRewardA.class);
                                                startActivity(intent);
                                            }
                                        });
                                        rewardDialog.show();
                                    } else {
                                        // Not expired: showRewardOrAd sees isFastServerExpired as
                                        // false and takes its interstitial-then-connect branch.
                                        showRewardOrAd();
                                    }
                                } else {
                                    showInterstitialAd();
                                }
                            } else {
                                Toast.makeText(this, getString(R.string.config_init), Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(this, ServerListActivity.class));
                            }
                        }
                    }
                }
            }
            break;
            // The region group opens the server list, where a server change comes back through
            // onServerChanged.
            case R.id.main_conn_group:
                Intent intent = new Intent(this, ServerListActivity.class);
                startActivity(intent);
                break;
            case R.id.home_indicate:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.location:
                startActivity(new Intent(this, IpActivity.class));
                break;
            case R.id.speed:
                startActivity(new Intent(this, SpeedTestActivity.class));
                break;
            case R.id.reward: {
                startActivity(new Intent(this, CoinRewardA.class));
            }
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1002 is handled here, and only RESULT_OK continues to
        // VpnProfileManager.connect; any other result leaves the VPN off. Other codes go to the
        // superclass.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                VpnProfileManager.getInstance().connect();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdImpression() {
        // Once an impression is reported, the on-screen native view is removed from its container
        // and destroyed. A new one is built on the next onStart through refreshNativeAd.
        if (nativeAdView != null) {
            adContainer.removeView(nativeAdView);
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    @Override
    public void onAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        // The nativeAd argument is not used; the ad shown is taken from NativeAdLoader.consumeAd.
        // It is placed only once per visible period, only while visible, and only if home_enable
        // (default true) allows it.
        if (!nativeAdShown) {
            if (visible && AppPrefs.getBoolean("home_enable", true)) {
                showNativeAd(NativeAdLoader.getInstance().consumeAd());
            }
        }
    }

    @Override
    public void onStarted() {
        // The button switches to its connecting animation, the spinner appears, and the
        // chronometer is hidden and stopped until a later state callback shows it again.
        connectButton.startConnecting();
        connectingView.setVisibility(View.VISIBLE);
        timer.setVisibility(View.INVISIBLE);
        timer.stop();
    }

    @Override
    public void onServerChanged() {
        // This uses the same locale gate as the connect tap. Otherwise a server change immediately
        // starts the ad-then-connect flow for the new server and refreshes the flag and name.
        if (AppUtils.isChineseLocale()) {
            if (chinaUnavailableDialog == null) {
                chinaUnavailableDialog = new ChinaUnavailableDialog(this);
            }
            if (!chinaUnavailableDialog.isShowing()) {
                chinaUnavailableDialog.show();
            }
        } else {
            showRewardOrAd();
            updateServerInfo();
        }
    }

    @Override
    public void onConnected(boolean connectRequested) {
        // connectRequested is true for a connection started by a user action. A false value comes
        // from restoring an already active VPN, as in initMainScreen, and goes straight to the
        // running state with no ads.
        if (connectRequested) {
            if (rewardEnabled) {
                // This blocks further taps until openConnectResult reaches the private
                // onConnected, which clears it.
                connecting = true;
                // With ads not allowed, the result screen opens at once without a bonus.
                if (!NativeAdHelper.canShowAd()) {
                    openConnectResult(false);
                } else {
                    // The return value is discarded; the branch below depends only on interstitial
                    // readiness.
                    AdManager.getInstance().isRewardedReady();
                    // If an interstitial is ready, a non-fast server with a rewarded ad ready gets
                    // the confirm dialog; otherwise openConnectResult shows the interstitial and
                    // then the result.
                    if (AdManager.getInstance().isInterstitialReady()) {
                        if (!showConnectDialogIfNeeded()) {
                            openConnectResult(false);
                        }
                    } else {
                        // The wait lasts getConnectWaitTime seconds, for example 5 giving 5000 ms
                        // with 1000 ms ticks that do nothing. Whichever comes first, the timer
                        // finishing or the load callback below, moves the flow forward.
                        countDownTimer = new CountDownTimer(AppPrefs.getConnectWaitTime() * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // Detaching the loader callback stops a late load result from
                                // running showConnectDialogIfNeeded and openConnectResult a second
                                // time after the timeout.
                                InterstitialAdLoader.getInstance().callback = null;
                                if (!showConnectDialogIfNeeded()) {
                                    openConnectResult(false);
                                }
                            }
                        };
                        countDownTimer.start();
                        // Either load outcome cancels the wait timer and continues. After a
                        // success, openConnectResult finds the interstitial ready; after a
                        // failure, it opens the result directly if no interstitial is ready.
                        InterstitialAdLoader.getInstance().load(new NativeAdCallback() {
                            @Override
                            public void onAdFailed() {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                if (!showConnectDialogIfNeeded()) {
                                    openConnectResult(false);
                                }
                            }

                            @Override
                            public void onAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                if (!showConnectDialogIfNeeded()) {
                                    openConnectResult(false);
                                }
                            }
                        }, false, false);
                    }
                }

            } else {
                // rewardEnabled is false here because showRewardOrAd started connecting while the
                // rewarded ad was still loading. The interstitial is preloaded for later, and the
                // rewarded ad is shown now or once its load finishes.
                InterstitialAdLoader.getInstance().load(null, false, false);
                if (AdManager.getInstance().isRewardedReady()) {
                    showRewardAd(false);
                } else {
                    // On failure, the loading view is hidden, the restarting state is cleared and
                    // a toast explains the failure; the VPN stays connected.
                    RewardedAdManager.getInstance().load(new NativeAdCallback() {
                        @Override
                        public void onAdFailed() {
                            ((RewardedAdLoadingView) findViewById(R.id.reward_loading_layout)).hide();
                            VpnProfileManager.getInstance().setRestarting(false);
                            Toast.makeText(HomeActivity.this, R.string.reward_failed, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                            // The loaded rewarded ad is shown only while the app is in the
                            // foreground; otherwise the loading view is hidden and the restarting
                            // state is cleared without showing it.
                            if (ActivityLifecycleTracker.isForeground) {
                                showRewardAd(false);
                            } else {
                                ((RewardedAdLoadingView) findViewById(R.id.reward_loading_layout)).hide();
                                VpnProfileManager.getInstance().setRestarting(false);
                            }
                        }
                    }, false, false);
                }
            }
        } else {
            // A restored connection skips ads and starts the running chronometer immediately.
            onConnected();
        }
    }

    /**
     * Returns true after showing the confirm dialog, which happens for a non-fast server with a
     * rewarded ad ready; the dialog buttons then drive openConnectResult. False means the caller
     * must open the result itself. getServer must be non-null here because it is dereferenced.
     */
    private boolean showConnectDialogIfNeeded() {
        if (!VpnProfileManager.getInstance().getServer().isSelected && AdManager.getInstance().isRewardedReady()) {
            showConnectConfirm();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFailed() {
        // A failure returns the button to its text state, shows the retry text in place of the
        // time, and clears connecting so the user can tap again.
        connectButton.showTextState();
        timer.setVisibility(View.VISIBLE);
        timer.stop();
        timer.setText(org.strongswan.android.R.string.retry);
        connecting = false;
    }

    @Override
    public void onDisconnected(boolean showReport) {
        // With showReport set, ConReportA opens, possibly after an interstitial. Its hasShowAd
        // extra is true only when the interstitial was dismissed and false when none was shown or
        // it failed to show.
        if (showReport) {
            final Intent intent = new Intent(this, ConReportA.class);
            // The elapsed time is passed only when the chronometer is visible and has text, for
            // example its running value at the moment of disconnecting.
            if (timer.getVisibility() != View.GONE && !TextUtils.isEmpty(timer.getText())) {
                intent.putExtra("time", timer.getText());
            }
            if (AppPrefs.getBoolean("disconnected_enable", true) && NativeAdHelper.canShowAd()) {
                if (AdManager.getInstance().isInterstitialReady()) {
                    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = AdManager.getInstance().getInterstitialAd();
                    // The report is opened from the dismiss or show-failure callback, so it
                    // appears after the interstitial rather than underneath it.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            NativeAdHelper.increaseAdClickCount();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            intent.putExtra("hasShowAd", true);
                            HomeActivity.this.startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            intent.putExtra("hasShowAd", false);
                            HomeActivity.this.startActivity(intent);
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
                } else {
                    intent.putExtra("hasShowAd", false);
                    startActivity(intent);
                }
            } else {
                intent.putExtra("hasShowAd", false);
                startActivity(intent);
            }
            // The notification is refreshed with whatever active state the manager reports at this
            // point.
            NotificationHelper.showNotification(this, VpnProfileManager.getInstance().isVpnActive());
        }
        // These resets run whether or not a report was shown, returning the screen to its idle
        // tap-to-connect state.
        connecting = false;
        connectButton.showTextState();
        timer.stop();
        timer.setVisibility(View.VISIBLE);
        timer.setText(R.string.tap_to_connect);
    }

    /**
     * Has two branches. For an expired fast server, it shows the rewarded ad if ready; otherwise
     * it shows a 30-second loading view, clears rewardEnabled and connects anyway, so
     * onConnected(true) shows the rewarded ad later. Every other server gets an optional
     * interstitial and then a connection.
     */
    private void showRewardOrAd() {
        // Reset on each call, so only the loading-view branch below leaves it false.
        rewardEnabled = true;
        // getServer must be non-null here; both callers reach this only after a server exists.
        if (VpnProfileManager.getInstance().getServer().isSelected && AppUtils.isFastServerExpired()) {
            if (AdManager.getInstance().isRewardedReady()) {
                showRewardAd(true);
            } else {
                ((RewardedAdLoadingView) findViewById(R.id.reward_loading_layout)).countdownSeconds = 30;
                ((RewardedAdLoadingView) findViewById(R.id.reward_loading_layout)).finishListener = new RewardedAdLoadingView.OnFinishListener() {
                    // Runs when the loading view's countdown ends with no rewarded ad shown: the
                    // restarting state is cleared and a toast reports that no video was available.
                    @Override
                    public void onFinish() {
                        VpnProfileManager.getInstance().setRestarting(false);
                        Toast.makeText(HomeActivity.this, R.string.no_reward_video, Toast.LENGTH_LONG).show();
                    }
                };
                ((RewardedAdLoadingView) findViewById(R.id.reward_loading_layout)).show();
                // Must be cleared before connecting so that onConnected(true) takes the
                // rewarded-ad branch instead of the post-connect result flow.
                rewardEnabled = false;
                // The connection starts while the loading view is still counting down, so the
                // tunnel and the rewarded ad load run in parallel.
                VpnProfileManager.getInstance().prepareAndConnect(HomeActivity.this);
            }
        } else {
            // With no interstitial ready, the connection starts at once; otherwise it starts from
            // the dismiss or show-failure callback.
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
                        // The connection starts once the interstitial has been dismissed, or has
                        // failed to show.
                        VpnProfileManager.getInstance().prepareAndConnect(HomeActivity.this);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        VpnProfileManager.getInstance().prepareAndConnect(HomeActivity.this);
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
                // show returns immediately; the connection is driven only by the callback set
                // above.
                interstitialAd.show(this);
            } else {
                VpnProfileManager.getInstance().prepareAndConnect(HomeActivity.this);
            }

        }

    }

    /**
     * The dialog is created on first use and reused for later disconnect prompts.
     */
    private DisconnectAlertDialog getDisconnectDialog() {
        if (disconnectDialog == null) {
            disconnectDialog = new DisconnectAlertDialog(this);
        }
        return disconnectDialog;
    }

    /**
     * Created once and reused, so forced and daily prompts show the same dialog instance.
     */
    private UpdateDialog getUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(this);
        }
        return updateDialog;
    }

    /**
     * ProxyAppManager.getInstance is called only on API 21 and later, and its return value is not
     * kept here.
     */
    private void initMainScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ProxyAppManager.getInstance(this);
        }
        setupDrawerMenu();
        // If the VPN is already active when the screen is created, the running state is shown at
        // once, without ads, through the restore path of onConnected.
        if (VpnProfileManager.getInstance().isVpnActive()) {
            onConnected(false);
        }
        updateServerInfo();
    }

    /**
     * Any existing native view is removed and destroyed first, so at most one ad view sits in
     * adContainer.
     */
    private void refreshNativeAd() {
        if (nativeAdView != null) {
            adContainer.removeView(nativeAdView);
            nativeAdView.destroy();
            nativeAdView = null;
        }
        if (AppPrefs.getBoolean("home_enable", true) && NativeAdHelper.canShowAd()) {
            // A ready ad from AdManager is shown at once; otherwise this activity registers as the
            // loader callback so onAdLoaded places the next ad.
            if (AdManager.getInstance().isNativeReady()) {
                showNativeAd(AdManager.getInstance().getNativeAd());
            } else {
                NativeAdLoader.getInstance().callback = this;
            }
        }

    }

    /**
     * Looks up views and wires click listeners to onClick. The chronometer starts showing the
     * tap-to-connect text rather than a time.
     */
    private void setupViews() {
        adContainer = findViewById(R.id.home_ad_view);
        findViewById(R.id.home_indicate).setOnClickListener(this);
        findViewById(R.id.main_conn_group).setOnClickListener(this);
        findViewById(R.id.location).setOnClickListener(this);
        findViewById(R.id.speed).setOnClickListener(this);
        adLayout = findViewById(R.id.ad_layout);
        regionNameView = findViewById(R.id.main_conn_region_name);
        regionIcon = findViewById(R.id.main_conn_region_icon);
        timer = findViewById(R.id.timer);
        timer.setVisibility(View.VISIBLE);
        timer.setText(R.string.tap_to_connect);
        drawerLayout = findViewById(R.id.main_drawer);
        connectButton = findViewById(R.id.connect);
        connectButton.initViews();
        connectButton.setOnClickListener(this);
        connectingView = findViewById(R.id.connecting_view);
        // The guide overlay appears only when no VPN is active; otherwise showGuideAnimation
        // returns at once.
        showGuideAnimation();
        this.findViewById(R.id.reward).setOnClickListener(this);

        // The reward icon flips continuously: each turn takes 2000 ms with accelerate-decelerate
        // easing and repeats from the start without end.
        FlipAnimation rewardFlip = new FlipAnimation();
        rewardFlip.reverse = true;
        rewardFlip.axis = 1;
        rewardFlip.setRepeatMode(Animation.RESTART);
        rewardFlip.setRepeatCount(Animation.INFINITE);
        rewardFlip.setDuration(2000);
        rewardFlip.setInterpolator(new AccelerateDecelerateInterpolator());
        this.findViewById(R.id.reward).startAnimation(rewardFlip);
    }

    /**
     * Reached from the confirm dialog's negative button. It shows a rewarded ad, then opens the
     * result screen with a bonus only if the reward was earned; the VPN is already connected at
     * this point.
     */
    private void showRewardAdAndWait() {
        rewardEarned = false;
        // The rewarded ad is taken from the manager, and the confirm dialog that leads here is
        // shown only when isRewardedReady is true.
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
                // nextInt(2) returns 0 or 1, so the delay is (0+2)*1000 = 2000 ms or (1+2)*1000 =
                // 3000 ms. When it finishes, openConnectResult gets bonus = rewardEarned.
                countDownTimer = new CountDownTimer((new Random().nextInt(2) + 2) * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (rewardEarned) {
                            openConnectResult(true);
                        } else {
                            openConnectResult(false);
                        }
                    }

                };

                countDownTimer.start();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // If the ad cannot be shown, the result screen opens without a bonus.
                openConnectResult(false);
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
        // The earned-reward listener is the only place that sets rewardEarned for this ad; the
        // dismiss path reads it after the 2–3 second delay.
        rewardedAd.show(this, new com.google.android.gms.ads.OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                rewardEarned = true;
            }
        });

    }

    /**
     * The positive button opens the result without a bonus, and the negative button shows a
     * rewarded ad for a bonus. The listeners are reattached on each call because the dialog
     * instance is reused.
     */
    private void showConnectConfirm() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog(this);
        }
        alertDialog.dialog.findViewById(R.id.snap_alert_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dialog.dismiss();
                openConnectResult(false);
            }
        });
        alertDialog.dialog.findViewById(R.id.snap_alert_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dialog.dismiss();
                showRewardAdAndWait();
            }
        });

        alertDialog.show();
    }


    /**
     * Pairs icon and title arrays by index, so the title array must be at least as long as the
     * icon array. Below API 21 the first item is dropped. Clicks are matched by icon resource
     * rather than position, so the removal does not shift which screen an item opens.
     */
    private void setupDrawerMenu() {
        MenuAdapter adapter = new MenuAdapter(this);
        final ArrayList<MenuItem> menuItems = new ArrayList<>();
        ListView menuList = findViewById(R.id.snap_navigation_menu_list);
        TypedArray icons = getResources().obtainTypedArray(R.array.snap_menu_icon_array);
        int[] iconArray = new int[icons.length()];
        for (int i = 0; i < icons.length(); i++) {
            iconArray[i] = icons.getResourceId(i, 0);
        }
        // The TypedArray is recycled once all resource ids are copied out, since it is not read
        // again.
        icons.recycle();
        String[] menuTitleArray = getResources().getStringArray(R.array.snap_menu_array);
        for (int i = 0; i < iconArray.length; i++) {
            MenuItem item = new MenuItem(iconArray[i], menuTitleArray[i]);
            menuItems.add(item);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            menuItems.remove(0);
        }

        adapter.setItems(menuItems);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // Positions beyond the item list close the drawer and do nothing else.
                if (position >= menuItems.size()) {
                    return;
                }
                int iconRes = menuItems.get(position).getIconRes();
                // Matching on the icon resource keeps actions tied to items, not indices; an icon
                // with no case only closes the drawer.
                switch (iconRes) {
                    case R.drawable.ic_apps: {
                        //apps using vpn
                        Intent appsIntent = new Intent(HomeActivity.this, AppUsingVpnActivity.class);
                        startActivity(appsIntent);
                    }
                    break;
                    case R.drawable.about: {
                        //about
                        Intent aboutIntent = new Intent(HomeActivity.this, AboutActivity.class);
                        startActivity(aboutIntent);
                    }
                    break;
                    case R.drawable.ic_location: {
                        //current ip
                        Intent ipIntent = new Intent(HomeActivity.this, IpActivity.class);
                        startActivity(ipIntent);
                    }
                    break;
                    case R.drawable.ic_feedback_about:
                        //feedback
                        AppUtils.openFeedback();
                        break;
                    case R.drawable.ic_rate:
                        //rate
                        AppUtils.openStore();
                        break;
                    case R.drawable.ic_share:
                        //share
                        AppUtils.shareApp(HomeActivity.this);
                        break;

                    case R.drawable.ic_faq:
                        //faq
                        AppUtils.openFaq();
                        break;
                    case R.drawable.ic_speed:
                        startActivity(new Intent(HomeActivity.this, SpeedTestActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * The default server name gets the default icon; any other server gets a flag looked up by
     * countryCode. With no server, the default name and icon are shown.
     */
    private void updateServerInfo() {
        final ServerConfig server = VpnProfileManager.getInstance().getServer();
        if (server != null) {
            // server.name must be non-null here because equals is called on it.
            if (server.name.equals(getString(R.string.server_name_default))) {
                regionIcon.setImageResource(R.drawable.icon_default);
            } else {
                Drawable icon = DrawableHelper.getFlagDrawable(getApplicationContext(), server.countryCode);
                regionIcon.setImageDrawable(icon);
            }
            String serverName;
            // A fast server gets a red "fast" suffix through an HTML font tag, rendered with
            // Html.fromHtml. API 24 and later need the flags overload, and older levels use the
            // single-argument form.
            if (server.isSelected) {
                serverName = server.name + " - " + "<font color='#EF5350'>" + getString(R.string.fast) + "</font>";
            } else {
                serverName = server.name;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                regionNameView.setText(Html.fromHtml(serverName, Html.FROM_HTML_MODE_LEGACY));

            } else {
                regionNameView.setText(Html.fromHtml(serverName));
            }
        } else {
            regionNameView.setText(getString(R.string.server_name_default));
            regionIcon.setImageResource(R.drawable.icon_default);
        }
    }

    /**
     * Only runs when no VPN is active. A hand image slides up and pulses over the connect button
     * in a loop until the overlay is tapped.
     */
    private void showGuideAnimation() {
        if (VpnProfileManager.getInstance().isVpnActive()) {
            return;
        }
        this.findViewById(R.id.guide_layout).setVisibility(View.VISIBLE);
        this.findViewById(R.id.hand).setVisibility(View.VISIBLE);
        final AnimatorSet animatorSet = new AnimatorSet();
        // translationY goes from 400 to 80 pixels over 1000 ms while alpha rises from 0.4 to 1.0
        // over 500 ms; the scale keyframes 1.0, 0.75, 0.9 then run for 300 ms on each axis.
        ObjectAnimator handSlide = ObjectAnimator.ofFloat(this.findViewById(R.id.hand), "translationY", 400.0F, 80.0F);
        handSlide.setDuration(1000);
        ObjectAnimator handScaleY = ObjectAnimator.ofFloat(this.findViewById(R.id.hand), "scaleY", 1.0F, 0.75F, 0.9F);
        handScaleY.setDuration(300);
        ObjectAnimator handScaleX = ObjectAnimator.ofFloat(this.findViewById(R.id.hand), "scaleX", 1.0F, 0.75F, 0.9F);
        handScaleX.setDuration(300);
        ObjectAnimator handFade = ObjectAnimator.ofFloat(this.findViewById(R.id.hand), "alpha", 0.4F, 1.0F);
        handFade.setDuration(500);
        // Both scale animators start after the slide finishes, and the fade starts together with
        // the slide.
        animatorSet.play(handSlide).with(handFade).before(handScaleY).before(handScaleX);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Starting the set again from its end listener makes the guide loop.
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        this.findViewById(R.id.guide_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay forwards to the connect button, so it goes through the same
                // onClick checks as a direct tap, then hides the overlay and stops the loop.
                HomeActivity.this.findViewById(R.id.connect).performClick();
                HomeActivity.this.findViewById(R.id.guide_layout).setVisibility(View.GONE);
                HomeActivity.this.findViewById(R.id.hand).setVisibility(View.GONE);
                animatorSet.cancel();
            }
        });
    }

    /**
     * Shows the running state, clears connecting and starts the chronometer from now. It is
     * reached on restore, or at the end of openConnectResult.
     */
    private void onConnected() {
        connecting = false;
        connectButton.showImageState();
        timer.setVisibility(View.VISIBLE);
        timer.setBase(SystemClock.elapsedRealtime());
        // The base was just set to now, so minutes = (now - now) / 1000 / 60 = 0 and the format
        // becomes "00:%s". The chronometer inserts its MM:SS into %s, so five seconds in it reads
        // 00:00:05.
        int minutes = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60);
        timer.setFormat("0" + String.valueOf(minutes) + ":%s");
        timer.start();
        // The notification is shown in its connected form.
        NotificationHelper.showNotification(this, true);
    }

    /**
     * A null ad leaves the slot unchanged. Otherwise both loaders report impressions here, the ad
     * is marked shown for this visible period, and a fresh view is inflated for each ad.
     */
    private void showNativeAd(com.google.android.gms.ads.nativead.NativeAd ad) {
        if (ad != null) {
            NativeAdLoader.getInstance().impressionListener = this;
            NativeAdLoaderAlt.getInstance().impressionListener = this;
            nativeAdShown = true;
            nativeAdView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.home_nativead_layout, null);
            if (nativeAdView.getParent() != null) {
                ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
            }
            // The ad's assets are filled into the inflated view before it is added to the
            // container.
            NativeAdHelper.populateNativeAdView(ad, nativeAdView);
            adContainer.addView(nativeAdView);
        }
    }

    /**
     * Used for non-fast servers: the connection starts after the interstitial is dismissed or
     * fails to show, or at once if none is ready.
     */
    private void showInterstitialAd() {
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
                    VpnProfileManager.getInstance().prepareAndConnect(HomeActivity.this);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    VpnProfileManager.getInstance().prepareAndConnect(HomeActivity.this);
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
            // show returns immediately; the connection is driven only by the callback set above.
            interstitialAd.show(this);
        } else {
            VpnProfileManager.getInstance().prepareAndConnect(HomeActivity.this);
        }
    }

    /**
     * Hides the loading view first, since the rewarded ad is now available, then shows the ad. The
     * outcome after dismissal depends on rewardEarned and on the current VPN state.
     */
    private void showRewardAd(boolean clear) {
        ((RewardedAdLoadingView) findViewById(R.id.reward_loading_layout)).hide();
        rewardEarned = false;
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
                // With the reward earned there are three cases. VPN already active: open the
                // result now if no interstitial is ready, otherwise show the connecting state and
                // open it after 2–3 s. Still connecting: show the connecting state and wait for
                // onConnected(true). Idle: start connecting.
                if (rewardEarned) {
                    if (VpnProfileManager.getInstance().isVpnActive()) {
                        if (!AdManager.getInstance().isInterstitialReady()) {
                            openConnectResult(false);
                        } else {
                            // Setting rewardEnabled back to true makes any later onConnected(true)
                            // run the normal result flow instead of showing another rewarded ad.
                            rewardEnabled = true;
                            HomeActivity.this.onStarted();
                            // The delay is 2000 or 3000 ms, using the same nextInt(2) + 2 rule as
                            // showRewardAdAndWait, and is posted on the drawer view's handler.
                            drawerLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openConnectResult(false);
                                }
                            }, (new Random().nextInt(2) + 2) * 1000);
                        }

                    } else if (VpnProfileManager.getInstance().isConnecting()) {
                        rewardEnabled = true;
                        HomeActivity.this.onStarted();
                    } else {
                        rewardEnabled = true;
                        VpnProfileManager.getInstance().prepareAndConnect(HomeActivity.this);
                    }


                } else {
                    // Without the reward, no connection is started or finished here: the
                    // restarting state is cleared and a toast explains why.
                    VpnProfileManager.getInstance().setRestarting(false);
                    Toast.makeText(HomeActivity.this, R.string.reward_note, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                // If the ad fails to show, the restarting state is cleared and a failure toast
                // appears; the flow stops here.
                super.onAdFailedToShowFullScreenContent(adError);
                VpnProfileManager.getInstance().setRestarting(false);
                Toast.makeText(HomeActivity.this, R.string.reward_failed, Toast.LENGTH_LONG).show();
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
        rewardedAd.show(this, new com.google.android.gms.ads.OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                rewardEarned = true;
            }
        });

    }

    /**
     * When an interstitial is ready, the spinner shows, the loading layout appears after 200 ms,
     * and after a further 2000 ms the interstitial is shown, about 2.2 s in all. The result screen
     * and running state follow its dismissal or show failure. Without an interstitial, both happen
     * at once.
     */
    private void openConnectResult(final boolean bonus) {
        if (AdManager.getInstance().isInterstitialReady()) {
            ((AVLoadingIndicatorView) this.findViewById(R.id.loading)).show();
            // The 200 ms delay lets the spinner appear before the full loading layout covers the
            // screen.
            this.findViewById(R.id.loading).postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeActivity.this.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                    adLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity.this.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                            ((AVLoadingIndicatorView) HomeActivity.this.findViewById(R.id.loading)).hide();
                            // The interstitial is fetched only after the 2.2 s of delays, so this
                            // relies on it still being held by AdManager at that point.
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
                                    Intent intent = new Intent(HomeActivity.this, ConnectResultActivity.class);
                                    // bonus is true only when reached from showRewardAdAndWait
                                    // with rewardEarned set; every other caller passes false.
                                    intent.putExtra("bonus", bonus);
                                    startActivity(intent);
                                    // The chronometer starts only here, so the displayed time
                                    // counts from when the result screen opens rather than from
                                    // when the connection came up.
                                    onConnected();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    Intent intent = new Intent(HomeActivity.this, ConnectResultActivity.class);
                                    intent.putExtra("bonus", bonus);
                                    startActivity(intent);
                                    // The failure path mirrors dismissal, so the user still
                                    // reaches the result screen and running state when the ad
                                    // cannot be shown.
                                    onConnected();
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
                            interstitialAd.show(HomeActivity.this);
                        }
                    }, 2000);

                }
            }, 200);
        } else {
            // With no interstitial ready, the result screen opens immediately and the running
            // state starts right away.
            Intent intent = new Intent(this, ConnectResultActivity.class);
            intent.putExtra("bonus", bonus);
            startActivity(intent);
            onConnected();
        }
    }

}
