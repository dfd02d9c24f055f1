/*
 * Switches a connect control between its normal content and a loading indicator, using scale and
 * fade animations. initViews must run once the children exist and before any other method, because
 * it looks up connect_view and connecting_view and builds both animator sets that the other
 * methods dereference. startConnecting shrinks and fades connect_view while the indicator appears.
 * showTextState and showImageState pick which of the image or text child is visible, hide the
 * indicator and grow connect_view back.
 */
package com.valviza.vpn.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.free.unlimited.proxy.fast.vpn.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ConnectButton extends ConstraintLayout {

    private RelativeLayout connectView;
    private AVLoadingIndicatorView connectingView;

    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;

    public ConnectButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ConnectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void showTextState() {
        this.findViewById(R.id.connect_img).setVisibility(GONE);
        this.findViewById(R.id.connect_text).setVisibility(VISIBLE);

        connectingView.hide();
        showAnimator.start();
    }

    public void showImageState() {
        this.findViewById(R.id.connect_img).setVisibility(VISIBLE);
        this.findViewById(R.id.connect_text).setVisibility(GONE);

        connectingView.hide();
        showAnimator.start();
    }

    public void initViews(){
        connectView = this.findViewById(R.id.connect_view);
        connectingView = this.findViewById(R.id.connecting_view);

        // Hide set: alpha goes from 1 to 0 and both scales go from 1 to 0.2 together over 700 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(connectView, "alpha", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(connectView, "scaleY", 1.0f, 0.2f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(connectView, "scaleX", 1.0f, 0.2f);
        hideAnimator = new AnimatorSet();
        hideAnimator.play(alphaAnimator).with(scaleYAnimator).with(scaleXAnimator);
        hideAnimator.setDuration(700);

        // The show set starts at alpha 0.2 rather than the 0 the hide set ends at, so the view
        // reappears at 20% opacity before fading in over 500 ms.
        alphaAnimator = ObjectAnimator.ofFloat(connectView, "alpha", 0.2f, 1.0f);
        scaleYAnimator = ObjectAnimator.ofFloat(connectView, "scaleY", 0.2f, 1.0f);
        scaleXAnimator = ObjectAnimator.ofFloat(connectView, "scaleX", 0.2f, 1.0f);
        showAnimator = new AnimatorSet();
        showAnimator.play(alphaAnimator).with(scaleYAnimator).with(scaleXAnimator);
        showAnimator.setDuration(500);
    }

    public void startConnecting() {
        hideAnimator.start();
        // The indicator is shown 200 ms in, overlapping the 700 ms shrink.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                connectingView.smoothToShow();
            }
        }, 200);
    }
}
