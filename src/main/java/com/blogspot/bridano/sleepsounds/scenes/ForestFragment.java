/*
 * Scene page that plays the forest raw sound, tracked in MainActivity under FOREST.
 */
package com.blogspot.bridano.sleepsounds.scenes;

import com.blogspot.bridano.sleepsounds.R;
import com.blogspot.bridano.sleepsounds.SoundSceneFragment;

public class ForestFragment extends SoundSceneFragment {
    public ForestFragment() {
        super(R.raw.forest, "FOREST");
    }
}
