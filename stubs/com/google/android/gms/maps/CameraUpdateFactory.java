// Stand-in for Google Maps' camera update factory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    /** Centres on the point at the zoom, keeping the current bearing. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return current -> new CameraPosition.Builder().target(latLng).zoom(zoom).bearing(current.bearing).build();
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return current -> position;
    }
}
