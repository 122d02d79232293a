/*
 * Scene page that plays the antarctic raw sound, tracked in MainActivity under ANTARCTIC.
 */
package com.blogspot.bridano.sleepsounds.scenes;

import com.blogspot.bridano.sleepsounds.R;
import com.blogspot.bridano.sleepsounds.SoundSceneFragment;

public class AntarcticFragment extends SoundSceneFragment {
    public AntarcticFragment() {
        super(R.raw.antarctic, "ANTARCTIC");
    }
}
