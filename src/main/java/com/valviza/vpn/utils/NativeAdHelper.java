/*
 * Tracks the daily ad show and click counts in AppPrefs, decides whether another ad may be shown
 * under the configured caps, and binds a native ad's assets into a NativeAdView.
 */
package com.valviza.vpn.utils;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.settings.AppPrefs;
import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdHelper {
    /**
     * Counts toward adClickCount; once this counter reaches that cap, canShowAd returns false
     * until the daily reset.
     */
    public static void increaseAdClickCount() {
        AppPrefs.setAdClickCountCurrent(AppPrefs.getAdClickCountCurrent() + 1);
    }

    public static void increaseAdShowCount() {
        AppPrefs.setAdShowCountCurrent(AppPrefs.getAdShowCountCurrent() + 1);
    }

    /**
     * Applies the same 24-hour reset as BaseApplication.onCreate, then allows an ad only while
     * both counters are below their caps. With the default caps of 150 and 50, 149 shows and 10
     * clicks gives true, while 150 shows or 50 clicks gives false until 86,400,000 ms after the
     * last clear time.
     */
    public static boolean canShowAd() {
        boolean can = false;
        long diff = System.currentTimeMillis() - AppPrefs.getAdClearTime();
        if (diff >= 24 * 60 * 60 * 1000) {
            AppPrefs.setAdClearTime(System.currentTimeMillis());
            AppPrefs.setAdShowCountCurrent(0);
            AppPrefs.setAdClickCountCurrent(0);
        }

        if (AppPrefs.getAdShowCountCurrent() < AppPrefs.getAdShowCount()
                && AppPrefs.getAdClickCountCurrent() < AppPrefs.getAdClickCount()) {
            can = true;
        }

        return can;
    }

    /**
     * Binds each asset only when the layout has the matching view and the ad supplies that asset,
     * so a layout can omit views and any asset the ad lacks leaves its view unregistered and
     * unchanged. setNativeAd is called last, after the asset views are registered.
     */
    public static void populateNativeAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd,
                                            NativeAdView adView) {
        if (adView.findViewById(R.id.ad_media) != null && nativeAd.getMediaContent() != null) {
            MediaView mv = adView.findViewById(R.id.ad_media);
            // FIT_XY stretches the media to fill the view, ignoring its aspect ratio.
            mv.setImageScaleType(ImageView.ScaleType.FIT_XY);
            mv.setMediaContent(nativeAd.getMediaContent());
            adView.setMediaView(mv);
        }
        // The icon view is cast to ImageView and the text views to TextView, so a layout using
        // other view types for these ids throws ClassCastException.
        if (adView.findViewById(R.id.ad_app_icon) != null && nativeAd.getIcon() != null) {
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        if (adView.findViewById(R.id.ad_headline) != null && !TextUtils.isEmpty(nativeAd.getHeadline())) {
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (adView.findViewById(R.id.ad_body) != null && !TextUtils.isEmpty(nativeAd.getBody())) {
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (adView.findViewById(R.id.ad_call_to_action) != null && !TextUtils.isEmpty(nativeAd.getCallToAction())) {
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        adView.setNativeAd(nativeAd);
    }
}
