/*
 * Scene page that plays the coastline raw sound, tracked in MainActivity under COASTLINE.
 */
package com.blogspot.bridano.sleepsounds.scenes;

import com.blogspot.bridano.sleepsounds.R;
import com.blogspot.bridano.sleepsounds.SoundSceneFragment;

public class CoastlineFragment extends SoundSceneFragment {
    public CoastlineFragment() {
        super(R.raw.coastline, "COASTLINE");
    }
}
