/*
 * Records which saved location the device is at when it gets Play Services geofence transition
 * events. Each event's triggering geofence id is compared with the ids stored under the home and
 * work preference keys. On enter or dwell, a matching id stores "home" or "WORK" as the current
 * place name. On exit, a matching id resets that name.
 */
package com.gardera.cityTab;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtils;

public class GeofenceIntentService extends IntentService {
	private final String TAG = GeofenceIntentService.class.getName();
	Context context;

	SharedPreferencesUtils spu = new SharedPreferencesUtils();

	public GeofenceIntentService() {
		super("GeofenceIntentService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs before onHandleIntent, so the preference calls there always get a non-null
		// context.
		context = this;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

		if (geofencingEvent != null) {
			if (!geofencingEvent.hasError()) {
				int transition = geofencingEvent.getGeofenceTransition();
				// Dwell is handled the same as enter.
				if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_DWELL || transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
					String geofenceId = "";
					// When several geofences trigger together, only the last one's id is kept and
					// checked.
					for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
						geofenceId = geofence.getRequestId();
					}
					if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_DWELL) {/* Geofence Enter */
						CommonCode.printLoge("Enter", "" + geofenceId);
						// Home is checked before work, so if both keys hold the same id, home
						// wins. The match ignores case, so an id differing from the stored one
						// only in letter case still counts.
						if (spu.fechSharedPreferenesString(context, "PREF_HOME_LATLANG", "").equalsIgnoreCase(geofenceId)) {
							spu.saveSharedPreferencesString(context, "PREF_CURRENT_PALCE_NAME", "home");
						}else if(spu.fechSharedPreferenesString(context, "PREF_WORK_LATLANG", "").equalsIgnoreCase(geofenceId)){
							spu.saveSharedPreferencesString(context, "PREF_CURRENT_PALCE_NAME", "WORK");
						}
					}else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {/* Geofence Exit */
						CommonCode.printLoge("Exit", ""+geofenceId);
						// An exit resets the name only for the home or work id. Other geofences
						// leave it as it was.
						if (spu.fechSharedPreferenesString(context, "PREF_HOME_LATLANG", "").equalsIgnoreCase(geofenceId)) {
							spu.saveSharedPreferencesString(context, "PREF_CURRENT_PALCE_NAME", "");
						}else if(spu.fechSharedPreferenesString(context, "PREF_WORK_LATLANG", "").equalsIgnoreCase(geofenceId)){
							spu.saveSharedPreferencesString(context, "PREF_CURRENT_PALCE_NAME", "");
						}
					}
				}
			}
		}
	}
}
