/*
 * Scene page that plays the beach raw sound, tracked in MainActivity under BEACH.
 */
package com.blogspot.bridano.sleepsounds.scenes;

import com.blogspot.bridano.sleepsounds.R;
import com.blogspot.bridano.sleepsounds.SoundSceneFragment;

public class BeachFragment extends SoundSceneFragment {
    public BeachFragment() {
        super(R.raw.beach, "BEACH");
    }
}
