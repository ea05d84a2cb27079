/*
 * Draws a time-cutting seek bar as rows of short vertical ticks: a base row, then rows for the
 * thumb position, the secondary time and the recorded duration, with a thumb drawn by a SeekBar
 * helper on top. The thumb position is a fraction in seekBar.currPercent, mapped onto the value
 * range minPositiveValue to maxPositiveValue. Vertical positions are fixed in the constructor.
 * Horizontal line bounds and the tick step are set in onSizeChanged, so width-based values are
 * only correct after layout. Touch events move the thumb and report through OnSeekBarListener, and
 * saved state restores the thumb through setValue.
 */
package com.lormevio.valrovo.widget.cutTimeSeekBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.valrovo.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CutTimeSeekBar extends View {

    static final String TAG = CutTimeSeekBar.class.getSimpleName();
    private OnSeekBarListener callback;
    private boolean isEnable = true;
    protected int lineLeft;
    protected int lineRight;
    protected int lineTop;
    protected int lineBottom;
    private int lineWidth;
    private Paint paint = new Paint();
    private int progressColor;
    private int progressDefaultColor;
    private int progressHeight;
    private int linePaddingRight;
    /**
     * Horizontal spacing between ticks in pixels; it is replaced by lineWidth / 49 once the view
     * is sized.
     */
    private float step = 20;
    /**
     * X of the last ACTION_DOWN; moves compare against this point, not against the previous move.
     */
    float downX = 0;
    float moveX = 0;
    private float mDuration;
    /**
     * Recorded duration converted to pixels along the line, recomputed whenever the width or the
     * duration changes.
     */
    private float recordProgress;
    /**
     * Held in value-range units, not pixels.
     */
    private float secondaryProgress;
    private float minPositiveValue;
    private float maxPositiveValue;
    private SeekBar seekBar;
    DecimalFormat indicatorTextDecimalFormat;
 
    public CutTimeSeekBar(Context context) {
        this(context, null);
    }
 
    public CutTimeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        paint.setStyle(Paint.Style.FILL); // 设置实心
        paint.setColor(progressDefaultColor);

        minPositiveValue = 0; // all value should above 0, all setValue() will check the preset range
        maxPositiveValue = 60f;
        seekBar = new SeekBar(this, attrs, true);
        indicatorTextDecimalFormat = new DecimalFormat("0.0");
        indicatorTextDecimalFormat.setMaximumFractionDigits(1);
        indicatorTextDecimalFormat.setGroupingSize(0);
        indicatorTextDecimalFormat.setRoundingMode(RoundingMode.FLOOR);
        seekBar.setIndicatorTextDecimalFormat(indicatorTextDecimalFormat);
        // 提前计算好各组件位置Y轴坐标
        lineTop = seekBar.getIndicatorHeight()  + Utils.dp2px(getContext(), 25);
        lineBottom = lineTop + progressHeight;
    }
 
    private void initAttrs(AttributeSet attrs) {
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.CutTimeSeekBar);
        progressColor = t.getColor(R.styleable.CutTimeSeekBar_progressColor, 0XFF4BD962);
        progressDefaultColor = t.getColor(R.styleable.CutTimeSeekBar_progressDefaultColor, 0X4DFFFFFF);
        progressHeight = (int) t.getDimension(R.styleable.CutTimeSeekBar_progressNewHeight, Utils.dp2px(getContext(), 2)); // progress 的默认高度
        t.recycle();
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The line top is counted twice, which leaves the same space below the rows as above them.
        int seekBarHeight = getLineTop()*2 + progressHeight;
        int heightSpec;
        if (heightMode == MeasureSpec.EXACTLY) {
            heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // The default View measuring returns the spec size for AT_MOST, so a wrap_content
            // height becomes seekBarHeight.
            heightSpec = MeasureSpec.makeMeasureSpec(seekBarHeight, MeasureSpec.AT_MOST);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(seekBarHeight, MeasureSpec.EXACTLY);
        }
 
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
 
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With w = 1000, a 60 px thumb and no padding, lineLeft is 10, lineRight 990, lineWidth
        // 980 and step 20.
        lineLeft = seekBar.getThumbSize() / 6 + getPaddingLeft(); // 底部progress的LineLeft
        lineRight = w - lineLeft - getPaddingRight(); // 底部progress的LineRight
        lineWidth = lineRight - lineLeft; // 底部progress的满宽
        // Dividing by 49 makes ticks 0 through 49 span exactly lineWidth from the first tick.
        step = lineWidth /49f;
        linePaddingRight = w - lineRight;
        seekBar.onSizeChanged(getLineLeft(), getLineBottom(), lineWidth);
        // Recomputed here because setDuration may have run before the width was known, when
        // lineWidth was still 0.
        recordProgress = lineWidth * mDuration / maxPositiveValue;
    }
 
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画底色进度条，下面再画的进度条会覆盖它
        drawProgressBackGround(canvas,progressDefaultColor,50);
        // The lineWidth terms cancel, so the tick count is currPercent times 50.
        float percent = lineWidth * seekBar.currPercent * 50 / lineWidth;
        // Below 25 ticks, adding 0.6 before truncating to int rounds fractions of 0.4 and up to
        // the next tick: 14.45 becomes 15.05, so 15 ticks are drawn.
        if (percent < 25){
            percent = percent + 0.6f;
        }
        drawProgressBackGround(canvas,progressColor,(int)percent);

        // secondaryProgress is a time in the range, so it is scaled by the range, not the width.
        float secondaryPercent = secondaryProgress * 50 / maxPositiveValue;
        if (secondaryPercent < 25){
            secondaryPercent = secondaryPercent + 0.6f;
        }
        drawProgressBackGround(canvas,getContext().getResources().getColor(R.color.seekBarIndicator),(int)secondaryPercent); //剪辑已选取视频的时长

        // For example, recordProgress 245 on a 980 px line gives 12.5, nudged to 13.1, so 13 ticks
        // are drawn.
        float recordPercent = recordProgress * 50 / lineWidth;
        if (recordPercent < 25){
            recordPercent = recordPercent + 0.6f;
        }
        drawProgressBackGround(canvas,getContext().getResources().getColor(R.color.colorAccent),(int)recordPercent); //主题颜色 ，已录制视频时长

        // 画滑块
        if (seekBar.getIndicatorShowMode() == 3) {
            seekBar.setShowIndicatorEnable(true); // 触摸过后一直显示指示器（此时触摸、松手都能唤起指示器）
        }
        seekBar.draw(canvas);
    }
    /**
     * tickCount is the number of ticks to draw, capped at 50. Tick heights repeat every 10
     * ticks: residues 0 to 4 shrink and 5 to 9 grow again.
     */
    public void drawProgressBackGround(Canvas canvas,int lineColor,int tickCount){
        if (tickCount > 50) {
            tickCount = 50;
        }
        // Ticks start half a thumb to the right of the helper's left edge.
        int left = seekBar.left + seekBar.getThumbSize() / 2;//x轴起点位置
        Paint linePaint = new Paint(); // 创建画笔 设置小竖线的画笔属性
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(4);
        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < tickCount; i++) {
            int residue = i % 10;
            if (residue < 5) {
                // The start and end points sit on opposite sides of the row: residue 0 goes from
                // lineTop + 96 to lineBottom - 96, a length of 192 minus progressHeight.
                canvas.drawLine(left + step * i, getLineTop() + (12-residue)*8, left + step * i, getLineBottom() - (12-residue)*8, linePaint);
            } else {
                canvas.drawLine(left + step * i , getLineTop() + (1+residue)*8, left + step * i , getLineBottom() - (1+residue)*8, linePaint);
            }
        }
    }
    /**
     * 设置当前滑块的位置
     */
    public void setValue(float min, float max) {
        // The new max replaces the stored range max before the checks below, and later value and
        // percent calculations use it.
        maxPositiveValue = max;
        if (min < minPositiveValue) {
            throw new IllegalArgumentException("setValue() min < (preset min - offsetValue) . #min:" + min + " #preset min:" + minPositiveValue);
        }
        if (max > maxPositiveValue) {
            throw new IllegalArgumentException("setValue() max > (preset max - offsetValue) . #max:" + max + " #preset max:" + maxPositiveValue);
        }

        float minValueNew = min - minPositiveValue;
        // Maps the value to a thumb fraction; for example, setValue(15, 60) with a range min of 0
        // gives 0.25.
        seekBar.currPercent = minValueNew / (maxPositiveValue - minPositiveValue);

        if (callback != null) {
            // Reports the thumb value, as the touch path does.
            callback.onSeek(CutTimeSeekBar.this, (int) min);
        }

        invalidate();
    }
 
    public SeekBarState getSeekBarState() {
        float range = maxPositiveValue - minPositiveValue;
        SeekBarState state = new SeekBarState();
        // Maps the thumb fraction back into the range; 0.5 on a range of 0 to 60 gives 30.
        state.value = minPositiveValue + range * seekBar.currPercent;
        Log.i(TAG, "seekBarState.value:" + state.value);
        state.indicatorText = state.value + "";

        // isMin is set only when the fraction compares equal to 0 and isMax only when it compares
        // equal to 1; between these, both stay unset.
        if (Utils.compareFloat(seekBar.currPercent, 0) == 0) {
            state.isMin = true;
        } else if (Utils.compareFloat(seekBar.currPercent, 1) == 0) {
            state.isMax = true;
        }
        return state;
    }

 
    /**
     * update secondary progress status.
     *
     * @param secondaryProgress The time that cut
     *                          , between 0 and maxPositiveValue
     */
    public void setSecondaryProgress(float secondaryProgress) {
        // Stored as a time, so it needs no rescaling when the width is set or changes later.
        this.secondaryProgress = secondaryProgress;
        Log.i(TAG,"secondaryProgress:"+this.secondaryProgress);
        invalidate();
    }
    /**
     * update duration upload status.
     *
     * @param duration
     *                          , between 0 and maxPositiveValue
     */
    public void setDuration(float duration) {
        this.mDuration = duration;
        // Converts the time to pixels using the range max; for example, duration 15 on a 980 px
        // line with max 60 gives 245.
        recordProgress = lineWidth * mDuration / maxPositiveValue;
        Log.i(TAG,"mDuration:"+mDuration);
        Log.i(TAG,"recordProgress:"+recordProgress);
        invalidate();
    }
    @Override
    public void setEnabled(boolean enableValue) {
        super.setEnabled(enableValue);
        isEnable = enableValue;
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, every event is consumed without changing anything.
        if (!isEnable) {
            return true;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                boolean hitThumb = seekBar.collide(event.getX(), event.getY());
                if (getParent() != null) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                changeThumbActivateState(true);
                if (hitThumb && callback != null) {
                    callback.onSeekStart(this, 0);
                }
                // Returning false on down means the view gets no further events from this gesture,
                // so a drag has to start on the thumb.
                return hitThumb;
            case MotionEvent.ACTION_MOVE:
                 moveX = event.getX();
                float percent;
                float x = event.getX();
                if (x < getLineLeft()) {  // 手指位于progress左端之外
                    percent = 0;
                } else {
                    // The fraction is measured from lineLeft; past lineRight it rises above 1, and
                    // the result goes to seekBar.slide.
                    percent = (x - getLineLeft()) / lineWidth;
                }
                // When a duration is recorded and the thumb is at or left of the recorded mark, a
                // finger left of its down point pins the thumb to the mark; for example,
                // recordProgress 245 on a 980 px line gives 0.25.
                if (mDuration > 0 && recordProgress / lineWidth >= seekBar.currPercent) { //progress滑动必须在起始点的右边
                    percent = downX - moveX > 0 ? recordProgress / lineWidth : percent;
                }
                seekBar.slide(percent);
                seekBar.setShowIndicatorEnable(true);

                if (getParent() != null) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (callback != null) {
                    SeekBarState seekBarState = getSeekBarState();
                    // The value is truncated to int for onSeek, while onSeekStop on release gets
                    // the full float.
                    callback.onSeek(CutTimeSeekBar.this, (int) (seekBarState.value));
                }
                invalidate();
                if (getParent() != null) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                changeThumbActivateState(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                seekBar.setShowIndicatorEnable(false);
                if (callback != null) {
                    SeekBarState seekBarState = getSeekBarState();
                    callback.onSeek(CutTimeSeekBar.this, (int) (seekBarState.value) );
                }
                if (getParent() != null) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                changeThumbActivateState(false);
            break;
            case MotionEvent.ACTION_UP:
                seekBar.setShowIndicatorEnable(false);
                // On release the indicator is hidden, the thumb is restored, and the float value
                // goes to onSeekStop.
                seekBar.materialRestore();
                if (callback != null) {
                    SeekBarState seekBarState = getSeekBarState();
                    callback.onSeekStop(CutTimeSeekBar.this, seekBarState.value);
                }
                if (getParent() != null) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                changeThumbActivateState(false);
                break;
        }
        return super.onTouchEvent(event);
    }
    private void changeThumbActivateState(boolean isActivated) {
        if (isActivated) {
            if (seekBar != null) {
                seekBar.setActivate(true);
            }
        } else {
            if (seekBar != null) {
                seekBar.setActivate(false);
            }
        }
    }
 
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.minValue = minPositiveValue;
        ss.maxValue = maxPositiveValue;
        SeekBarState seekBarState = getSeekBarState();
        // Min and max both store the same thumb value; restoring uses it with the saved range max.
        ss.currSelectedMin = seekBarState.value;
        ss.currSelectedMax = seekBarState.value;
        return ss;
    }
 
 
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state was produced by onSaveInstanceState above; setValue then restores the
        // range max and thumb and also calls onSeek.
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
 
        setValue(ss.currSelectedMin , ss.maxValue );
    }
 
    public void setOnChangedListener(OnSeekBarListener listener) {
        this.callback = listener;
    }
 
////////////////////////////////getter////////////////////////////////////////
    public int getLineTop() {
        return lineTop;
    }
 
    public int getLineBottom() {
        return lineBottom;
    }
 
    public int getLineLeft() {
        return lineLeft;
    }
 
    public int getLineRight() {
        return lineRight;
    }
 
    public int getLinePaddingRight() {
        return linePaddingRight;
    }
    public int getProgressHeight() {
        return progressHeight;
    }
 
}
