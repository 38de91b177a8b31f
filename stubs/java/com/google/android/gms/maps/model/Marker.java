// Stand-in for Google Maps' Marker: a marker added to the map.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    /**
     * The placeholder map draws no info windows, so there is none to hide.
     */
    public void hideInfoWindow() {
    }
}
