package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.a0.b_2;
import com.google.android.gms.ads.a0.c_2;

/**
 * Stand-in for the Google Mobile Ads SDK class MobileAds, written from this app's callers:
 * a(context, listener) initialises and tells the listener on the main looper.
 */
public class MobileAds {

    private MobileAds() {
    }

    public static void a(Context context, final c_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.a(new b_2());
            }
        });
    }
}
