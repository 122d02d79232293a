/*
 * Main screen: a tabbed pager of sound scene fragments, plus a shared MediaPlayer and a sleep
 * timer exposed through public fields and methods. startVolumeTimer records the start time and
 * calls adjustVolume at once and then every ten seconds. Each tick rereads the duration and volume
 * settings and fades the music stream linearly toward the ending volume once the reduction window
 * opens. At the end of the total duration it stops and releases the player and resets every
 * scene's play button. The activity also wires the options menu, the ad consent form and a banner
 * ad.
 */
package com.blogspot.bridano.sleepsounds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blogspot.bridano.sleepsounds.scenes.AntarcticFragment;
import com.blogspot.bridano.sleepsounds.scenes.BeachFragment;
import com.blogspot.bridano.sleepsounds.scenes.CoastlineFragment;
import com.blogspot.bridano.sleepsounds.scenes.ForestFragment;
import com.blogspot.bridano.sleepsounds.scenes.JungleSunriseFragment;
import com.blogspot.bridano.sleepsounds.scenes.NiagaraFallsFragment;
import com.blogspot.bridano.sleepsounds.scenes.RainFragment;
import com.blogspot.bridano.sleepsounds.scenes.RainforestWaterfallFragment;
import com.blogspot.bridano.sleepsounds.scenes.ThunderstormFragment;
import com.blogspot.bridano.sleepsounds.util.ConsentHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ConsentHelper.ConsentCallback {

    /**
     * Set to null after each release in this class, so code reading it must check for null.
     */
    public MediaPlayer mediaPlayer;
    public String currentSound = "NONE";

    /**
     * Bound to the looper of the thread that constructs the activity; every timer tick after the
     * first is posted to it and runs there.
     */
    private Handler handler = new Handler();
    private Runnable volumeRunnable;
    /**
     * Wall-clock millis when the timer last started; both the end time and the reduction window
     * are measured from it.
     */
    private long startTime;
    /**
     * Cleared by stopVolumeTimer; a running tick checks it before posting the next one, so
     * stopping from inside a tick also ends the chain.
     */
    private boolean running = false;

    private MenuItem adChoicesItem;

    /**
     * Tab order follows the order of the addFragment calls, and each title becomes its tab label
     * through getPageTitle.
     */
    private void setupViewPager(ViewPager viewPager) {
        SoundPagerAdapter adapter = new SoundPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ForestFragment(), "Forest");
        adapter.addFragment(new BeachFragment(), "Beach");
        adapter.addFragment(new RainFragment(), "Rain");
        adapter.addFragment(new AntarcticFragment(), "Antarctic Winds");
        adapter.addFragment(new RainforestWaterfallFragment(), "Rainforest Waterfall");
        adapter.addFragment(new JungleSunriseFragment(), "Jungle Sunrise");
        adapter.addFragment(new CoastlineFragment(), "Coastline");
        adapter.addFragment(new ThunderstormFragment(), "Thunderstorm");
        adapter.addFragment(new NiagaraFallsFragment(), "Niagara Falls");
        viewPager.setAdapter(adapter);
    }

    private void loadAd() {
        AdView adView = findViewById(R.id.adView);
        PreferenceManager.getDefaultSharedPreferences(this);

        adView.loadAd(ConsentHelper.createAdRequest());
    }

    /**
     * Every stored fragment is cast to SoundSceneFragment, so each page added in setupViewPager
     * must be one.
     */
    private void updateSoundFragments() {
        SoundPagerAdapter pagerAdapter = (SoundPagerAdapter) ((ViewPager) findViewById(R.id.viewpager)).getAdapter();
        int pageCount = pagerAdapter.getCount();

        for (int i = 0; i < pageCount; i++) {
            ((SoundSceneFragment) pagerAdapter.getItem(i)).resetPlayButton();
        }
    }

    /**
     * Does nothing while the player is not playing, yet time spent paused still counts toward the
     * end, because the end is measured from startTime on the wall clock.
     */
    private void adjustVolume() {
        Log.e("soundyTest", "update volume");

        if (mediaPlayer.isPlaying()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Durations are stored as strings holding minutes and are parsed here; the volumes are
            // stored as ints in percent.
            int totalDuration = Integer.parseInt(sharedPreferences.getString("savedPref_totalDuration", "30"));	// default to 30 minutes
            int startingVolume = sharedPreferences.getInt("savedPref_startingVolume", 100);					// default to 100%
            boolean performProgressiveReduction = sharedPreferences.getBoolean("savedPref_progressiveReduction", false);
            int reductionStart = Integer.parseInt(sharedPreferences.getString("savedPref_reductionStart", "15"));
            int endingVolume = sharedPreferences.getInt("savedPref_endingVolume", 25);			// default to 25%

            // if current system time is higher
            // than starting time + # of minutes
            // terminate the sound and update UI
            if (System.currentTimeMillis() >= startTime + (totalDuration * 60000)) {
                // Clears running before the release, so the runnable that called this tick does
                // not post another one.
                stopVolumeTimer();

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                updateSoundFragments();

                Log.e("soundyTest", "terminating sound");
            } else if (performProgressiveReduction && reductionStart < totalDuration) {
                // if reduction start is at or past total duration, the volume is left alone
                Log.e("soundyTest", "progressive reduction enabled");

                // fraction of the reduction window (reduction start until total duration) that has elapsed;
                // the volume moves linearly from starting volume towards ending volume
                double fraction = (System.currentTimeMillis() - (startTime + (reductionStart * 60000))) / (double) ((totalDuration * 60000) - (reductionStart * 60000));	// if fraction is negative, then leave volume alone
                // Example with a total of 30 and a reduction start of 15: at 22.5 minutes after
                // startTime the fraction is (22.5 - 15) / (30 - 15) = 0.5; before minute 15 it is
                // negative.
                Log.e("soundyTest", "calc-> (" + System.currentTimeMillis() + " - (" + startTime + "+" + (double) (reductionStart * 60000) + ")) / (" + (double) (totalDuration * 60000) + "-" + (double) (reductionStart * 60000));
                Log.e("soundyTest", "final fraction is " + fraction);

                // Fractions up to 0.01, including the negative ones before the window opens, leave
                // the stream volume unchanged.
                if (fraction > 0.01) {
                    // With a start of 100 and an end of 25, fraction 0.5 gives 100 - 0.5 * 75 =
                    // 62.5 percent; fraction 1 would reach the ending volume, but at that time the
                    // end-of-duration branch runs instead.
                    float newPercent = (startingVolume - ((float) fraction * (startingVolume - endingVolume)));
                    Log.e("soundyTest", "final FLOAT volume percentage (0-100%) is " + newPercent);

                    setVolumePercent(newPercent);

                    Log.e("soundyTest", ":" + newPercent);
                }
                // else leave volume as is
            }
        } else {
            Log.e("soundyTest", "not adjusting volume, player is paused");
        }
    }

    public void setVolumePercent(float volume) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Maps a 0-100 percent onto the music stream's index range: with a maximum index of 15,
        // 62.5 percent gives round(9.375) = 9. Flags 0 asks for no volume UI.
        int newVolume = Math.round(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (volume / 100));

        Log.e("soundyTestVolume", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + ":" + volume + ":" + newVolume);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
    }

    /**
     * Moves one page with wrap-around: left from the first page goes to the last, and right from
     * the last goes to the first. Any direction other than "left" is treated as right.
     */
    public void navigatePage(String direction) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        SoundPagerAdapter pagerAdapter = (SoundPagerAdapter) viewPager.getAdapter();
        int pageCount = pagerAdapter.getCount();
        int currentItem = viewPager.getCurrentItem();
        int newItem;

        if (direction.equals("left")) {
            if (currentItem == 0) {
                newItem = pageCount - 1;
            } else {
                newItem = currentItem - 1;
            }
        } else {	// right
            if (currentItem == (pageCount - 1)) {
                newItem = 0;
            } else {
                newItem = currentItem + 1;
            }
        }

        viewPager.setCurrentItem(newItem, true);
    }

    @Override
    public void onResult(boolean formAvailable) {
        // The item is only set once the options menu has been created, so a callback that arrives
        // earlier ends in the caught exception and is logged.
        if (!formAvailable) {
            try {
                adChoicesItem.setVisible(false);
            } catch (NullPointerException e) {
                ConsentHelper.logError("MainActivity caught NullPointerException in onResult().", e);
            }
        }
    }

    /**
     * Each call resets startTime, so the whole duration starts over; the first tick runs
     * synchronously here, and later ticks are posted every 10 seconds while running stays true.
     */
    public void startVolumeTimer() {
        running = true;
        startTime = System.currentTimeMillis();

        volumeRunnable = new Runnable() {
            @Override
            public void run() {
                adjustVolume();

                if (running) {
                    handler.postDelayed(volumeRunnable, 10000);	// 10000 = 10 seconds
                }
            }
        };
        volumeRunnable.run();
    }

    public void stopVolumeTimer() {
        running = false;
        // Drops a pending post of the current runnable; together with clearing running, this stops
        // the chain whether it is called from outside a tick or inside one.
        handler.removeCallbacks(volumeRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        // TabLayout takes its tabs and titles from the pager's adapter, so the adapter has to be
        // set first.
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /** Stops the timer first, so that no tick reaches the released player. */
    public void releasePlayer() {
        stopVolumeTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and frees the player before the activity goes away, so no tick fires on
        // a destroyed activity.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so that onResult can hide it later.
        adChoicesItem = menu.findItem(R.id.action_adchoices);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        // These items fall through to the superclass call at the end, unlike settings, which
        // returns true.
        if (id == R.id.action_rateus) {
            ConsentHelper.openPlayStore(this, getPackageName());
        } else if (id == R.id.action_adchoices) {
            // Shows the consent form from the menu with true as its first argument and this
            // activity as the callback; onPostCreate passes false instead.
            new ConsentHelper().new ConsentForm().show(this, true, this);
        } else if (id == R.id.action_privacy_policy) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/privacy_policy"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No web-browser app found. Install one?", Toast.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shows the consent form first, then requests the banner ad, using the request that
        // ConsentHelper.createAdRequest builds.
        new ConsentHelper().new ConsentForm().show(this, false, this);
        loadAd();
    }

    /**
     * Pager adapter backed by two parallel lists; only addFragment changes them and it appends to
     * both, so title i always labels fragment i.
     */
    class SoundPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SoundPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // number of pages
        @Override
        public int getCount() {
            return fragments.size();
        }

        // title shown on the tab of a page
        @Override
        public CharSequence getPageTitle(int i) {
            return titles.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // fragment shown on a page
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
