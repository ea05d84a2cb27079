/*
 * Drives the cut-length seek bar through drawing, range checks, touch drags and state saving.
 * inflate gives each test a bar measured and laid out 500 pixels wide, at a height the bar picks
 * for itself. recorder turns listener callbacks into strings so a whole drag can be checked with
 * one assertion. Touches are placed on the vertical middle of the progress line, worked out from
 * the bar's own line bounds, so they follow any change in its layout.
 */
package com.lormevio.valrovo.widget.cutTimeSeekBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.lormevio.valrovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CutTimeSeekBarTest {

    private static CutTimeSeekBar inflate() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressColor, "#FF4BD962")
                .addAttribute(R.attr.progressDefaultColor, "#4DFFFFFF")
                .addAttribute(R.attr.progressNewHeight, "2dp")
                .addAttribute(R.attr.thumbSize, "20dp")
                .build();
        CutTimeSeekBar view = new CutTimeSeekBar(RuntimeEnvironment.getApplication(), attrs);
        // The unspecified height lets the bar report the height it needs, and layout then uses
        // that height.
        view.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 500, view.getMeasuredHeight());
        return view;
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down time, event time and meta state are all 0; each event is dispatched straight to the
        // bar.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private static OnSeekBarListener recorder(List<String> calls) {
        return new OnSeekBarListener() {
            @Override
            public void onSeekStart(CutTimeSeekBar v, int value) {
                calls.add("start " + value);
            }

            @Override
            public void onSeek(CutTimeSeekBar v, int value) {
                calls.add("seek " + value);
            }

            @Override
            public void onSeekStop(CutTimeSeekBar v, float value) {
                // The stop value is a float, so it shows as 60.0 in the recorded list.
                calls.add("stop " + value);
            }
        };
    }

    @Test
    public void drawsTickLayersForThumbCutAndRecordedLength() {
        CutTimeSeekBar view = inflate();
        view.setValue(30, 60);
        view.setDuration(12);
        view.setSecondaryProgress(24);
        view.layout(0, 0, 250, view.getMeasuredHeight()); // resized after the cut length was set
        // The thumb value stays at 30 after the width changes.
        assertEquals(30f, view.getSeekBarState().value, 0.001f);

        Map<Integer, Integer> ticks = new HashMap<>();
        view.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                // Each drawLine is tallied by its paint colour, so each count is the number of
                // ticks in one layer.
                ticks.merge(paint.getColor(), 1, Integer::sum);
            }
        });

        // Each layer's count is its share of the 50 background ticks: 30 of 60 gives 25, 12 of 60
        // gives 10 and 24 of 60 gives 20; the last two layers take their colours from resources,
        // not from the attributes.
        int accent = view.getResources().getColor(R.color.colorAccent);
        assertEquals(Integer.valueOf(50), ticks.get(0x4DFFFFFF)); // background
        assertEquals(Integer.valueOf(25), ticks.get(0xFF4BD962)); // thumb at half of 50
        assertEquals(Integer.valueOf(10), ticks.get(accent));     // 12 of 60 seconds recorded
        assertEquals(Integer.valueOf(20), ticks.get(view.getResources().getColor(R.color.seekBarIndicator))); // 24 s cut
    }

    @Test
    public void setValueRejectsMinBelowRange() {
        CutTimeSeekBar view = inflate();
        // A negative minimum must throw.
        assertThrows(IllegalArgumentException.class, () -> view.setValue(-1, 60));
    }

    @Test
    public void dragFromThumbReportsStartSeekAndStop() {
        CutTimeSeekBar view = inflate();
        List<String> calls = new ArrayList<>();
        view.setOnChangedListener(recorder(calls));
        // y sits half the progress height above the bottom of the line.
        float y = view.getLineBottom() - view.getProgressHeight() / 2f;
        float mid = (view.getLineLeft() + view.getLineRight()) / 2f;

        // The press lands at the left end of the line, where the thumb sits at value 0, so the bar
        // takes the gesture and reports start 0.
        assertTrue(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, view.getLineLeft(), y)));
        // The midpoint maps to 30, half of the 0..60 range.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, mid, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, view.getLineRight() + 50, y)); // past the end
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, view.getLineRight() + 50, y));

        // The move 50 pixels past the right end is clamped to 60, and the release reports that
        // same 60 as a float.
        assertEquals("[start 0, seek 30, seek 60, stop 60.0]", calls.toString());
        assertTrue(view.getSeekBarState().isMax);
        // Setting the value from code also calls onSeek, so the last recorded call is seek 15.
        view.setValue(15, 60);
        assertEquals("seek 15", calls.get(calls.size() - 1));
    }

    @Test
    public void pressAwayFromThumbIsNotTaken() {
        CutTimeSeekBar view = inflate();
        List<String> calls = new ArrayList<>();
        view.setOnChangedListener(recorder(calls));
        float y = view.getLineBottom() - view.getProgressHeight() / 2f;

        // The thumb is still at 0 on the left, so a press at the right end is refused and no
        // callback fires.
        assertFalse(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, view.getLineRight(), y)));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void savedValueSurvivesParcelAndRestore() {
        CutTimeSeekBar view = inflate();
        view.setValue(30, 60);
        Parcel parcel = Parcel.obtain();
        // Rewinding the parcel to 0 lets CREATOR read back what was just written.
        view.onSaveInstanceState().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        CutTimeSeekBar restored = inflate();
        // The new bar restores from the state read out of the parcel, not from the object that was
        // saved.
        restored.onRestoreInstanceState(SavedState.CREATOR.createFromParcel(parcel));
        parcel.recycle();

        assertEquals(30f, restored.getSeekBarState().value, 0.001f);
        assertFalse("the thumb stays at half of the saved 0..60", restored.getSeekBarState().isMax);
    }
}
