/*
 * Robolectric tests of CompassActivity built on Host. Each test starts from the compass opened in
 * openCompass. It feeds the screen orientation events, simulated location fixes or clicks, then
 * checks the dial rotation, the markers and camera of compass.map, the location listener count,
 * the torch and the button label. Sensor and location input go through Robolectric shadows. await
 * pumps the main looper with real sleeps in between, so work that CameraX does on its own threads
 * can finish inside a test.
 */
package com.soltania.ledscroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.camera.core.TorchState;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.concurrent.Future;

public class CompassTest extends Host {

    CompassActivity compass;

    @Before
    public void openCompass() throws Exception {
        compass = start(CompassActivity.class);
    }

    /**
     * Sends one orientation-sensor event whose first value, the azimuth, is degrees; the other two
     * are zero.
     */
    void heading(float degrees) {
        SensorManager sensors = compass.getSystemService(SensorManager.class);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[]{degrees, 0, 0}).build());
    }

    @Test
    public void orientationTurnsCompassByMinusHeading() {
        heading(90);
        assertTrue(compass.findViewById(R.id.compass).getAnimation() instanceof RotateAnimation);
        // A heading of 90 leaves currentDegree at -90: the dial turns opposite to the heading.
        assertEquals(-90, compass.currentDegree, 0);
    }

    @Test
    public void firstFixMarksMapAndZoomsThenHeadingsTurnBearing() {
        assertOnScreen(compass.findViewById(R.id.map));
        LocationManager locations = compass.getSystemService(LocationManager.class);
        // Opening the screen already registers one location listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        shadowOf(locations).simulateLocation(fix);
        frames(1);
        MarkerOptions marker = compass.map.markers.get(0);
        assertEquals(48.85, marker.getPosition().latitude, 1e-9);
        assertEquals(R.drawable.map_marker, marker.getIcon().resourceId);
        assertEquals(15, compass.map.getCameraPosition().zoom, 0);
        // After the first fix the listener is gone, so the screen takes one fix, not a stream.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        heading(45);
        CameraPosition camera = compass.map.getCameraPosition();
        // Later headings change only the bearing; the target and zoom from the fix are kept.
        assertEquals(45, camera.bearing, 0);
        assertEquals(2.35, camera.target.longitude, 1e-9);
        assertEquals(15, camera.zoom, 0);
    }

    @Test
    public void fixBeforeMapIsReadyWaitsForMap() {
        // Created but not started, so the map is not ready when the first fix arrives. The test
        // expects exactly one marker after start and resume, even with a second fix.
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).create();
        tap(controller.get(), "My location");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        LocationManager locations = compass.getSystemService(LocationManager.class);
        shadowOf(locations).simulateLocation(fix);
        frames(1);
        controller.start().resume();
        shadowOf(locations).simulateLocation(fix);
        frames(1);
        assertEquals(1, controller.get().map.markers.size());
        controller.close();
    }

    @Test
    public void locationRequestStaysOneAndEndsWithScreen() {
        LocationManager locations = compass.getSystemService(LocationManager.class);
        tap(compass, "My location");
        // A tap on My location while a request is live adds no second listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        destroy(compass);
        // Destroying the screen removes the listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void flashlightButtonTogglesTorchAndLabel() throws Exception {
        TextView button = compass.findViewById(R.id.flashlight_on);
        button.performClick();
        // Each click flips the torch and swaps the label between text14 when lit and text13 when
        // dark.
        assertTrue(torchIs(TorchState.ON));
        assertEquals(compass.getString(R.string.text14), button.getText().toString());
        button.performClick();
        assertTrue(torchIs(TorchState.OFF));
        assertEquals(compass.getString(R.string.text13), button.getText().toString());
    }

    /**
     * Lets the clock and CameraX's own threads run until the future is done, or for some seconds.
     */
    static void await(Future<?> future) throws InterruptedException {
        // At most 300 rounds of 50 ms looper time plus 10 ms real sleep, so up to 15 s of clock
        // and about 3 s of wall time. It returns quietly if the future is still not done.
        for (int i = 0; i < 300 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void torchButtonWithNoCameraLeavesLabel() throws Exception {
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // Camera 0's characteristics are kept so the finally block can add it back.
        CameraCharacteristics back = cameras.getCameraCharacteristics("0");
        shadowOf(cameras).removeCamera("0");
        TextView button = compass.findViewById(R.id.flashlight_on);
        button.performClick();
        try {
            // CameraX tries again for a few seconds of the clock before it gives up.
            await(ProcessCameraProvider.getInstance(app));
            frames(1);
        } finally {
            // CameraX starts again with the camera back, for the tests that follow.
            shadowOf(cameras).addCamera("0", back);
            await(ProcessCameraProvider.getInstance(app));
        }
        // With no camera the label stays text13.
        assertEquals(compass.getString(R.string.text13), button.getText().toString());
    }

    @Test
    public void backFinishes() {
        tap(compass, "Back");
        assertTrue(compass.isFinishing());
    }
}
