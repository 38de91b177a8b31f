/*
 * Builds and posts a system notification when the device dwells in or leaves a geofence. The text
 * comes from a welcome or leave template saved per language in preferences, and the geofence id is
 * formatted into it. Tapping the notification opens MainActivity with the text as an extra.
 * Notification ids come from a stored counter that is bumped after each post, so later
 * notifications get new ids.
 */
package app.motel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.location.Geofence;

import tools.Pref;

public class GeofenceNotification {
    protected Notification notification;
    protected Context context;
    protected NotificationManager notificationManager;

    public GeofenceNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The id is the only format argument, so the templates are expected to contain one
     * placeholder. If the stored language is none of "ar", "-1", "en" or "ku", both templates stay
     * empty and the text is empty.
     */
    protected void buildNotificaction(SimpleGeofence simpleGeofence, int transition) {

        String enterMessage = "";
        String leavMessage = "";
        String contentText = "";

        Object formatArgs[] = new Object[1];
        formatArgs[0] = simpleGeofence.getId();

        if(Pref.retrievePrefKeyValue(context, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(context, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
            enterMessage = Pref.retrievePrefKeyValue(context, Pref.WELCOM_AR, "-1");
            leavMessage = Pref.retrievePrefKeyValue(context, Pref.LEAV_AR, "-1");
        } else if(Pref.retrievePrefKeyValue(context, Pref.SELECTED_LANGUAGE, "-1").equals("en")){
            enterMessage = Pref.retrievePrefKeyValue(context, Pref.WELCOM_EN, "-1");
            leavMessage = Pref.retrievePrefKeyValue(context, Pref.LEAV_EN, "-1");
        } else if(Pref.retrievePrefKeyValue(context, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
            enterMessage = Pref.retrievePrefKeyValue(context, Pref.WELCOM_KU, "-1");
            leavMessage = Pref.retrievePrefKeyValue(context, Pref.LEAV_KU, "-1");
        }

        // Any transition other than dwell or exit leaves the content text empty.
        switch (transition) {
            // The welcome template is used for dwell, not for enter transitions.
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                contentText = String.format(enterMessage, formatArgs);
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                contentText = String.format(leavMessage, formatArgs);
                break;

        }

        Log.d("MainActivity", contentText);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // The time is cast to int so each PendingIntent gets its own request code and does not
        // overwrite an earlier one. FLAG_ONE_SHOT lets each be used once.
        int requestID = (int) System.currentTimeMillis();
        notificationIntent.putExtra("position", contentText);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestID, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(contentText)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notification = builder.build();
        // Lights, sound and vibration defaults are ORed onto whatever defaults the builder set.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
    }

    public void displayNotification(SimpleGeofence simpleGeofence, int transition) {
        // buildNotificaction must run first because notify reads the notification field it fills.
        // If the counter is stored as "4", the notification posts with id 4 and "5" is saved. With
        // no stored value it starts at 1, and a non-numeric value makes Integer.valueOf throw.
        buildNotificaction(simpleGeofence, transition);
        int id = Integer.valueOf(Pref.retrievePrefKeyValue(context, Pref.NOTI_ID, "1"));
        notificationManager.notify(id, notification);
        id++;
        Pref.savePrefKeyValue(context, Pref.NOTI_ID, "" + id);
    }
}
