/*
 * Feeds geofence transitions to the geofence service the way Play services delivers them, then
 * reads back the current place name the service keeps in preferences. Home and work coordinates
 * are saved first. Each event marshals one fence, whose request id is one of those coordinate
 * strings or some other string, into the transition and geofence-list extras, and then runs the
 * handler directly.
 */
package com.gardera.cityTab;

import android.content.Intent;
import android.os.Parcel;

import com.gardera.AppTest;
import com.gardera.Utils.SharedPreferencesUtils;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** Geofence events handed to the service the way Play services sends them. */
public class GeofenceTest extends AppTest {

    private static final String HOME = "38.7223,-9.1393", WORK = "38.7036,-9.1781";
    private final SharedPreferencesUtils prefs = new SharedPreferencesUtils();

    /**
     * Returns the stored place name after one event, or null when none is stored; only the fence
     * id and the transition change between calls.
     */
    private String event(int transition, String fenceId) {
        Parcel parcel = Parcel.obtain();
        ((AbstractSafeParcelable) new Geofence.Builder().setRequestId(fenceId).setCircularRegion(38.7, -9.1, 100)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setLoiteringDelay(60000).setTransitionTypes(7).build())
                .writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        Intent intent = new Intent(app(), GeofenceIntentService.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        // onHandleIntent runs on the current thread rather than through a started service, so the
        // preference is written before it is read.
        Robolectric.buildIntentService(GeofenceIntentService.class, intent).create().get().onHandleIntent(intent);
        return prefs.fechSharedPreferenesString(app(), "PREF_CURRENT_PALCE_NAME", null);
    }

    @Test
    public void enteringAndLeavingHomeAndWork() {
        prefs.saveSharedPreferencesString(app(), "PREF_HOME_LATLANG", HOME);
        prefs.saveSharedPreferencesString(app(), "PREF_WORK_LATLANG", WORK);
        assertEquals("home", event(Geofence.GEOFENCE_TRANSITION_ENTER, HOME));
        assertEquals("", event(Geofence.GEOFENCE_TRANSITION_EXIT, HOME));
        assertEquals("WORK", event(Geofence.GEOFENCE_TRANSITION_DWELL, WORK));
        assertEquals("WORK", event(Geofence.GEOFENCE_TRANSITION_EXIT, "somewhere else"));
    }
}
