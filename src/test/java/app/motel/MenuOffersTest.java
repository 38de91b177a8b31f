/*
 * Robolectric tests of the menu and offers lists and of the item screen, each run against its own
 * MotelServer whose data can be edited during a test. Screens are reached by clicking home
 * buttons, and the next helper checks the started class and builds that screen from its intent.
 * waitFor polls until the visible texts equal an exact list. pull fakes a pull-to-refresh gesture
 * so that edits to server data reach the stored rows. The language preference is set before a
 * screen is built, because a screen shows the language saved when it opens.
 */
package app.motel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;

import network.ImageStorage;
import server.MotelServer;
import tools.Pref;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Menu, offers and the item screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuOffersTest {
    MotelServer server;

    @Before
    public void setUp() throws Exception { server = TestHost.startServer(null); }

    @After
    public void tearDown() { server.stop(); }

    /**
     * Saves the selected language. Only screens built afterwards use it.
     */
    static void language(String code) { Pref.savePrefKeyValue(RuntimeEnvironment.getApplication(), "app.motel.selected.language", code); }

    /** Builds the screen `from` started, which must be `expected`. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This throws if nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static <T extends Activity> T fromHome(int button, Class<T> expected) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(button).performClick();
        return next(home, expected);
    }

    /** The screen's back control: the first view of its header. */
    static void clickBack(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
    }

    static RecyclerView list(Activity a) { return (RecyclerView) a.findViewById(R.id.recycler_view); }

    /**
     * Only laid-out rows have a view holder. For other positions this returns null and the call
     * throws.
     */
    static View row(Activity a, int position) { return list(a).findViewHolderForAdapterPosition(position).itemView; }

    /** Waits until the screen shows these texts: back control, title, rows. */
    static void waitFor(Activity activity, String... texts) throws Exception {
        // The lists must match in count and order. idleUntil keeps polling until they do.
        TestHost.idleUntil(() -> TestHost.visibleTexts(activity).equals(Arrays.asList(texts)));
    }

    /** Pulls the list down; the host skips the spinner view's animation-end call, which starts the refresh. */
    static void pull(Activity activity) throws Exception {
        ViewGroup swipe = (ViewGroup) activity.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // Seven moves from y 60 to 660 in 100 px steps drag 650 px below the down point at y 10.
        // All events share the single time t.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 660; y += 100) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 660, 0));
        // onAnimationEnd is not public, so it is reached by reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1));
    }

    /** The file the shown bitmap was decoded from, or null. */
    static String shownFile(ImageView view) {
        // This throws if the drawable is not a BitmapDrawable.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    static String font(TextView view) { return shadowOf(view.getTypeface()).getFontDescription().getFamilyName(); }

    @Test
    public void menuDownloadsAllThenPullAppliesUpdatedDeletedNew() throws Exception {
        MenuActivity menu = fromHome(R.id.menuBtn, MenuActivity.class);
        // With no language saved, the rows show their Arabic titles.
        waitFor(menu, "←", "Motel", "فطور", "كباب", "عصير برتقال");

        JsonArray items = server.data().getAsJsonArray("items");
        // The newer updated_at makes the first item count as updated.
        items.get(0).getAsJsonObject().addProperty("en_title", "Big breakfast");
        items.get(0).getAsJsonObject().addProperty("updated_at", "2024-06-01 08:00:00");
        items.get(1).getAsJsonObject().addProperty("en_title", "same timestamp: not sent");
        items.get(2).getAsJsonObject().addProperty("id", 7); // 3 deleted, 7 new
        items.get(2).getAsJsonObject().addProperty("en_title", "Tea");
        language("en");
        pull(menu);
        // The item with the new id appears as Tea and item 3 is gone, while the second item keeps
        // its old English title Kebab.
        waitFor(menu, "←", "Motel", "Big breakfast", "Kebab", "Tea");

        // Server gone: the stored rows stay and the spinner stops.
        server.stop();
        MenuActivity again = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // A fresh menu built without a server still hides its spinner once loading fails.
        TestHost.idleUntil(() -> again.findViewById(R.id.pb_load).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("←", "Motel", "Big breakfast", "Kebab", "Tea"), TestHost.visibleTexts(again));
        clickBack(again);
        next(again, MainActivity.class);
    }

    @Test
    public void offersInKurdishThenReopeningAppliesUpdates() throws Exception {
        language("ku");
        OffersActivity offers = fromHome(R.id.offersBtn, OffersActivity.class);
        waitFor(offers, "←", "ئۆفەرەکان", "دوو شەو بە نرخی یەک شەو", "نانی ئێوارەی خێزانی");
        // Kurdish text uses goran_0.ttf in both the title and the rows.
        assertEquals("goran_0.ttf", font((TextView) offers.findViewById(R.id.screenTitle)));
        assertEquals("goran_0.ttf", font((TextView) row(offers, 1).findViewById(R.id.nameTextView)));
        offers.onBackPressed();
        MainActivity home = next(offers, MainActivity.class);

        JsonArray data = server.data().getAsJsonArray("offers");
        // The second offer is edited first and the first offer is removed afterwards, so the
        // edited offer is the one that remains.
        data.get(1).getAsJsonObject().addProperty("en_title", "Family dinner for five");
        data.get(1).getAsJsonObject().addProperty("updated_at", "2024-06-01 08:00:00");
        data.remove(0);
        language("en");
        home.findViewById(R.id.offersBtn).performClick();
        OffersActivity again = next(home, OffersActivity.class);
        // Reopening offers applies the edit and the removal without a pull.
        waitFor(again, "←", "Offers", "Family dinner for five");
    }

    @Test
    public void tappedMenuRowOrOfferOpensItemAndBackReturnsToItsList() throws Exception {
        language("en");
        // A 7 × 5 bitmap is saved as 2.jpg before the menu opens. The item tested below shows it
        // from that file.
        ImageStorage.saveToSdCard(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888), "2.jpg");
        MenuActivity menu = fromHome(R.id.menuBtn, MenuActivity.class);
        waitFor(menu, "←", "Motel", "Breakfast", "Kebab", "Orange juice");
        row(menu, 1).performClick();
        ItemActivity item = next(menu, ItemActivity.class);
        // The item screen shows the back control, the title, the name again, the price and the
        // description.
        assertEquals(Arrays.asList("←", "Kebab", "Kebab", "12000", "Grilled kebab with rice"), TestHost.visibleTexts(item));
        // The picture is decoded from the file saved above.
        assertEquals(ImageStorage.getImage("/2.jpg").getAbsolutePath(), shownFile((ImageView) item.findViewById(R.id.itemImage)));
        clickBack(item);
        next(item, MenuActivity.class);

        OffersActivity offers = fromHome(R.id.offersBtn, OffersActivity.class);
        waitFor(offers, "←", "Offers", "Two nights for one", "Family dinner");
        row(offers, 0).performClick();
        ItemActivity offer = next(offers, ItemActivity.class);
        assertEquals(Arrays.asList("←", "Two nights for one", "Two nights for one", "60000", "On weekdays"), TestHost.visibleTexts(offer));
        // The system back press on an item returns to the list it came from, just as the back
        // control does.
        offer.onBackPressed();
        next(offer, OffersActivity.class);
    }
}
