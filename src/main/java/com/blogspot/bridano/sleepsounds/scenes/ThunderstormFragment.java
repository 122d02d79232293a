/*
 * Scene page that plays the thunderstorm raw sound, tracked in MainActivity under THUNDERSTORM.
 */
package com.blogspot.bridano.sleepsounds.scenes;

import com.blogspot.bridano.sleepsounds.R;
import com.blogspot.bridano.sleepsounds.SoundSceneFragment;

public class ThunderstormFragment extends SoundSceneFragment {
    public ThunderstormFragment() {
        super(R.raw.thunderstorm, "THUNDERSTORM");
    }
}
