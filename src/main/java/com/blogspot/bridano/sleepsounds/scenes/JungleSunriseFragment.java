/*
 * Scene page that plays the jungle sunrise raw sound, tracked under JUNGLE_SUNRISE.
 */
package com.blogspot.bridano.sleepsounds.scenes;

import com.blogspot.bridano.sleepsounds.R;
import com.blogspot.bridano.sleepsounds.SoundSceneFragment;

public class JungleSunriseFragment extends SoundSceneFragment {
    public JungleSunriseFragment() {
        super(R.raw.jungle_sunrise, "JUNGLE_SUNRISE");
    }
}
