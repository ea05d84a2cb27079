/*
 * Parcelable state holding the seek bar's range and selected values, written after the superclass
 * state.
 */
package com.lormevio.valrovo.widget.cutTimeSeekBar;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * CutTimeSeekBar 保存的范围与选中值
 */
public class SavedState extends View.BaseSavedState {
    public float minValue;
    public float maxValue;
    public float currSelectedMin;
    public float currSelectedMax;

    public SavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Reads in the same order writeToParcel writes: superclass state first, then the four floats.
     */
    private SavedState(Parcel in) {
        super(in);
        minValue = in.readFloat();
        maxValue = in.readFloat();
        currSelectedMin = in.readFloat();
        currSelectedMax = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Changing this order without changing the constructor to match would restore the values
        // into the wrong fields.
        out.writeFloat(minValue);
        out.writeFloat(maxValue);
        out.writeFloat(currSelectedMin);
        out.writeFloat(currSelectedMax);
    }

    /**
     * Parcelable requires a static CREATOR; the system uses it to rebuild the state from a Parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
