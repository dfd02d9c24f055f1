/*
 * RelativeLayout that intercepts every touch event, so no child ever receives touches and each
 * gesture goes to this layout's own onTouchEvent instead.
 */
package com.valviza.vpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class IRelativeView extends RelativeLayout {
    public IRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
