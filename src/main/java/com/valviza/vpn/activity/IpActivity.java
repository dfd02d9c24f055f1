/*
 * Shows the device's public IP and location, fetched from a geoip web service, next to a map
 * centred on the reported coordinates and a native ad slot. onCreate wires the views first, then
 * fetchIpInfo runs the HTTP request on a worker thread and posts every UI change back through
 * closeButton's message queue. The refresh button reruns the fetch unless isLoading is set. The
 * native ad comes from AdManager's ready ad or, later, through onAdLoaded, and adShown stops a
 * second fill. Leaving goes through onBackPressed, which may show an interstitial before
 * finishing.
 */
package com.valviza.vpn.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ads.manager.AdImpressionListener;
import ads.manager.NativeAdCallback;
import ads.manager.NativeAdLoader;
import ads.manager.NativeAdLoaderAlt;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.AppUtils;
import com.valviza.vpn.utils.DrawableHelper;
import com.valviza.vpn.utils.NativeAdHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class IpActivity extends BaseActivity implements NativeAdCallback, AdImpressionListener {
    private ImageView closeButton;
    private WebView webView;
    private NativeAdView nativeAdView;

    /**
     * Set at the start of fetchIpInfo and cleared in its worker thread's finally block; the
     * refresh button ignores taps while it is true.
     */
    private boolean isLoading;
    /**
     * Becomes true once showNativeAd places an ad; onAdLoaded checks it so a callback never
     * replaces an ad already on screen. fetchIpInfo resets it.
     */
    private boolean adShown;

    /**
     * Finishes at once when NativeAdHelper.canShowAd() is false or no interstitial is ready.
     * Otherwise it shows the interstitial and leaves finishing to the callback.
     */
    private void showAdAndFinish() {
        if (!NativeAdHelper.canShowAd()) {
            finish();
            return;
        }
        // On this path finish is called only from the callback, on dismissal or on a show failure,
        // so the screen stays open under the ad until one of those fires. The return after show
        // keeps the final finish() from closing it early.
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
                    finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    finish();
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
            return;
        }
        finish();
    }

    // fetching ip information

    private void fetchIpInfo() {
        // Clears the flag so a native ad arriving through the loader callback may fill the slot
        // for this load.
        adShown = false;
        isLoading = true;
        if (NativeAdHelper.canShowAd()) {
            requestAd();
        }
        // Android does not allow network I/O on the main thread, so the blocking OkHttp execute()
        // runs on its own thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(AppUtils.endpointUrl("https://api.ip.sb/geoip"))
                        .get()
                        .build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                    // A non-success status skips the UI update and shows no toast; the finally
                    // block still hides the spinner, so the old ip_layout stays hidden after a
                    // refresh.
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        JSONObject obj = new JSONObject(body);

                        // optDouble and optString fall back to 0 and an empty string when a field
                        // is missing, so an incomplete reply still fills every label.
                        double latitude = obj.optDouble("latitude", 0);
                        double longitude = obj.optDouble("longitude", 0);
                        String city = obj.optString("city", "");
                        String region = obj.optString("region", "");
                        String country = obj.optString("country", "");

                        // View changes must run on the UI thread, so they are posted through
                        // closeButton. This depends on setupViews having assigned closeButton
                        // before fetchIpInfo is first called.
                        closeButton.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) findViewById(R.id.lat)).setText(getString(R.string.latitude) + " " + latitude);
                                ((TextView) findViewById(R.id.lon)).setText(getString(R.string.longitude) + " " + longitude);
                                ((TextView) findViewById(R.id.city)).setText(getString(R.string.city) + " " + city);
                                ((TextView) findViewById(R.id.region)).setText(getString(R.string.region) + " " + region);
                                ((TextView) findViewById(R.id.country)).setText(getString(R.string.country) + " " + country);
                                findViewById(R.id.ip_layout).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.country_name)).setText(obj.optString("ip", ""));
                                // Without a country_code the flag lookup uses "US".
                                String countryCode = obj.optString("country_code", "US");
                                Drawable flagDrawable = DrawableHelper.getFlagDrawable(IpActivity.this, countryCode);
                                ((ImageView) findViewById(androidx.media.R.id.icon)).setBackground(flagDrawable);

                                // For latitude 48.85 and longitude 2.35 this loads
                                // ...&center=48.85,2.35. A reply without coordinates centres the
                                // map on 0.0,0.0.
                                webView.loadUrl("https://www.google.com/maps/@?api=1&map_action=map&center="
                                        + latitude + "," + longitude);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as a network error or JSON that will not parse, ends in
                    // a short "refresh failed" toast posted to the UI thread.
                    closeButton.post(() -> Toast.makeText(IpActivity.this, R.string.refresh_failed, Toast.LENGTH_SHORT).show());
                } finally {
                    if (response != null) {
                        response.close();
                    }
                    // Runs in every outcome, so the loading spinner never stays visible after a
                    // fetch.
                    closeButton.post(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.loading_ip).setVisibility(View.GONE);
                        }
                    });
                    isLoading = false;
                }
            }
        }.start();
    }

    private void setupViews() {
        webView = findViewById(R.id.ip_web_view);
        // Returning true consumes every touch, so the map cannot be panned or zoomed.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // This second setCacheMode call replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so
        // the map page loads without the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new IpWebViewClient());
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener((l) -> onBackPressed());
        // Refresh hides the old result and shows the spinner before refetching. Taps during a
        // fetch do nothing.
        findViewById(R.id.refreshView).setOnClickListener((l) -> {
            if (!isLoading) {
                findViewById(R.id.ip_layout).setVisibility(View.GONE);
                findViewById(R.id.loading_ip).setVisibility(View.VISIBLE);
                fetchIpInfo();
            }
        });
    }

    /**
     * Uses AdManager's ready native ad at once if there is one. Otherwise it registers this
     * activity as the loader callback, so onAdLoaded fills the slot later.
     */
    private void requestAd() {
        if (AdManager.getInstance().isNativeReady()) {
            showNativeAd(AdManager.getInstance().getNativeAd());
        } else {
            NativeAdLoader.getInstance().callback = this;
        }
    }


    /**
     * A null ad leaves the slot untouched. Otherwise it registers for impression events on both
     * loaders, marks the slot filled and swaps the inflated ad view into ad_layout.
     */
    private void showNativeAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            NativeAdLoader.getInstance().impressionListener = this;
            NativeAdLoaderAlt.getInstance().impressionListener = this;
            adShown = true;
            nativeAdView = (NativeAdView) LayoutInflater.from(this)
                    .inflate(R.layout.con_page_nativead_layout, null);
            NativeAdHelper.populateNativeAdView(nativeAd, nativeAdView);
            ((RelativeLayout) findViewById(R.id.ad_layout)).removeAllViews();
            ((RelativeLayout) findViewById(R.id.ad_layout)).addView(nativeAdView, new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores the argument and takes the ad from NativeAdLoader.consumeAd(). Nothing happens once
     * an ad is already shown.
     */
    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        if (!adShown) {
            NativeAd ad = NativeAdLoader.getInstance().consumeAd();
            showNativeAd(ad);
        }
    }

    @Override
    public void onAdFailed() {

    }

    /**
     * After an impression is reported, the ad view is removed, its container hidden and the view
     * destroyed. The null check makes repeated impression events harmless.
     */
    @Override
    public void onAdImpression() {
        if (nativeAdView != null) {
            RelativeLayout adLayout = findViewById(R.id.ad_layout);
            adLayout.removeAllViews();
            findViewById(R.id.ad_layout).setVisibility(View.GONE);
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    /**
     * Detaches this activity from both loaders' callbacks so no late ad reaches a closing screen.
     * It does not call super; showAdAndFinish does the finishing.
     */
    @Override
    public void onBackPressed() {
        NativeAdLoader.getInstance().callback = null;
        NativeAdLoaderAlt.getInstance().callback = null;
        showAdAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_hider_activity);
        // setupViews must come first because the fetch posts through closeButton and writes into
        // views it looks up.
        setupViews();
        fetchIpInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets AdManager drop any listener references to this activity once it is destroyed.
        AdManager.getInstance().releaseNativeListeners(this);
    }

    /**
     * Every override defers to WebViewClient, so pages get its default handling. Setting a client
     * at all keeps navigation inside this WebView rather than handing links to a browser.
     */
    class IpWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
