package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

/**
 * Stand-in for the Google Mobile Ads SDK class NativeAd, written from this app's callers, which
 * read its body, call to action, headline, icon and media content. The assets are plain text and solid shapes; a click on a bound
 * view (see NativeAdView) is reported to the loader's AdListener.
 */
public class NativeAd {
    private final String adUnitId;
    final AdListener adListener;
    private final Image icon = new Image(shape(GradientDrawable.OVAL, 0xFF1E88E5, 96, 96));
    private final MediaContent media = new MediaContent(shape(GradientDrawable.RECTANGLE, 0xFF90CAF9, 640, 360));

    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    private static Drawable shape(int shape, int color, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setSize(width, height);
        return drawable;
    }

    public String getBody() {
        return "Sample ad from unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getHeadline() {
        return "Sample ad";
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return media;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
