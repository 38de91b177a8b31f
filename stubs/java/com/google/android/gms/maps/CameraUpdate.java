// Stand-in for Google Maps' CameraUpdate: a change to apply to the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /** Set: the camera goes to exactly this position. */
    private final CameraPosition position;
    /** Otherwise the camera looks at this point... */
    private final LatLng target;
    /** ...and, when true, tilt and bearing go back to 0. */
    private final boolean resetTiltAndBearing;

    CameraUpdate(CameraPosition position, LatLng target, boolean resetTiltAndBearing) {
        this.position = position;
        this.target = target;
        this.resetTiltAndBearing = resetTiltAndBearing;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        if (resetTiltAndBearing) {
            return new CameraPosition(target, current.zoom, 0, 0);
        }
        return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
    }
}
