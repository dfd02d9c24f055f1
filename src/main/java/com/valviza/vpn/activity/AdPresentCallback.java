/*
 * Handles the full-screen interstitial that AdPresentRunnable shows from the splash screen. A
 * click adds to the shared ad click count, and showing hides the splash progress bar and logo.
 * Dismissal and a failure to show both hand off to the activity's goHome.
 */
package com.valviza.vpn.activity;

import android.view.View;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.valviza.vpn.utils.NativeAdHelper;

class AdPresentCallback extends FullScreenContentCallback {
	final AdPresentRunnable runnable;
	AdPresentCallback(AdPresentRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onAdClicked() {
		super.onAdClicked();

		NativeAdHelper.increaseAdClickCount();
	}

	@Override
	public void onAdDismissedFullScreenContent() {
		runnable.progress.activity.goHome();
	}
	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		// Failure must leave the splash too, because adClaimedScreen was already set and the
		// splash timeout will not go home on its own.
		runnable.progress.activity.goHome();
	}
	@Override
	public void onAdShowedFullScreenContent() {
		// Called when fullscreen content is shown.
		runnable.progress.activity.findViewById(R.id.progress).setVisibility(View.GONE);
		runnable.progress.activity.findViewById(R.id.logo).setVisibility(View.GONE);
	}
}
