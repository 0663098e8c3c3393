// Stand-in for the ad service's interstitial (com.google.android.gms.ads, not served): it is
// loaded once requested, and one that is shown closes at once through its AdListener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored here, whereas the library's loadAd throws when no ad unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        // Closes at once with no ad shown, where the library shows a full-screen ad and calls
        // onAdClosed only when it is dismissed.
        if (adListener != null) adListener.onAdClosed();
    }
}
