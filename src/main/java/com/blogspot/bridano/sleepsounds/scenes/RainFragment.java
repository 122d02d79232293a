/*
 * Scene page that plays the rain raw sound, tracked in MainActivity under RAIN.
 */
package com.blogspot.bridano.sleepsounds.scenes;

import com.blogspot.bridano.sleepsounds.R;
import com.blogspot.bridano.sleepsounds.SoundSceneFragment;

public class RainFragment extends SoundSceneFragment {
    public RainFragment() {
        super(R.raw.rain, "RAIN");
    }
}
