/*
 * Gives each screen its own interstitial, loaded in onCreate, and a log helper tagged with the
 * concrete subclass's simple name. Subclasses call showAd when they choose, and every call asks
 * for the next ad whether or not one was shown.
 */
package com.soltania.ledscroller;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of the app's screens: a log line and an interstitial ad that each screen shows at its own
 * cadence.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so showAd before super.onCreate has run would meet null.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void log(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    /**
     * Shows the interstitial when one is loaded, then loads the next one.
     */
    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
