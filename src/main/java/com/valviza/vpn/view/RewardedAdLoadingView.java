package com.valviza.vpn.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;

/**
 * Overlay shown while a rewarded video loads. It counts down countdownSeconds once a second; when
 * the time runs out it hides itself and calls finishListener. hide() stops the countdown, so the
 * listener is not called once the ad has arrived or failed.
 */
public class RewardedAdLoadingView extends FrameLayout {
    public int countdownSeconds = 30;
    public OnFinishListener finishListener;

    private int secondsLeft;
    private TextView countdownText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                updateText();
                handler.postDelayed(this, 1000);
            } else {
                hide();
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        }
    };

    public interface OnFinishListener {
        void onFinish();
    }

    public RewardedAdLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_reward_loading, this, true);
        countdownText = findViewById(R.id.reward_loading_countdown);
        setBackgroundColor(Color.parseColor("#B3000000"));
        // Clickable so taps while it is shown do not reach the screen underneath.
        setClickable(true);
        setVisibility(GONE);
    }

    private void updateText() {
        countdownText.setText(getContext().getString(R.string.reward_loading_seconds, secondsLeft));
    }

    public void show() {
        handler.removeCallbacks(tick);
        secondsLeft = countdownSeconds;
        updateText();
        setVisibility(VISIBLE);
        handler.postDelayed(tick, 1000);
    }

    public void hide() {
        handler.removeCallbacks(tick);
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A screen that goes away does not get the listener called later.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
