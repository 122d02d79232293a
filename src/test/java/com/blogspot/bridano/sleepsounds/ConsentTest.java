/*
 * Robolectric tests of the ad-consent flow as MainActivity drives it. In a German locale the form
 * appears on first launch, and its answer sets the npa extra of later ad requests. A relaunch with
 * a stored answer asks nothing until the ad-choices menu item is clicked. A US locale asks nothing
 * and hides that item, and the rate and privacy items start view intents.
 */
package com.blogspot.bridano.sleepsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.blogspot.bridano.sleepsounds.util.ConsentHelper;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Clears the recorded dialogs first, so getLatestAlertDialog sees only what this launch
     * opened. The stored answer in shared preferences is kept and carries into the next start
     * within the same test.
     */
    private static MainActivity start() {
        ShadowAlertDialog.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns "1" for a non-personalized request, and null when the request has no extras for the
     * adapter.
     */
    private static String npa() {
        Bundle extras = ConsentHelper.createAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    private static void answer(int button) {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(button).performClick();
        // Runs the main-thread tasks that the click posted before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void formAsksInTheAreaAndItsAnswerDecidesTheAdRequest() {
        MainActivity activity = start();
        // No answer is stored yet, so the request is non-personalized.
        assertEquals("1", npa());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The positive button stores consent to personalized ads, so the request carries no npa
        // extra.
        assertNull(npa());

        activity = start();
        // The answer from the first launch is stored, so the second launch shows no form.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The menu item reopens the form despite the stored answer, and the negative button makes
        // requests non-personalized again.
        shadowOf(activity).clickMenuItem(R.id.action_adchoices);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", npa());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideTheAreaNothingAsksAndAdChoicesIsHidden() {
        MainActivity activity = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(npa());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_adchoices).isVisible());
    }

    @Test
    public void rateUsAndPrivacyPolicyOpenTheirPages() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_rateus);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.blogspot.bridano.sleepsounds", store.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_privacy_policy);
        assertEquals("https://privacy-policy.example/privacy_policy", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
