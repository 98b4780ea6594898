/*
 * Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry here; an ad service is
 * not rebuilt). It never loads an ad: isLoaded() stays false and show() does nothing, so callers
 * take their no-ad path at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
