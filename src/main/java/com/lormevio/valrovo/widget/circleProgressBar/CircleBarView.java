/*
 * Draws a round progress ring in a square view: a background arc over the configured sweep, with a
 * progress arc drawn on top from the same start angle. init reads colours, angles and stroke width
 * from XML attributes once. onMeasure sets the arc bounds. setProgressNum turns a value out of
 * maxNum into the progress sweep and asks for a redraw.
 */
package com.lormevio.valrovo.widget.circleProgressBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lormevio.common.utils.DisplayUtil;
import com.lormevio.valrovo.R;

public class CircleBarView extends View {

    /**
     * Arc bounds, set in onMeasure; they stay empty until a measured side is at least twice the
     * stroke width.
     */
    private RectF mRectF;
    private Paint progressPaint;
    private Paint bgPaint;

    private float progressSweepAngle;
    private float maxNum = 100;
    private float sweepAngle;
    private float startAngle;
    private int progressColor;
    private int bgColor;
    private float barWidth;
    private int defaultSize;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.CircleBarView);
        progressColor = ta.getColor(R.styleable.CircleBarView_progressColor, Color.GREEN);
        bgColor = ta.getColor(R.styleable.CircleBarView_bgColor, Color.GRAY);
        startAngle = ta.getFloat(R.styleable.CircleBarView_ringStartAngle, 0);
        sweepAngle = ta.getFloat(R.styleable.CircleBarView_ringSweepAngle, 360);
        barWidth = ta.getDimension(R.styleable.CircleBarView_barWidth, DisplayUtil.dip2px(10));

        ta.recycle();

        maxNum = 100;
        defaultSize = DisplayUtil.dip2px(100);
        mRectF = new RectF();
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE); // 空心
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(barWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE); // 空心
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(barWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure ( int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = measureSize(defaultSize, heightMeasureSpec);
        int w = measureSize(defaultSize, widthMeasureSpec);
        // Uses the smaller side on both axes so the ring stays circular.
        int wh = Math.min(w, h);
        setMeasuredDimension(wh, wh);
        // Pulls the bounds in by half the stroke so the stroke stays inside the view; a 300 px
        // side with a 20 px bar gives a rect from 10 to 290.
        if (wh >= barWidth * 2) {
            mRectF.set(barWidth / 2, barWidth / 2, wh - barWidth / 2, wh - barWidth / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("CircleBarView", "StartAngle:" + startAngle + " sweepAngle:" + sweepAngle + " progressSweepAngle" +
                progressSweepAngle);
        // The background is drawn first so the progress arc covers it; angles are degrees
        // clockwise from 3 o'clock, and false leaves the arc open instead of joining it to the
        // centre.
        canvas.drawArc(mRectF, startAngle, sweepAngle, false, bgPaint);
        canvas.drawArc(mRectF, startAngle, progressSweepAngle, false, progressPaint);
    }

    public void setProgressNum(float num) {
        // Scales the value against the ring's sweep, so 25 of 100 on a 360 degree ring gives 90
        // degrees; postInvalidate allows calls from threads other than the UI thread.
        progressSweepAngle = (num / maxNum) * sweepAngle;
        postInvalidate();
    }

    private int measureSize( int defaultSize,  int measureSpec) {
        int resultSize = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the 100 dp default at the parent's limit,
        // and UNSPECIFIED keeps the default.
        if (specMode == MeasureSpec.EXACTLY)
            resultSize = specSize;
        else if (specMode == MeasureSpec.AT_MOST)
            resultSize = Math.min(resultSize, specSize);

        return resultSize;
    }
}
