/*
 * Opens SettingsActivity the way the main menu does and checks its five preferences. The two
 * duration text fields refuse bad input with a toast and keep their stored value. The two volume
 * seek bars snap to steps and keep the ending volume at or below the starting volume. Leaving by
 * back or by the Back menu item shows the interstitial and finishes the activity.
 */
package com.blogspot.bridano.sleepsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Intent settingsIntent;
    private SettingsActivity settings;
    private PreferenceScreen screen;
    private SharedPreferences stored;

    /**
     * Runs before each test. The settings intent is the one MainActivity started, so every test
     * also relies on the menu item pointing at SettingsActivity.
     */
    @Before
    public void openFromMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        settingsIntent = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        // The preference fragment sits in the content container, and setup has already attached
        // it, so its screen can be read here.
        screen = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
        stored = PreferenceManager.getDefaultSharedPreferences(settings);
    }

    /**
     * Types the text, presses the dialog's positive button and then dismisses, which is the path
     * that validates and saves. The stored string is returned, so a refused entry shows the
     * earlier value.
     */
    private String enter(String key, String text) {
        EditTextPreference preference = (EditTextPreference) screen.findPreference(key);
        preference.getEditText().setText(text);
        preference.onClick(null, DialogInterface.BUTTON_POSITIVE);
        preference.onDismiss(null);
        return stored.getString(key, null);
    }

    private SeekBar seekBar(String key) {
        // getView binds a fresh view, which runs onBindView and attaches the listener, so
        // setProgress on the returned bar acts like a user move.
        return screen.findPreference(key).getView(null, new LinearLayout(settings)).findViewById(R.id.seekBar);
    }

    @Test
    public void listsTheFivePreferences() {
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        assertEquals(5, screen.getPreferenceCount());
    }

    @Test
    public void totalDurationRefusesEmptyAndZero() {
        // 30 is the value held before any entry, so getting 30 back shows the empty and zero
        // entries were refused.
        assertEquals("30", enter("savedPref_totalDuration", ""));
        assertEquals("Invalid Input: This setting cannot be empty.", ShadowToast.getTextOfLatestToast());
        assertEquals("30", enter("savedPref_totalDuration", "0"));
        assertEquals("Invalid Input: Total duration must be 1 minute or higher.", ShadowToast.getTextOfLatestToast());
        assertEquals("45", enter("savedPref_totalDuration", "45"));
    }

    @Test
    public void reductionStartRefusesEmptyAndAboveTotalDuration() {
        // 15 is the value held before any entry, so getting it back shows the empty entry was
        // refused.
        assertEquals("15", enter("savedPref_reductionStart", ""));
        assertEquals("Invalid Input: This setting cannot be empty.", ShadowToast.getTextOfLatestToast());
        // 31 is one above the total duration of 30, the smallest whole number the rule refuses.
        assertEquals("15", enter("savedPref_reductionStart", "31"));
        assertEquals("Invalid Input: Reduction Start cannot be higher than Total Duration.", ShadowToast.getTextOfLatestToast());
        assertEquals("20", enter("savedPref_reductionStart", "20"));
    }

    @Test
    public void volumeBarsSnapAndEndingStaysAtOrBelowStarting() {
        // The stored 35 rather than 37 shows the moved value was snapped to an interval step.
        seekBar("savedPref_startingVolume").setProgress(37);
        assertEquals(35, stored.getInt("savedPref_startingVolume", -1));

        // 80 is above the starting volume of 35, so the ending volume stays at 35. The move to 22
        // is allowed and snaps to 20.
        seekBar("savedPref_endingVolume").setProgress(80);
        assertEquals(35, stored.getInt("savedPref_endingVolume", -1));
        seekBar("savedPref_endingVolume").setProgress(22);
        assertEquals(20, stored.getInt("savedPref_endingVolume", -1));

        // Lowering the starting volume to 12 snaps it to 10 and pulls the stored ending volume of
        // 20 down to 10.
        seekBar("savedPref_startingVolume").setProgress(12);
        assertEquals(10, stored.getInt("savedPref_endingVolume", -1));
    }

    @Test
    public void leavingShowsTheInterstitial() {
        // Back shows the loaded interstitial, checked through its toast, and then finishes the
        // activity.
        settings.onBackPressed();
        assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());

        // Clears toasts so the next check sees only what the new activity shows. The new activity
        // loads its own interstitial.
        ShadowToast.reset();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        Toolbar actionBar = again.findViewById(R.id.action_bar);
        assertEquals("Back", actionBar.getMenu().findItem(R.id.submenu_1).getTitle());
        shadowOf(again).clickMenuItem(R.id.submenu_1);
        assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }
}
