/*
 * Robolectric tests for the map screen opened from home: the route drawn from a location fix to
 * the motel, the camera moves, and the cases where no line is drawn. openMap can first save the
 * motel coordinates, then opens the map from home and waits for its progress bar to go. map takes
 * the GoogleMap from the fragment's async callback. fix feeds a GPS location to the
 * LocationManager shadow and runs the main looper, so location listeners fire before any asserts.
 */
package app.motel;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.*;
import android.net.ConnectivityManager;
import android.view.*;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.MotelServer;
import tools.Pref;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The map with the route to the motel. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteTest {
    /**
     * Equal to the coordinates openMap saves, and expected as the route's last point and the
     * camera target.
     */
    private static final LatLng MOTEL = new LatLng(36.191113, 44.009167);
    private MotelServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer(null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MapsActivity openMap(boolean coordinates) throws Exception {
        if (coordinates) {
            Pref.savePrefKeyValue(app, "app.motel.latitude", "36.191113");
            Pref.savePrefKeyValue(app, "app.motel.longitude", "44.009167");
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.mapBtn).performClick();
        MapsActivity maps;
        // The lock is held until the main looper has idled, so everything the map screen starts
        // while opening has run by then.
        synchronized (server) { // the server answers only once the map is ready
            maps = Robolectric.buildActivity(MapsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            shadowOf(getMainLooper()).idle();
        }
        // The progress bar going GONE marks the end of loading, whether the request succeeded or
        // failed.
        TestHost.idleUntil(() -> maps.findViewById(R.id.pb_load).getVisibility() == View.GONE);
        return maps;
    }

    private GoogleMap map(MapsActivity maps) {
        // The one-element array lets the lambda hand the map out. It stays null unless the
        // callback has run by the time the looper idles.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void firstFixDrawsRouteAndFliesCameraBackGoesHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity maps = openMap(true);
        GoogleMap map = map(maps);
        fix(36.2, 44.02);
        // The route is fetched off the main thread, so the test polls until one polyline appears.
        TestHost.idleUntil(() -> map.getPolylines().size() == 1);
        // One marker is for the motel and one is for the user's fix.
        assertEquals(2, map.getMarkers().size());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(10, route.size());
        assertEquals(new LatLng(36.2, 44.02), route.get(0));
        assertEquals(MOTEL, route.get(9));
        // After 1 ms the camera has flown to the motel at tilt 50.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MOTEL, map.getCameraPosition().target);
        assertEquals(50, map.getCameraPosition().tilt, 0);
        // Four seconds later it frames both points flat. The centre latitude, for example, is
        // (36.2 + 36.191113) / 2 = 36.1955565.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals((36.2 + 36.191113) / 2, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals((44.02 + 44.009167) / 2, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(0, map.getCameraPosition().tilt, 0);

        // A second fix draws no second line, and the user marker stays at the first fix.
        fix(36.3, 44.3);
        // The sleep gives background work started by the fix time to post back before the looper
        // idles.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, map.getPolylines().size());
        assertEquals(new LatLng(36.2, 44.02), map.getMarkers().get(1).getPosition());

        ((ViewGroup) maps.findViewById(R.id.screenTitle).getParent()).getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());
        assertTrue(maps.isFinishing());
    }

    @Test
    public void noPermissionOfflineOrFailedRouteDrawNoLine() throws Exception {
        // Location permission has not been granted yet, so the fix gives no route.
        GoogleMap map = map(openMap(true));
        fix(36.2, 44.02);
        assertEquals(1, map.getMarkers().size()); // only the contact answer's marker
        assertEquals(MOTEL, map.getMarkers().get(0).getPosition());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // An address that cannot be found makes the directions download fail.
        Pref.savePrefKeyValue(app, "app.motel.directions.url", server.getBaseUrl() + "nowhere");
        GoogleMap failed = map(openMap(true));
        fix(36.2, 44.02);
        TestHost.idleUntil(() -> "Error downloading direction!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, failed.getMarkers().size());
        assertEquals(0, failed.getPolylines().size());

        GoogleMap offline = map(openMap(true));
        // With no active network the route is not requested, and a toast explains why.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fix(36.2, 44.02);
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals("Not connected to internet!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, offline.getPolylines().size());
    }

    @Test
    public void noCoordinatesShowsMessageUntilContactAnswerStoresThem() throws Exception {
        Pref.savePrefKeyValue(app, "app.motel.selected.language", "en");
        // An unreachable server address leaves the map with no coordinates at all.
        Pref.savePrefKeyValue(app, "app.motel.server.url", server.getBaseUrl() + "down/");
        MapsActivity maps = openMap(false);
        // With English saved, the no-data message is in English.
        assertTrue(TestHost.visibleTexts(maps).contains(app.getString(R.string.en_screen_title_map_nodata_message)));

        Pref.savePrefKeyValue(app, "app.motel.server.url", server.getBaseUrl());
        // With the working server, the contact answer saves the coordinates and the message is
        // hidden.
        MapsActivity again = openMap(false);
        assertEquals(View.GONE, again.findViewById(R.id.message).getVisibility());
        assertEquals("36.191113", Pref.retrievePrefKeyValue(app, "app.motel.latitude", "no"));
        assertEquals("44.009167", Pref.retrievePrefKeyValue(app, "app.motel.longitude", "no"));
    }
}
