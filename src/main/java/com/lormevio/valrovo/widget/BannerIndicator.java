/*
 * Draws a centered row of dots, one per page, with the current page in white and the rest in
 * translucent white. Both setters redraw the view.
 */
package com.lormevio.valrovo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.common.utils.DisplayUtil;

/**
 * 翻页圆点指示器
 */
public class BannerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius = DisplayUtil.dip2px(3);
    private final int gap = DisplayUtil.dip2px(8);
    private int number;
    private int position;

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置页数 */
    public void setNumber(int number) {
        this.number = number;
        invalidate();
    }

    /** 设置当前页 */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = radius * 2 + gap;
        // Centers the row, whose width is number diameters plus number-1 gaps. For radius 6px, gap
        // 16px, 3 dots and width 200px: step 28, row width 68, x = 66 + 6 = 72, so the dots sit at
        // 72, 100 and 128 with 66px on each side.
        float x = (getWidth() - step * number + gap) / 2f + radius;
        for (int i = 0; i < number; i++) {
            // A position outside 0..number-1 leaves every dot dim; number 0 draws nothing.
            paint.setColor(i == position ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
