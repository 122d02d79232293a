/*
 * Scene page that plays the rainforest waterfall raw sound, tracked under RAINFOREST_WATERFALL.
 */
package com.blogspot.bridano.sleepsounds.scenes;

import com.blogspot.bridano.sleepsounds.R;
import com.blogspot.bridano.sleepsounds.SoundSceneFragment;

public class RainforestWaterfallFragment extends SoundSceneFragment {
    public RainforestWaterfallFragment() {
        super(R.raw.rainforest_waterfall, "RAINFOREST_WATERFALL");
    }
}
