// Stand-in for Google's ads SDK full-screen ad, which no registry here serves: it never loads,
// so isLoaded() answers false and show() is never reached.
package com.google.android.gms.ads;

/**
 * Takes no Context here, unlike the SDK's InterstitialAd, whose constructor needs one.
 */
public class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
