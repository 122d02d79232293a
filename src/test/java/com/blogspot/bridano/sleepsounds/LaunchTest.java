/*
 * Checks that the launcher intent for the app package resolves to MainActivity and that the app
 * runs under MyApplication. The started activity must have a toolbar set as its action bar with
 * four menu items and a tab strip of nine scenes from Forest to Niagara Falls. It must also have a
 * banner whose loaded text is Ad.
 */
package com.blogspot.bridano.sleepsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsToolbarMenuNineScenesAndBanner() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.blogspot.bridano.sleepsounds");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // Built from the launcher's intent, so the activity starts exactly as a launch from the
        // home screen would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(4, toolbar.getMenu().size());
        assertEquals("Settings", toolbar.getMenu().findItem(R.id.action_settings).getTitle());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(9, tabs.getTabCount());
        assertEquals("Forest", tabs.getTabAt(0).getText());
        assertEquals("Niagara Falls", tabs.getTabAt(8).getText());

        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
    }
}
