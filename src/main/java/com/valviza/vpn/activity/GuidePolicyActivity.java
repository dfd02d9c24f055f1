/*
 * Runs the splash screen. On first launch it shows a privacy-policy consent panel. Once consent is
 * stored it fills a progress bar while warming the ad loaders and trying to show a full-screen ad
 * before moving on. With stored splash ad type 0 the ad comes through InterstitialAdManager and
 * the onLoaded and onLoadFailed callbacks; other types go through loadInterstitial. Every path
 * ends in goHome, and a timeout of the splash wait time sends the user on unless an ad has claimed
 * the screen first.
 */
package com.valviza.vpn.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.manager.InterstitialAdLoader;
import ads.manager.InterstitialAdLoaderAlt;
import ads.manager.InterstitialAdManager;
import ads.manager.NativeAdCallback;
import ads.manager.NativeAdLoader;
import ads.manager.NativeAdLoaderAlt;
import ads.manager.RewardedAdManager;
import app.settings.AppPrefs;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.base.BaseApplication;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.NativeAdHelper;

public class GuidePolicyActivity extends BaseActivity implements InterstitialAdManager.InterstitialCallback {
	/**
	 * Package-private because ProgressAdRunnable posts its next step through this view.
	 */
	RelativeLayout adLayout;
	/**
	 * Moment the progress animation began; load-failure paths use it to keep the bar on screen at
	 * least 1200 ms.
	 */
	private long startTime;
	/**
	 * Makes goHome run once; load callbacks also check it so no ad starts after leaving has begun.
	 */
	private boolean goingHome;

	/**
	 * Set when an ad is about to be shown; the splash timeout then stands down and the ad's
	 * dismiss or fail callback calls goHome.
	 */
	private boolean adClaimedScreen;

	/**
	 * Once true, the animated fill stops writing, so it cannot pull the bar back below 1000 after
	 * a jump to full.
	 */
	private boolean progressDone = false;
	private void completeProgress() {
		progressDone = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			((ProgressBar) findViewById(R.id.progress)).setProgress(1000, true);
		}
		else {
			((ProgressBar) findViewById(R.id.progress)).setProgress(1000);
		}
		// The 320 ms pause lets the fill to 1000 be seen before leaving.
		adLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				goHome();
			}
		}, 320);
	}

	/**
	 * Back is ignored, so the splash is left only through goHome.
	 */
	@Override
	public void onBackPressed() {}

	/**
	 * synchronized plus goingHome make the first caller win, since the timeout, completeProgress
	 * and the ad callbacks can all reach here.
	 */
	final synchronized void goHome() {
		if (goingHome) return;
		goingHome = true;
		// With the fromRelive extra the activity only finishes, without starting a new
		// HomeActivity.
		if (getIntent().getBooleanExtra("fromRelive", false)) {
			finish();
		}
		else {
			startActivity(new Intent(GuidePolicyActivity.this, HomeActivity.class));
			finish();
		}
	}

	private void setupPrivacyText() {
		TextView tv = findViewById(R.id.tv_privacy);
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Consent is stored before the splash runs, so later launches go straight to
				// startSplash(true) in onCreate.
				AppPrefs.putBoolean("privacy_policy", true);
				findViewById(R.id.ll_check).setVisibility(View.GONE);
				findViewById(R.id.progress).setVisibility(View.VISIBLE);
				findViewById(R.id.logo).setVisibility(View.VISIBLE);
				startSplash(true);
			}
		});

		String policyTips = getString(R.string.policy_tips);
		SpannableString spannableString = new SpannableString(policyTips);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(GuidePolicyActivity.this, PrivacyPolicyActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#FF2EA6F8"));
				ds.setUnderlineText(true);
			}
		};
			// The whole tips string becomes one link to the policy screen, appended after a space
			// to the view's text. LinkMovementMethod lets the span receive clicks, and the
			// transparent highlight hides the press tint.
			spannableString.setSpan(clickableSpan, 0, policyTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setHighlightColor(Color.TRANSPARENT);
			tv.append(" ");
			tv.append(spannableString);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void startSplash(boolean showAd) {
		// Ads are tried only when splash ads are enabled (default true) and NativeAdHelper allows
		// them. Otherwise a consenting user just waits 1200 ms for completeProgress.
		if (AppPrefs.getBoolean("SPLASH_ENABLE", true) &&
				NativeAdHelper.canShowAd()) {
			if (showAd) {
				final ProgressBar bar = findViewById(R.id.progress);
				// The animator's single value 450 is its end point; adding 550 makes the bar end
				// at 1000 over the splash wait time.
				ValueAnimator va = ValueAnimator.ofInt(1000 - 550);
				va.setDuration(AppPrefs.getSplashAdWaitTime());
				va.setInterpolator(new DecelerateInterpolator());
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						if (!progressDone) {
							bar.setProgress((Integer) animation.getAnimatedValue() + 550);
						}
					}
				});
				va.start();

				// startTime is set only when the ad wait is shown.
				startTime = System.currentTimeMillis();
			}

			// enabled mirrors showAd, and before consent no listener is set, so nothing here
			// reacts to those loads.
			InterstitialAdManager.getInstance().enabled = showAd;
			if (AppPrefs.getSplashAdType() == 0) {
				if (showAd) InterstitialAdManager.getInstance().listener = this;
				InterstitialAdManager.getInstance().activity = this;
				InterstitialAdManager.getInstance().load();
			}
			else loadInterstitial(showAd);

			if (showAd) {
				// Timeout: after the splash wait time the user goes home, unless an ad has set
				// adClaimedScreen and its callbacks will call goHome.
				adLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (adClaimedScreen)	{
							return;
						}
						goHome();
					}
				}, AppPrefs.getSplashAdWaitTime());
			}
		}
		else if (showAd) {
			adLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					completeProgress();
				}
			}, 1200);
		}
	}

	@Override
	public void onLoaded() {
		// A load that arrives after leaving has started is ignored.
		if (goingHome) return;

		showAppOpenAd();
	}

	@Override
	public void onLoadFailed() {
		// Keeps the bar visible at least 1200 ms from startTime: a failure at 500 ms waits another
		// 700 ms, one at 2000 ms completes at once.
		long delta = System.currentTimeMillis() - startTime;
		if (delta < 1200) {
			adLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					completeProgress();
				}
			}, 1200 - delta);
		}
		else {
			completeProgress();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		BaseApplication.getInstance().currentActivity = this;

		setContentView(R.layout.activity_guide_policy_ad);
		adLayout = findViewById(R.id.ad_layout);

		// When ads may be shown, all five loaders start before consent is checked.
		if (NativeAdHelper.canShowAd()) {
			InterstitialAdLoader.getInstance().load(null, false, false);
			NativeAdLoader.getInstance().load(null, false, false);
			RewardedAdManager.getInstance().load(null, false, false);
			InterstitialAdLoaderAlt.getInstance().load(null, false, false);
			NativeAdLoaderAlt.getInstance().load(null, false, false);
		}

		// With consent stored the splash runs at once; otherwise loading still runs with showAd
		// false, and the consent panel replaces progress and logo.
		if (AppPrefs.getBoolean("privacy_policy", false)) {
			startSplash(true);
			findViewById(R.id.ll_check).setVisibility(View.GONE);
		}
		else {
			startSplash(false);
			findViewById(R.id.ll_check).setVisibility(View.VISIBLE);
			findViewById(R.id.progress).setVisibility(View.GONE);
			findViewById(R.id.logo).setVisibility(View.GONE);
			setupPrivacyText();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears this activity from the shared manager so the manager stops holding it after
		// destruction.
		InterstitialAdManager.getInstance().activity = null;
		InterstitialAdManager.getInstance().listener = null;
		InterstitialAdManager.getInstance().enabled = false;
	}

	private void loadInterstitial(final boolean show) {
		// The manager's canShow comes first. Next is a ready AdManager interstitial, shown after
		// 1000 ms. Otherwise a fresh load is shown with no delay when it arrives, or on failure
		// the progress completes after the 1200 ms minimum.
		if (InterstitialAdManager.getInstance().canShow()) {
			if (show)
				showAppOpenAd();
		}
		else {
			if (AdManager.getInstance().isInterstitialReady()) {
				if (show) showAdAfterDelay(true);
			}
			else {
				InterstitialAdLoader.getInstance().load(new NativeAdCallback() {
					@Override
					public void onAdFailed() {
						if (show) {
							long delta = System.currentTimeMillis() - startTime;
							if (delta < 1200) {
								adLayout.postDelayed(new Runnable() {
									@Override
									public void run() {
										completeProgress();
									}
								}, 1200 - delta);
							} else {
								completeProgress();
							}
						}
					}

					@Override
					public void onAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
						if (!goingHome && show) showAdAfterDelay(false);
					}
				}, false, false);
			}
		}
	}

	private void showAdAfterDelay(final boolean delay) {
		// Claiming the screen first stops the splash timeout from going home while the ad is on
		// its way.
		adClaimedScreen = true;

		com.google.android.gms.ads.interstitial.InterstitialAd ad = AdManager.getInstance().getInterstitialAd();

		// progressDone halts the animated fill so ProgressAdRunnable's jump to 1000 sticks.
		progressDone = true;
		// ProgressAdRunnable fills the bar, then after 320 ms shows the ad, with AdPresentCallback
		// handling what follows.
		adLayout.postDelayed(new ProgressAdRunnable(this, ad), delay ? 1000 : 0);
	}

	private void showAppOpenAd() {
		adClaimedScreen = true;

		progressDone = true;
		adLayout.post(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					((ProgressBar) findViewById(R.id.progress)).setProgress(1000, true);
				}
				else {
					((ProgressBar) findViewById(R.id.progress)).setProgress(1000);
				}
				adLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						// canShow is checked again after the 320 ms pause; if the ad can no longer
						// be shown the user goes straight home.
						if (InterstitialAdManager.getInstance().canShow()) {
							FullScreenContentCallback callback = new FullScreenContentCallback() {
								@Override
								public void onAdClicked() {
									super.onAdClicked();

									NativeAdHelper.increaseAdClickCount();
								}

								@Override
								public void onAdDismissedFullScreenContent() {
									// Dismissal and failure both clear the manager's ad and
									// showing flag before leaving.
									InterstitialAdManager.getInstance().ad = null;
									InterstitialAdManager.getInstance().showing = false;

									goHome();
								}

								@Override
								public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
									InterstitialAdManager.getInstance().ad = null;
									InterstitialAdManager.getInstance().showing = false;

									goHome();
								}

								@Override
								public void onAdShowedFullScreenContent() {
									// showing is raised only once the ad is on screen, and the
									// show is counted through NativeAdHelper.
									InterstitialAdManager.getInstance().showing = true;

									NativeAdHelper.increaseAdShowCount();

									findViewById(R.id.progress).setVisibility(View.GONE);
									findViewById(R.id.logo).setVisibility(View.GONE);
								}
							};
							InterstitialAdManager.getInstance().ad.setFullScreenContentCallback(callback);
							InterstitialAdManager.getInstance().ad.show(GuidePolicyActivity.this);
						}
						else {
							goHome();
						}
					}
				}, 320);
			}
		});
	}
}
