// Stand-in for play-services-maps BitmapDescriptor: a marker icon. Icons only affect drawing, which
// this stand-in does not do, so it carries nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
