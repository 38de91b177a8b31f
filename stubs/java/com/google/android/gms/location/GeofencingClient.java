// Stand-in for Google Play services' geofencing (GeofencingClient): keeps the fences in this process,
// listens to Android's LocationManager and sends each fence's PendingIntent on its transitions.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How fixes are judged, per fence: a fix within the radius (Location.distanceBetween) is inside.
 * ENTER: a fix inside after one outside. EXIT: a fix outside after one inside. DWELL: once per stay,
 * for the first fix inside that comes at least the loitering delay after the stay began; times are
 * SystemClock.elapsedRealtime() at the moment each fix arrives (not the fix's own time). The first
 * fix after a fence is added reports ENTER / EXIT only if the request's initial trigger asks for it,
 * and starts the dwell count only if the initial trigger holds DWELL. Only the transitions a fence
 * asked for are sent; a fence whose expiration duration has passed is dropped at the next fix.
 * Adding a fence with a request id already kept replaces the old one.
 */
public class GeofencingClient {

    private static GeofencingClient instance;

    private final Context context;
    private final List<Entry> entries = new ArrayList<Entry>();
    private boolean listening = false;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private GeofencingClient(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * One client per application (a new Application, as in a new test, gets a new client).
     */
    static synchronized GeofencingClient forApplication(Context applicationContext) {
        if (instance == null || instance.context != applicationContext) {
            instance = new GeofencingClient(applicationContext);
        }
        return instance;
    }

    public void addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        long now = SystemClock.elapsedRealtime();
        for (Geofence geofence : request.getGeofences()) {
            CircularGeofence fence = (CircularGeofence) geofence;
            removeById(fence.requestId);
            entries.add(new Entry(fence, pendingIntent, request.getInitialTrigger(), now));
        }
        startListening();
    }

    public void removeGeofences(PendingIntent pendingIntent) {
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            if (it.next().pendingIntent.equals(pendingIntent)) {
                it.remove();
            }
        }
        if (entries.isEmpty()) {
            stopListening();
        }
    }

    private void removeById(String requestId) {
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            String id = it.next().fence.requestId;
            if (id == null ? requestId == null : id.equals(requestId)) {
                it.remove();
            }
        }
    }

    private void startListening() {
        if (listening) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
                listening = true;
            } catch (SecurityException e) {
                // No location permission for this provider: no fixes from it.
            } catch (IllegalArgumentException e) {
                // The device has no such provider.
            }
        }
    }

    private void stopListening() {
        if (!listening) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(locationListener);
        listening = false;
    }

    private void onFix(Location location) {
        long now = SystemClock.elapsedRealtime();
        // Reports grouped per PendingIntent and transition: one Intent names every fence concerned.
        Map<PendingIntent, Map<Integer, ArrayList<String>>> reports =
                new LinkedHashMap<PendingIntent, Map<Integer, ArrayList<String>>>();

        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            CircularGeofence fence = entry.fence;
            if (fence.expirationDuration != Geofence.NEVER_EXPIRE && now - entry.addedAt >= fence.expirationDuration) {
                it.remove();
                continue;
            }
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    fence.latitude, fence.longitude, distance);
            boolean inside = distance[0] <= fence.radius;
            boolean first = entry.inside == null;

            if (inside) {
                if (first || !entry.inside) {
                    entry.enteredAt = now;
                    entry.dwellReported = first && (entry.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_DWELL) == 0;
                    if (!first || (entry.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                        report(reports, entry, Geofence.GEOFENCE_TRANSITION_ENTER);
                    }
                }
                if (!entry.dwellReported && now - entry.enteredAt >= fence.loiteringDelay) {
                    entry.dwellReported = true;
                    report(reports, entry, Geofence.GEOFENCE_TRANSITION_DWELL);
                }
            } else {
                if (first ? (entry.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0 : entry.inside) {
                    report(reports, entry, Geofence.GEOFENCE_TRANSITION_EXIT);
                }
            }
            entry.inside = inside;
        }

        for (Map.Entry<PendingIntent, Map<Integer, ArrayList<String>>> perIntent : reports.entrySet()) {
            for (Map.Entry<Integer, ArrayList<String>> perTransition : perIntent.getValue().entrySet()) {
                Intent fillIn = new Intent();
                fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, perTransition.getKey().intValue());
                fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, perTransition.getValue());
                try {
                    perIntent.getKey().send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    // Nobody can receive this PendingIntent any more: its fences go too.
                    removeGeofences(perIntent.getKey());
                }
            }
        }
        if (entries.isEmpty()) {
            stopListening();
        }
    }

    private static void report(Map<PendingIntent, Map<Integer, ArrayList<String>>> reports, Entry entry, int transition) {
        if ((entry.fence.transitionTypes & transition) == 0) {
            return;
        }
        Map<Integer, ArrayList<String>> perTransition = reports.get(entry.pendingIntent);
        if (perTransition == null) {
            perTransition = new LinkedHashMap<Integer, ArrayList<String>>();
            reports.put(entry.pendingIntent, perTransition);
        }
        ArrayList<String> ids = perTransition.get(transition);
        if (ids == null) {
            ids = new ArrayList<String>();
            perTransition.put(transition, ids);
        }
        ids.add(entry.fence.requestId);
    }

    private static class Entry {
        final CircularGeofence fence;
        final PendingIntent pendingIntent;
        final int initialTrigger;
        final long addedAt;
        /** Null until the first fix after the fence was added. */
        Boolean inside;
        long enteredAt;
        boolean dwellReported;

        Entry(CircularGeofence fence, PendingIntent pendingIntent, int initialTrigger, long addedAt) {
            this.fence = fence;
            this.pendingIntent = pendingIntent;
            this.initialTrigger = initialTrigger;
            this.addedAt = addedAt;
        }
    }
}
