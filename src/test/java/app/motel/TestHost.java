package app.motel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.MotelServer;
import tools.Pref;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** What the tests and the start share: the server stand-in, waiting for answers, reading a screen. */
public class TestHost {

    /** Starts the server stand-in with the sample data (or the given file) and points the app at it. */
    public static MotelServer startServer(String dataFile) throws Exception {
        MotelServer server = MotelServer.start(0, Paths.get(dataFile == null ? "stubs/data/motel-sample.json" : dataFile));
        Context context = RuntimeEnvironment.getApplication();
        Pref.savePrefKeyValue(context, "app.motel.server.url", server.getBaseUrl());
        Pref.savePrefKeyValue(context, "app.motel.directions.url", server.getDirectionsUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (answers come from other threads); fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(10);
        }
    }

    /** The texts of the TextViews that are shown, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
