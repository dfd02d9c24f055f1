/*
 * Attaches an AdPresentCallback to the interstitial held by its ProgressAdRunnable, then shows
 * that ad over the splash activity.
 */
package com.valviza.vpn.activity;

class AdPresentRunnable implements Runnable {
	final ProgressAdRunnable progress;
	AdPresentRunnable(ProgressAdRunnable r) {
		progress = r;
	}
	@Override
	public void run() {
		AdPresentCallback ca = new AdPresentCallback(this);
		progress.ad.setFullScreenContentCallback(ca);
		progress.ad.show(progress.activity);
	}
}
