/*
 * Loads an interstitial when it is built and registers itself with the process-wide lifecycle. On
 * each start of the process into the foreground, it shows the ad if loading has finished and then
 * asks for a new one.
 */
package com.soltania.ledscroller;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows an app-open ad each time the app comes to the foreground. Lifecycle reaches onStart through
 * AppOpenManager_LifecycleAdapter.
 */
public class AppOpenManager implements LifecycleObserver {

    private final InterstitialAd appOpenAd;

    public AppOpenManager(Application application) {
        appOpenAd = new InterstitialAd(application);
        appOpenAd.loadAd(new AdRequest.Builder().build());
        // Registration comes last, so onStart can only run after appOpenAd is set.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (appOpenAd.isLoaded()) {
            appOpenAd.show();
        }
        // The reload runs whether or not an ad was shown, so a start that finds no loaded ad still
        // asks for one.
        appOpenAd.loadAd(new AdRequest.Builder().build());
    }
}
