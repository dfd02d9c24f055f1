/*
 * Draws a speed gauge: a 270° track starting at 135° (Canvas angles run clockwise from the
 * positive x axis), a white progress arc up to the current velocity, seven scale labels, an
 * optional centre label, a hub and a triangular needle. onMeasure must run before onDraw because
 * it sets the radius, centre, arc rectangle and needle length that drawing reads. setVelocity
 * stores a new value and schedules a redraw. onDraw maps that value to an angle piecewise, so the
 * unevenly spaced labels 0, 1, 2, 3, 5, 10, 20 share the dial.
 */
package com.valviza.vpn.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.free.unlimited.proxy.fast.vpn.R;

public class DashboardView extends View {
    // 仪表盘起始角度
    private int startAngle = 135;
    // 仪表盘sweep角度
    private int sweepAngle = 270;
    // 最小速度值(希望展现的最底速速（默认为 0）)
    private int minValue = 0;
    // 中间范围的最大速度值(希望展现的最大速速（默认为 20）)
    private int maxValue = 20;
    // 仪表盘等分数目(将从最小值到最大值等分成 6 份，默认为 6)
    private int sectionCount = 6;
    //每一等分份值中细分的块数（默认为 1）
    private int portion = 1;
    //外围刻度显示数值
    private String[] scaleLabels;
    private float centerX;
    private float centerY;
    // view的半径(根据控件大小计算)
    private int radius;
    private int strokeWidth;
    // 画笔
    private Paint paint;
    // 内外圈弧形可视区域
    private RectF arcRect;
    private RectF outerRect;
    //中间文字区域
    private RectF labelRect;
    // 指针区域
    private Path pointerPath;
    //View padding
    private int padding;
    //刻度与数字间距
    private int scaleOffset;
    //指针长度
    private int pointerLength;
    //中间文字
    private String label = "";
    // 文本区域的外接矩形
    private Rect textBounds;
    // 当前速度值
    private float velocity = 0f;

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }


    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }


    private void initPaint() {
        strokeWidth = dpToPx(10);
        scaleOffset = dpToPx(16);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect = new RectF();
        outerRect = new RectF();
        pointerPath = new Path();
        labelRect = new RectF();
        textBounds = new Rect();

        scaleLabels = new String[sectionCount + 1];
        for (int i = 0; i < scaleLabels.length; i++) {
            scaleLabels[i] = String.valueOf(minValue + (maxValue - minValue) / sectionCount * i);
        }
        // These fixed labels replace the computed ones. The array has sectionCount + 1 entries, so
        // indices 0 to 6 require sectionCount to stay 6.
        scaleLabels[0] = "0";
        scaleLabels[1] = "1";
        scaleLabels[2] = "2";
        scaleLabels[3] = "3";
        scaleLabels[4] = "5";
        scaleLabels[5] = "10";
        scaleLabels[6] = "20";
    }

    /**
     * Returns the screen point at the given radius and angle in degrees around centerX, centerY.
     * Each branch rewrites the angle as an acute one, and every branch equals (centerX +
     * r·cos(angle), centerY + r·sin(angle)). Because screen y grows downward, 90° lies below the
     * centre. Angles below 0 or above 360 also work: 405 takes the last branch with −45°, giving
     * the same point as 45°.
     */
    public float[] polarToPoint(int radius, float angle) {
        float[] point = new float[2];
        double red = Math.toRadians(angle);
        if (angle < 90) {
            point[0] = (float) (centerX + radius * (Math.cos(red)));
            point[1] = (float) (centerY + radius * (Math.sin(red)));
        } else if (angle == 90) {
            point[0] = centerX;
            point[1] = centerY + radius;
        } else if (angle > 90 && angle < 180) {
            red = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (centerX - radius * (Math.cos(red)));
            point[1] = (float) (centerY + radius * (Math.sin(red)));
        } else if (angle == 180) {
            point[0] = centerX - radius;
            point[1] = centerY;
        } else if (angle > 180 && angle < 270) {
            red = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (centerX - radius * (Math.cos(red)));
            point[1] = (float) (centerY - radius * (Math.sin(red)));
        } else if (angle == 270) {
            point[0] = centerX;
            point[1] = centerY - radius;
        } else {
            red = Math.PI * (360 - angle) / 180.0;
            point[0] = (float) (centerX + radius * (Math.cos(red)));
            point[1] = (float) (centerY - radius * (Math.sin(red)));
        }
        return point;
    }

    public float getVelocity() {
        return velocity;
    }

    public int getmMax() {
        return maxValue;
    }

    public int getmPortion() {
        return portion;
    }

    public int getmSection() {
        return sectionCount;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // velocity值在表盘数字上的绝对位置
        float pointerSweep;
        // Velocity 0 to 3 spans 135° (45° per unit), 3 to 5 spans 45°, and 5 to 20 spans 90° (6°
        // per unit). For example, 4 gives 135 + 135 + 1·45/2 = 292.5°.
        if (velocity <= 3) {
            pointerSweep = startAngle + (velocity - minValue) * (135) / 3;
        }else if (velocity > 3 && velocity <= 5) {
            pointerSweep = startAngle + 135 + (velocity - 3) * (45) / 2;
        }else if (velocity > 5 && velocity <= 20) {
            pointerSweep = startAngle + 180 + (velocity - 5) * (90) / (20 - 5);
        } else {
            pointerSweep = startAngle + 270;
        }

        canvas.save();
        // 画仪表盘外圈弧线
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white_45_translucent));
        // Full-length translucent track drawn behind the progress arc.
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
        canvas.restore();

        canvas.save();
        // 画仪表盘内圈进度弧线
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        //注意上面'pointerSweep'是绝对角度，画圆弧API中的sweep需要用(pointerSweep-起始角度startAngle)获得
        canvas.drawArc(arcRect, startAngle, pointerSweep - startAngle, false, paint);
        canvas.restore();

        // 画外围刻度和刻度值
        paint.setTextSize(spToPx(15));
        paint.setStyle(Paint.Style.FILL);
        // 270 / 6 = 45°, so label i sits at 135 + 45·i degrees: 135, 180, …, 405.
        float segAngle = 1.0f * sweepAngle / sectionCount;

        for (int i = 0; i <= sectionCount; i++) {
            float currentSegement = startAngle + i * segAngle;
            // Labels sit inside the arc, scaleOffset closer to the centre than the radius.
            float[] pt = polarToPoint(radius - scaleOffset, currentSegement);

            // Reducing modulo 360 turns 405 into 45 and 360 into 0. Only the label at 180° is
            // left-aligned and only the one at 0° is right-aligned, so both extend toward the
            // centre; all others are centred.
            float tarAngle = currentSegement % 360;
            if (tarAngle > 135 && tarAngle < 225) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if ((tarAngle >= 0 && tarAngle < 45) || (tarAngle > 315 && tarAngle <= 360)) {
                paint.setTextAlign(Paint.Align.RIGHT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
            }

            if (!TextUtils.isEmpty(label)) {
                paint.getTextBounds(label, 0, scaleLabels[i].length(), textBounds);
            }

            // The offset is the height of the bounds last measured into textBounds. With an empty
            // label, that is the "0" measured at 16sp in onMeasure.
            int textHalfW = textBounds.height();
            // With sectionCount 6 this covers i = 2, 3, 4 (labels 2, 3, 5 near the top), which
            // drop a full text height below their point, and i = 3 also moves right by half a
            // height. The other labels drop half a height.
            if (i > 1 && i < sectionCount - 1) {
                if (i == 3) {
                    canvas.drawText(scaleLabels[i], pt[0] + textHalfW / 2, pt[1] + textHalfW, paint);
                } else if (i == sectionCount - 3) {
                    canvas.drawText(scaleLabels[i], pt[0] - textHalfW / 2, pt[1] + textHalfW, paint);
                } else {
                    canvas.drawText(scaleLabels[i], pt[0], pt[1] + textHalfW, paint);
                }
            } else {
                canvas.drawText(scaleLabels[i], pt[0], pt[1] + textHalfW / 2, paint);
            }
        }


        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        // The centre label, if any, is drawn at 16sp, centred, three text heights above the
        // centre.
        if (!TextUtils.isEmpty(label)) {
            paint.setTextSize(spToPx(16));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.getTextBounds(label, 0, label.length(), textBounds);
            canvas.drawText(label, centerX, centerY - textBounds.height() * 3, paint);
        }

        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // Hub: a filled 9 dp disc, then a 3 dp ring of radius 12 dp around it.
        canvas.drawCircle(centerX, centerY, dpToPx(9), paint);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(3));
        canvas.drawCircle(centerX, centerY, dpToPx(12), paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dpToPx(2));
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        int pointerHalfW = dpToPx(5);
        pointerPath.reset();
        float[] pt;
        // Needle triangle: the tip is pointerLength out along pointerSweep, and the base corners
        // are 5 dp from the centre at right angles to it, so the base crosses the hub.
        pt = polarToPoint(pointerLength, pointerSweep);
        pointerPath.moveTo(pt[0], pt[1]);
        pt = polarToPoint(pointerHalfW, pointerSweep - 90);
        pointerPath.lineTo(pt[0], pt[1]);
        pt = polarToPoint(pointerHalfW, pointerSweep + 90);
        pointerPath.lineTo(pt[0], pt[1]);
        pointerPath.close();
        canvas.drawPath(pointerPath, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The largest of the four paddings is applied to every side so the dial stays centred in
        // the square view.
        padding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        setPadding(padding, padding, padding, padding);

        // 计算半径
        int minViewSize = dpToPx(260);

        // EXACTLY gives the spec size, AT_MOST gives the smaller of 260 dp and the spec size, and
        // UNSPECIFIED gives 260 dp.
        int realWidth = View.resolveSize(minViewSize, widthMeasureSpec);

        // Example: width 780 px, padding 30 px and strokeWidth 30 px give (780 − 60 − 60) / 2 =
        // 330 px, which matches half the width of arcRect below.
        radius = (realWidth - padding * 2 - strokeWidth * 2) / 2;

        float[] startPt = polarToPoint(radius, startAngle);
        float[] endPt = polarToPoint(radius, startAngle + sweepAngle);
        //View高度
        int height = (int) Math.max(startPt[1] + radius + strokeWidth * 2, endPt[1] + radius + strokeWidth * 2);
        int width = realWidth;
        // The view is measured as a square of the resolved width, whatever the height spec, and
        // the centre is placed at its middle.
        setMeasuredDimension(width, width);

        centerX = getMeasuredWidth() / 2.0f;
        centerY = centerX;

        // 重新计算各个矩形区域
        // 圆弧矩形绘制区域(除去圆环宽度)
        arcRect.set(
                getPaddingLeft() + strokeWidth,
                getPaddingTop() + strokeWidth,
                getMeasuredWidth() - getPaddingRight() - strokeWidth,
                getMeasuredWidth() - getPaddingBottom() - strokeWidth);

        // 外圈大小不变(用来计算刻度的边界)
        outerRect.set(
                getPaddingLeft() + strokeWidth,
                getPaddingTop() + strokeWidth,
                getMeasuredWidth() - getPaddingRight() - strokeWidth,
                getMeasuredWidth() - getPaddingBottom() - strokeWidth);

        paint.setTextSize(spToPx(16));
        paint.getTextBounds("0", 0, 1, textBounds);
        labelRect.set(
                getPaddingLeft() + scaleOffset + textBounds.height() + dpToPx(30),
                getPaddingTop() + scaleOffset + textBounds.height() + dpToPx(30),
                getMeasuredWidth() - getPaddingRight() - scaleOffset - textBounds.height() - dpToPx(30),
                getMeasuredWidth() - getPaddingBottom() - scaleOffset - textBounds.height() - dpToPx(30));

        // The needle tip stops 30 dp short of the arc.
        pointerLength = radius - dpToPx(30);
    }

    /**
     * Values equal to the current one or outside minValue..maxValue (0..20) are ignored, so 25
     * leaves the needle where it was. postInvalidate lets this be called from any thread.
     */
    public void setVelocity(float velocity) {
        if (this.velocity != velocity && !(velocity < minValue) && !(velocity > maxValue)) {
            this.velocity = velocity;
            postInvalidate();
        }
    }
}
