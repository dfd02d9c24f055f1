package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK view NativeAdView, written from this app's callers: a
 * FrameLayout that holds the asset views; setNativeAd(ad) makes a click on any of them report the
 * ad's click (AdListener.onAdClicked()), and destroy() lets go of the ad.
 */
public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private MediaView mediaView;
    private View iconView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        OnClickListener click = v -> {
            if (nativeAd != null && nativeAd.adListener != null) nativeAd.adListener.onAdClicked();
        };
        for (View view : new View[]{mediaView, iconView, headlineView, bodyView, callToActionView}) {
            if (view != null) view.setOnClickListener(ad == null ? null : click);
        }
    }

    public void destroy() {
        setNativeAd(null);
    }
}
