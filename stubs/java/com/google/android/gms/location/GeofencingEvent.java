// Stand-in for Google Play services' GeofencingEvent: reads the transition and the triggering fences
// that the geofencing stand-in (GeofencingClient) puts in the Intent it sends.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    static final String EXTRA_TRANSITION = "com.google.android.gms.location.stand_in.TRANSITION";
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.stand_in.REQUEST_IDS";

    private final int transition;
    private final List<Geofence> triggeringGeofences;

    private GeofencingEvent(int transition, List<Geofence> triggeringGeofences) {
        this.transition = transition;
        this.triggeringGeofences = triggeringGeofences;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        int transition = -1;
        List<Geofence> geofences = new ArrayList<Geofence>();
        if (intent != null && intent.hasExtra(EXTRA_TRANSITION)) {
            transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
            ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_REQUEST_IDS);
            if (ids != null) {
                for (String id : ids) {
                    // Rebuilt from the id: only the request id travels in the Intent.
                    geofences.add(new CircularGeofence(id, 0, 0, 0, Geofence.NEVER_EXPIRE, transition, 0));
                }
            }
        }
        return new GeofencingEvent(transition, geofences);
    }

    /**
     * True when the Intent holds no geofencing report (it did not come from the stand-in).
     */
    public boolean hasError() {
        return transition == -1;
    }

    /**
     * The reported transition (ENTER, EXIT or DWELL), -1 when none.
     */
    public int getGeofenceTransition() {
        return transition;
    }

    /**
     * The fences that reported; empty when none.
     */
    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
