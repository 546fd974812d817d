// Stand-in for the Google Mobile Ads SDK's interstitial: loadAd makes it loaded, and show() logs that
// the stand-in ad was shown (no real ad exists) and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        // Loaded at once, where the SDK loads later, over the network.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("Ads", "interstitial shown (stand-in)");
    }
}
