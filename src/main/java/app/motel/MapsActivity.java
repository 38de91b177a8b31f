/*
 * Shows a saved destination on a map and, once the device reports its first location, draws a
 * route to it with an animated camera tour. onCreate starts a GET for "contact_addresses", and
 * doBefore and doAfter handle it; doAfter saves the returned latitude and longitude into
 * preferences. The map is requested in onCreate only when those preferences already hold
 * coordinates; otherwise doAfter requests it. onMapReady calls setUpMap, and the first location
 * update there calls start. start places the markers and launches GetRotueListTask, whose result
 * arrives in OnDirectionListReceived, which chains three camera moves through changeCamera.
 */
package app.motel;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

import network.NetworkConnection;
import network.Parametrs;
import network.Response;
import network.Transaction;

import org.json.JSONException;

import tools.GMapV2Direction;
import tools.GetRotueListTask;
import tools.Pref;

import widgth.CustomTextView;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GMapV2Direction.DirecitonReceivedListener, Transaction {

    /**
     * Null until onMapReady runs; doAfter checks it to decide whether it can draw the marker now.
     */
    private GoogleMap mMap;

    /**
     * Latches after the first location fix so the route is built once per activity instance, not
     * on every later location update.
     */
    boolean detected = false;

    /**
     * Filled from the first location fix and null before then, so start and the camera chain
     * depend on that fix having arrived.
     */
    LatLng startPosition;
    String startPositionTitle;
    String startPositionSnippet;

    LatLng destinationPosition;
    String destinationPositionTitle;
    String destinationPositionSnippet;
    ProgressBar pb_load;
    CustomTextView screenTitle, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar and action bar on API 16 and up; any exception here, such as a null
        // action bar, is swallowed so the screen still loads.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                ActionBar actionBar = getActionBar();
                actionBar.hide();
            }
        } catch (Exception e) { }
        setContentView(R.layout.activity_maps);

        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        pb_load.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ed1524"), PorterDuff.Mode.MULTIPLY);

        // The fetch starts before the labels below are bound; this activity receives the doBefore
        // and doAfter callbacks.
        NetworkConnection.getInstance(MapsActivity.this).executeGet(MapsActivity.this, ConnectUsActivity.class.getName(), "contact_addresses");

        screenTitle = (CustomTextView) findViewById(R.id.screenTitle);
        message = (CustomTextView) findViewById(R.id.message);

        // An unset language, stored as the default "-1", falls back to Arabic; a value other than
        // "ar", "en" or "ku" leaves the layout's own text in place.
        if (Pref.retrievePrefKeyValue(MapsActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("ar")|| Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {

            screenTitle.setText(getString(R.string.ar_screen_title_map));
            message.setText(getString(R.string.ar_screen_title_map_nodata_message));

        } else {
            if (Pref.retrievePrefKeyValue(MapsActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {

                screenTitle.setText(getString(R.string.en_screen_title_map));
                message.setText(getString(R.string.en_screen_title_map_nodata_message));

            } else if (Pref.retrievePrefKeyValue(MapsActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {

                screenTitle.setText(getString(R.string.ku_screen_title_map));
                message.setText(getString(R.string.ku_screen_title_map_nodata_message));

                Typeface type = Typeface.createFromAsset(getAssets(), "goran_0.ttf");
                message.setTypeface(type);
                screenTitle.setTypeface(type);

            }

        }

        // Hidden by default and shown only when no coordinates have been saved yet.
        message.setVisibility(View.GONE);

        // "no" marks a latitude that was never saved. With a saved value the map is requested now;
        // otherwise doAfter requests it once the server returns coordinates.
        if (!Pref.retrievePrefKeyValue(this, Pref.latitude, "no").equals("no")) {
            // Obtain the SupportMapFragment and get notified when the map is ready to be used.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } else {
            message.setVisibility(View.VISIBLE);
        }


    }

    public void onBackClick(View view) {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // Back reopens MainActivity and finishes this screen instead of returning to whatever
        // screen came before.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    /**
     * Called when the map is ready to be used; sets it up.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setUpMap();
    }
    /**
     * Without fine or coarse location permission, this sets only the map type and returns, so no
     * location layer, listener or route is set up.
     */
    private void setUpMap() {

        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Needs at least one of the location permissions
        if (ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Enable MyLocation Layer of Google Map
        mMap.setMyLocationEnabled(true);
        mMap.setIndoorEnabled(true);

        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.setOnInfoWindowClickListener(this);

        // Missing preferences fall back to "0", which gives the point 0,0; a stored value that is
        // not a number makes Double.valueOf throw.
        destinationPosition = new LatLng(Double.valueOf(Pref.retrievePrefKeyValue(this, Pref.latitude, "0")), Double.valueOf(Pref.retrievePrefKeyValue(this, Pref.longitude, "0")));
        destinationPositionTitle = getString(R.string.app_name);
        destinationPositionSnippet = "";
        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // detected is set only after start returns, so the first fix triggers start and
                // every later fix is ignored.
                if (!detected) {
                    startPosition = new LatLng(location.getLatitude(),location.getLongitude());
                    startPositionTitle = "My Location";
                    startPositionSnippet = "";
                    Log.d("ccccccccccccccc", location.getLatitude() +" "+ location.getLongitude());
                    start();
                    detected = true;
                }
            }
        });
    }
    /**
     * Needs a ready map whose location layer already has a fix. It reads the map's current
     * location twice, once for each coordinate.
     */
    public LatLng getMyLocation() {
        LatLng myLocation = new LatLng(  mMap .getMyLocation().getLatitude(),mMap .getMyLocation().getLongitude());
        return myLocation;
    }
    public void clearMap() {
        // Removes every marker and polyline, including the marker doAfter may have placed.
        mMap.clear();
    }
    /**
     * Needs both startPosition and destinationPosition to be set; the first location callback
     * calls it only after setting the start.
     */
    public void start() {
        clearMap();
        MarkerOptions mDestination = new MarkerOptions()
                .position(destinationPosition)
                .title(destinationPositionTitle)
                .snippet(destinationPositionSnippet)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
        MarkerOptions mStart = new MarkerOptions()
                .position(startPosition)
                .title(startPositionTitle)
                .snippet(startPositionSnippet)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.marker));
        mMap.addMarker(mDestination);
        mMap.addMarker(mStart);
        // This activity is the listener, so the route points come back to OnDirectionListReceived;
        // the value 1 is passed on as given.
        new GetRotueListTask(this, startPosition,destinationPosition, 1, this).execute();
    }

    @Override
    public void onInfoWindowClick(Marker selectedMarker) {
        if (selectedMarker.getTitle().equals(startPositionTitle)) {
            // that's where I am
        } else if (selectedMarker.getTitle().equals(destinationPositionTitle)) {
        }
        // Whichever marker was tapped, its info window is closed.
        selectedMarker.hideInfoWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void OnDirectionListReceived(List<LatLng> mPointList) {
        // A null point list draws nothing and leaves the camera where it is.
        if (mPointList != null) {
            PolylineOptions mPOptions = new PolylineOptions().width(3).color(Color.RED);
            for (int i = 0; i < mPointList.size(); i++) {
                mPOptions.add(mPointList.get(i));
            }

            mMap.addPolyline(mPOptions);
            // Tour: jump to the start at zoom 15.5 and tilt 25, then fly for 4 seconds to the
            // destination at tilt 50, then fly for 4 seconds to frame both points with 50 pixels
            // of padding. Each step starts from the previous step's onFinish, so a cancelled
            // animation, for example after a user gesture, ends the chain there.
            CameraPosition mCPFrom = new CameraPosition.Builder()
                    .target(startPosition).zoom(15.5f).bearing(0).tilt(25)
                    .build();
            final CameraPosition mCPTo = new CameraPosition.Builder()
                    .target(destinationPosition).zoom(15.5f).bearing(0).tilt(50)
                    .build();

            changeCamera(CameraUpdateFactory.newCameraPosition(mCPFrom),
                    new GoogleMap.CancelableCallback() {

                        @Override
                        public void onFinish() {
                            changeCamera(CameraUpdateFactory.newCameraPosition(mCPTo),
                                    new GoogleMap.CancelableCallback() {

                                        @Override
                                        public void onFinish() {
                                            LatLngBounds bounds = new LatLngBounds.Builder()
                                                    .include(startPosition)
                                                    .include(destinationPosition)
                                                    .build();
                                            changeCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50),
                                                    null, false);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }, false);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, true);
        }
    }
    /**
     * An instant move still uses animateCamera, with a 1 millisecond duration, because moveCamera
     * takes no completion callback. The duration has to be strictly positive, so 0 would throw;
     * all other moves last 4000 milliseconds.
     */
    private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback, boolean instant) {
        if (instant) {
            mMap.animateCamera(update, 1, callback);
        } else {
            mMap.animateCamera(update, 4000, callback);
        }
    }
    @Override
    public Parametrs doBefore() {
        // Shows the spinner and supplies no parameters for the request.
        pb_load.setVisibility(View.VISIBLE);
        return null;
    }
    @Override
    public void doAfter(String response) {
        // A null response skips parsing and only hides the spinner.
        if (response != null) {
            Response response1 = new Response(response);
            try {
                // The strings are stored as received so that setUpMap and later screens can read
                // them; the LatLng below is rebuilt from these preferences with "0" as the
                // fallback.
                Pref.savePrefKeyValue(MapsActivity.this, Pref.latitude, response1.getJsonObject().getString("latitude"));
                Pref.savePrefKeyValue(MapsActivity.this, Pref.longitude, response1.getJsonObject().getString("longitude"));

                LatLng motelPosition = new LatLng(Double.valueOf(Pref.retrievePrefKeyValue(MapsActivity.this, Pref.latitude, "0")), Double.valueOf(Pref.retrievePrefKeyValue(MapsActivity.this, Pref.longitude, "0")));
                Log.d("ccccccccccccccc", (response1.getJsonObject().getString("latitude")) +" "+ (response1.getJsonObject().getString("longitude")));

                // marker
                if (mMap != null) {
                    Bitmap icon = BitmapFactory.decodeResource(getApplicationContext()
                            .getResources(), R.drawable.marker);
                    mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(icon)).position(motelPosition).title("سامي نور & fun time"));
                    // Recenters on the marker without changing zoom; a later start call clears
                    // this marker.
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(motelPosition));
                } else if (message.getVisibility() == View.VISIBLE) {
                    // No coordinates were stored at onCreate, so the map was not asked for yet.
                    ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
                }
                // Hidden once coordinates exist; a JSONException skips this line, so the message
                // keeps its current visibility.
                message.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after every response, whether or not it was parsed.
        pb_load.setVisibility(View.GONE);
    }
}
