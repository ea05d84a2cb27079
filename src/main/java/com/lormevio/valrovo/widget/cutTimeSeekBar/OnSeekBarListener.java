/*
 * Callbacks for dragging a CutTimeSeekBar thumb. Start and move report int values; stop reports a
 * float.
 */
package com.lormevio.valrovo.widget.cutTimeSeekBar;

/**
 * CutTimeSeekBar 的拖动回调
 */
public interface OnSeekBarListener {

    void onSeekStart(CutTimeSeekBar view, int value);

    void onSeek(CutTimeSeekBar view, int value);

    void onSeekStop(CutTimeSeekBar view, float value);
}
