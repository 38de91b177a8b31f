/*
 * Covers the gifts flow in Robolectric: the home gifts button, Facebook login, the points screen
 * with its win animation, and logout, against a MotelServer restarted for each test. Each test
 * starts in English with a login profile set through LoginManager.setProfileForRun, which the
 * login in that run returns. The logIn helper clicks the login button and waits until a screen is
 * started or the login fails, and openGifts waits for the gifts screen's progress dialog to close.
 * Screens are chosen from the stored "app.motel.token" preference and the server's answer to it.
 */
package app.motel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import server.MotelServer;
import tools.Pref;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The gifts button, Facebook login, points and win animation, logout. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    private MotelServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer(null);
        Pref.savePrefKeyValue(app, "app.motel.selected.language", "en");
        // The id, name and mail set here come back as the Facebook profile in this run, as the
        // login test shows.
        LoginManager.getInstance().setProfileForRun("1001", "Sam", "sam@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String started(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each started intent can be
        // read only once; null means nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private String pref(String key) {
        // Unlike ContactTest's helper, no default is given here.
        return Pref.retrievePrefKeyValue(app, "app.motel." + key);
    }

    /** Clicks the Facebook button of a new login screen and waits for the login to end. */
    private LoginActivity logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginBtn).performClick();
        // peekNextStartedActivity leaves the intent in the queue for started(); the second
        // condition ends the wait for a failed login, where the dialog is closed and no access
        // token is left.
        TestHost.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null
                || !login.progressDialog.isShowing() && AccessToken.getCurrentAccessToken() == null);
        return login;
    }

    private GiftsActivity openGifts() throws Exception {
        GiftsActivity gifts = Robolectric.buildActivity(GiftsActivity.class).setup().get();
        TestHost.idleUntil(() -> !gifts.progressDialog.isShowing());
        return gifts;
    }

    @Test
    public void giftsButtonNeedsNetworkThenOpensLoginOrGifts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes the gifts button show its no-connection dialog and
        // start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.giftsBtn).performClick();
        assertEquals("No internet connection", dialogText());
        assertNull(started(main));

        shadowOf(cm).setActiveNetworkInfo(network);
        main.findViewById(R.id.giftsBtn).performClick();
        // With the network back but no token stored, the button opens the login screen.
        assertEquals(LoginActivity.class.getName(), started(main));
        Pref.savePrefKeyValue(app, "app.motel.token", "abc");
        // Any stored token other than the default sends the button straight to the gifts screen.
        main.findViewById(R.id.giftsBtn).performClick();
        assertEquals(GiftsActivity.class.getName(), started(main));
    }

    @Test
    public void facebookLoginStoresTheCustomerAndOpensGifts() throws Exception {
        LoginActivity login = logIn();
        assertEquals(GiftsActivity.class.getName(), started(login));
        // The customer is stored with 0 points against a target of 100, and the token saved is 32
        // characters long.
        assertEquals("1001 Sam sam@example.com 0 100", pref("user.face.id") + " " + pref("username") + " "
                + pref("user.mail") + " " + pref("points") + " " + pref("identifier"));
        assertEquals(32, pref("token").length());
    }

    @Test
    public void loginWithoutMailWarnsAndWithoutProfileIsCancelled() throws Exception {
        Pref.savePrefKeyValue(app, "app.motel.selected.language", "ku");
        // A profile without a mail must be refused after the Kurdish texts are shown.
        LoginManager.getInstance().setProfileForRun("1002", "Noor", null);
        LoginActivity login = logIn();
        assertTrue(TestHost.visibleTexts(login).contains(app.getString(R.string.ku_feacbook_gifts)));
        assertEquals(app.getString(R.string.ku_text_email_re), dialogText());
        // The refused login also leaves no access token behind.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(started(login));

        LoginManager.getInstance().setProfileForRun(null, null, null);
        assertNull(started(logIn()));
        // A login with no profile at all starts nothing and stores no customer on the server.
        assertEquals(0, server.data().getAsJsonArray("customers").size());
    }

    @Test
    public void loginResultReachingARecreatedScreenBeforeItResumesIsTaken() {
        // The screen is only created from a saved state and started, not resumed, when the result
        // arrives.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create(new Bundle()).start().get();
        login.onActivityResult(64206, Activity.RESULT_OK, new Intent());
        // The result with request code 64206 must be handled without finishing the screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void giftsShowPointsAndPlayTheWinAnimationAtTheTarget() throws Exception {
        logIn();
        GiftsActivity gifts = openGifts();
        assertTrue(TestHost.visibleTexts(gifts).containsAll(Arrays.asList("Sam", "Points: 0", "You have 0 of 100 points")));
        assertEquals(View.GONE, gifts.gifContainer.getVisibility());
        ImageView picture = (ImageView) gifts.findViewById(R.id.profileImage);
        // With no profile picture loaded, the image shows the default_image drawable.
        assertEquals(R.drawable.default_image, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // Raising the customer's points to the target of 100 on the server makes the next gifts
        // screen play the win animation.
        server.data().getAsJsonArray("customers").get(0).getAsJsonObject().addProperty("points", 100);
        gifts = openGifts();
        assertEquals(View.VISIBLE, gifts.gifContainer.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5500));
        // After 5.5 seconds the animation is still shown and a progress dialog is the latest
        // dialog.
        assertEquals(View.VISIBLE, gifts.gifContainer.getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // By 6 seconds the animation is hidden and the won message is shown.
        assertEquals(View.GONE, gifts.gifContainer.getVisibility());
        assertEquals(app.getString(R.string.en_screen_title_won), dialogText());

        Pref.savePrefKeyValue(app, "app.motel.token", "stale");
        // A token the server does not know sends the gifts screen back to login.
        assertEquals(LoginActivity.class.getName(), started(openGifts()));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        logIn();
        String token = pref("token");
        GiftsActivity gifts = openGifts();
        ArrayList<View> logout = new ArrayList<>();
        // The logout control is found by its content description "Logout".
        gifts.getWindow().getDecorView().findViewsWithText(logout, "Logout", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        logout.get(0).performClick();
        TestHost.idleUntil(() -> gifts.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(gifts));
        // Logout stores "-1" as the token.
        assertEquals("-1", pref("token"));

        Pref.savePrefKeyValue(app, "app.motel.token", token);
        // The old token no longer opens the gifts screen after logout, because the server no
        // longer accepts it.
        assertEquals(LoginActivity.class.getName(), started(openGifts()));
    }
}
