/*
 * Inflates the ring progress view from a hand-built attribute set and checks what it draws and how
 * it measures. A recording Canvas turns each drawArc call into a string of oval, start, sweep,
 * colour and stroke width, so the drawing test compares one list. The measure test feeds EXACTLY,
 * UNSPECIFIED and AT_MOST specs and expects a square result each time.
 */
package com.lormevio.valrovo.widget.circleProgressBar;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.lormevio.valrovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleBarViewTest {

    /**
     * Sets both colours, a ring that starts at 135 degrees and sweeps 270, and an 8dp bar; the
     * expectations below assume 8dp comes out as 8 pixels.
     */
    private static CircleBarView inflate() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressColor, "#FF00FF00")
                .addAttribute(R.attr.bgColor, "#FF888888")
                .addAttribute(R.attr.ringStartAngle, "135")
                .addAttribute(R.attr.ringSweepAngle, "270")
                .addAttribute(R.attr.barWidth, "8dp")
                .build();
        return new CircleBarView(RuntimeEnvironment.getApplication(), attrs);
    }

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Test
    public void progressArcCoversHalfTheSweepAtFifty() {
        CircleBarView view = inflate();
        view.measure(exactly(200), exactly(200));
        view.layout(0, 0, 200, 200);
        view.setProgressNum(50);

        List<String> arcs = new ArrayList<>();
        // The Canvas has no bitmap and only drawArc is overridden; arcs are kept in call order.
        view.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                arcs.add(oval.toShortString() + " " + start + " " + sweep + " "
                        + Integer.toHexString(paint.getColor()) + " " + paint.getStrokeWidth());
            }
        });

        // The background arc is drawn first over the full 270 degrees, then the progress arc
        // sweeps 270 * 50 / 100 = 135; the oval is inset by half the 8-pixel stroke, giving 4 to
        // 196 in a 200-pixel view.
        assertEquals("[[4.0,4.0][196.0,196.0] 135.0 270.0 ff888888 8.0, "
                + "[4.0,4.0][196.0,196.0] 135.0 135.0 ff00ff00 8.0]", arcs.toString());
    }

    @Test
    public void measureIsSquareOnTheSmallerSide() {
        CircleBarView view = inflate();
        // 300 wide by 200 high must come out as 200 by 200.
        view.measure(exactly(300), exactly(200));
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());

        // no size from the parent: 100dp; AT_MOST caps it
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        assertEquals(100, view.getMeasuredWidth());
        // An AT_MOST of 60 on the height caps the width too, because the view stays square.
        view.measure(unspecified, MeasureSpec.makeMeasureSpec(60, MeasureSpec.AT_MOST));
        assertEquals(60, view.getMeasuredWidth());
        assertEquals(60, view.getMeasuredHeight());
    }
}
