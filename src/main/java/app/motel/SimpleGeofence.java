/*
 * Immutable description of one circular fence; toGeofence turns it into a Play services Geofence.
 */
package app.motel;

import com.google.android.gms.location.Geofence;

/**
 * A circular fence kept by SimpleGeofenceStore: its id, centre, radius in metres, lifetime in
 * milliseconds, the transitions to report and the dwell time in milliseconds.
 */
public class SimpleGeofence {
    private final String id;
    private final double latitude;
    private final double longitude;
    private final int radius;
    private final long expirationDuration;
    private final int transitionType;
    private final int loiteringDelay;

    public SimpleGeofence(String id, double latitude, double longitude, int radius,
                          long expiration, int transitionType, int loiteringDelay) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expiration;
        this.transitionType = transitionType;
        this.loiteringDelay = loiteringDelay;
    }

    public String getId() {
        return id;
    }

    /**
     * The id becomes the request id, which GeolocationService uses to find the fence again when it
     * reports. transitionType is a bit mask of Geofence transition constants. The loitering delay
     * applies only when dwell is in that mask.
     */
    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(id)
                .setTransitionTypes(transitionType)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(expirationDuration)
                .setLoiteringDelay(loiteringDelay)
                .build();
    }
}
