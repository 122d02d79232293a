// Stand-in for the Google Mobile Ads adapter class that keys the AdMob network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
