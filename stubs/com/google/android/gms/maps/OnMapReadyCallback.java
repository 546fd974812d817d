// Stand-in for Google Maps (it needs Google Play services and Google's map renderer, not rebuilt here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
