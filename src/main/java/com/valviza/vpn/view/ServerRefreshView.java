/*
 * Inflates the refresh layout into itself and spins its icon view while a refresh runs.
 * startRefreshing sets off an endless turn of 800 ms per revolution, and stopRefreshing clears it.
 * Both act only on the icon, so the frame itself stays still and clickable.
 */
package com.valviza.vpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.free.unlimited.proxy.fast.vpn.R;

/**
 * Refresh button of the server list. Its icon spins from startRefreshing until stopRefreshing;
 * clicks go to the listener set on this view.
 */
public class ServerRefreshView extends FrameLayout {
    private View icon;

    public ServerRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_server_refresh, this, true);
        icon = findViewById(R.id.refresh_icon);
        setClickable(true);
    }

    public void startRefreshing() {
        // The pivot sits at 0.5 of the icon's own width and height, so the icon turns in place
        // rather than around its top-left corner.
        RotateAnimation rotation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(800);
        rotation.setRepeatCount(Animation.INFINITE);
        // Linear interpolation keeps the speed even across repeats; the default Animation
        // interpolator would slow at each turn's start and end.
        rotation.setInterpolator(new LinearInterpolator());
        icon.startAnimation(rotation);
    }

    public void stopRefreshing() {
        icon.clearAnimation();
    }
}
