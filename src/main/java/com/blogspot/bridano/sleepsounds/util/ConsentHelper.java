package com.blogspot.bridano.sleepsounds.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Asks for ad consent where the law requires it (a device whose locale's country is in the European
 * Economic Area), keeps the answer in the default shared preferences, and builds ad requests from it.
 */
public class ConsentHelper {

    private static final String KEY_PERSONALIZED = "consent_personalizedAds";
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    // set by the first form shown, so that createAdRequest can read the stored answer
    private static Context appContext;

    public interface ConsentCallback {
        void onResult(boolean formAvailable);
    }

    private static boolean isConsentRequired() {
        return EEA_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    /**
     * Non-personalized unless consent is not required or personalized ads were agreed to.
     */
    public static AdRequest createAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();

        if (isConsentRequired() && (appContext == null
                || !PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(KEY_PERSONALIZED, false))) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public static void logError(String message, Exception e) {
        Log.e("ConsentHelper", message, e);
    }

    public static void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public class ConsentForm {

        /**
         * Asks when consent is required and either always is set or no answer is stored yet. The
         * callback runs on the main thread once the activity's options menu exists.
         */
        public void show(Activity activity, boolean always, final ConsentCallback callback) {
            appContext = activity.getApplicationContext();
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
            final boolean formAvailable = isConsentRequired();

            if (formAvailable && (always || !preferences.contains(KEY_PERSONALIZED))) {
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(KEY_PERSONALIZED, which == DialogInterface.BUTTON_POSITIVE).apply();
                        callback.onResult(true);
                    }
                };
                new AlertDialog.Builder(activity)
                        .setTitle("Ads")
                        .setMessage("Show ads based on your data?")
                        .setPositiveButton("Personalized ads", answer)
                        .setNegativeButton("Non-personalized ads", answer)
                        .setCancelable(false)
                        .show();
                return;
            }

            // The options menu is made by a task that the action bar queues for when the window is
            // attached; posting again from there puts the callback after it.
            final View decorView = activity.getWindow().getDecorView();
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    decorView.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(formAvailable);
                        }
                    });
                }
            });
        }
    }
}
