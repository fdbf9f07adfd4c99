/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView). An ad service is
 * not rebuilt here: this view never has an ad, and each loadAd reports the failure to the listener
 * set by then, so the caller hides the view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the library's AdView, which fetches an ad, this stub always fails.
     */
    public void loadAd(AdRequest adRequest) {
        // Reported later, so a listener set right after loadAd still hears of it; 3 is "no fill".
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }
}
