/*
 * Holds the key names the app uses in the default shared preferences, plus two helpers that store
 * and read string values under them. Every key starts with the same app prefix, so they share one
 * namespace. Values are always written and read as strings, so callers convert numbers such as
 * points or coordinates to and from text.
 */
package tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Pref {

    /**
     * Lookups use the key string, not the constant name, so changing a string here makes values
     * saved under the old one unreachable.
     */
    public static final String PHONE = "app.motel.phone";
    public static final String INSTGRAM = "app.motel.instgram";
    public static final String TWIITER = "app.motel.twitter";
    public static final String GOOGLEBLUS = "app.motel.googleplus";
    public static final String FACEBOOK = "app.motel.facebook.id";
    public static final String YOUTUBE = "app.motel.youtube";
    public static final String GEO = "app.motel.geo";
    public static final String ADDRESS = "app.motel.address";

    public static final String CUREENT_CATE_ID = "app.motel.ce.cate.id";
    public static final String CUREENT_CATE_NAME = "app.motel.ce.cate.name";
    public static final String CUREENT_ITEM_NAME = "app.motel.ce.item.name";
    public static final String CUREENT_ITEM_ID = "app.motel.ce.item.id";
    public static final String ITEM_TYPE = "app.motel.ce.item.type";
    public static final String POINTS = "app.motel.points";
    public static final String MINETS = "app.motel.menites";

    public static final String USERNAME = "app.motel.username";
    public static final String TOKEN = "app.motel.token";
    public static final String GCM_ID = "app.motel.gcm";
    public static final String NOTI_ID = "app.motel.noti.id";
    public static final String USER_FACE_ID = "app.motel.user.face.id";
    public static final String USER_EMAIL = "app.motel.user.mail";
    public static final String latitude = "app.motel.latitude";
    public static final String longitude = "app.motel.longitude";
    public static final String SELECTED_LANGUAGE = "app.motel.selected.language";

    public static final String WELCOM_KU = "app.motel.welcome.ku";
    public static final String WELCOM_AR = "app.motel.welcome.ar";
    public static final String WELCOM_EN = "app.motel.welcome.en";

    public static final String KU_ABOUT = "app.motel.ku.about";
    public static final String EN_ABOUT = "app.motel.en.about";
    public static final String AR_ABOUT = "app.motel.ar.about";

    public static final String LEAV_KU = "app.motel.leav.ku";
    public static final String LEAV_EN = "app.motel.leav.en";
    public static final String LEAV_AR = "app.motel.leav.ar";

    public static final String IMAGE_KU = "app.motel.ku.image.ku";
    public static final String IMAGE_EN = "app.motel.ku.image.en";
    public static final String IMAGE_AR = "app.motel.ku.image.ar";
    public static final String IMAGE_URL = "app.motel.ku.image.url";

    public static final String GEO_RADIUS = "app.motel.r";
    public static final String GEO_LATITUDE = "app.motel.x";
    public static final String GEO_LONGITUDE = "app.motel.y";
    public static final String TARGET_POINTS = "app.motel.identifier";

    /**
     * Writes to the app's default preferences file. apply() updates the in-memory copy at once and
     * saves to disk asynchronously, so a following retrieve sees the value even before it is
     * persisted.
     */
    public static void savePrefKeyValue(Context context, String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putString(key, value);
        e.apply();
    }

    /**
     * Uses the first extra argument as the default and ignores the rest; with none, the default is
     * the empty string. For example, an unsaved TOKEN read with no default returns "", and with
     * ("a", "b") it returns "a". A non-string value stored under the key makes getString throw
     * ClassCastException.
     */
    public static String retrievePrefKeyValue(Context context, String key, String... defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String s = "";
        if (defaultValue != null && defaultValue.length > 0) {
            s = defaultValue[0];
        }
        return sp.getString(key, s);
    }

}
