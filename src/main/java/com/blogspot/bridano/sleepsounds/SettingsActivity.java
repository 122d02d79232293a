/*
 * Settings screen: hosts a preference fragment built from the preferences XML, plus an
 * interstitial ad that is loaded on create and shown when the user leaves. The fragment checks the
 * total duration and reduction start text entries before they are saved. When a new starting
 * volume is below the ending volume, it lowers and stores the ending volume to match. MainActivity
 * reads these same keys from the default shared preferences on each timer tick.
 */
package com.blogspot.bridano.sleepsounds;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.bridano.sleepsounds.util.ConsentHelper;
import com.google.android.gms.ads.InterstitialAd;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Created in setupInterstitialAd during onCreate; the other ad methods assume it already
     * exists.
     */
    private InterstitialAd interstitialAd;

    private void loadInterstitialAd() {
        interstitialAd.loadAd(ConsentHelper.createAdRequest());
    }

    /**
     * Shows the ad only if it has finished loading and then starts loading the next one; if it has
     * not loaded, leaving the screen simply proceeds.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

            loadInterstitialAd();   //refresh for next time
        }
    }

    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        loadInterstitialAd();
    }

    @Override
    public void onBackPressed() {
        // The ad is shown before super.onBackPressed finishes the activity.
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts the preference fragment in as the whole content view; no layout is inflated for
        // this activity.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();

        PreferenceManager.getDefaultSharedPreferences(this);

        setupInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preferencesmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.submenu_1) {
            return super.onOptionsItemSelected(item);
        }

        // the back menu item behaves like the back button
        onBackPressed();
        return true;
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // Both are text entries stored as strings, so each listener parses the text itself.
            EditTextPreference totalDuration = (EditTextPreference) getPreferenceScreen().findPreference("savedPref_totalDuration");
            EditTextPreference reductionStart = (EditTextPreference) getPreferenceScreen().findPreference("savedPref_reductionStart");

            totalDuration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newTotalDurationStr) {
                    int newTotalDuration;

                    // Returning false from a change listener keeps the old stored value, so each
                    // rejection shows a toast and leaves the setting unchanged.
                    if (newTotalDurationStr.equals("")) {
                        Toast.makeText(getActivity(), "Invalid Input: This setting cannot be empty.", Toast.LENGTH_LONG).show();
                        return false;
                    } else {
                        try {
                            // parseInt throws for text outside the int range or text that is not a
                            // plain integer, and both cases land in this branch.
                            newTotalDuration = Integer.parseInt((String) newTotalDurationStr);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "Invalid Input: This number is too large.", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }

                    // Zero or a negative value would end playback on the first tick, since the end
                    // time would not be after startTime.
                    if (newTotalDuration <= 0) {
                        Toast.makeText(getActivity(), "Invalid Input: Total duration must be 1 minute or higher.", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    return true;
                }
            });

            reductionStart.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newReductionStartStr) {
                    int newReductionStart;

                    if (newReductionStartStr.equals("")) {
                        Toast.makeText(getActivity(), "Invalid Input: This setting cannot be empty.", Toast.LENGTH_LONG).show();
                        return false;
                    } else {
                        try {
                            newReductionStart = Integer.parseInt((String) newReductionStartStr);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "Invalid Input: This number is too large.", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }

                    // Compares with the text currently held by the total duration preference.
                    // Equal values pass, and MainActivity then skips the fade, because it requires
                    // the reduction start to be below the total.
                    if (Integer.parseInt(totalDuration.getText()) < newReductionStart) {
                        Toast.makeText(getActivity(), "Invalid Input: Reduction Start cannot be higher than Total Duration.", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    return true;
                }
            });

            // Both volume preferences are seek bars, and their new values arrive as Integer
            // objects.
            SeekBarPreference startingVolume = (SeekBarPreference) getPreferenceScreen().findPreference("savedPref_startingVolume");
            final SeekBarPreference endingVolume = (SeekBarPreference) getPreferenceScreen().findPreference("savedPref_endingVolume");

            // ensures ending volume is <= starting volume
            startingVolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newStartingVolume) {
                    int newStartingVolumeInt = (Integer) newStartingVolume;

                    // Lowers and stores the ending volume whenever the new starting volume is lower.
                    if (endingVolume.currentValue > newStartingVolumeInt) {
                        endingVolume.currentValue = newStartingVolumeInt;
                        // Writes the lowered value straight to shared preferences; apply returns
                        // before the write reaches storage. Returning true below lets the new
                        // starting volume be saved as well.
                        endingVolume.getEditor().putInt(endingVolume.getKey(), newStartingVolumeInt).apply();
                    }

                    return true;
                }
            });
        }
    }
}
