/*
 * Shows the signed-in user's profile picture, name, points and a localized statement, and plays a
 * GIF celebration when points reach the target. In onCreate it asks the server whether the
 * customer is logged in. The logout button sends a logout request. Both requests share the same
 * doBefore and doAfter, so the request field must be set before each executeGet to tell them which
 * reply they are handling. The GIF's completion callback counts finished runs, and after six it
 * hides the animation and shows a win dialog.
 */
package app.motel;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import network.ImageStorage;
import network.NetworkConnection;
import network.Parametrs;
import network.Response;
import network.Transaction;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import tools.Device;
import tools.Pref;

import widgth.CustomTextView;

public class GiftsActivity extends Activity implements Transaction, AnimationListener{

    PercentLinearLayout gifContainer;
    PercentRelativeLayout continar;
    private GifDrawable gifDrawable;
    GifImageView gifImageView;
    Bitmap bitmap;

    ProgressDialog progressDialog;

    CustomTextView userName, points, screenTilte, userNameTextView;

    /**
     * Holds "is-login" or "logout". It picks the parameters in doBefore and the branch in doAfter.
     */
    String request = "";

    String pointsText = "";

    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
    private ImageView profileImage;
    DisplayImageOptions options;
    private ImageLoadingListener imageListener;

    /**
     * Filled by the language branch in onCreate. If no branch matches, win stays empty and
     * upload_ok stays null.
     */
    String win = "", upload_ok;

    /**
     * Counts animation completions reported to onAnimationCompleted.
     */
    int animationCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            } else {
                View root = getWindow().getDecorView();
                root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                ActionBar actionBar = getActionBar();
                actionBar.hide();

            }
        } catch(Exception nn){

        }
        setContentView(R.layout.layout_gifts);

        // The default image is shown while loading, on failure and for an empty URI. Results are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_image)
                .showStubImage(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        imageListener = new ImageDisplayListener();

        userNameTextView = (CustomTextView)findViewById(R.id.userNameTextView);

        profileImage = (ImageView)findViewById(R.id.profileImage);

        userNameTextView.setText(Pref.retrievePrefKeyValue(this, Pref.USERNAME, ""));

        gifContainer = (PercentLinearLayout)findViewById(R.id.gifContainer);

        continar = (PercentRelativeLayout)findViewById(R.id.continar);

        screenTilte = (CustomTextView)findViewById(R.id.screenTilte);
        userName = (CustomTextView)findViewById(R.id.userName);
        points = (CustomTextView)findViewById(R.id.points);

        // "ar" or the unset "-1" selects Arabic, "en" English, and "ku" Kurdish with a font from
        // assets. The points label prefix, the win message and the dialog button text follow the
        // same choice.
        if(Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
            screenTilte.setText(getString(R.string.ar_screen_title_gifts));
            pointsText = getString(R.string.ar_point);
            win = getString(R.string.ar_screen_title_won);
            upload_ok = getString(R.string.ar_upload_ok);
        } else if(Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("en")){
            screenTilte.setText(getString(R.string.en_screen_title_gifts));
            pointsText = getString(R.string.en_point);
            win = getString(R.string.en_screen_title_won);
            upload_ok = getString(R.string.en_upload_ok);
        } else if(Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
            Typeface myFont = Typeface.createFromAsset(getAssets(), "goran_0.ttf");
            screenTilte.setText(getString(R.string.ku_screen_title_gifts));
            screenTilte.setTypeface(myFont);
            points.setTypeface(myFont);
            pointsText = getString(R.string.ku_point);
            win = getString(R.string.ku_screen_title_won);
            upload_ok = getString(R.string.ku_upload_ok);
        }


        gifImageView = (GifImageView) findViewById(R.id.gifImageView);

        // Obtain reference to GifDrawable maintained privately by GifImageView
        gifDrawable = (GifDrawable) gifImageView.getDrawable();

        // The request is set before the call so that doBefore adds device_id and doAfter takes the
        // login-status branch.
        request = "is-login";
        NetworkConnection.getInstance(this).executeGet(GiftsActivity.this, GiftsActivity.class.getName(), "customers/is-login");

        loadImage();
    }

    public void start(){
        progressDialog = ProgressDialog.show(GiftsActivity.this, null, null, true, false);
        progressDialog.setContentView(R.layout.progress_layout);
        ProgressBar pb = (ProgressBar)progressDialog.findViewById(R.id.progressBar1);
        pb.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ed1524"), PorterDuff.Mode.MULTIPLY);
    }

    public void stop(){
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GiftsActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Be sure to unregister the listener to avoid memory leaks
        gifDrawable.removeAnimationListener(this);
    }

     public void loadImage(){
        // The picture URL is built from the stored user id. An empty stored id gives a URL with an
        // empty path segment. Results go to profileImage through imageListener.
        imageLoader.displayImage("https://graph.facebook.com/" + Pref.retrievePrefKeyValue(this, Pref.USER_FACE_ID, "")  + "/picture?type=large", profileImage, options, imageListener);
    }

    /**
     * Sets loop count to 8, seeks to frame 5 and starts playing.
     */
    private void resetAnimation() {
        gifDrawable.setLoopCount(8);
        gifDrawable.seekToFrameAndGet(5);
        gifDrawable.start();
    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        animationCount++;
        if(animationCount == 6){
            gifContainer.setVisibility(View.GONE);
            showDialog(win);
        } else {
            resetAnimation();
        }
    }

    private class ImageDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The bitmap fades in over 500 ms and is saved under the URL's last path segment. For
            // the profile URL this is "picture?type=large".
            if (loadedImage != null) {
                FadeInBitmapDisplayer.animate((ImageView)view, 500);
                ImageStorage.saveToSdCard(loadedImage, imageUri.substring(imageUri.lastIndexOf("/") + 1));
            }
        }
    }

    public void onBackClick(View v){
        onBackPressed();
    }

    public void onLogoutClick(View v){
        // The request is marked as a logout, so doBefore leaves out device_id and doAfter takes
        // the logout branch.
        request = "logout";

        NetworkConnection.getInstance(this).executeGet(GiftsActivity.this, GiftsActivity.class.getName(), "customers/logout");
    }

    private void showDialog(String message) throws Resources.NotFoundException {
        // The title is empty and the only button is labeled with upload_ok. Its listener does
        // nothing, so the button just closes the dialog.
        new AlertDialog.Builder(this).setTitle("").setMessage(message)
                .setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert))
                .setPositiveButton(upload_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    @Override
    public Parametrs doBefore() {
        // A blocking progress dialog is shown before every request. The stored token is always
        // sent, and the device id is sent except for logout.
        start();
        Parametrs params = new Parametrs();
        params.put("token", Pref.retrievePrefKeyValue(this, Pref.TOKEN));
        if(!request.equals("logout")) {
            params.put("device_id", Device.getDeviceId(GiftsActivity.this));
        }
        return params;
    }

    @Override
    public void doAfter(String result) {
        // A null result skips all parsing, and the dialog is still dismissed at the end.
        if(result != null){
            Response response = new Response(result);
            if(request.equals("logout")){
                try {
                    JSONObject object = response.getJsonObject();
                    // When success is true, the token is reset to "-1", the Facebook session is
                    // logged out and the login screen replaces this one. When success is false,
                    // the screen stays as it is.
                    if(object.getBoolean("success")){
                        Pref.savePrefKeyValue(GiftsActivity.this, Pref.TOKEN, "-1");
                        LoginManager.getInstance().logOut();
                        Intent intent = new Intent(GiftsActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsonObject = response.getJsonObject();
                    JSONObject statementJsonObject;
                    // Points and target are stored and compared as strings. For example, "50" and
                    // "50" start the celebration, but "50" and "050" do not.
                    if(jsonObject.getString("logged_in").equals("1")){
                        Pref.savePrefKeyValue(GiftsActivity.this, Pref.POINTS, jsonObject.getString("points"));
                        Pref.savePrefKeyValue(GiftsActivity.this, Pref.TARGET_POINTS, jsonObject.getString("target_points"));
                        if(jsonObject.getString("points").equals(jsonObject.getString("target_points"))){
                            gifContainer.setVisibility(View.VISIBLE);
                            resetAnimation();

                            // The listener is added after the animation restarts, so only its
                            // completion callbacks feed animationCount.
                            gifDrawable.addAnimationListener(this);

                        }
                        // The statement text is read from the "statement" object under the key for
                        // the current language. The "ku" case also applies the Kurdish font to the
                        // title and the name view.
                        if(Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(GiftsActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
                            statementJsonObject = jsonObject.getJSONObject("statement");
                            userName.setText(statementJsonObject.getString("ar"));
                        } else if(Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("en")){
                            statementJsonObject = jsonObject.getJSONObject("statement");
                            userName.setText(statementJsonObject.getString("en"));
                        } else if(Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
                            Typeface myFont = Typeface.createFromAsset(getAssets(), "goran_0.ttf");
                            statementJsonObject = jsonObject.getJSONObject("statement");
                            userName.setText(statementJsonObject.getString("ku"));
                            screenTilte.setTypeface(myFont);
                            userName.setTypeface(myFont);
                        }
                        userName.setVisibility(View.VISIBLE);
                    } else {
                        // When logged_in is not "1", the user is logged out of Facebook and sent
                        // to the login screen.
                        LoginManager.getInstance().logOut();
                        startActivity(new Intent(GiftsActivity.this, LoginActivity.class));
                        finish();
                    }
                    // This runs on both branches and shows the last stored points value. The
                    // container is made visible only when no JSON error came first.
                    points.setText(pointsText + Pref.retrievePrefKeyValue(GiftsActivity.this, Pref.POINTS));
                    continar.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // The progress dialog is dismissed on every path, including null results and JSON errors.
        stop();
    }
}
