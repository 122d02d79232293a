/*
 * Base page for one looping sound. Its Play button loads that sound into MainActivity's shared
 * mediaPlayer and later pauses and resumes it, while its arrow buttons ask MainActivity to turn
 * the page. Which scene owns the player is decided by comparing activity.currentSound with
 * soundName, so subclasses supply only a raw resource and a name. Loading a new sound releases the
 * old player and starts the volume timer. It then resets every scene's button to Play before
 * marking its own as Pause.
 */
package com.blogspot.bridano.sleepsounds;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

/**
 * One scene page of MainActivity. The player, its sound's name and the sleep timer are MainActivity's.
 */
public abstract class SoundSceneFragment extends Fragment implements View.OnClickListener {

    /**
     * Raw resource id given to MediaPlayer.create when this scene loads.
     */
    private final int soundResource;
    /**
     * Compared with activity.currentSound to tell whether the player holds this scene, so scenes
     * that share a name count as the same scene.
     */
    private final String soundName;
    /**
     * Null until onCreateView runs; resetPlayButton skips the update while it is null.
     */
    private Button playButton;

    protected SoundSceneFragment(int soundResource, String soundName) {
        this.soundResource = soundResource;
        this.soundName = soundName;
    }

    /** Whether this scene's sound is in MainActivity's player, playing or paused. */
    private boolean isLoaded(MainActivity activity) {
        // mediaPlayer is checked first, so currentSound is read only when a player exists.
        return activity.mediaPlayer != null && activity.currentSound.equals(soundName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sound_scene, container, false);
        MainActivity activity = (MainActivity) getActivity();

        playButton = view.findViewById(R.id.playButton);
        playButton.setOnClickListener(this);
        view.findViewById(R.id.leftButton).setOnClickListener(this);
        view.findViewById(R.id.rightButton).setOnClickListener(this);

        // A view rebuilt while this scene is playing starts as Pause. Otherwise the text from the
        // layout stays.
        if (isLoaded(activity) && activity.mediaPlayer.isPlaying()) {
            playButton.setText("Pause");
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = (MainActivity) getActivity();

        if (view.getId() == R.id.leftButton) {
            activity.navigatePage("left");
        } else if (view.getId() == R.id.rightButton) {
            activity.navigatePage("right");
        } else if (!isLoaded(activity)) {
            // The old player is released before a new one is made, so the activity holds a single
            // player.
            activity.releasePlayer();
            activity.mediaPlayer = MediaPlayer.create(activity, soundResource);
            activity.mediaPlayer.setLooping(true);
            activity.currentSound = soundName;
            activity.mediaPlayer.start();
            activity.startVolumeTimer();

            // Every scene's button is reset, this one included, before this one is set to Pause,
            // so only the playing scene shows Pause.
            for (Fragment fragment : getFragmentManager().getFragments()) {
                if (fragment instanceof SoundSceneFragment) {
                    ((SoundSceneFragment) fragment).resetPlayButton();
                }
            }
            playButton.setText("Pause");
        } else if (activity.mediaPlayer.isPlaying()) {
            // Pausing keeps the player, so the next click resumes the same instance through the
            // last branch.
            activity.mediaPlayer.pause();
            playButton.setText("Play");
        } else {
            activity.mediaPlayer.start();
            playButton.setText("Pause");
        }
    }

    public void resetPlayButton() {
        if (playButton != null) {
            playButton.setText("Play");
        }
    }
}
