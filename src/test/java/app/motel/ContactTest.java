/*
 * Checks what the app stores from the server's contact and about answers, against a MotelServer
 * with sample data. storedFromContact compares the saved preferences with fields of the server's
 * contact object, paired by position. addresses puts rows straight into the address table before a
 * screen is opened, and contactUs waits until the screen has built its single content child. The
 * last test points the app at a port nothing listens on, to show the stored or default texts used
 * when no answer arrives.
 */
package app.motel;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.Arrays;

import database.*;
import server.MotelServer;
import tools.Pref;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The server stand-in answering the splash, home and contact us. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    Context c = RuntimeEnvironment.getApplication();
    MotelServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /**
     * Returns "-" when the key is absent, which the tests use as the sign that nothing has been
     * stored yet.
     */
    String pref(String key) {
        return Pref.retrievePrefKeyValue(c, "app.motel." + key, "-");
    }

    /**
     * keys and fields are parallel space-separated lists, so the preference "app.motel." plus key
     * i must equal contact field i, for example "instgram" against "instagram".
     */
    void storedFromContact(String keys, String fields) {
        for (int i = 0; i < keys.split(" ").length; i++)
            assertEquals(server.data().getAsJsonObject("contact").get(fields.split(" ")[i]).getAsString(), pref(keys.split(" ")[i]));
    }

    void addresses(String... ids) {
        // The AppDataBase is created first so that AddreesTabel.getTable() has a database to write
        // to.
        new AppDataBase(c);
        // Every column value is derived from the id, so id 2 is shown as "en2" and "k2".
        for (String i : ids) AddreesTabel.getTable().insert(i, "k" + i, "ar" + i, "en" + i, "ku" + i);
    }

    ConnectUsActivity contactUs() throws Exception {
        ConnectUsActivity screen = Robolectric.buildActivity(ConnectUsActivity.class).setup().get();
        TestHost.idleUntil(() -> screen.sc.getChildCount() == 1);
        return screen;
    }

    @Test
    public void splashStoresContactAnswerThenOpensHome() throws Exception {
        server = TestHost.startServer(null);
        addresses("9", "2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Longitude being stored is taken as the sign that the contact answer has been handled.
        TestHost.idleUntil(() -> !pref("longitude").equals("-"));
        storedFromContact("instgram twitter googleplus youtube facebook.id latitude longitude",
                "instagram twitter googleplus youtupe facebook latitude longitude");
        // id 9 is gone from the answer; id 2 was stored already and is not doubled
        assertEquals("2 en2 ;1 Reception ;3 Restaurant ;", HomeTest.rows(AddreesTabel.getTable().getAll(), "id", "en"));
        // Four seconds of looper time let the splash delay run out, so the splash then starts the
        // next screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), HomeTest.screen(splash));
    }

    @Test
    public void homeStoresAddressPhoneAndFacebook() throws Exception {
        server = TestHost.startServer(null);
        HomeTest.home();
        // The Facebook id is awaited before checking the address, phone and Facebook fields.
        TestHost.idleUntil(() -> !pref("facebook.id").equals("-"));
        storedFromContact("address phone facebook.id", "address phone facebook");
    }

    @Test
    public void contactUsShowsAddressesWithAboutTextOnFirstRow() throws Exception {
        server = TestHost.startServer(null);
        addresses("1", "2");
        Pref.savePrefKeyValue(c, Pref.SELECTED_LANGUAGE, "en");
        ConnectUsActivity screen = contactUs();
        JsonObject about = server.data().getAsJsonObject("about");
        // The about texts for all three languages are stored, whatever language is selected.
        for (String l : new String[]{"ar", "en", "ku"})
            assertEquals(about.get(l + "_value").getAsString(), pref(l + ".about"));
        // The order is: back arrow, title, the about text on the first row, then each address's
        // English name and k value, then the Web link.
        assertEquals(Arrays.asList("\u2190", "Motel", pref("en.about"), "en1", "k1", "en2", "k2", "Web"), TestHost.visibleTexts(screen));
        HomeTest.click(screen, "Web");
        assertEquals("http://studio-site.example/", HomeTest.next(screen).getDataString());
    }

    @Test
    public void contactUsWithoutAnswerUsesStoredTextsOrShowsNoData() throws Exception {
        // Nothing listens on port 1 of the loopback address, so every request fails.
        Pref.savePrefKeyValue(c, "app.motel.server.url", "http://127.0.0.1:1/");
        addresses("1");
        // With no language saved and no stored about text, the screen shows the Arabic no-data
        // message and the Arabic address names.
        assertEquals(Arrays.asList("\u2190", "Motel", c.getString(R.string.ar_screen_title_map_nodata_message), "ar1", "k1", "Web"),
                TestHost.visibleTexts(contactUs()));
        Pref.savePrefKeyValue(c, Pref.SELECTED_LANGUAGE, "ku");
        Pref.savePrefKeyValue(c, Pref.AR_ABOUT, "ar about");
        Pref.savePrefKeyValue(c, Pref.KU_ABOUT, "ku about");
        // Once about texts are stored, Kurdish shows its own stored text and the Kurdish address
        // names, even without an answer.
        assertEquals(Arrays.asList("\u2190", "Motel", "ku about", "ku1", "k1", "Web"), TestHost.visibleTexts(contactUs()));
    }
}
