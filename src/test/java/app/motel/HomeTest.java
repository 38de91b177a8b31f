/*
 * Robolectric tests for the home screen and for behaviour every screen shares: the language cycle,
 * the back control and back key, social links, the double-back exit, the JSON parser with its
 * tables, stored preferences, screen sizing and the device id. Each test gets its own MotelServer,
 * started before it and stopped after it. The static helpers build an activity, take the next
 * intent it started, click views by their exact text and send a full back-key press. The expected
 * home-screen labels are built from string resources by look and compared with what shown reads
 * off the live screen.
 */
package app.motel;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.TextView;

import com.google.gson.*;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import database.*;
import models.Question;
import server.MotelServer;
import tools.*;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home screen, back on every screen, shared rules. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application context. Pref, the resources and the package manager shadow are
     * all reached through it.
     */
    Context c = RuntimeEnvironment.getApplication();
    MotelServer server;

    @Before
    public void start() throws Exception {
        server = TestHost.startServer(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setup runs create, start and resume, so the buttons are laid out and clickable when this
     * returns.
     */
    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * This consumes the intent it returns. It returns null when nothing else was started, which
     * linksNotStoredYetOpenNothing checks for.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * This throws if no activity was started, so a missing launch fails the test.
     */
    static String screen(Activity a) {
        return next(a).getComponent().getClassName();
    }

    /**
     * Clicks every touchable TextView whose text matches exactly, so several matches are all
     * clicked. If nothing matches, nothing happens and a later next returns null.
     */
    static void click(Activity a, String text) {
        for (View v : a.getWindow().getDecorView().getTouchables())
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) v.performClick();
    }

    /**
     * A key press is a down event followed by an up event. Sending only one of them would not be a
     * full press of the back key.
     */
    static void backKey(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Builds the expected label list from eight resource names, each prefixed with the language.
     * For "en" that gives en_screen_rooms, en_offers_btn and so on, and then " Jazeera.ttf " and
     * R.drawable.language. Kurdish uses goran_0.ttf with R.drawable.iraq. Any other code uses
     * Jazeera.ttf with R.drawable.ara. getIdentifier returns 0 for an unknown name, and getString
     * then throws.
     */
    String look(String l) {
        List<String> texts = new ArrayList<>();
        for (String n : "screen_rooms offers_btn competitions_btn gallary_btn share_image_btn connect_us_btn gifts_btn map_btn".split(" "))
            texts.add(c.getString(c.getResources().getIdentifier(l + "_" + n, "string", "app.motel")));
        return texts + (l.equals("ku") ? " goran_0.ttf " : " Jazeera.ttf ")
                + (l.equals("en") ? R.drawable.language : l.equals("ku") ? R.drawable.iraq : R.drawable.ara);
    }

    static String shown(MainActivity h) {
        // subList(1, 9) skips the first visible text and keeps the next eight, to line up with
        // look's eight labels. The font family is read from menuBtn and the resource id from the
        // drawable on languageBtn.
        return TestHost.visibleTexts(h).subList(1, 9) + " " + shadowOf(h.menuBtn.getTypeface()).getFontDescription().getFamilyName()
                + " " + shadowOf(h.languageBtn.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void languageButtonCyclesAndRelabels() {
        MainActivity h = home();
        // With no language saved, home opens in Arabic.
        assertEquals(look("ar"), shown(h));
        // Starting from Arabic, each click moves ar to en to ku to ar. Five clicks go round the
        // cycle almost twice and stop on Kurdish.
        for (String l : new String[]{"en", "ku", "ar", "en", "ku"}) {
            h.languageBtn.performClick();
            assertEquals(look(l), shown(h));
        }
        // The Kurdish choice from the last click carries over to the offers screen title.
        h.offersBtn.performClick();
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class, next(h)).setup().get();
        assertEquals(c.getString(R.string.ku_screen_title_offer), offers.screenTitle.getText().toString());
    }

    @Test
    public void homeButtonsOpenScreensWhoseBackControlAndKeyReturnHome() {
        // buttons and screens pair up by index. giftsBtn appears twice: without a token it leads
        // to LoginActivity, and at index 8 a token is saved first, so it leads to GiftsActivity.
        int[] buttons = {R.id.menuBtn, R.id.offersBtn, R.id.competitionsBtn, R.id.gallaryBtn, R.id.shareBtn,
                R.id.connectUsBtn, R.id.mapBtn, R.id.giftsBtn, R.id.giftsBtn};
        Class<?>[] screens = {MenuActivity.class, OffersActivity.class, CompetitionsActivity.class, GallaryActivity.class,
                ShareActivity.class, ConnectUsActivity.class, MapsActivity.class, LoginActivity.class, GiftsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // The saved token stays in preferences after this, but this is the last pass of the
            // loop.
            if (i == 8) Pref.savePrefKeyValue(c, Pref.TOKEN, "t");
            MainActivity h = home();
            h.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), screen(h));
            // Home finishes itself after starting any of these screens.
            assertTrue(h.isFinishing());
            // The screen is rebuilt on its own, without the launch intent. asSubclass is needed
            // because the array is typed as Class<?>.
            Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            // The back control is the view whose text is the left arrow.
            click(a, "\u2190");
            assertEquals(MainActivity.class.getName(), screen(a));
            assertTrue(a.isFinishing());
            // screen already took the intent started by the click, so this checks that the back
            // key starts home a second time.
            backKey(a);
            assertEquals(MainActivity.class.getName(), screen(a));
        }
    }

    String open(Activity h, String link) {
        click(h, link);
        Intent i = next(h);
        // getPackage gives null when the intent names no app, and the string concatenation prints
        // that as "null".
        return i.getAction() + " " + i.getDataString() + " " + i.getPackage();
    }

    @Test
    public void socialLinksOpenTheStoredLinks() throws Exception {
        // The splash screen is built only to fill preferences. The wait ends once a YouTube link
        // has been stored.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestHost.idleUntil(() -> !Pref.retrievePrefKeyValue(c, Pref.YOUTUBE).isEmpty());
        MainActivity h = home();
        String v = Intent.ACTION_VIEW + " ", fb = "https://www.facebook.com/motel.example", in = "https://instagram.com/motel.example";
        assertEquals(v + fb + " null", open(h, "Facebook"));
        assertEquals(v + "https://plus.google.com/100000000000000000001/posts null", open(h, "Google+"));
        assertEquals(v + in + " null", open(h, "Instagram"));
        assertEquals(v + "https://www.youtube.com/channel/motel-example null", open(h, "YouTube"));
        assertEquals(v + "https://twitter.com/intent/tweet?text=MESSAGE null", open(h, "Twitter"));

        ShadowPackageManager pm = shadowOf(c.getPackageManager());
        pm.addPackage("com.facebook.katana");
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(in)).setPackage("com.instagram.android"),
                ShadowResolveInfo.newResolveInfo("Instagram", "com.instagram.android", "Main"));
        assertEquals(v + "fb://facewebmodal/f?href=" + fb + " null", open(h, "Facebook"));
        assertEquals(v + in + " com.instagram.android", open(h, "Instagram"));
    }

    @Test
    public void linksNotStoredYetOpenNothing() {
        // Turns on Robolectric's check that started activities resolve. No splash ran, so no links
        // are stored.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity h = home();
        for (String link : new String[]{"Instagram", "YouTube", "Twitter"}) {
            click(h, link);
            assertNull(next(h));
        }
    }

    @Test
    public void backWarnsThenExitsWithinTwoSeconds() {
        MainActivity h = home();
        // The first back press only warns.
        backKey(h);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After a full 2000 ms the warning has lapsed, so the next press warns again (toast count
        // 2) and does not exit.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        backKey(h);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(h.isFinishing());
        // 1900 ms is within the two-second window, so this press exits without a third toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        backKey(h);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(h.isFinishing());
    }

    /**
     * Serialises the list with Gson and writes each named field as a string followed by a space,
     * with ';' closing each element. For example, one row with id 3, en_title Pools and updated_at
     * t2 gives "3 Pools t2 ;". A field missing from an element throws, because get returns null.
     */
    static String rows(Object list, String... fields) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : new Gson().toJsonTree(list).getAsJsonArray()) {
            for (String f : fields) b.append(e.getAsJsonObject().get(f).getAsString()).append(' ');
            b.append(';');
        }
        return b.toString();
    }

    static JSONArray json(String format, Object... args) throws Exception {
        // org.json accepts unquoted keys and values, so the templates in the parser test need no
        // quotes.
        return new JSONArray(String.format(format, args));
    }

    @Test
    public void parserAndTablesKeepGoodEntriesAndSkipBadOnes() throws Exception {
        new AppDataBase(c);
        String cat = "{id:%s,ar_title:a,en_title:%s,ku_title:k,image:i,updated_at:%s}";
        // Categories 1 and 3 are inserted and {id:2} is skipped for lacking fields. The update
        // renames 3 to Pools at t2 and skips the incomplete id 1. The delete skips the entry with
        // no id and removes 1, which leaves only "3 Pools t2".
        Parser.parserCategoryData(json("[" + cat + ",{id:2}," + cat + "]", 1, "Rooms", "t1", 3, "Pool", "t1"));
        Parser.parserCategoryUpdatesData(json("[" + cat + ",{id:1,en_title:x}]", 3, "Pools", "t2"));
        Parser.parserCategoryDeletedData(json("[{x:1},{id:1}]"));
        assertEquals("3 Pools t2 ;", rows(CategoryTabel.getTable().getAllCards(), "id", "en_title", "updated_at"));

        String item = "{id:%s,ar_title:a,en_title:%s,ku_title:k,image:i,price:%s,ar_description:a,en_description:e,ku_description:k,updated_at:t}";
        // Items 1 (Tea, 2) and 2 (Cake, 4) go in and {id:5} is skipped. Item 1 becomes Hottea at
        // price 3, and the incomplete price-only update is ignored. Deleting 2 leaves "1 Hottea
        // 3".
        Parser.parserItemsData(json("[" + item + ",{id:5}," + item + "]", 1, "Tea", 2, 2, "Cake", 4));
        Parser.parserItemsUpdatesData(json("[" + item + ",{id:2,price:9}]", 1, "Hottea", 3));
        Parser.parserItemsDeletedData(json("[{x:1},{id:2}]"));
        assertEquals("1 Hottea 3 ;", rows(ItemsTabel.getTable().getAllItems(), "id", "en_title", "price"));
        // an offer already stored is not inserted again
        Parser.parserOffersData(json("[" + item + ",{id:5}," + item + "," + item + "]", 1, "Dinner", 9, 1, "Again", 8, 2, "Lunch", 7));
        // Dinner is stored as offer 1 ahead of Again. Only the update to Supper at 6 changes it,
        // and deleting offer 2 (Lunch) leaves only offer 1.
        Parser.parserUpdatesOffersData(json("[" + item + ",{id:2,price:1}]", 1, "Supper", 6));
        Parser.parserOffersDeletedData(json("[{x:1},{id:2}]"));
        assertEquals("1 Supper 6 ;", rows(OffersTabel.getTable().getAllItems(), "id", "en_title", "price"));

        // %1$s fills the id, the image path and the English description from a single argument.
        // With 1 this gives image '/g/1.jpg' and description e1.
        String img = "{id:%1$s,image:'/g/%1$s.jpg',ar_description:a,en_description:e%1$s,ku_description:k}";
        GallaryTabel.getTable().insert("9", "old", "a", "e", "k");
        // replace('1','2') turns the second template's %1$s into %2$s, so that entry takes the
        // argument 9. The stored row 9 keeps "old", while the new row 1 gets its relative path
        // prefixed with the media host. {id:2,image:x} is skipped.
        Parser.parserGallaryData(json("[" + img + ",{id:2,image:x}," + img.replace('1', '2') + "]", 1, 9));
        assertEquals("9 old e ;1 http://media.example/hotel/g/1.jpg e1 ;", rows(GallaryTabel.getTable().getAllImages(), "id", "image", "en"));
        // A list holding only image 1 removes stored images that are absent from it, so row 9
        // goes.
        Parser.parserGallaryData(json("[" + img + "]", 1));
        assertEquals("1 ;", rows(GallaryTabel.getTable().getAllImages(), "id"));

        // Address 2 has no values and is skipped.
        Parser.parserAddreesData(json("[{id:1,key:k,ar_value:a,en_value:Desk,ku_value:k},{id:2,key:k}]"));
        assertEquals("1 Desk ;", rows(AddreesTabel.getTable().getAll(), "id", "en"));

        String a = "{id:%s,question_id:1,ar_text:a,en_text:e,ku_text:k,is_true:0}", q = "{id:%s,quize_id:1,ar_text:a,en_text:e,ku_text:k";
        // The arguments fill question 1, its answers 1 and 3 (the middle {id:2} is incomplete),
        // question 2 and question 3. Question 2 has no answers field and question 3 has no
        // quize_id, so only question 1 comes back.
        List<Question> questions = Parser.parserQuestionData(json("[" + q + ",answers:[" + a + ",{id:2}," + a + "]}," + q + "},"
                + q.replace("quize_id:1,", "") + ",answers:[]}]", 1, 1, 3, 2, 3));
        assertEquals("1 ;", rows(questions, "id"));
        assertEquals("1 ;3 ;", rows(questions.get(0).getAnswers(), "id"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void prefScreenSizeAndDeviceId() {
        // A key that was never saved reads as "", and the four-argument form returns "d".
        assertEquals("", Pref.retrievePrefKeyValue(c, "k"));
        assertEquals("d", Pref.retrievePrefKeyValue(c, "k", "d", "e"));

        ScreenDisplay display = new ScreenDisplay(Robolectric.buildActivity(Activity.class).setup().get());
        // At xxhdpi (factor 3) the screen is 1080 × 1920 px. 50% of the width gives 540, and 10%
        // of the height gives 192.
        assertEquals(540, display.return_px(50, true));
        assertEquals(192, display.return_px(10, false));

        ShadowTelephonyManager phone = shadowOf(c.getSystemService(TelephonyManager.class));
        phone.setDeviceId("imei-1");
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        // The IMEI is used while phone state can be read. Without that permission ANDROID_ID is
        // used, and when ANDROID_ID is empty the Wi-Fi MAC address is used.
        assertEquals("imei-1", Device.getDeviceId(c));
        phone.setReadPhoneStatePermission(false);
        assertEquals("android-1", Device.getDeviceId(c));
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        shadowOf(c.getSystemService(WifiManager.class).getConnectionInfo()).setMacAddress("aa:bb");
        assertEquals("aa:bb", Device.getDeviceId(c));
    }
}
