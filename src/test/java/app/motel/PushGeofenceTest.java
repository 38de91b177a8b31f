/*
 * Robolectric tests for push registration, the motel geofence and the notifications it posts.
 * Location permission is granted before each test. register opens home, checks that it started
 * RegistrationIntentService, runs that service by hand and returns the next service started. fix
 * feeds a location, and if the fence reports, it runs GeolocationService with the report's intent.
 * notificationText reads the text of a posted notification by id, so the welcome (1) and goodbye
 * (2) messages can be checked after each fix.
 */
package app.motel;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.location.*;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.gson.JsonObject;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import server.MotelServer;
import tools.Pref;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push registration, the motel geofence and its notification. */
@RunWith(RobolectricTestRunner.class)
public class PushGeofenceTest {
    private MotelServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer(null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens home and runs the registration service it starts; returns the service it starts then. */
    private Intent register() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // Flags 0 and start id 1 stand in for the system's start call.
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        // Polls until the registration work has started its next service.
        TestHost.idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    /** A location fix; runs the service that the fence's report starts, if any. */
    private boolean fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
        // Taking the intent consumes it, so each report is run only once.
        Intent report = shadowOf(app).getNextStartedService();
        if (report != null) {
            Robolectric.buildService(GeolocationService.class, report).create().startCommand(0, 2);
        }
        return report != null;
    }

    private String notificationText(int id) {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // Returns null when no notification with that id has been posted.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void registrationSendsTokenSubscribesAndStartsGeolocation() throws Exception {
        // The one-element array lets the receiver record the broadcast.
        boolean[] completed = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { completed[0] = true; }
        }, new IntentFilter("registrationComplete"));
        Intent started = register();

        assertEquals(GeolocationService.class.getName(), started.getComponent().getClassName());
        // The token saved in preferences must be the same one sent to the server as reg_id.
        String token = Pref.retrievePrefKeyValue(app, "app.motel.gcm", "");
        JsonObject sent = server.registrations().get(0);
        assertEquals(token, sent.get("reg_id").getAsString());
        assertEquals("android", sent.get("os").getAsString());
        assertTrue(sent.has("device_id"));
        assertTrue(GcmPubSub.getInstance(app).getTopics(token).contains("/topics/global"));
        assertTrue(completed[0]);
    }

    @Test
    public void dwellAndExitPostNotificationsThatOpenHomeWithMessage() throws Exception {
        Pref.savePrefKeyValue(app, "app.motel.selected.language", "en");
        Robolectric.buildService(GeolocationService.class, register()).create().startCommand(0, 1);
        // The first fix inside the fence does not report yet.
        assertFalse(fix(36.191113, 44.009167));
        // After 61 s inside, the next fix reports a dwell.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(fix(36.1912, 44.0092));
        assertEquals("Welcome to the motel (MotelGeo)", notificationText(1));
        // A fix far from the motel after being inside reports an exit.
        assertTrue(fix(36.3, 44.2));
        assertEquals("Thank you for your visit (MotelGeo), see you soon", notificationText(2));

        // Sending the welcome notification's intent opens home, which shows the same text in a
        // dialog.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1).contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals("Welcome to the motel (MotelGeo)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void fenceFollowsServerRadiusAndMinutesAndSavedLanguage() throws Exception {
        JsonObject fence = server.data().getAsJsonObject("fence");
        // The fence radius is set to 50 and the dwell time to 2 minutes.
        fence.addProperty("r", 50);
        fence.addProperty("minutes", 2);
        Robolectric.buildService(GeolocationService.class, register()).create().startCommand(0, 1);
        assertFalse(fix(36.192, 44.009167)); // about 100 m north: outside, and no exit before being inside
        assertFalse(fix(36.191113, 44.009167));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        // 61 s is short of the two minutes.
        assertFalse(fix(36.191113, 44.009167));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After 121 s in total, the dwell reports.
        assertTrue(fix(36.191113, 44.009167));
        assertEquals("أهلاً بك في الموتيل (MotelGeo)", notificationText(1)); // no saved language: Arabic

        // The language is read when the exit notification is built, so the goodbye is in Kurdish.
        Pref.savePrefKeyValue(app, "app.motel.selected.language", "ku");
        assertTrue(fix(36.192, 44.009167));
        assertEquals("سوپاس بۆ سەردانەکەت (MotelGeo)، بە هیوای بینینەوەت", notificationText(2));
    }
}
