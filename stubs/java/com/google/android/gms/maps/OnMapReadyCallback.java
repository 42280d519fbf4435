// Stand-in for play-services-maps OnMapReadyCallback (the served maps library is built on
// androidx): told when the GoogleMap of a SupportMapFragment can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
