/*
 * Scene page that plays the niagara falls raw sound, tracked under NIAGARA_FALLS.
 */
package com.blogspot.bridano.sleepsounds.scenes;

import com.blogspot.bridano.sleepsounds.R;
import com.blogspot.bridano.sleepsounds.SoundSceneFragment;

public class NiagaraFallsFragment extends SoundSceneFragment {
    public NiagaraFallsFragment() {
        super(R.raw.niagara_falls, "NIAGARA_FALLS");
    }
}
