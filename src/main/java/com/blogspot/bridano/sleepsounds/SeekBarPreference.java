/*
 * Shows an int setting as a seek bar whose progress is offset by minValue, so progress 0 to
 * maxValue - minValue stands for minValue to maxValue. The constructors read the range before any
 * view exists. onSetInitialValue loads the stored or default value into currentValue, and
 * onBindView shows it. onProgressChanged then clamps or snaps each move, lets the change listener
 * veto it, and persists what is accepted.
 */
package com.blogspot.bridano.sleepsounds;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Preference shown as a seek bar from minValue to maxValue in steps of interval, stored as an int.
 * min, max and interval are read from the element's seekbar namespace in R.xml.preferences.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    /**
     * Namespace of the min, max and interval attributes; readInt ignores attributes with those
     * names in any other namespace.
     */
    private static final String SEEKBAR_NS = "http://bridano.blogspot.com/seekbar";

    protected int minValue;
    protected int maxValue;
    protected int interval;
    /**
     * The last accepted value in setting units, not in bar progress. onProgressChanged uses it to
     * roll the bar back when the listener refuses a change.
     */
    protected int currentValue;
    /**
     * Set only in onBindView, from the bound layout, and updated on each accepted change.
     */
    protected TextView statusText;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readRange(attrs);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readRange(attrs);
    }

    private void readRange(AttributeSet attrs) {
        minValue = readInt(attrs, "min", 0);
        maxValue = readInt(attrs, "max", 100);
        interval = readInt(attrs, "interval", 1);
        // The layout must contain the seekBarValue and seekBar views that onBindView looks up.
        setLayoutResource(R.layout.preference_seekbar);
    }

    private static int readInt(AttributeSet attrs, String name, int defaultValue) {
        String value = attrs.getAttributeValue(SEEKBAR_NS, name);
        // A missing attribute gives the default. A present value that is not a decimal int makes
        // Integer.parseInt throw NumberFormatException, and construction fails.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // TypedArray.getInt returns 0 when the entry holds no value.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the current field is the fallback if nothing is persisted. Otherwise the
        // XML default is unboxed into it.
        currentValue = restorePersistedValue ? getPersistedInt(currentValue) : (Integer) defaultValue;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        statusText = view.findViewById(R.id.seekBarValue);
        statusText.setText(String.valueOf(currentValue));

        SeekBar seekBar = view.findViewById(R.id.seekBar);
        // the listener is set last, so showing the stored value stores nothing
        seekBar.setOnSeekBarChangeListener(null);
        // The bar counts from 0, so its max is the width of the range. For example, min 10 and max
        // 100 give a bar max of 90, and a value of 35 shows as progress 25.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Worked example with min 0 and interval 5: progress 37 gives 37, and 37 % 5 is 2, so
        // round(37 / 5.0) = round(7.4) = 7, and 7 * 5 = 35.
        int newProgress = progress + minValue;

        // Only one branch runs, so snapping applies only to a value already inside the range.
        if (newProgress > maxValue) {
            newProgress = maxValue;
        } else if (newProgress < minValue) {
            newProgress = minValue;
        } else if (interval != 1 && newProgress % interval != 0) {
            newProgress = interval * Math.round(((float) newProgress) / interval);
        }

        // The listener gets the snapped value. When it refuses, the bar goes back to the progress
        // of the kept value.
        if (callChangeListener(newProgress)) {
            currentValue = newProgress;
            statusText.setText(String.valueOf(newProgress));
            // Persisted after the field and the label are updated, so all three hold the same
            // number.
            persistInt(newProgress);
        } else {
            seekBar.setProgress(currentValue - minValue);
        }
    }

    /**
     * Each move is handled in onProgressChanged, so the start of a touch needs no work.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The end of a touch needs no work, since each change was already stored.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
