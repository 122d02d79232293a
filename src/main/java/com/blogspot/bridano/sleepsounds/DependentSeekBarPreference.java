/*
 * Seek bar preference for the ending volume: each move is clamped to minValue..maxValue, snapped
 * to the nearest interval step, offered to the change listener, and then held at or below the
 * starting volume, which is reread from the default shared preferences on every move. Only an
 * accepted value within that cap updates currentValue, the status text and the stored int.
 */
package com.blogspot.bridano.sleepsounds;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DependentSeekBarPreference extends SeekBarPreference {

    private SharedPreferences sharedPreferences;

    public DependentSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public DependentSeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    //changes ending volume if it is higher than starting volume, prevents going over
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar counts from 0, so minValue is added to turn its position into a value; each
        // setProgress call below subtracts it again.
        int newProgress = progress + minValue;

        if (newProgress > maxValue) {
            newProgress = maxValue;
        } else if (newProgress < minValue) {
            newProgress = minValue;
        } else if (interval != 1 && newProgress % interval != 0) {
            // Example: interval 5 and value 23 give 23 / 5 = 4.6, rounded to 5, so 25 is used.
            newProgress = interval * Math.round(((float) newProgress) / interval);
        }

        if (callChangeListener(newProgress)) {
            int startingVolume = sharedPreferences.getInt("savedPref_startingVolume", 100);

            // With a starting volume of 60 and a value of 70, the bar is pushed back to 60 and
            // nothing is stored in this pass.
            if (newProgress > startingVolume) {
                seekBar.setProgress(startingVolume - minValue);	// track progress world (ie. starts at 0)
            } else {
                currentValue = newProgress;
                statusText.setText(String.valueOf(newProgress));
                persistInt(newProgress);
            }
        } else {
            seekBar.setProgress(currentValue - minValue);
        }
    }
}
