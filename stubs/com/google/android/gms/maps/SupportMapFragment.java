// Stand-in for Google Maps' map fragment: it draws no map, and hands a GoogleMap that keeps its
// markers and camera position to each callback once the fragment is started.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) callback.onMapReady(map);
        else pending.add(callback);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (OnMapReadyCallback callback : pending) callback.onMapReady(map);
        pending.clear();
    }
}
