/*
 * Stand-in for the ad service's listener (com.google.android.gms.ads.AdListener): the callbacks
 * the app overrides, doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
