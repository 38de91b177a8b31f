/*
 * Checks under Robolectric that the app's launcher intent opens SplashActivity, that starting it
 * creates the five app tables in MotelDataBase.db, and that MainActivity starts only after four
 * seconds of main-looper time.
 */
package app.motel;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherCreatesTablesAndOpensHomeAfterFourSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("app.motel");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Opening the same database file by name shows the tables that the splash setup created;
        // mode 0 is private mode.
        SQLiteDatabase db = context.openOrCreateDatabase("MotelDataBase.db", 0, null);
        Cursor tables = db.rawQuery("select name from sqlite_master where type = 'table' and name in (?, ?, ?, ?, ?)",
                new String[]{"categories", "gallary", "items", "offers", "motel_addrees"});
        // The query returns one row per listed name that exists, so a missing table brings the
        // count below 5.
        assertEquals(5, tables.getCount());
        tables.close();

        // Idling 3900 ms and then 100 ms brackets the delay: nothing may start before 4000 ms of
        // looper time, and MainActivity must start once that time is reached.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
