// Stand-in for the ad service's listener (com.google.android.gms.ads, not served).
package com.google.android.gms.ads;

/**
 * This has only onAdClosed. The library's AdListener also offers onAdLoaded, onAdFailedToLoad and
 * onAdOpened.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
