/*
 * Reports an ad load's result: failure, or the loaded native ad.
 */
package ads.manager;

import com.google.android.gms.ads.nativead.NativeAd;

public interface NativeAdCallback {

    void onAdFailed();

    void onAdLoaded(NativeAd nativeAd);
}
