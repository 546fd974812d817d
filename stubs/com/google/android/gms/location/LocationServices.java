// Stand-in for Google Play services' fused location provider (it needs Google Play services, a host
// program not rebuilt here): it hands on to Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
