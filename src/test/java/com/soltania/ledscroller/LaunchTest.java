/*
 * Drives MainActivity through its two permission outcomes and checks that an app start shows an
 * interstitial. Host grants all three permissions, so the first test takes the granted path and
 * goes straight to HomeActivity, while the second denies the camera so that MainActivity has to
 * ask.
 */
package com.soltania.ledscroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class LaunchTest extends Host {

    @Test
    public void grantedInitialisesAdsOpensHomeAndFinishes() throws Exception {
        MainActivity main = start(MainActivity.class);
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("MobileAds initialized")));
        // getNextStartedActivity removes and returns the oldest intent started, so this is the
        // first activity MainActivity started.
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void askedAndDeniedFinishesWithoutHome() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = start(MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Camera plus the two location permissions, the same three Host grants.
        assertEquals(3, request.requestedPermissions.length);
        // Stands in for the system's answer, with only the camera refused; that one refusal is
        // enough to finish the activity.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(main.isFinishing());
        // The only activity started was the system's permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // Once the permission request has been taken off, nothing is left, so HomeActivity was
        // never started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void appStartShowsAppOpenAd() throws Exception {
        // Taken before the start, so only ads that this launch shows raise the count.
        long before = adsShown();
        start(IntroActivity.class);
        assertTrue(adsShown() > before);
    }
}
