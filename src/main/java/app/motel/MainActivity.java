/*
 * Main menu screen: it sets up a full-screen layout, builds the menu buttons and their localized
 * labels, starts push-token registration through Play Services, and fetches contact details in the
 * background. The active language lives in Pref.SELECTED_LANGUAGE, where "-1" means none is chosen
 * yet. detectLanguage reads that key to relabel the buttons and to set the dialog texts upload_ok
 * and noNet, so it must run after linkToCXml has bound the views. Menu buttons open other
 * activities and finish this one. Social buttons open links stored in Pref, using the matching
 * installed app when one is found.
 */
package app.motel;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorderen.imageslideshow.adapter.SpinnerAdapter;
import com.dorderen.imageslideshow.utils.CheckNetworkConnection;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zhy.android.percent.support.PercentRelativeLayout;

import database.AppDataBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import network.NetworkConnection;
import network.Parametrs;
import network.Response;
import network.Transaction;

import org.json.JSONException;

import tools.Pref;

import widgth.CustomTextView;

public class MainActivity extends Activity implements Transaction, AdapterView.OnItemSelectedListener {

    SpinnerAdapter adapter ;
    Spinner spinner;
    /**
     * Titles for the language spinner; position i in the spinner is meant to match languages[i].
     */
    ArrayList<String> languagesTitle = new ArrayList<String>();
    /**
     * Spinner position to language code: 0 is "ar", 1 is "ku", 2 is "en"; onItemSelected saves the
     * code at the chosen position.
     */
    String[] languages = {"ar", "ku", "en"};
    CustomTextView menuBtn;
    CustomTextView offersBtn;
    CustomTextView selectLanguageText;
    CustomTextView competitionsBtn;
    CustomTextView gallaryBtn;
    CustomTextView connectUsBtn;
    ImageButton languageBtn;
    CustomTextView shareBtn;
    CustomTextView giftsBtn;
    CustomTextView mapBtn;
    PercentRelativeLayout language;

    /**
     * Label for the OK button of showDialog, set by detectLanguage for the active language.
     */
    String upload_ok ;
    /**
     * Message shown by onGiftsClick when there is no connection; detectLanguage replaces the empty
     * default.
     */
    String noNet = "";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Keeps the LocalBroadcastManager registration from being repeated: registerReceiver sets it
     * and onPause clears it.
     */
    private boolean isReceiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The action bar may be absent, so any exception from hiding the bars is ignored and setup
        // continues.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View decorView = getWindow().getDecorView();
                // Hide the status bar.
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);

                // Hide the action bar as well.
                ActionBar actionBar = getActionBar();
                actionBar.hide();
            }
        } catch (Exception ex){
        }

        new AppDataBase(MainActivity.this);

        setContentView(R.layout.main_layout);

        // Each tap moves the saved language one step through a cycle: none or "ar" becomes "en",
        // "en" becomes "ku", "ku" becomes "ar"; any other stored value is left as it is.
        languageBtn = (ImageButton)findViewById(R.id.languageBtn);
        languageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Pref.retrievePrefKeyValue(MainActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
                    if (!Pref.retrievePrefKeyValue(MainActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("ar")) {
                        if (Pref.retrievePrefKeyValue(MainActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {
                            Pref.savePrefKeyValue(MainActivity.this, Pref.SELECTED_LANGUAGE, "ku");
                        } else if (Pref.retrievePrefKeyValue(MainActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
                            Pref.savePrefKeyValue(MainActivity.this, Pref.SELECTED_LANGUAGE, "ar");
                        }
                    }else {
                        Pref.savePrefKeyValue(MainActivity.this, Pref.SELECTED_LANGUAGE, "en");

                    }
                } else
                    Pref.savePrefKeyValue(MainActivity.this, Pref.SELECTED_LANGUAGE, "en");

                // Relabels the buttons at once so the change shows without restarting the screen.
                detectLanguage();
            }
        });

        // The top of the visible display frame gives the status bar height, and the content view's
        // top minus that gives the title bar height; both values go only into the log line.
        Rect rectgle = new Rect();
        Window window = MainActivity.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int StatusBarHeight = rectgle.top;

        int contentViewTop = 0;


        contentViewTop =  window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

        int TitleBarHeight= contentViewTop - StatusBarHeight;

        Log.i("*** Tracer :: ", "StatusBar Height= " + StatusBarHeight + " , TitleBar Height = " + TitleBarHeight);

        // Must come before detectLanguage and initGcm-independent code that touches the buttons,
        // since detectLanguage calls setText on these fields and would fail on unbound views.
        linkToCXml();

        initGcm();

        // MainActivity is passed as the Transaction, so doAfter is where the fetched contact
        // fields get stored in Pref.
        NetworkConnection.getInstance(MainActivity.this).executeGet(MainActivity.this, ConnectUsActivity.class.getName(), "contact_addresses");

        // Runs before the extras dialog so upload_ok already holds a label for the dialog button.
        detectLanguage();

        // An incoming "position" extra is shown as an alert message; any failure here is ignored
        // so the screen still opens.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                showDialog(extras.getString("position"));
            }
        }catch (Exception e){}

    }

    public void linkToCXml() {
        menuBtn = (CustomTextView) findViewById(R.id.menuBtn);
        offersBtn = (CustomTextView) findViewById(R.id.offersBtn);
        competitionsBtn = (CustomTextView) findViewById(R.id.competitionsBtn);
        gallaryBtn = (CustomTextView) findViewById(R.id.gallaryBtn);
        shareBtn = (CustomTextView) findViewById(R.id.shareBtn);
        giftsBtn = (CustomTextView) findViewById(R.id.giftsBtn);
        mapBtn = (CustomTextView) findViewById(R.id.mapBtn);
        selectLanguageText = (CustomTextView) findViewById(R.id.selectLanguageText);
        connectUsBtn = (CustomTextView) findViewById(R.id.connectUsBtn);
    }

    /**
     * Gives the spinner a new adapter built from the current languagesTitle and re-attaches this
     * activity as the selection listener.
     */
    public void resteList() {

        SpinnerAdapter adapter1 = new SpinnerAdapter(getApplicationContext(), languagesTitle);
        spinner.setAdapter(adapter1);
        spinner.setOnItemSelectedListener(this);

    }

    /**
     * Clears the language container and inflates a row for the current direction: the default row
     * for "ar" or no choice, and the "_lr" row for any other language.
     */
    public void reloadLanguageSelect() {
        language.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.test_layout, null);
        if (Pref.retrievePrefKeyValue(MainActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(MainActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("-1"))
            language.addView(inflater.inflate(R.layout.select_language_row, null));
        else {
            language.addView(inflater.inflate(R.layout.select_language_row_lr, null));
        }



        // The spinner is looked up after the row is added, since it comes from the newly inflated
        // layout.
        spinner = (Spinner) findViewById(R.id.spinner);
        adapter = new SpinnerAdapter(getApplicationContext(), languagesTitle);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(this);


    }

    /**
     * Chooses labels, font and flag icon for the saved language: "en" uses Jazeera.ttf with the
     * en_ strings, "ku" uses goran_0.ttf with the ku_ strings, and "ar" or no choice uses
     * Jazeera.ttf with the ar_ strings. Any other stored value changes nothing.
     */
    public void detectLanguage() {

        // Entered only for a saved language other than "ar" and other than the "-1" default; both
        // of those fall to the Arabic branch below.
        if (!(Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ar")) && !(Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("-1"))) {
            if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {
                Typeface face = Typeface.createFromAsset(getAssets(), "Jazeera.ttf");
                menuBtn.setText(getString(R.string.en_screen_rooms));
                menuBtn.setTypeface(face);

                offersBtn.setText(getString(R.string.en_offers_btn));
                offersBtn.setTypeface(face);

                competitionsBtn.setText(getString(R.string.en_competitions_btn));
                competitionsBtn.setTypeface(face);

                gallaryBtn.setText(getString(R.string.en_gallary_btn));
                gallaryBtn.setTypeface(face);

                shareBtn.setText(getString(R.string.en_share_image_btn));
                shareBtn.setTypeface(face);


                giftsBtn.setText(getString(R.string.en_gifts_btn));
                giftsBtn.setTypeface(face);

                mapBtn.setText(getString(R.string.en_map_btn));
                mapBtn.setTypeface(face);

                upload_ok = getString(R.string.en_upload_ok);
                languageBtn.setImageResource(R.drawable.language);

                connectUsBtn.setText(getString(R.string.en_connect_us_btn));
                connectUsBtn.setTypeface(face);

                noNet = "No internet connection";

            } else {
                if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
                    Typeface face = Typeface.createFromAsset(getAssets(), "goran_0.ttf");
                    menuBtn.setText(getString(R.string.ku_screen_rooms));
                    menuBtn.setTypeface(face);

                    offersBtn.setText(getString(R.string.ku_offers_btn));
                    offersBtn.setTypeface(face);

                    competitionsBtn.setText(getString(R.string.ku_competitions_btn));
                    competitionsBtn.setTypeface(face);


                    gallaryBtn.setText(getString(R.string.ku_gallary_btn));
                    gallaryBtn.setTypeface(face);

                    shareBtn.setText(getString(R.string.ku_share_image_btn));
                    shareBtn.setTypeface(face);

                    giftsBtn.setText(getString(R.string.ku_gifts_btn));
                    giftsBtn.setTypeface(face);

                    mapBtn.setText(getString(R.string.ku_map_btn));
                    mapBtn.setTypeface(face);
                    upload_ok = getString(R.string.ku_upload_ok);
                    noNet = " \u200c\u067e\u0647 \u200c \u064a\u0648\u0647 \u200c \u0646\u062f\u0649\u200c\u0626\u064a\u0646\u062a\u0647 \u200c \u0631\u0646\u06ce\u062a\u0649\u200c\u0646\u064a\u0647";
                    languageBtn.setImageResource(R.drawable.iraq);

                    connectUsBtn.setText(getString(R.string.ku_connect_us_btn));
                    connectUsBtn.setTypeface(face);
                }
            }
        } else {
            // Arabic is also the default when no language has been saved.
            Typeface face = Typeface.createFromAsset(getAssets(), "Jazeera.ttf");
            noNet = "لايوجد اتصال انترنيت";
            menuBtn.setText(getString(R.string.ar_screen_rooms));
            menuBtn.setTypeface(face);

            offersBtn.setText(getString(R.string.ar_offers_btn));
            offersBtn.setTypeface(face);

            competitionsBtn.setText(getString(R.string.ar_competitions_btn));
            competitionsBtn.setTypeface(face);

            gallaryBtn.setText(getString(R.string.ar_gallary_btn));
            gallaryBtn.setTypeface(face);

            shareBtn.setText(getString(R.string.ar_share_image_btn));
            shareBtn.setTypeface(face);

            giftsBtn.setText(getString(R.string.ar_gifts_btn));
            giftsBtn.setTypeface(face);

            mapBtn.setText(getString(R.string.ar_map_btn));
            mapBtn.setTypeface(face);
            upload_ok = getString(R.string.ar_upload_ok);
            languageBtn.setImageResource(R.drawable.ara);

            connectUsBtn.setText(getString(R.string.ar_connect_us_btn));
            connectUsBtn.setTypeface(face);

        }
    }

    /**
     * Builds the receiver for the REGISTRATION_COMPLETE broadcast, registers it, and starts
     * RegistrationIntentService only when Play Services is ready.
     */
    public void initGcm() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the SENT_TOKEN_TO_SERVER flag from default shared preferences, with false
                // when it was never written.
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
            }
        };
        // Registering here sets isReceiverRegistered, so the registerReceiver call in the first
        // onResume does nothing.
        registerReceiver();

        // Check device for Play Services APK.
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(MainActivity.this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels are refreshed on every return, since another screen may have changed the saved
        // language.
        detectLanguage();
        registerReceiver();
    }

    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri;
        try {
            pm.getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
            uri = Uri.parse(url);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Pref.FACEBOOK holds "-1" until doAfter has stored a value, and the tap does nothing until
     * then.
     */
    public void openFacebookApp(View view) {
        String url = Pref.retrievePrefKeyValue(MainActivity.this, Pref.FACEBOOK, "-1");
        Log.i("openFacebookApp", "onResponse(): " + url);
        if (!url.equals("-1")) {
            Intent intent = newFacebookIntent(MainActivity.this.getPackageManager(), url);
            startActivity(intent);
        }
    }

    public String getFacebookPageURL(Context context) {
        String FACEBOOK_URL = Pref.retrievePrefKeyValue(MainActivity.this, Pref.FACEBOOK, "");

        PackageManager packageManager = context.getPackageManager();
        try {
            // The page id is the text after the last slash; for a stored value ending in
            // "/pages/Name/42" it is "42", and with no slash at all lastIndexOf gives -1, so the
            // whole string is used.
            String FACEBOOK_PAGE_ID = FACEBOOK_URL.substring(FACEBOOK_URL.lastIndexOf("/") + 1);
            if (packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return FACEBOOK_URL;
    }

    /**
     * Unregistering here and clearing the flag lets onResume register the receiver again.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    /**
     * Adding a receiver that is already registered would give it a second registration, so the
     * flag guards the call.
     */
    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
            isReceiverRegistered = true;
        }
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A resolvable error returns false
     * without starting registration; an error the user cannot resolve also closes this activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!apiAvailability.isUserResolvableError(resultCode)) {
                Log.i("", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }


    /**
     * First tries the stored GOOGLEBLUS URL, preferring its app when installed; if starting it
     * throws, the profile part of the URL is passed to openGPlus.
     */
    public void openGoogleApp(View view) {
        try  {
            startActivity(newGooglePlusIntent(Pref.retrievePrefKeyValue(MainActivity.this, Pref.GOOGLEBLUS, "")));
        } catch (Exception e)
        {
            try {
                // The profile is the text between the fixed prefix and the last slash; for the
                // prefix followed by "12345/posts" it is "12345". A value shorter than the prefix
                // or without a later slash makes substring throw, which is ignored.
                String pro = Pref.retrievePrefKeyValue(MainActivity.this, Pref.GOOGLEBLUS, "").substring("https://plus.google.com/".length(), Pref.retrievePrefKeyValue(MainActivity.this, Pref.GOOGLEBLUS, "").lastIndexOf("/"));
                Log.d("googlePlus", pro);
                openGPlus(pro);
            }catch (Exception e1) {}
        }

    }

    /**
     * Targets a named activity in the package com.google.android.apps.plus with the profile as an
     * extra; if that activity cannot be found, the profile's posts page opens in the browser
     * instead.
     */
    public void openGPlus(String profile)
    {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_VIEW);
            String packageName = "com.google.android.apps.plus";
            String className = "com.google.android.apps.plus.phone.UrlGatewayActivity";
            shareIntent.setClassName(packageName, className);
            shareIntent.putExtra("customAppUri", profile);
            startActivity(shareIntent);

        } catch (ActivityNotFoundException activity) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://plus.google.com/" + profile + "/posts")));
        }
    }

    /**
     * Restricts the view intent to the package com.instagram.android when that app can handle it;
     * otherwise the same stored link opens in any viewer, and a missing viewer is ignored.
     */
    public void openInstgramApp(View view) {

        Uri uri = Uri.parse(Pref.retrievePrefKeyValue(MainActivity.this, Pref.INSTGRAM, ""));
        Intent insta = new Intent(Intent.ACTION_VIEW, uri);

            insta.setPackage("com.instagram.android");

            if (isIntentAvailable(this, insta)) {
                startActivity(insta);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Pref.retrievePrefKeyValue(MainActivity.this, Pref.INSTGRAM, ""))));
                } catch (ActivityNotFoundException e) {}
            }
    }
    /**
     * The stored YOUTUBE link is opened with any viewer; when none exists, the tap does nothing.
     */
    public void openYoutubeApp(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(Pref.retrievePrefKeyValue(MainActivity.this, Pref.YOUTUBE, ""))));
        } catch (ActivityNotFoundException e) {}
    }

    /**
     * Always returns a view intent for the URL, limited to the package
     * com.google.android.apps.plus only when that package is installed.
     */
    public Intent newGooglePlusIntent(String url) {
        final String NAME_PACKAGE_GPLUS = "com.google.android.apps.plus";

        Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Check to see if the Google+ application is installed on this device
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(NAME_PACKAGE_GPLUS, 0);
            if (pi != null)
                shareIntent.setPackage(NAME_PACKAGE_GPLUS);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return shareIntent;
    }

    /**
     * True when at least one activity resolves the intent under MATCH_DEFAULT_ONLY, which is the
     * set startActivity can launch.
     */
    private boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    /**
     * The stored TWIITER value is used as a format string: a "%s" in it is replaced by the
     * URL-encoded text "MESSAGE", and a value without format specifiers is kept as it is.
     */
    public void onTwitterClick(View view) {
        String originalMessageEscaped = null;
        String originalMessage = "MESSAGE";
        try {
            originalMessageEscaped = String.format(Pref.retrievePrefKeyValue(MainActivity.this, Pref.TWIITER, ""), URLEncoder.encode(originalMessage, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (originalMessageEscaped != null) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(originalMessageEscaped));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {}
        } else {
            // Reached only when encoding failed; the stored value is then opened unformatted.
            String url = Pref.retrievePrefKeyValue(MainActivity.this, Pref.TWIITER, "");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }

    }

    /**
     * Each menu handler opens its screen and finishes this one, so Back from the new screen does
     * not return here.
     */
    public void onMapClick(View view) {
        startActivity(new Intent(MainActivity.this, MapsActivity.class));
        finish();
    }

    public void onCompetitionsClick(View view) {
        startActivity(new Intent(MainActivity.this, CompetitionsActivity.class));
        finish();
    }

    public void onShreImageClick(View view) {
        startActivity(new Intent(MainActivity.this, ShareActivity.class));
        finish();
    }

    public void onConnectUsClick(View view) {
        startActivity(new Intent(MainActivity.this, ConnectUsActivity.class));
        finish();
    }

    /**
     * Gifts needs a connection and a saved TOKEN; with a connection and no token the login screen
     * opens instead, and with no connection the localized noNet message is shown.
     */
    public void onGiftsClick(View view) {
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this))
        {
           if(!Pref.retrievePrefKeyValue(MainActivity.this, Pref.TOKEN, "-1").equals("-1")) {
               startActivity(new Intent(this, GiftsActivity.class));
               finish();
           }
            else {
               startActivity(new Intent(this, LoginActivity.class));
               finish();
           }
        }
        else {
            showDialog(noNet);
        }
    }

    /**
     * Shows an alert with no title and the given message; the button uses the localized upload_ok
     * label, and its empty handler leaves the dialog to close by itself.
     */
    private void showDialog(String message) throws Resources.NotFoundException {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle("")
                .setMessage(message)
                .setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert))
                .setPositiveButton(upload_ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }


    public void onMenuClick(View view) {
        startActivity(new Intent(this, MenuActivity.class));
        finish();
    }

    public void onGallaryClick(View view) {
        startActivity(new Intent(this, GallaryActivity.class));
        finish();
    }

    public void onOffersClick(View view) {
        startActivity(new Intent(this, OffersActivity.class));
        finish();
    }

    /**
     * Toast shown on the first Back press, kept so the second press can cancel it.
     */
    Toast exitToast;
    private boolean exitWait = false ;

    /**
     * Back exits only when pressed twice within 2000 ms: the first press shows the toast and sets
     * exitWait, and a posted runnable clears it after the delay.
     */
    @Override
    public void onBackPressed() {
        if (!exitWait) {
            exitToast = Toast.makeText(this, "Press back again to exit", Toast.LENGTH_LONG);
            exitToast.show();

            exitWait = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitWait = false;
                }
            }, 2000);
        } else {
            exitToast.cancel();
            super.onBackPressed();
        }
    }

    /**
     * Supplies no request parameters, returning null.
     */
    @Override
    public Parametrs doBefore() {
        return null;
    }

    /**
     * Stores address, phone and facebook from the response JSON in Pref; a null response is
     * skipped.
     */
    @Override
    public void doAfter(String response) {
        if (response != null) {
            Response response1 = new Response(response);
            try {
                // getString throws when a key is missing, so the keys saved before it stay saved
                // and the ones after it are not written.
                Pref.savePrefKeyValue(MainActivity.this, Pref.ADDRESS, response1.getJsonObject().getString("address"));
                Pref.savePrefKeyValue(MainActivity.this, Pref.PHONE, response1.getJsonObject().getString("phone"));
                Pref.savePrefKeyValue(MainActivity.this, Pref.FACEBOOK, response1.getJsonObject().getString("facebook"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Saves the language code at the chosen spinner position, for example position 1 saves "ku",
     * then relabels the buttons.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Pref.savePrefKeyValue(MainActivity.this, Pref.SELECTED_LANGUAGE, languages[position]);
        detectLanguage();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
