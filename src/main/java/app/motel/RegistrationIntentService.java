/*
 * Registers the device for GCM push messages on a worker thread, then fetches server settings.
 * onHandleIntent gets a token and saves it under Pref.GCM_ID. It copies the token into the token
 * field and starts a "register" POST with this object as the Transaction, then subscribes the
 * token to each topic. doBefore builds the POST parameters from that field and the device id.
 * doAfter stores the welcome and leave texts and the geofence centre, radius and minutes, then
 * starts GeolocationService. SENT_TOKEN_TO_SERVER records whether any step threw, and
 * REGISTRATION_COMPLETE is broadcast locally either way.
 */
package app.motel;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import network.NetworkConnection;
import network.Parametrs;
import network.Response;
import network.Transaction;

import org.json.JSONException;

import tools.Device;
import tools.Pref;

public class RegistrationIntentService extends IntentService implements Transaction {

    private static final String TAG = "RegIntentService";
    /**
     * Each name is subscribed as "/topics/" plus the name, so "global" becomes "/topics/global".
     */
    private static final String[] TOPICS = {"global"};
    /**
     * Holds the token for doBefore, which takes no arguments. The local token in onHandleIntent
     * shadows this field, so only sendRegistrationToServer sets it.
     */
    String token ="";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                    "GCM", null);
            Log.i(TAG, "GCM Registration Token: " + token);
            Pref.savePrefKeyValue(this,Pref.GCM_ID,token);

            sendRegistrationToServer(token);

            subscribeTopics(token);
            // Reached only when getToken, the POST call and every topic subscription return
            // without throwing; any exception goes to the catch, which stores false instead.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);

            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        this.token=token;
        NetworkConnection.getInstance(this).executePost(this, RegistrationIntentService.class.getName(), "register");
    }
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    public Parametrs doBefore() {

        Parametrs parametrs =new Parametrs();
        // reg_id is sent only when a GCM id is already saved. onHandleIntent saves the token
        // before starting the POST, so it is normally present.
        if(!Pref.retrievePrefKeyValue(this,Pref.GCM_ID,"").equals("")){
            parametrs.put("reg_id",token);
        }

        parametrs.put("os","android");
        parametrs.put("device_id", Device.getDeviceId(this));

        return parametrs;
    }

    @Override
    public void doAfter(String string) {

        if(string !=null){
            Response response=new Response(string);

            try {
                // Keys are read in order. A missing key throws JSONException, which skips the
                // remaining saves and the GeolocationService start.
                Pref.savePrefKeyValue(this,Pref.WELCOM_AR,response.getJsonObject().getJSONObject("welcome").getString("ar_value"));
                Pref.savePrefKeyValue(this,Pref.WELCOM_EN,response.getJsonObject().getJSONObject("welcome").getString("en_value"));
                Pref.savePrefKeyValue(this,Pref.WELCOM_KU,response.getJsonObject().getJSONObject("welcome").getString("ku_value"));

                Pref.savePrefKeyValue(this,Pref.LEAV_AR,response.getJsonObject().getJSONObject("leave").getString("ar_value"));
                Pref.savePrefKeyValue(this,Pref.LEAV_EN,response.getJsonObject().getJSONObject("leave").getString("en_value"));
                Pref.savePrefKeyValue(this,Pref.LEAV_KU,response.getJsonObject().getJSONObject("leave").getString("ku_value"));

                Pref.savePrefKeyValue(this,Pref.GEO_LATITUDE,response.getJsonObject().getString("latitude"));
                Pref.savePrefKeyValue(this,Pref.GEO_LONGITUDE,response.getJsonObject().getString("longitude"));

                // Stored as strings that SimpleGeofenceStore parses with Integer.valueOf: minutes
                // becomes the dwell delay and r becomes the radius.
                Pref.savePrefKeyValue(this,Pref.MINETS,response.getJsonObject().getString("minutes"));
                Pref.savePrefKeyValue(this,Pref.GEO_RADIUS,response.getJsonObject().getString("r"));
                startService(new Intent(this, GeolocationService.class));


            } catch (JSONException e) {

            }

        }

    }

}
