// Stand-in for the crystal range seekbar library's CrystalSeekbar: a plain SeekBar over a whole
// number range min..max, set from code (setMinValue/setMaxValue/setMinStartValue, then apply()).
// Every change of the thumb reports min + progress to the OnSeekbarChangeListener as an Integer.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;

public class CrystalSeekbar extends SeekBar {

    private float minValue;
    private float maxValue = 100;
    private float minStartValue;
    private int appliedMin;
    private OnSeekbarChangeListener listener;

    public CrystalSeekbar(Context context) {
        this(context, null);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.valueChanged(appliedMin + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public CrystalSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    /** Puts the values set above on the bar; the thumb moves to the start value. */
    public void apply() {
        appliedMin = Math.round(minValue);
        setMax(Math.round(maxValue) - appliedMin);
        setProgress(Math.round(minStartValue) - appliedMin);
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        this.listener = listener;
    }
}
