// Stand-in for a device's geocoder backend (android.location.Geocoder asks a platform service the
// host does not have): resolves place names and coordinates against a small table of real cities.
package com.gardera.shadows;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoder {

    // locality, country name
    private static final String[][] CITIES = {
            {"Lisbon", "Portugal"},
            {"Berlin", "Germany"},
            {"Barcelona", "Spain"},
            {"Bangkok", "Thailand"},
            {"Chiang Mai", "Thailand"},
            {"Canggu", "Indonesia"},
            {"Medellin", "Colombia"},
            {"Mexico City", "Mexico"},
            {"Buenos Aires", "Argentina"},
            {"Budapest", "Hungary"},
            {"Prague", "Czech Republic"},
            {"Tbilisi", "Georgia"},
    };

    // latitude, longitude of each city's centre, in the order of CITIES
    private static final double[][] COORDINATES = {
            {38.7223, -9.1393},
            {52.5200, 13.4050},
            {41.3874, 2.1686},
            {13.7563, 100.5018},
            {18.7883, 98.9853},
            {-8.6478, 115.1385},
            {6.2442, -75.5812},
            {19.4326, -99.1332},
            {-34.6037, -58.3816},
            {47.4979, 19.0402},
            {50.0755, 14.4378},
            {41.7151, 44.8271},
    };

    // Canggu lies on Bali, so a query may name the island instead of the town.
    private static final String BALI = "Bali";
    private static final int CANGGU = 5;

    private static final float MAX_DISTANCE_METERS = 50000f;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * Returns the table city whose name starts the query (e.g. "Lisbon, Portugal"), ignoring
     * case, or an empty list.
     */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> result = new ArrayList<>();
        String query = locationName.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < CITIES.length && result.size() < maxResults; i++) {
            if (startsWithName(query, CITIES[i][0]) || (i == CANGGU && startsWithName(query, BALI))) {
                result.add(toAddress(i));
            }
        }
        return result;
    }

    /**
     * Returns the table city nearest to the point when it lies within 50 km, or an empty list.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> result = new ArrayList<>();
        int nearest = -1;
        float nearestDistance = MAX_DISTANCE_METERS;
        float[] distance = new float[1];
        for (int i = 0; i < COORDINATES.length; i++) {
            Location.distanceBetween(latitude, longitude, COORDINATES[i][0], COORDINATES[i][1], distance);
            if (distance[0] <= nearestDistance) {
                nearestDistance = distance[0];
                nearest = i;
            }
        }
        if (nearest >= 0 && maxResults > 0) {
            result.add(toAddress(nearest));
        }
        return result;
    }

    // The name must be followed by the end of the query or a non-letter, so "Berlin" does not
    // match "Berlingen".
    private static boolean startsWithName(String query, String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return query.startsWith(lower)
                && (query.length() == lower.length() || !Character.isLetter(query.charAt(lower.length())));
    }

    private static Address toAddress(int index) {
        Address address = new Address(Locale.getDefault());
        address.setLocality(CITIES[index][0]);
        address.setCountryName(CITIES[index][1]);
        address.setAddressLine(0, CITIES[index][0] + ", " + CITIES[index][1]);
        address.setLatitude(COORDINATES[index][0]);
        address.setLongitude(COORDINATES[index][1]);
        return address;
    }
}
