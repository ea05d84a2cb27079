/*
 * Mutable holder of the thumb's value, its indicator text and whether it is at the minimum or
 * maximum. SeekBar reads value from it when drawing.
 */
package com.lormevio.valrovo.widget.cutTimeSeekBar;

/**
 * 滑块当前的取值与位置
 */
public class SeekBarState {
    public float value;
    public String indicatorText;
    public boolean isMin;
    public boolean isMax;
}
