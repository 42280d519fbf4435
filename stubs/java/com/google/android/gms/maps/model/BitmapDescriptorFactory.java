// Stand-in for play-services-maps BitmapDescriptorFactory: makes marker icons (see BitmapDescriptor).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
