/*
 * Draws one thumb of a CutTimeSeekBar and tests hits on it. The owner calls onSizeChanged to place
 * the track, then sets currPercent through slide. draw puts the thumb at a position interpolated
 * along the track, with a halo while active, a larger circle while sliding, and optionally the
 * owner's current value as text above it. slide and materialRestore change the drawing state but
 * do not request a redraw; setActivate invalidates the owner.
 */
package com.lormevio.valrovo.widget.cutTimeSeekBar;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lormevio.valrovo.R;

import java.text.DecimalFormat;

/**
 * CutTimeSeekBar 的滑块：画圆形滑块和其上方的指示文字（当前秒数），并做按下的命中判断。
 */
public class SeekBar {

    private final CutTimeSeekBar owner;
    private final int thumbSize;
    /**
     * Read from the attributes and only exposed through getIndicatorShowMode.
     */
    private final int indicatorShowMode;
    private final int indicatorMargin;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Must be set before draw runs with the indicator shown, because draw formats through it.
     */
    private DecimalFormat indicatorTextDecimalFormat;
    private boolean isShowIndicator;
    private boolean isActivate;
    /** 拖动中滑块放大 */
    private boolean isSliding;
    /**
     * Track length in pixels; currPercent is multiplied by it.
     */
    private int lineWidth;
    private float centerY;
    /** 滑块在 currPercent 为 0 时的左边缘 */
    int left;
    /** 滑块位置，0..1 */
    float currPercent;

    /**
     * @param isLeft 本控件只有一个滑块，总是左滑块
     */
    public SeekBar(CutTimeSeekBar owner, AttributeSet attrs, boolean isLeft) {
        this.owner = owner;
        TypedArray t = owner.getContext().obtainStyledAttributes(attrs, R.styleable.CutTimeSeekBar);
        // Defaults to 26dp when the attribute is absent.
        thumbSize = (int) t.getDimension(R.styleable.CutTimeSeekBar_thumbSize, Utils.dp2px(owner.getContext(), 26));
        indicatorShowMode = t.getInt(R.styleable.CutTimeSeekBar_indicatorShowMode, 0);
        // The TypedArray is recycled once the values are read, as Android requires.
        t.recycle();
        indicatorMargin = Utils.dp2px(owner.getContext(), 4);
        paint.setTextSize(Utils.dp2px(owner.getContext(), 14));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndicatorTextDecimalFormat(DecimalFormat format) {
        indicatorTextDecimalFormat = format;
    }

    public int getIndicatorHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height of the indicator text, from ascent to descent, rounded up to whole pixels.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public int getThumbSize() {
        return thumbSize;
    }

    public int getIndicatorShowMode() {
        return indicatorShowMode;
    }

    public void onSizeChanged(int lineLeft, int lineBottom, int lineWidth) {
        this.lineWidth = lineWidth;
        // Offsets by half a thumb so that at currPercent 0 the thumb's center sits on the track
        // start.
        left = lineLeft - thumbSize / 2;
        // Vertically centers the thumb on the progress bar, which ends at lineBottom.
        centerY = lineBottom - owner.getProgressHeight() / 2f;
    }

    private float centerX() {
        // Example: lineLeft 40, thumbSize 52, lineWidth 600, currPercent 0.5 gives left 14 and a
        // center of 14 + 26 + 300 = 340, which is 300px past the track start.
        return left + thumbSize / 2f + lineWidth * currPercent;
    }

    public void draw(Canvas canvas) {
        float cx = centerX();
        float r = thumbSize / 2f;
        if (isActivate) {
            paint.setColor(0x33FFFFFF); // 按下时的光圈
            // The halo is 1.5 times the thumb radius and is drawn first, so the thumb covers its
            // middle.
            canvas.drawCircle(cx, centerY, r * 1.5f, paint);
        }
        paint.setColor(Color.WHITE);
        // The thumb is 1.2 times larger while sliding is set.
        canvas.drawCircle(cx, centerY, isSliding ? r * 1.2f : r, paint);
        if (isShowIndicator) {
            // The text shows the owner's SeekBarState value, not currPercent.
            String text = indicatorTextDecimalFormat.format(owner.getSeekBarState().value);
            // Sets the baseline so the text's descent ends indicatorMargin above the unscaled
            // thumb top.
            canvas.drawText(text, cx, centerY - r - indicatorMargin - paint.getFontMetrics().descent, paint);
        }
    }

    /**
     * 按下点是否落在滑块上（以滑块中心为准，上下左右各半个滑块）
     */
    public boolean collide(float x, float y) {
        // The hit area is a square thumbSize wide around the center. It ignores the halo and the
        // enlarged sliding size.
        return Math.abs(x - centerX()) <= thumbSize / 2f && Math.abs(y - centerY) <= thumbSize / 2f;
    }

    public void slide(float percent) {
        // Clamps to 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
        currPercent = Math.max(0, Math.min(1, percent));
        isSliding = true;
    }

    /** 松手后滑块恢复原大小 */
    public void materialRestore() {
        isSliding = false;
    }

    public void setShowIndicatorEnable(boolean enable) {
        isShowIndicator = enable;
    }

    public void setActivate(boolean activate) {
        isActivate = activate;
        // Redraws the owner so the halo appears or disappears at once.
        owner.invalidate();
    }
}
