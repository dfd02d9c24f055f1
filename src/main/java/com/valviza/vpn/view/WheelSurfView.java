package com.valviza.vpn.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.free.unlimited.proxy.fast.vpn.R;

/**
 * Eight-slot prize wheel with a fixed pointer at the top and a start button in the middle. A tap
 * on startButton reports onImageUpdate(startButton); startRotate(index) turns the wheel until slot
 * index is under the pointer, reporting onAnimationUpdate every frame, then reports
 * onTextUpdate(index, slot text). Slot texts are plain integers. Taps during a turn are ignored.
 */
public class WheelSurfView extends FrameLayout {
    // Slot prizes, clockwise from the top; the same table as the other two wheels.
    private static final String[] SLOT_TEXTS = {"50", "100", "80", "150", "0", "200", "0", "20"};
    private static final float SLOT_ANGLE = 360f / SLOT_TEXTS.length;

    public ImageView startButton;

    private AnimatorCallback rotateListener;
    private WheelDisk disk;
    private ValueAnimator animator;
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointerPath = new Path();

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disk = new WheelDisk(context);
        addView(disk, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        LayoutInflater.from(context).inflate(R.layout.view_wheel_surf, this, true);
        startButton = findViewById(R.id.wheel_start_button);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRotating() && rotateListener != null) {
                    rotateListener.onImageUpdate(startButton);
                }
            }
        });
        pointerPaint.setColor(Color.parseColor("#C62828"));
        pointerPaint.setStyle(Paint.Style.FILL);
    }

    public void setRotateListener(AnimatorCallback listener) {
        this.rotateListener = listener;
    }

    private boolean isRotating() {
        return animator != null && animator.isRunning();
    }

    public void startRotate(final int index) {
        if (isRotating() || index < 0 || index >= SLOT_TEXTS.length) {
            return;
        }
        // Slot i sits i slots clockwise from the top, so the wheel must end turned back by that
        // much (mod 360), after at least five full turns from where it stands.
        float start = disk.getRotation() % 360f;
        float end = 360f * 6 + (360f - index * SLOT_ANGLE) % 360f;
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                disk.setRotation((Float) animation.getAnimatedValue());
                if (rotateListener != null) {
                    rotateListener.onAnimationUpdate(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rotateListener != null) {
                    rotateListener.onTextUpdate(index, SLOT_TEXTS[index]);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The pointer is drawn over the wheel at the top of the disk, pointing down.
        float half = dp(12);
        float cx = disk.getLeft() + disk.getWidth() / 2f;
        float top = disk.getTop() + (disk.getHeight() - disk.getDiameter()) / 2f;
        pointerPath.reset();
        pointerPath.moveTo(cx - half, top);
        pointerPath.lineTo(cx + half, top);
        pointerPath.lineTo(cx, top + half * 2.5f);
        pointerPath.close();
        canvas.drawPath(pointerPath, pointerPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The turning disk: eight sectors with their prize texts; empty prizes are grey.
     */
    private static class WheelDisk extends View {
        private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        WheelDisk(Context context) {
            super(context);
            rimPaint.setStyle(Paint.Style.STROKE);
            rimPaint.setColor(Color.parseColor("#5D4037"));
            rimPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
            textPaint.setColor(Color.parseColor("#212121"));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        }

        float getDiameter() {
            return Math.min(getWidth(), getHeight());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Square, 280dp unless the parent gives less.
            int preferred = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getResources().getDisplayMetrics());
            int width = resolveSize(preferred, widthMeasureSpec);
            int height = resolveSize(preferred, heightMeasureSpec);
            int size = Math.min(width, height);
            setMeasuredDimension(size, size);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float size = getDiameter();
            float inset = rimPaint.getStrokeWidth() / 2;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            rect.set(cx - size / 2 + inset, cy - size / 2 + inset, cx + size / 2 - inset, cy + size / 2 - inset);
            for (int i = 0; i < SLOT_TEXTS.length; i++) {
                if ("0".equals(SLOT_TEXTS[i])) {
                    sectorPaint.setColor(Color.parseColor("#E0E0E0"));
                } else if (i % 2 == 0) {
                    sectorPaint.setColor(Color.parseColor("#FFE082"));
                } else {
                    sectorPaint.setColor(Color.parseColor("#90CAF9"));
                }
                // Canvas angles start at +x; slot i is centred i slots clockwise from the top.
                canvas.drawArc(rect, -90 + i * SLOT_ANGLE - SLOT_ANGLE / 2, SLOT_ANGLE, true, sectorPaint);
            }
            canvas.drawOval(rect, rimPaint);
            float radius = size / 2;
            for (int i = 0; i < SLOT_TEXTS.length; i++) {
                canvas.save();
                canvas.rotate(i * SLOT_ANGLE, cx, cy);
                canvas.drawText(SLOT_TEXTS[i], cx, cy - radius * 0.68f, textPaint);
                canvas.restore();
            }
        }
    }
}
