/*
 * Loads drawables through the application context, including country flags looked up by the
 * resource name flag_ followed by the lowercase code.
 */
package com.valviza.vpn.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class DrawableHelper {

    /**
     * Switches to the application context first, so the drawable is resolved with app-level
     * resources and theme rather than an activity's. Both branches load by id; the ContextCompat
     * branch is taken from API 21 on.
     */
    public static Drawable getDrawable(Context context, int resId) {
        context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ContextCompat.getDrawable(context, resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    /**
     * For "US" the name is flag_us. An unknown code gives id 0, and loading id 0 throws
     * Resources.NotFoundException, which is caught so the method returns null; a null countryCode
     * also ends in null.
     */
    public static Drawable getFlagDrawable(Context context, String countryCode) {
        try {
            Drawable drawable =
                    getDrawable(context,
                            getDrawableId(context, "flag_" + countryCode.toLowerCase(Locale.ROOT)));
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int getDrawableId(Context context, String drawableName) {
        Context ca2 = context.getApplicationContext();
        // getIdentifier returns 0 when no drawable has that name.
        return ca2.getResources().getIdentifier(drawableName, "drawable",
                ca2.getPackageName());
    }
}
