/*
 * Runs a prize panel in which focus steps around eight cells. Two background threads handle the
 * timing and post each visible change to the UI thread. One, while the view is attached, swaps two
 * background images every 250 ms; the other, started by startSpin, sleeps a varying interval and
 * moves focus one cell. Three flags coordinate them: stopAt sets the target and stopping, after
 * which steps slow back to 150 ms and the spin ends on the target. Detaching clears every flag so
 * both loops end.
 */
package com.valviza.vpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.free.unlimited.proxy.fast.vpn.R;

public class LuckyMonkeyPanelView extends FrameLayout {

    /**
     * Cells in the order focus visits them; index 7 wraps back to 0.
     */
    private com.valviza.vpn.view.Focusable[] focusItems = new com.valviza.vpn.view.Focusable[8];

    private PanelItemView item1;
    private PanelItemView item2;
    private PanelItemView item3;
    private PanelItemView item4;
    private PanelItemView item6;
    private PanelItemView item7;
    private PanelItemView item8;
    private PanelItemView item9;

    private ImageView bgImage1;
    private ImageView bgImage2;

    private int currentIndex = 0;
    private int tickCount = 0;
    private int targetIndex = 0;

    private boolean blinking = false;
    private boolean spinning = false;
    private boolean stopping = false;

    private int interval = 150;

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.view_lucky_mokey_panel, this);
        bindViews();
    }

    /**
     * Adds one tick and returns the next sleep in ms. While running, after the first 8 ticks the
     * interval drops 10 ms per tick down to 50. While stopping, it rises 10 ms per tick up to 150,
     * so from 50 ms it takes 10 ticks to reach 150. tickCount is never reset, so a later spin
     * speeds up from its first tick.
     */
    private long getInterruptTime() {
        tickCount += 1;

        if (stopping) {
            interval += 10;
            if (interval > 150) {
                interval = 150;
            }
        } else {
            if (tickCount / focusItems.length > 0) {
                interval -= 10;
            }
            if (interval < 50) {
                interval = 50;
            }
        }

        return interval;
    }

    private void bindViews() {
        bgImage1 = (ImageView) findViewById(R.id.bg_1);

        bgImage2 = (ImageView) findViewById(R.id.bg_2);

        item1 = (PanelItemView) findViewById(R.id.item1);
        item2 = (PanelItemView) findViewById(R.id.item2);
        item3 = (PanelItemView) findViewById(R.id.item3);
        item4 = (PanelItemView) findViewById(R.id.item4);

        item6 = (PanelItemView) findViewById(R.id.item6);
        item7 = (PanelItemView) findViewById(R.id.item7);
        item8 = (PanelItemView) findViewById(R.id.item8);
        item9 = (PanelItemView) findViewById(R.id.item9);

        focusItems[0] = item4;
        focusItems[1] = item1;
        focusItems[2] = item2;
        focusItems[3] = item3;
        focusItems[4] = item6;
        focusItems[5] = item9;
        focusItems[6] = item8;
        focusItems[7] = item7;

    }

    private void startBlinking() {
        blinking = true;

        // The loop re-checks blinking only after each sleep, so one more toggle may be posted
        // after the flag is cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (blinking) {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (bgImage1 != null && bgImage2 != null) {
                                if (bgImage1.getVisibility() == View.VISIBLE) {
                                    bgImage1.setVisibility(View.GONE);
                                    bgImage2.setVisibility(View.VISIBLE);
                                } else {
                                    bgImage1.setVisibility(View.VISIBLE);
                                    bgImage2.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void resetState() {
        blinking = false;
        spinning = false;
        stopping = false;
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts a new blinking thread.
        startBlinking();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flags ends both loops after their current sleep.
        resetState();
        super.onDetachedFromWindow();
    }

    public void startSpin() {
        spinning = true;
        stopping = false;
        // Each spin restarts at the slowest step and cancels any earlier stop request.
        interval = 150;

        new Thread(new Runnable() {
            @Override
            public void run() {

                while (spinning) {
                    try {
                        Thread.sleep(getInterruptTime());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    post(new Runnable() {
                        @Override
                        public void run() {
                            // A step posted after the slept interval is dropped once the spin has stopped.
                            if (!spinning) return;
                            int oldIndex = currentIndex;
                            currentIndex += 1;
                            // Wraps from the last cell back to the first.
                            if (currentIndex >= focusItems.length) {
                                currentIndex = 0;
                            }

                            // Focus moves by clearing the old cell before setting the new one.
                            focusItems[oldIndex].setFocus(false);
                            focusItems[currentIndex].setFocus(true);

                            // A stop completes only once the slow-down has brought interval back
                            // to exactly 150 ms and the focus lands on targetIndex; a target
                            // outside 0..7 never matches.
                            if (stopping) {
                                if (interval == 150) {
                                    if (targetIndex == currentIndex) {
                                        spinning = false;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Takes effect only during a spin, since startSpin resets stopping. The panel keeps stepping
     * until the stop conditions in the step are met.
     */
    public void stopAt(int targetIndex) {
        this.targetIndex = targetIndex;
        stopping = true;
    }
}
