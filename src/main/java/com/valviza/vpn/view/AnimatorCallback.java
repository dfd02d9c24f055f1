/*
 * Hooks through which an animation reports text changes, image updates and each animator frame.
 */
package com.valviza.vpn.view;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface AnimatorCallback {
    void onTextUpdate(int id, String text);

    void onImageUpdate(ImageView image);

    void onAnimationUpdate(ValueAnimator animation);
}
