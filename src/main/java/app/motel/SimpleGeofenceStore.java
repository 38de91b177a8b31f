/*
 * Builds one geofence keyed "MotelGeo" from the centre, radius and minutes saved in preferences,
 * using built-in defaults when a value is absent. getInstance constructs a new store on every
 * call, so each call rereads the current preferences.
 */
package app.motel;

import android.content.Context;

import com.google.android.gms.location.Geofence;

import java.util.HashMap;

import tools.Pref;

public class SimpleGeofenceStore {
    public static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = 12 * 60 * 60 * 1000;
    private static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;
    protected HashMap<String, SimpleGeofence> geofences



             = new HashMap<String, SimpleGeofence>();
    private static SimpleGeofenceStore instance =null;

    private SimpleGeofenceStore(Context context) {
        // Triggers on exit or dwell. The dwell delay is minutes × 60 × 1000, so the default "1"
        // gives 60,000 ms; a non-numeric radius or minutes value throws NumberFormatException.
        geofences.put("MotelGeo",new SimpleGeofence(
                "MotelGeo", Double.valueOf(Pref.retrievePrefKeyValue(context,Pref.GEO_LATITUDE,"34.892556")), Double.valueOf(Pref.retrievePrefKeyValue(context,Pref.GEO_LONGITUDE,"35.893930")), Integer.valueOf(Pref.retrievePrefKeyValue(context,Pref.GEO_RADIUS,"200")),
                GEOFENCE_EXPIRATION_IN_MILLISECONDS, Geofence.GEOFENCE_TRANSITION_EXIT |
                Geofence.GEOFENCE_TRANSITION_DWELL, Integer.valueOf(Pref.retrievePrefKeyValue(context,Pref.MINETS,"1"))*60*1000));
    }

    public static SimpleGeofenceStore getInstance(Context context){

            instance= new SimpleGeofenceStore(context);

        return instance;
    }
    public HashMap<String, SimpleGeofence> getSimpleGeofences() {
        return this.geofences;
    }
}
