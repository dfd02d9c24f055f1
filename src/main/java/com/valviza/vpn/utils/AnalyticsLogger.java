/*
 * Sends a Firebase Analytics event with at most one string parameter.
 */
package com.valviza.vpn.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valviza.vpn.base.BaseApplication;

public class AnalyticsLogger {

    public static void logEvent(String eventName, String paramName, String paramValue) {
        Bundle bundle = new Bundle();
        // If either the name or the value is null or empty, the event is still logged, with an
        // empty bundle.
        if (!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(paramValue)) {
            bundle.putString(paramName, paramValue);
        }
        FirebaseAnalytics.getInstance(BaseApplication.getInstance()).logEvent(eventName, bundle);
    }

}
