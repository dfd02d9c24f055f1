/*
 * Runs on the splash screen's UI thread. It sets the progress bar to 1000, then after 320 ms posts
 * an AdPresentRunnable that shows the stored interstitial.
 */
package com.valviza.vpn.activity;

import android.os.Build;
import android.widget.ProgressBar;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;

class ProgressAdRunnable implements Runnable {
	final GuidePolicyActivity activity;
	final InterstitialAd ad;
	ProgressAdRunnable(GuidePolicyActivity activity, InterstitialAd ad) {
		this.activity = activity;
		this.ad = ad;
	}
	@Override
	public void run() {
		// The animated setProgress overload exists only from API 24 (N), so older devices jump
		// straight to the value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			((ProgressBar)activity.findViewById(R.id.progress)).setProgress(1000, true);
		}
		else {
			((ProgressBar)activity.findViewById(R.id.progress)).setProgress(1000);
		}
		activity.adLayout.postDelayed(new AdPresentRunnable(this), 320);
	}
}
