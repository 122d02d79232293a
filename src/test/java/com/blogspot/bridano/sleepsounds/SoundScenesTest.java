/*
 * Drives MainActivity's scene pages through their buttons. Playing one scene then another swaps
 * the shared player and the button labels, and pausing then resuming keeps the same player. The
 * arrows wrap from the first page to the last and back. The sleep timer fades the music volume and
 * then releases the player, and destroying the activity releases a paused player and leaves
 * nothing scheduled.
 */
package com.blogspot.bridano.sleepsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoundScenesTest {

    /**
     * Kept so that the last test can pause, stop and destroy the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager viewPager;

    @Before
    public void setUp() {
        // An hour, so that the looping player, whose every pass doubles its queued messages, never wraps.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // setup takes the activity to the resumed state, so the pager's fragments have made their
        // views.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        viewPager = activity.findViewById(R.id.viewpager);
    }

    private Button button(int page, int id) {
        // Reads a button from the view of the fragment that the adapter gives for the page.
        return ((MainActivity.SoundPagerAdapter) viewPager.getAdapter()).getItem(page).getView().findViewById(id);
    }

    @Test
    public void playSwitchesPausesAndResumesScenes() {
        button(0, R.id.playButton).performClick();
        MediaPlayer forest = activity.mediaPlayer;
        assertTrue(forest.isPlaying());
        assertTrue(forest.isLooping());
        assertEquals("FOREST", activity.currentSound);
        assertEquals("Pause", button(0, R.id.playButton).getText());

        button(1, R.id.playButton).performClick();
        assertEquals("BEACH", activity.currentSound);
        // Loading the beach scene released the forest player, which put it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(forest).getState());
        assertEquals("Play", button(0, R.id.playButton).getText());
        assertEquals("Pause", button(1, R.id.playButton).getText());

        MediaPlayer beach = activity.mediaPlayer;
        button(1, R.id.playButton).performClick();
        assertFalse(beach.isPlaying());
        assertEquals("Play", button(1, R.id.playButton).getText());
        button(1, R.id.playButton).performClick();
        // Resuming reuses the paused player instead of loading a new one.
        assertSame(beach, activity.mediaPlayer);
        assertTrue(beach.isPlaying());
    }

    @Test
    public void arrowsWrapAround() {
        button(0, R.id.leftButton).performClick();
        // Left on page 0 wraps to page 8, the last of the nine pages.
        assertEquals(8, viewPager.getCurrentItem());
        // Runs the work the page change posted before page 8's button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        button(8, R.id.rightButton).performClick();
        assertEquals(0, viewPager.getCurrentItem());
    }

    @Test
    public void timerFadesVolumeThenStops() {
        // These settings give a 30-minute timer with a fade from 100 to 25 percent that starts at
        // minute 15.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("savedPref_progressiveReduction", true)
                .putString("savedPref_totalDuration", "30").putString("savedPref_reductionStart", "15")
                .putInt("savedPref_startingVolume", 100).putInt("savedPref_endingVolume", 25).commit();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        button(0, R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        // At minute 20, five of the fifteen fade minutes have passed, so the volume is 100 - 75 *
        // 5 / 15 = 75 percent. Applied to a stream maximum of 15, that is 11.25, which rounds to
        // 11.
        assertEquals(Math.round(15 * 0.75f), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Ten more minutes reach the 30-minute total, so the player is released and every scene's
        // button is back to Play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertNull(activity.mediaPlayer);
        assertEquals("Play", button(0, R.id.playButton).getText());
        assertEquals("Play", button(1, R.id.playButton).getText());
    }

    @Test
    public void closingStopsTimerAndReleasesPausedPlayer() {
        // The two clicks start the forest sound and then pause it.
        button(0, R.id.playButton).performClick();
        button(0, R.id.playButton).performClick();
        MediaPlayer forest = activity.mediaPlayer;
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(forest).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A next scheduled time of zero means nothing is left queued on the main looper, the timer
        // included.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
