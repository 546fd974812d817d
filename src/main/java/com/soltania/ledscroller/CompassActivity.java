/*
 * Compass screen that turns a dial image with the device heading, centres a map on the first
 * location fix and then keeps it turned to that heading, and toggles the back camera's torch.
 * onCreate starts loading the map, and when the map is ready it asks for a location. The location
 * callback passes coordinates to zoomToLocation, and onSensorChanged later reads those stored
 * coordinates to move the map. The orientation listener is registered in onResume and removed in
 * onPause. Location requests and torch taps share one counter that decides when showAd runs.
 */
package com.soltania.ledscroller;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public class CompassActivity extends BaseActivity implements SensorEventListener {
    /**
     * Legacy camera handle, used only below API 21. It is opened when the torch goes on and
     * released when it goes off or the screen pauses.
     */
    Camera camera;
    /**
     * Angle last applied to the dial, which is the negative of the heading. The next rotation
     * starts from it, so each animation continues where the last one stopped.
     */
    float currentDegree;
    /**
     * Latitude and longitude of the latest fix. Both stay 0 until one arrives, and onSensorChanged
     * treats a 0 as no fix yet.
     */
    double currentLatitude;
    double currentLongitude;
    ImageView compass;
    /**
     * Torch state on both paths. On the legacy path it also tells onResume and onPause whether a
     * camera is open.
     */
    boolean flashlightOn;
    Button flashlightOnView;
    /**
     * Set once the marker and zoom have been applied; after that findMyLocation makes no new
     * request.
     */
    boolean gotLocation;
    GoogleMap map;
    FusedLocationProviderClient locationClient;
    /**
     * Non-null only while a location request waits for its first fix; it is cleared when that fix
     * arrives.
     */
    LocationCallback locationCallback;
    SensorManager sensorManager;
    /**
     * Counts location requests and torch taps together for the ad cadence.
     */
    private int count = 0;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                CompassActivity.this.map = googleMap;
                CompassActivity.this.findMyLocation(null);
            }
        });
        this.compass = findViewById(R.id.compass);
        FrameLayout adContainerView = findViewById(R.id.ad_banner_container);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_id_top));
        adContainerView.addView(adView);
        // The size must be set before loadAd runs. It is derived from the current screen width in
        // getAdSize.
        adView.setAdSize(getAdSize());
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).build();
        adView.loadAd(adRequest);
        this.flashlightOnView = findViewById(R.id.flashlight_on);
        // The sensor manager is only fetched here; the listener is registered in onResume.
        this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    public void findMyLocation(View view) {
        log("findMyLocation() Got location: " + this.gotLocation + ", latitude: " + this.currentLatitude + ", longitude: " + this.currentLongitude);
        // Once a location is fixed, or while a request waits for its first fix, no new request is
        // made, but the call still counts toward the ad cadence.
        if (!this.gotLocation && this.locationCallback == null) {
            final FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            this.locationClient = fusedLocationClient;
            // An interval of 0 with low-power priority asks for coarse fixes as soon as they are
            // available. Callbacks run on the main looper, so they can touch the map directly.
            fusedLocationClient.requestLocationUpdates(LocationRequest.create().setInterval(0L).setPriority(LocationRequest.PRIORITY_LOW_POWER), this.locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Every location in a result is passed on and also removes the updates and
                    // clears the callback. A fix that arrived before the map was ready therefore
                    // leaves findMyLocation free to request again.
                    for (int i = 0; i < locationResult.getLocations().size(); i++) {
                        Location location = locationResult.getLocations().get(i);
                        CompassActivity.this.zoomToLocation(location.getLatitude(), location.getLongitude());
                        fusedLocationClient.removeLocationUpdates(this);
                        CompassActivity.this.locationCallback = null;
                    }
                }
            }, Looper.getMainLooper());
        }
        // Show an ad on the 3rd action and then on every 5th one after it
        this.count++;
        // Worked cadence: a count of 3 shows an ad; 4 gives (4-3)%5 = 1, so no ad; 8 gives 5%5 =
        // 0, so an ad. The ads fall on 3, 8, 13, 18 and so on.
        if (this.count == 3 || (this.count > 3 && (this.count - 3) % 5 == 0)) {
            showAd();
        }
    }

    public void zoomToLocation(double _latitude, double _longitude) {
        this.currentLatitude = _latitude;
        this.currentLongitude = _longitude;
        // The coordinates are stored before this check, so a fix ignored here still feeds
        // onSensorChanged.
        if (this.gotLocation || this.map == null) {
            return;
        }
        // The marker and the zoom happen only once, on the first fix once the map is ready. A fix
        // that comes before the map only stores its coordinates, and onMapReady asks for another.
        this.gotLocation = true;
        LatLng latLng = new LatLng(_latitude, _longitude);
        this.map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)).position(latLng));
        // Zoom 15 matches the zoom onSensorChanged uses, so its later camera moves keep the same
        // scale.
        this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
    }

    public void turnFlashlightOnOff(View view) {
        // From API 21 the torch goes through CameraX. Below that it uses the legacy Camera API,
        // and only when the device reports a flash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
            try {
                // The provider arrives through a future, and the listener runs on the main
                // executor, where binding and the button text are handled. If get fails, the tap
                // changes nothing but is still counted below.
                cameraProviderFuture.addListener(new Runnable() {
                    @Override
                    public void run() {
                        ProcessCameraProvider cameraProvider;
                        try {
                            cameraProvider = cameraProviderFuture.get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            return;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                        ImageCapture imageCapture = new ImageCapture.Builder().build();
                        CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
                        // Each tap unbinds everything and binds the back camera again with an
                        // ImageCapture use case. This yields a Camera whose control can switch the
                        // torch, tied to this activity's lifecycle.
                        cameraProvider.unbindAll();
                        androidx.camera.core.Camera camera = cameraProvider.bindToLifecycle(CompassActivity.this, cameraSelector, imageCapture);
                        // The flag flips only after binding, so a failed provider lookup leaves
                        // the state unchanged.
                        CompassActivity.this.flashlightOn = !CompassActivity.this.flashlightOn;
                        if (CompassActivity.this.flashlightOn) {
                            camera.getCameraControl().enableTorch(true);
                            CompassActivity.this.flashlightOnView.setText(R.string.text14);
                        } else {
                            camera.getCameraControl().enableTorch(false);
                            CompassActivity.this.flashlightOnView.setText(R.string.text13);
                        }
                    }
                }, ContextCompat.getMainExecutor(this));
            } catch (Exception e) {
                Log.e("ERR", "Use case binding failed", e);
            }
        } else if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            // Turning on opens the camera and starts a preview in torch flash mode. Turning off
            // stops the preview and releases the camera, so a handle is held only while the torch
            // is lit.
            this.flashlightOn = !this.flashlightOn;
            if (this.flashlightOn) {
                this.camera = Camera.open();
                Camera.Parameters p = this.camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                this.camera.setParameters(p);
                this.camera.startPreview();
                this.flashlightOnView.setText(R.string.text14);
            } else {
                this.camera.stopPreview();
                this.camera.release();
                this.flashlightOnView.setText(R.string.text13);
            }
        }
        // Same cadence as in findMyLocation, on the shared count. A tap counts even when the
        // device has no flash.
        this.count++;
        if (this.count == 3 || (this.count > 3 && (this.count - 3) % 5 == 0)) {
            showAd();
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        // Pixels divided by density give the width in dp, which the adaptive banner takes. For
        // example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME delivers frequent heading updates, so the dial turns smoothly.
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        // On the legacy path onPause released the camera, so a torch that was on is reopened here.
        // The CameraX path is tied to the lifecycle through bindToLifecycle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && this.flashlightOn) {
            this.camera = Camera.open();
            Camera.Parameters p = this.camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            this.camera.setParameters(p);
            this.camera.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.sensorManager.unregisterListener(this);
        // flashlightOn stays true after the release, which is how onResume knows to restore the
        // torch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && this.flashlightOn) {
            this.camera.stopPreview();
            this.camera.release();
        }
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still waiting for its first fix would otherwise hold this screen.
        if (this.locationCallback != null) {
            this.locationClient.removeLocationUpdates(this.locationCallback);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of the orientation sensor is the azimuth in degrees, rounded here. For
        // example, 89.6 becomes 90, and the dial animates from its previous angle to -90 around
        // its own centre. fillAfter keeps the dial at the end angle.
        float degree = Math.round(event.values[0]);
        RotateAnimation animation = new RotateAnimation(this.currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(210L);
        animation.setFillAfter(true);
        this.compass.startAnimation(animation);
        this.currentDegree = -degree;
        // On each reading the camera moves without animation, with its bearing set to the heading,
        // so the map turns along with the device.
        if (this.map != null && this.currentLatitude != 0.0d && this.currentLongitude != 0.0d) {
            CameraPosition position = new CameraPosition.Builder().target(new LatLng(this.currentLatitude, this.currentLongitude)).bearing(degree).zoom(15.0f).build();
            this.map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }
}
