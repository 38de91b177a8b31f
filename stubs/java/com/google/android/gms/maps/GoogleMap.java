// Stand-in for Google Maps' GoogleMap: keeps the markers, lines and camera of the placeholder map,
// calls back camera animations and reports my location from Android's LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();

    private boolean myLocationEnabled = false;
    private Location myLocation;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);

    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    /** The camera animation still running, and its callback. */
    private Runnable runningAnimation;
    private CancelableCallback runningCallback;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            if (onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(location);
            }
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

    GoogleMap(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The placeholder map looks the same whatever the type. */
    public void setMapType(int type) {
    }

    public boolean setIndoorEnabled(boolean enabled) {
        return true;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * While enabled the map listens to the GPS and network providers (on the main looper) and
     * hands every fix to the OnMyLocationChangeListener.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (enabled) {
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
            for (String provider : providers) {
                try {
                    locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
                } catch (SecurityException e) {
                    // No location permission for this provider: no fixes from it.
                } catch (IllegalArgumentException e) {
                    // The device has no such provider.
                }
            }
        } else {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * The last fix reported while my location was enabled, null before the first.
     */
    public Location getMyLocation() {
        return myLocation;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    /**
     * Kept; the placeholder map shows no info windows to click.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Removes every marker and line.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * The markers on the map now (for tests).
     */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /**
     * The lines on the map now (for tests).
     */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Applies the update at once; a running animation is cancelled.
     */
    public void moveCamera(CameraUpdate update) {
        cancelRunningAnimation();
        cameraPosition = update.applyTo(cameraPosition);
    }

    /**
     * Applies the update to the camera position at once and calls onFinish() after durationMs on
     * the main looper. A running animation is cancelled first (its onCancel() is called), as is
     * this one if another camera change comes before it ends.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cancelRunningAnimation();
        cameraPosition = update.applyTo(cameraPosition);
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                runningAnimation = null;
                runningCallback = null;
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        runningAnimation = finish;
        runningCallback = callback;
        handler.postDelayed(finish, durationMs);
    }

    private void cancelRunningAnimation() {
        if (runningAnimation == null) {
            return;
        }
        handler.removeCallbacks(runningAnimation);
        CancelableCallback callback = runningCallback;
        runningAnimation = null;
        runningCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }
}
