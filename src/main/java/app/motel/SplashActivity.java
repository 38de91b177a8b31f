/*
 * Shows a full-screen splash, prepares local storage and fetches the contact_addresses data, then
 * opens MainActivity after four seconds. onCreate binds the database tables, sets the GEO
 * preference to "0" and checks Google Play services. It then starts a GET with this object as the
 * Transaction. doBefore supplies no parameters; doAfter saves the link and coordinate values to
 * preferences and hands the "others" array to Parser. The delayed launch is skipped if the
 * activity is already finishing.
 */
package app.motel;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import database.AppDataBase;

import network.NetworkConnection;
import network.Parametrs;
import network.Response;
import network.Transaction;

import org.json.JSONException;

import tools.Parser;
import tools.Pref;

public class SplashActivity  extends Activity implements Transaction {

    /*
     * Define a request code to send to Google Play services This code is
     * returned in Activity.onActivityResult
     */
    private final static int
            PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {


            // SYSTEM_UI_FLAG_FULLSCREEN exists only from Jelly Bean, so older devices keep the
            // default window. The catch also absorbs getActionBar returning null for a theme
            // without an action bar.
            if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
            }
            else
            {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                ActionBar actionBar = getActionBar();
                actionBar.hide();
            }
        } catch (Exception ex) {

        }
        setContentView(R.layout.splash_layout);

        // Constructing it binds every table singleton to this database, and the tables' reads and
        // writes go through it.
        AppDataBase dataBase=new AppDataBase(this);

        Pref.savePrefKeyValue(this,Pref.GEO,"0");


        // The result is unused. An unresolvable error finishes the activity, which the delayed
        // Runnable then detects; a resolvable one shows a dialog, and the launch still proceeds.
        checkPlayServices();

        NetworkConnection.getInstance(this).executeGet(this,ConnectUsActivity.class.getName(),"contact_addresses");

        // 4 × 1000 gives a delay of 4000 ms.
        int secondsDelayed = 4;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Not when this screen has finished already (no Play services, or left with Back).
                if (!isFinishing()) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }
        }, secondsDelayed * 1000);


    }
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }
    @Override
    public Parametrs doBefore() {
        // Returns no parameters for the GET request.
        return null;
    }

    @Override
    public void doAfter(String string) {
        if(string !=null)
        {
            Response response = new Response(string);
            try {
                // Keys are read in order. A missing key throws JSONException, which is printed and
                // skips every later save, including the Parser call.
                Pref.savePrefKeyValue(this,Pref.INSTGRAM,response.getJsonObject().getString("instagram"));
                Pref.savePrefKeyValue(this,Pref.TWIITER,response.getJsonObject().getString("twitter"));
                Pref.savePrefKeyValue(this,Pref.GOOGLEBLUS,response.getJsonObject().getString("googleplus"));
                Pref.savePrefKeyValue(this,Pref.YOUTUBE,response.getJsonObject().getString("youtupe"));
                Pref.savePrefKeyValue(this,Pref.FACEBOOK,response.getJsonObject().getString("facebook"));

                Pref.savePrefKeyValue(this,Pref.latitude,response.getJsonObject().getString("latitude"));
                Pref.savePrefKeyValue(this,Pref.longitude,response.getJsonObject().getString("longitude"));


                Parser.parserAddreesData(response.getJsonObject().getJSONArray("others"));

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
