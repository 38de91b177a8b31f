/*
 * Holds two permission name constants, each prefixed with the app's package name.
 */
package app.motel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "app.motel.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "app.motel.permission.MAPS_RECEIVE";
    }
}
