/*
 * Entry screen that makes sure the camera permission and both location permissions are granted
 * before going on. On API 23 and up, when any one of them is missing, it requests all three
 * together and waits for the result. On older versions, or when all three are held, it goes
 * straight to init. init initializes mobile ads with the app ID resource, opens HomeActivity and
 * closes itself.
 */
package com.soltania.ledscroller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    /**
     * This Manifest is android.Manifest, since the single-type import shadows the package's own
     * Manifest class; onCreate checks the entries by index 0 to 2.
     */
    String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED ||
            checkSelfPermission(permissions[1]) != PackageManager.PERMISSION_GRANTED ||
            checkSelfPermission(permissions[2]) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(permissions, 1);
            else init();
        }
        else init();
    }

    public void init(){
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes this screen from the back stack, so pressing back on HomeActivity does
        // not return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1)
        {
            // An empty grantResults array, from a request that was cancelled, grants nothing.
            boolean granted = grantResults.length > 0;
            // A single denial refuses all, and the app then closes instead of going on.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted)
                init();
            else finish();
        }

    }
}
