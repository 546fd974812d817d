/*
 * Application subclass whose onCreate builds one AppOpenManager and keeps it in a field.
 */
package com.soltania.ledscroller;

import android.app.Application;

/**
 * Creates the app-open ad manager once for the whole process.
 */
public class App extends Application {

    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
