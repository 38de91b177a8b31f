/*
 * Reads the activity's display metrics and converts between screen percentages, dp and pixels. The
 * constructor caches dp height, dp width and the density DPI, which return_px uses later, so those
 * fields reflect the display at construction time.
 */
package tools;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ScreenDisplay {

    public Activity activity;

    public double dpHeight;
    public double dpWidth;
    public double WidthPX;
    public int dpi;

    public DisplayMetrics displayMetrics;

    public ScreenDisplay(final Activity act) {
        activity = act;

        displayMetrics = activity.getResources().getDisplayMetrics();
        dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        dpi = displayMetrics.densityDpi;

    }

    public float getSize() {
        displayMetrics = activity.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        float fontscale = activity.getResources().getConfiguration().fontScale;

        // For a 1080-px-wide screen with font scale 1.0 this gives 1080 / 1 / 10 / 4 = 27.0;
        // dividing by the float scale keeps the result fractional.
        float textSize = (screenWidth / fontscale / 10 / 4);

        Log.e("textSize", "textSize is:  " + textSize);
        return textSize;
    }

    public Map<String, Integer> deriveMetrics() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // With no activity the metrics keep their defaults, so the map holds zeros rather than
            // being null.
            if (activity != null)
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            Map<String, Integer> metrics = new HashMap<>();
            metrics.put("screenWidth", displayMetrics.widthPixels);
            metrics.put("screenHeight", displayMetrics.heightPixels);
            metrics.put("screenDensity", displayMetrics.densityDpi);
            return metrics;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Treats dimen as a percentage of the cached dp width or height and converts dp to px with
     * dpi/160: 50 percent of 360 dp at 480 dpi is 180 dp times 3, giving 540.
     */
    public int return_px(double dimen, boolean width) {
        double returnValue;

        if (width) {
            returnValue = (dimen * dpWidth) / 100.0;
        } else {
            returnValue = (dimen * dpHeight) / 100.0;
        }

        returnValue *= (dpi / 160.0);
        return (int) Math.round(returnValue);
    }

}
