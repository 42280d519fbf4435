// Stand-in for play-services-maps MarkerOptions: what GoogleMap.addMarker puts on the map.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Only affects drawing, which this stand-in does not do. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    /** Only affects drawing, which this stand-in does not do. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
