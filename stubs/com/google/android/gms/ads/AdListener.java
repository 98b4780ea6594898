/*
 * Stand-in for Google Mobile Ads' AdListener: the callback that callers override. The
 * InterstitialAd stand-in never shows an ad, so it never calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
