/*
 * Registers the fences kept by SimpleGeofenceStore with the Play services geofencing client, then
 * turns the client's exit and dwell reports into notifications. onStartCommand handles both kinds
 * of start. An error-free exit or dwell event posts one notification for each reported fence the
 * store still holds. Any other start goes to addGeofences, the plain start among them.
 * addGeofences gives the client a PendingIntent aimed back at this service.
 */
package app.motel;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.List;

/**
 * Started plainly, it registers the fences of SimpleGeofenceStore with the location service, which
 * starts it again through a PendingIntent when a fence reports. Started by such a report (exit or
 * dwell), it posts the notification for each fence that reported.
 */
public class GeolocationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        int transition = event.getGeofenceTransition();

        // An enter transition or an event with an error takes the same path as a plain start, and
        // the fences are registered again.
        if (!event.hasError() && (transition == Geofence.GEOFENCE_TRANSITION_EXIT
                || transition == Geofence.GEOFENCE_TRANSITION_DWELL)) {
            HashMap<String, SimpleGeofence> fences = SimpleGeofenceStore.getInstance(this).getSimpleGeofences();
            List<Geofence> triggering = event.getTriggeringGeofences();
            for (int i = 0; i < triggering.size(); i++) {
                // Request ids are the SimpleGeofence ids, which toGeofence sets, so the lookup
                // finds the fence. A fence removed from the store since registration gives null
                // and is skipped.
                SimpleGeofence fence = fences.get(triggering.get(i).getRequestId());
                if (fence != null) {
                    new GeofenceNotification(this).displayNotification(fence, transition);
                }
            }
        } else {
            addGeofences();
        }
        // START_STICKY asks the system to restart the service if its process is killed.
        return START_STICKY;
    }

    private void addGeofences() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        for (SimpleGeofence fence : SimpleGeofenceStore.getInstance(this).getSimpleGeofences().values()) {
            builder.addGeofence(fence.toGeofence());
        }
        // With a dwell initial trigger, a device already inside a fence for its loitering delay is
        // reported right after registration.
        GeofencingRequest request = builder
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
                .build();
        // Request code 0 with FLAG_UPDATE_CURRENT means every registration uses the same
        // PendingIntent to start this service.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, GeolocationService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        LocationServices.getGeofencingClient(this).addGeofences(request, pendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
