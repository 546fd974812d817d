package com.soltania.ledscroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.camera.core.CameraState;
import androidx.camera.core.TorchState;
import androidx.camera.lifecycle.ProcessCameraProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlashlightTest extends Host {

    FlashlightActivity flashlight;

    @Before
    public void openFlashlight() throws Exception {
        flashlight = start(FlashlightActivity.class);
    }

    /**
     * Clicks the switch icon, then lets one frame run.
     */
    void switchTap() {
        flashlight.findViewById(R.id.switch_icon).performClick();
        frames(1);
    }

    /**
     * Moves the mode seek bar as a user's drag does.
     */
    void drag(int progress) {
        SeekBar bar = flashlight.findViewById(R.id.progress);
        bar.setProgress(progress);
        // setProgress reports fromUser false to the listener; this extra call with true is what a
        // user's drag delivers.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        frames(1);
    }

    int icon() {
        // Resource id that the switch icon's drawable was created from, read through its shadow.
        return shadowOf(((android.widget.ImageView) flashlight.findViewById(R.id.switch_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchTurnsSteadyTorchOnAndOffAndSwapsIcon() throws Exception {
        // Only CameraX lights the torch here: the legacy camera is not held.
        assertNull(flashlight.camera);
        assertOnScreen(flashlight.findViewById(R.id.switch_icon));
        switchTap();
        assertTrue(torchIs(TorchState.ON));
        assertEquals(R.drawable.switch_on, icon());
        switchTap();
        assertTrue(torchIs(TorchState.OFF));
        assertEquals(R.drawable.switch_off, icon());
    }

    @Test
    public void blinkModesRunFrom550DownTo150MsAndSwitchOffKeepsTorchDark() throws Exception {
        List<CameraState.Type> states = new ArrayList<>();
        // Records every camera state, so the test can count how often the camera opened.
        ProcessCameraProvider.getInstance(app).get().getAvailableCameraInfos().get(0).getCameraState()
                .observeForever(state -> states.add(state.getType()));
        switchTap();
        drag(2);
        drag(10);
        List<String> speeds = new ArrayList<>();
        ShadowLog.getLogsForTag("FlashlightActivity").forEach(log -> speeds.add(log.msg));
        // Mode 2 logs a speed of 550 and mode 10 logs 150, under the activity's class tag.
        assertTrue(speeds.contains("Speed: 550") && speeds.contains("Speed: 150"));
        // Three checks in a row expect torchIs to see the blinking torch on, then off, then on
        // again.
        assertTrue(torchIs(TorchState.ON));
        assertTrue(torchIs(TorchState.OFF));
        assertTrue(torchIs(TorchState.ON));
        switchTap();
        drag(5);
        // Once switched off, a later mode change must not light the torch.
        assertTrue(torchIs(TorchState.OFF));
        assertFalse(torchIs(TorchState.ON));
        drag(1);
        assertFalse(torchIs(TorchState.ON));
        // The camera stays open from one toggle to the next.
        assertEquals(1, Collections.frequency(states, CameraState.Type.OPEN));
    }

    @Test
    public void sosRunsItsStepsInOrderWithTheirTimings() throws Exception {
        switchTap();
        // Progress 0 starts SOS, whose progress is read from sosState.
        drag(0);
        // OFF_FRONT is 1000 ms dark; ON_1 toggles six times 200 ms apart, the first at once, so it
        // ends 1000 ms later in OFF_1; 600 ms later ON_2 starts its long flashes.
        long begin = System.currentTimeMillis();
        long[] entered = new long[5];
        // Notes the first moment each sosState is seen, ticking the activity's timers and sleeping
        // 5 ms between samples. It gives up after 6 s of wall time.
        while (flashlight.sosState < 4 && System.currentTimeMillis() - begin < 6000) {
            if (entered[flashlight.sosState] == 0) {
                entered[flashlight.sosState] = System.currentTimeMillis() - begin;
            }
            tick();
            Thread.sleep(5);
        }
        assertEquals(4, flashlight.sosState);
        // Each window runs from 900 ms up to 1600 ms, the 1000 ms steps above with room for
        // scheduling delay.
        assertTrue(entered[2] >= 900 && entered[2] < 1600);
        assertTrue(entered[3] - entered[2] >= 900 && entered[3] - entered[2] < 1600);
        // The torch is lit once sosState reaches 4.
        assertTrue(torchIs(TorchState.ON));
    }

    @Test
    public void sensorsTurnDialAndShowHeading() {
        SensorManager sensors = flashlight.getSystemService(SensorManager.class);
        double heading = Math.toRadians(100.5);
        // A horizontal field of 30 at 100.5° (x ≈ -29.5, y ≈ -5.5) with -40 on z, and gravity on z
        // alone, so the device lies flat.
        float[] magnetic = {(float) (-30 * Math.sin(heading)), (float) (30 * Math.cos(heading)), -40};
        // A stream of readings, as the sensors send them: the low-pass filter needs a few to settle.
        for (int i = 0; i < 50; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, 9.8f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(magnetic).build());
        }
        assertEquals("E100°", ((TextView) flashlight.findViewById(R.id.angle)).getText().toString());
        assertEquals(-100.5, flashlight.currentDegree, 0.1);
    }

    @Test
    public void compassMorseAndLedControlsOpenOrReturn() throws Exception {
        tap(flashlight, "Compass");
        // Compass opens CompassActivity and also finishes this screen.
        assertEquals(CompassActivity.class.getName(), shadowOf(flashlight).getNextStartedActivity().getComponent().getClassName());
        assertTrue(flashlight.isFinishing());
        // Each check gets a fresh screen because the previous one is finishing.
        FlashlightActivity second = start(FlashlightActivity.class);
        tap(second, "Morse");
        assertEquals(MorseActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        FlashlightActivity third = start(FlashlightActivity.class);
        tap(third, "LED");
        assertTrue(third.isFinishing());
        // LED finishes the screen and starts no activity.
        assertNull(shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void leavingBlinkModeForCompassKeepsCompassTorchOn() throws Exception {
        switchTap();
        drag(4);
        tap(flashlight, "Compass");
        // The compass is started from the recorded intent and the flashlight screen is destroyed,
        // as the system would do.
        CompassActivity compass = start(shadowOf(flashlight).getNextStartedActivity());
        destroy(flashlight);
        compass.findViewById(R.id.flashlight_on).performClick();
        assertTrue(torchIs(TorchState.ON));
        // The blink mode left running must not switch the compass's torch back off.
        assertFalse(torchIs(TorchState.OFF));
    }

    @Test
    public void thirdSwitchTapShowsInterstitial() {
        // Counts are relative to the ads already shown before the test.
        long ads = adsShown();
        switchTap();
        switchTap();
        assertEquals(ads, adsShown());
        switchTap();
        // Only the third tap shows an ad.
        assertEquals(ads + 1, adsShown());
    }
}
