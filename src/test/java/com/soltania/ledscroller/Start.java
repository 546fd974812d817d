/*
 * Follows the app's launch chain in a single test, printing each screen's class and then its
 * non-empty texts in depth-first view order. Each pass starts the oldest intent the previous
 * activity started and stops once an activity starts none, so a finished screen still prints
 * before it hands on.
 */
package com.soltania.ledscroller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start: Host plays Android's part, then the LAUNCHER activity that the manifest names
 * starts, and each activity that it starts follows; each screen is printed with its texts.
 */
public class Start extends Host {

    @Test
    public void start() throws Exception {
        // Null when the manifest names no launcher activity, in which case the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity activity = start(intent);
            System.out.println("Screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView());
            // Takes only the oldest intent; any others this activity started are not followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        // Text views with empty text are left out, so only labels that show are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are printed in order before moving on, which gives the depth-first order of the
        // layout.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
