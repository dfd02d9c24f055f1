/*
 * Paints a filled shape in one color: a rectangle from arcHeight down to the bottom edge, topped
 * by a curved cap between the two top corners of that rectangle. onMeasure stores the sizes in
 * width and height, and onDraw then reads them, so drawing uses whatever the last measure pass
 * set.
 */
package com.valviza.vpn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ArcView extends View {

    /**
     * Offset in pixels from the view top to where the curve meets the left and right edges.
     */
    private int arcHeight = 200; //Y方向拱的高度
    private int width;
    private int height; //控件的宽度和高度

    private int color = Color.parseColor("#303F9F"); //控件的颜色
    private Paint paint = new Paint();

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL); //设置填充
        paint.setAntiAlias(true);         //设置抗锯齿
        paint.setColor(color);            //设置着色

        //绘制贝塞尔曲线
        Path path = new Path();
        path.moveTo(0, arcHeight);
        // The control point sits at the top centre, and a quadratic curve reaches only halfway to
        // it. With arcHeight 200 the peak is at y = 0.25*200 + 0.5*0 + 0.25*200 = 100. Filling
        // closes the path along the chord at arcHeight.
        path.quadTo(width / 2, 0, width, arcHeight);
        canvas.drawPath(path, paint);

        //绘制矩形，填充颜色
        canvas.drawRect(new Rect(0, arcHeight, width, height), paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultWidth = width;
        int defaultSizeWidth      = MeasureSpec.getSize(widthMeasureSpec);
        int defaultModeWidth      = MeasureSpec.getMode(widthMeasureSpec);
        int defaultHeight = height;
        int defaultSizeHeight      = MeasureSpec.getSize(heightMeasureSpec);
        int defaultModeHeight      = MeasureSpec.getMode(heightMeasureSpec);
        // Only EXACTLY specs are taken. For AT_MOST or UNSPECIFIED the previous field value is
        // kept, which is 0 before any exact measure.
        if (defaultModeWidth == MeasureSpec.EXACTLY){
            defaultWidth = defaultSizeWidth;
        }
        if (defaultModeHeight == MeasureSpec.EXACTLY){
            defaultHeight = defaultSizeHeight;
        }
        this.width = defaultWidth;
        this.height = defaultHeight;
        setMeasuredDimension(width, height);
    }
}
