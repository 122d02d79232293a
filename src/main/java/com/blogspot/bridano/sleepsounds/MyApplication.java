/*
 * Process-wide setup: starts Fabric with a Crashlytics kit whose core is explicitly enabled, then
 * initializes the Mobile Ads SDK with the app id from string resources.
 */
package com.blogspot.bridano.sleepsounds;

import android.app.Application;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.ads.MobileAds;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        //
        //Crashlytics Initialization for custom setting params
        //
        CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder().disabled(false).build();
        Fabric.with(this, new Kit[] { new Crashlytics.Builder().core(crashlyticsCore).build() });

        MobileAds.initialize(this, getString(R.string.admob_app_id));
    }
}
