/*
 * Container that starts its background frame animation as soon as it is constructed.
 */
package com.valviza.vpn.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class LuckyWheelView extends ConstraintLayout {


    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        startBackgroundAnimation();
    }

    public LuckyWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        startBackgroundAnimation();
    }

    private void startBackgroundAnimation() {
        // The background must be an AnimationDrawable from the layout attributes, which the super
        // constructor has already applied; otherwise the cast throws.
        AnimationDrawable drawable = (AnimationDrawable) this.getBackground();
        drawable.start();
    }


}
