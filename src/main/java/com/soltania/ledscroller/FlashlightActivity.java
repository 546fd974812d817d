/*
 * Drives a flashlight screen: a switch toggles the torch, a seek bar picks how it lights, a
 * compass dial turns with the phone's heading, and banner and native ads are shown. Seek bar
 * position 0 runs an SOS pattern, 1 holds a steady light, and 2 to 10 blink with toggle periods
 * from 550 ms down to 150 ms. The switch, the seek bar and onResume each start sosRunnable, which
 * cancels the shared Timer, reads the seek bar and either schedules blink ticks or hands over to
 * sosFlashlight, a state machine whose timer tasks advance sosState and call it again. Later light
 * changes go through turnCameraOn, which uses CameraX on API 21 and later and the legacy Camera
 * opened in onCreate before that. The fields turnOn, blinkOn, totalBlink, sosState and timer are
 * shared between the main thread and timer threads, and after onCreate every replacement of timer
 * happens while synchronized on the activity.
 */
package com.soltania.ledscroller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * Registers itself as the listener for the accelerometer and magnetometer while resumed, and uses
 * their readings only to turn the compass dial and update the heading text.
 */
public class FlashlightActivity extends BaseActivity implements SensorEventListener {

    /**
     * compass is the dial that onSensorChanged rotates; switchIcon shows the on or off image that
     * turnOnOff swaps.
     */
    ImageView compass, switchIcon;
    /**
     * The mode selector; sosRunnable reads its position each time it starts a mode.
     */
    SeekBar progress;
    TextView angleView;

    /**
     * Holds the running blink or SOS task. A cancelled java.util.Timer accepts no new tasks, so
     * each mode start and each SOS step cancels it and stores a fresh Timer before scheduling.
     */
    Timer timer;

    /**
     * SOS steps, visited in this order and then back to the first: a dark pause, three short
     * flashes, a pause, three long flashes, a pause, three short flashes and a final pause. Each
     * *_DELAY below is the pause length or the toggle period of the step with the same name.
     */
    private final int SOS_STATE_OFF_FRONT = 1;
    private final int SOS_STATE_ON_1 = 2;
    private final int SOS_STATE_OFF_1 = 3;
    private final int SOS_STATE_ON_2 = 4;
    private final int SOS_STATE_OFF_2 = 5;
    private final int SOS_STATE_ON_3 = 6;
    private final int SOS_STATE_OFF_BACK = 7;
    /**
     * Because OFF_BACK is followed by OFF_FRONT, the dark gap between two SOS rounds is 1000 +
     * 1000 = 2000 ms.
     */
    private final long SOS_STATE_OFF_FRONT_DELAY = 1000;
    private final long SOS_STATE_ON_1_DELAY = 200;
    private final long SOS_STATE_OFF_1_DELAY = 600;
    private final long SOS_STATE_ON_2_DELAY = 600;
    private final long SOS_STATE_OFF_2_DELAY = 600;
    private final long SOS_STATE_ON_3_DELAY = 200;
    private final long SOS_STATE_OFF_BACK_DELAY = 1000;

    /**
     * Blink toggle periods for seek bar positions 2 to 10. DELAY_0 is the default kept for
     * positions 0 and 1, which return before it is used. A full on-off cycle lasts two periods,
     * e.g. 2 × 550 = 1100 ms at position 2.
     */
    private final long DELAY_0 = 0;
    private final long DELAY_1 = 550;
    private final long DELAY_2 = 500;
    private final long DELAY_3 = 450;
    private final long DELAY_4 = 400;
    private final long DELAY_5 = 350;
    private final long DELAY_6 = 300;
    private final long DELAY_7 = 250;
    private final long DELAY_8 = 200;
    private final long DELAY_9 = 150;

    /**
     * camera and params are set only before API 21. torchCamera is the CameraX camera that
     * turnCameraOn binds on its first use on API 21 and later.
     */
    Camera camera;
    Camera.Parameters params;
    androidx.camera.core.Camera torchCamera;
    /**
     * Created with the activity on the main thread, so posted runnables run there; turnOnOff and
     * the seek bar listener replace it before each post.
     */
    Handler handler = new Handler();
    /**
     * The angle the dial was last animated to, used as the start angle of the next
     * RotateAnimation.
     */
    float currentDegree = 0f;
    /**
     * Switch state, flipped by turnOnOff and cleared in onDestroy. Every timer task reads it first
     * and, when it is false, turns the light off instead of toggling.
     */
    boolean turnOn = false;
    /**
     * True when the last blink or SOS toggle left the light on. Steady mode also sets it, so that
     * sosRunnable and onBackPressed turn the light off.
     */
    boolean blinkOn = false;
    /**
     * Counts toggles within the current SOS flash group, reset to 0 when each group starts.
     */
    int totalBlink = 0;
    int sosState = SOS_STATE_OFF_FRONT;

    SensorManager sensorManager;

    /**
     * Low-pass filtered accelerometer and magnetometer vectors. Both start at zero and build up
     * over many events in onSensorChanged.
     */
    float[] gravity = new float[3];
    float[] geomagnetic = new float[3];

    Sensor gravitySensor = null;
    Sensor geomagneticSensor = null;

    /**
     * Counts switch clicks to space out ads.
     */
    private int count = 0;

    /**
     * Binds the views and the timer, opens the legacy camera before API 21, wires the seek bar and
     * starts loading both ads. The light stays off until the switch is turned on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        compass = findViewById(R.id.compass);
        switchIcon = findViewById(R.id.switch_icon);
        progress = findViewById(R.id.progress);
        angleView = findViewById(R.id.angle);
        timer = new Timer();

        // Only before API 21 does turnCameraOn use the legacy camera and params, so only there is
        // the camera opened here, its preview running with the flash off until the switch is on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            camera = Camera.open();
            params = camera.getParameters();
            // If setting the flash mode fails, the error is printed and the preview still starts.
            try {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.startPreview();
        }

        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags restart the mode. The restart is posted, so sosRunnable runs on
                // the main thread after this callback returns.
                if (fromUser) {
                    handler = new Handler();
                    handler.post(sosRunnable);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Banner ads
        FrameLayout adContainerView = findViewById(R.id.ad_banner_container);
        // Create an AdView and set the ad unit ID on it.
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_id_top));
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(
                        Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID))
                .build();
        // The request lists the emulator and this device's ANDROID_ID as test devices.
        adView.loadAd(adRequest);

        // Native ad
        loadAdNative();
    }

    /**
     * Starts the seek bar's mode from scratch. It cancels the running blink or SOS timer, turns
     * off a light left on, and maps the position to a period. It then hands over to sosFlashlight,
     * sets the steady light, or schedules a fixed-rate toggle task. It runs on the main thread,
     * posted from the switch and the seek bar or called directly from onResume.
     */
    Runnable sosRunnable = new Runnable() {
        @Override
        public void run() {
            // Held with sosFlashlight, so that a mode change and an SOS step on the timer's
            // thread never replace the timer at the same time.
            synchronized (FlashlightActivity.this) {
                // Cancelling drops the previous mode's ticks. The fresh timer is needed because
                // the cancelled one cannot take the new task.
                timer.cancel();
                timer = new Timer();
                log("Progress: " + progress);
                log("Blink on: " + blinkOn);
                // A blink stopped in its lit half, or the steady light, would otherwise stay on
                // into the new mode.
                if (blinkOn) {
                    turnCameraOn(false);
                }
                blinkOn = false;

                long speed = DELAY_0;
                int p = progress.getProgress();

                // Example: position 4 gives 450 ms, so the light first turns on 450 ms after the
                // change and then toggles every 450 ms.
                switch (p) {
                    case 2:
                        speed = DELAY_1;
                        break;
                    case 3:
                        speed = DELAY_2;
                        break;
                    case 4:
                        speed = DELAY_3;
                        break;
                    case 5:
                        speed = DELAY_4;
                        break;
                    case 6:
                        speed = DELAY_5;
                        break;
                    case 7:
                        speed = DELAY_6;
                        break;
                    case 8:
                        speed = DELAY_7;
                        break;
                    case 9:
                        speed = DELAY_8;
                        break;
                    case 10:
                        speed = DELAY_9;
                        break;
                }
                log("Speed: " + speed);
                totalBlink = 0;

                // Position 0 resets sosState, so SOS always starts with its 1000 ms dark step,
                // whatever step an earlier round had reached.
                if (p == 0 || p == 1) {
                    if (p == 0) {
                        sosState = SOS_STATE_OFF_FRONT;
                        turnCameraOn(false);
                        sosFlashlight();
                    } else {
                        // blinkOn is set true so that the next mode change turns the steady light off.
                        // The light follows the switch, as in the other modes.
                        blinkOn = true;
                        turnCameraOn(turnOn);
                    }
                    return;
                }

                // Ticks run on the Timer's own thread. With the switch on they alternate on and
                // off, starting with on; with it off each tick only turns the light off.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (!turnOn) {
                            turnCameraOn(false);
                            return;
                        }
                        blinkOn = !blinkOn;
                        if (blinkOn) {
                            turnCameraOn(true);
                        } else {
                            turnCameraOn(false);
                        }
                    }
                }, speed, speed);
            }
        }
    };

    /**
     * Runs the SOS step named by sosState. It cancels and replaces the timer, then schedules
     * either a single pause task or a fixed-rate flash task. When that task finishes, it sets the
     * next sosState and calls this method again from the timer thread. Because the method is
     * synchronized on the activity, a step never swaps the timer while sosRunnable, onPause or
     * onDestroy hold that lock. With the switch off it only turns the light off and schedules
     * nothing, which ends the cycle.
     */
    public synchronized void sosFlashlight() {
        if (!turnOn) {
            turnCameraOn(false);
            return;
        }
        if (sosState == SOS_STATE_OFF_FRONT) {
            timer.cancel();
            timer = new Timer();
            if (!turnOn) {
                turnCameraOn(false);
                return;
            }
            // After 1000 ms of darkness, the task moves to the first flash group.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!turnOn) {
                        turnCameraOn(false);
                        return;
                    }
                    sosState = SOS_STATE_ON_1;
                    sosFlashlight();
                }
            }, SOS_STATE_OFF_FRONT_DELAY);
            return;
        }
        if (sosState == SOS_STATE_ON_1) {
            timer.cancel();
            timer = new Timer();
            totalBlink = 0;
            blinkOn = false;
            if (!turnOn) {
                turnCameraOn(false);
                return;
            }
            // Six toggles 200 ms apart, the first at once: on at 0, off at 200, on at 400, off at
            // 600, on at 800, off at 1000. That gives three 200 ms flashes that end dark.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (!turnOn) {
                        turnCameraOn(false);
                        return;
                    }
                    totalBlink += 1;
                    blinkOn = !blinkOn;
                    turnCameraOn(blinkOn);
                    // The sixth toggle hands over. sosFlashlight, called here on this timer's own
                    // thread, cancels this timer, so this is the task's last run.
                    if (totalBlink >= 6) {
                        sosState = SOS_STATE_OFF_1;
                        sosFlashlight();
                    }
                }
            }, 0, SOS_STATE_ON_1_DELAY);
            return;
        }
        if (sosState == SOS_STATE_OFF_1) {
            timer.cancel();
            timer = new Timer();
            if (!turnOn) {
                turnCameraOn(false);
                return;
            }
            // 600 ms of darkness between the short group and the long group.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!turnOn) {
                        turnCameraOn(false);
                        return;
                    }
                    sosState = SOS_STATE_ON_2;
                    sosFlashlight();
                }
            }, SOS_STATE_OFF_1_DELAY);
            return;
        }
        if (sosState == SOS_STATE_ON_2) {
            timer.cancel();
            timer = new Timer();
            totalBlink = 0;
            blinkOn = false;
            if (!turnOn) {
                turnCameraOn(false);
                return;
            }
            // The same six toggles at 600 ms give three 600 ms flashes over 3000 ms, ending dark.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (!turnOn) {
                        turnCameraOn(false);
                        return;
                    }
                    totalBlink += 1;
                    blinkOn = !blinkOn;
                    turnCameraOn(blinkOn);
                    if (totalBlink >= 6) {
                        sosState = SOS_STATE_OFF_2;
                        sosFlashlight();
                    }
                }
            }, 0, SOS_STATE_ON_2_DELAY);
            return;
        }
        if (sosState == SOS_STATE_OFF_2) {
            timer.cancel();
            timer = new Timer();
            if (!turnOn) {
                turnCameraOn(false);
                return;
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!turnOn) {
                        turnCameraOn(false);
                        return;
                    }
                    sosState = SOS_STATE_ON_3;
                    sosFlashlight();
                }
            }, SOS_STATE_OFF_2_DELAY);
            return;
        }
        if (sosState == SOS_STATE_ON_3) {
            timer.cancel();
            timer = new Timer();
            totalBlink = 0;
            blinkOn = false;
            if (!turnOn) {
                turnCameraOn(false);
                return;
            }
            // The third group repeats the first: three 200 ms flashes.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (!turnOn) {
                        turnCameraOn(false);
                        return;
                    }
                    totalBlink += 1;
                    blinkOn = !blinkOn;
                    turnCameraOn(blinkOn);
                    if (totalBlink >= 6) {
                        sosState = SOS_STATE_OFF_BACK;
                        sosFlashlight();
                    }
                }
            }, 0, SOS_STATE_ON_3_DELAY);
            return;
        }
        if (sosState == SOS_STATE_OFF_BACK) {
            timer.cancel();
            timer = new Timer();
            if (!turnOn) {
                turnCameraOn(false);
                return;
            }
            // After this 1000 ms pause the state returns to OFF_FRONT, whose own 1000 ms pause
            // comes before the next round.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!turnOn) {
                        turnCameraOn(false);
                        return;
                    }
                    sosState = SOS_STATE_OFF_FRONT;
                    sosFlashlight();
                }
            }, SOS_STATE_OFF_BACK_DELAY);
            return;
        }
    }

    /**
     * Click handler for the switch. When the device reports a camera flash, it flips turnOn, swaps
     * the icon, and either posts sosRunnable to start the chosen mode or cancels a pending start
     * and turns the light off. Without a flash, the click only counts toward ads.
     */
    public void turnOnOff(View v) {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            turnOn = !turnOn;
            if (turnOn) {
                switchIcon.setImageResource(R.drawable.switch_on);

                handler = new Handler();
                handler.post(sosRunnable);
            } else {
                // Stops a mode change that is still waiting to run. Timers already running keep
                // ticking, each tick only turning the light off, until the mode changes or the
                // screen is paused.
                handler.removeCallbacks(sosRunnable);
                turnCameraOn(false);
                switchIcon.setImageResource(R.drawable.switch_off);
            }
        }
        count++;
        // showAd runs on the 3rd click and every 5th click after it, at counts 3, 8, 13 and so on;
        // e.g. count 8 gives (8 - 3) % 5 == 0.
        if (count == 3 || (count > 3 && (count - 3) % 5 == 0)) {
            showAd();
        }
    }

    /**
     * Each navigation handler calls showAd and finishes this screen. openCompass and openMorse
     * first start the next screen, while openLED only finishes.
     */
    public void openCompass(View v) {
        showAd();
        startActivity(new Intent(this, CompassActivity.class));
        finish();
    }

    public void openMorse(View v) {
        showAd();
        startActivity(new Intent(this, MorseActivity.class));
        finish();
    }

    public void openLED(View v) {
        showAd();
        finish();
    }

    /**
     * The parameter turnOn shadows the field of the same name, so the listener below uses the
     * value passed in, not the switch state at the time it runs.
     */
    public void turnCameraOn(boolean turnOn) {
        // On API 21 and later the torch goes through CameraX. The first call unbinds all use cases
        // and binds the back camera to this activity's lifecycle; every call sets the torch of
        // that camera, which stays open from one toggle to the next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The provider future is fetched on every call. Its listener runs on the main
            // executor, so torch changes requested from timer threads are applied on the main
            // thread.
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture
                    = ProcessCameraProvider.getInstance(FlashlightActivity.this);
            try {
                cameraProviderFuture.addListener(new Runnable() {
                    @Override
                    public void run() {
                        ProcessCameraProvider cameraProvider = null;
                        try {
                            cameraProvider = cameraProviderFuture.get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            return;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Only the first listener run binds. It binds an ImageCapture use case to
                        // this activity's lifecycle to get a camera whose control sets the torch.
                        // unbindAll first removes any use cases already bound to the provider.
                        if (torchCamera == null) {
                            // Select back camera.
                            CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
                            ImageCapture imageCapture = new ImageCapture.Builder().build();

                            cameraProvider.unbindAll();

                            torchCamera =
                                    cameraProvider.bindToLifecycle(FlashlightActivity.this, cameraSelector, imageCapture);
                        }

                        if (turnOn) {
                            torchCamera.getCameraControl().enableTorch(true);
                        } else {
                            torchCamera.getCameraControl().enableTorch(false);
                        }
                    }
                }, ContextCompat.getMainExecutor(FlashlightActivity.this));
            } catch (Exception e) {
                // Failures while adding the listener are logged, and the torch is left as it was.
                Log.e("ERR", "Use case binding failed", e);
            }
        } else {
            // Before API 21 the flash mode is written to the legacy parameters from onCreate:
            // TORCH keeps the LED lit and OFF turns it off. These calls can come from timer
            // threads.
            if (turnOn) {
                try {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Failures while releasing are printed and ignored.
     */
    public void releaseCamera() {
        // The legacy camera is opened only before API 21.
        if (camera == null) {
            return;
        }
        try {
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both sensors are registered at game rate, and each event goes to onSensorChanged.
     */
    @Override
    protected void onResume() {
        super.onResume();

        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        geomagneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager.registerListener(this, gravitySensor,
                SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, geomagneticSensor,
                SensorManager.SENSOR_DELAY_GAME);

        // The mode that onPause stopped starts again from the seek bar.
        if (turnOn) {
            // Called directly rather than posted, so the mode restarts on the main thread before
            // onResume returns.
            sosRunnable.run();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The blink and SOS timers would otherwise go on setting the torch of the camera that the
        // screen that follows uses too; with the switch off, a step already running ends there.
        synchronized (this) {
            turnOn = false;
            timer.cancel();
        }
        // Every way out of this screen ends here, so the legacy camera is released for other apps.
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering this listener stops compass updates from both sensors.
        sensorManager.unregisterListener(this);

        // The blink and SOS timers stop and the torch is turned off here, and turnOn stays true, so
        // onResume can start the mode again.
        synchronized (this) {
            timer.cancel();
        }
        // turnOn is left unchanged. The torch is turned off here only when the switch was on.
        if (turnOn) {
            turnCameraOn(false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Each event updates one filtered vector. Both vectors then give a rotation matrix and an
     * azimuth; the heading text becomes an eight-point label plus whole degrees, and the dial
     * turns to minus the azimuth.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Low-pass filter factor for smoothing sensor readings
        final float alpha = 0.97f;

        float[] R = new float[9];
        float[] I = new float[9];

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // With alpha 0.97, a steady 9.8 reading starting from 0 gives 0.294 after one event
            // and 9.8 × (1 − 0.97^n) after n events, so the first values are small.
            gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
            gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
            gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

            geomagnetic[0] = alpha * geomagnetic[0] + (1 - alpha) * event.values[0];
            geomagnetic[1] = alpha * geomagnetic[1] + (1 - alpha) * event.values[1];
            geomagnetic[2] = alpha * geomagnetic[2] + (1 - alpha) * event.values[2];

        }

        // Returns false while the vectors cannot define an orientation, for example while the
        // filtered gravity is still near zero; nothing on screen changes then.
        boolean success = SensorManager.getRotationMatrix(R, I, gravity,
                geomagnetic);

        if (success) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(R, orientation);
            float azimuth = (float) Math.toDegrees(orientation[0]); // orientation
            // toDegrees gives -180 to 180, and adding 360 then taking % 360 maps that to 0 up to
            // 360; e.g. -90 becomes 270.
            azimuth = (azimuth + 360) % 360;

            // Eight 45-degree sectors centred on the compass points, with north spanning [0, 23)
            // and [338, 360). Example: 270.4 falls in [248, 293), so the text reads W270°, the int
            // cast dropping the fraction.
            String degreeShow = "";
            if (azimuth > -23 && azimuth < 23) {
                degreeShow = "N";
            }
            if (azimuth >= 23 && azimuth < 68) {
                degreeShow = "NE";
            }
            if (azimuth >= 68 && azimuth < 113) {
                degreeShow = "E";
            }
            if (azimuth >= 113 && azimuth < 158) {
                degreeShow = "SE";
            }
            if (azimuth >= 158 && azimuth < 203) {
                degreeShow = "S";
            }
            if (azimuth >= 203 && azimuth < 248) {
                degreeShow = "SW";
            }
            if (azimuth >= 248 && azimuth < 293) {
                degreeShow = "W";
            }
            if (azimuth >= 293 && azimuth < 338) {
                degreeShow = "NW";
            }
            if (azimuth >= 338 && azimuth < 383) {
                degreeShow = "N";
            }
            degreeShow += ((int) azimuth);
            degreeShow += "°";
            angleView.setText(degreeShow);

            // Rotate the compass opposite to the heading
            RotateAnimation ra = new RotateAnimation(
                    currentDegree,
                    -azimuth,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);

            // A 10 ms animation keeps the dial close to live readings. fillAfter leaves it at the
            // end angle, which currentDegree keeps as the next start angle.
            ra.setDuration(10);
            ra.setRepeatCount(0);
            ra.setFillAfter(true);

            compass.startAnimation(ra);
            currentDegree = -azimuth;
        }

    }

    // Banner
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive banner; e.g. 1080 px at density 2.625 gives 411
        // dp, the cast dropping 0.43.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Native ad
    public void loadAdNative() {
        // Requests one native ad. When it loads, the ad layout is inflated, filled by
        // mapUnifiedNativeAdToLayout and placed as the only child of the id_native_ad container. A
        // failed load only reaches the base listener, leaving the container as it was.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                LayoutInflater inflater = getLayoutInflater();
                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.native_ad_layout, null);
                mapUnifiedNativeAdToLayout(unifiedNativeAd, adView);
                FrameLayout frameLayout =
                        findViewById(R.id.id_native_ad);
                // Clearing first keeps a single ad view in the container.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Populate a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param unifiedNativeAd     the object containing the ad's assets
     * @param unifiedNativeAdView the view to be populated
     */
    public void mapUnifiedNativeAdToLayout(UnifiedNativeAd unifiedNativeAd,
                                           UnifiedNativeAdView unifiedNativeAdView) {
        // Set other ad assets.
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_icon));

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) unifiedNativeAdView.getHeadlineView())
                .setText(unifiedNativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (unifiedNativeAd.getBody() == null) {
            // A missing optional asset hides its view rather than showing it empty. The casts
            // assume the headline and body views are TextViews, the action a Button and the icon
            // an ImageView.
            unifiedNativeAdView.getBodyView().setVisibility(View.GONE);
        } else {
            ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (unifiedNativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.GONE);
        } else {
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }

        if (unifiedNativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);

    }

    @Override
    public void onBackPressed() {
        // blinkOn is true when the last toggle or the steady mode may have left the light on, so
        // only then is it turned off here.
        if (blinkOn) {
            turnCameraOn(false);
        }
        // onDestroy releases the legacy camera too, for the compass, Morse and LED buttons.
        releaseCamera();
        finish();
    }

}
