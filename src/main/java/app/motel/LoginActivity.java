/*
 * Runs a localized login screen that signs the user in through the Facebook SDK and then registers
 * them with the app's server. A click on the custom button shows a spinner, forwards the click to
 * the SDK's LoginButton and registers mCallBack. onActivityResult hands the SDK's result to
 * callbackManager, which reaches mCallBack. On success a profile request saves the id, name and
 * email, then posts to "customers/login"; NetworkConnection takes the request parameters from
 * doBefore and returns the reply to doAfter, which stores points, target points and token and
 * opens GiftsActivity. callbackManager must exist before any click, so onCreate creates it before
 * onResume wires the button.
 */
package app.motel;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import network.NetworkConnection;
import network.Parametrs;
import network.Response;
import network.Transaction;

import org.json.JSONException;
import org.json.JSONObject;

import tools.Device;
import tools.Pref;

import widgth.CustomTextView;

public class LoginActivity extends Activity implements  Transaction{
    CustomTextView screenTilte,feacBtnTitel;
    PercentLinearLayout loginBtn;
    User user;
    ProgressDialog progressDialog;
    /**
     * Filled in onCreate from the selected language; stays empty when the stored language is not
     * "ar", "en", "ku" or unset.
     */
    String emailRequiredText= "";
    String log= "";
    String warn= "";
    private LoginButton loginButton;
    private CallbackManager callbackManager;
    /**
     * The SDK calls this only after onActivityResult forwards the login result through
     * callbackManager. Every branch dismisses the spinner that the click listener in onResume
     * created.
     */
    private FacebookCallback<LoginResult> mCallBack = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            progressDialog.dismiss();

            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {

                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            Log.e("response: ", response + "");
                            try {
                                Pref.savePrefKeyValue(LoginActivity.this,Pref.USER_FACE_ID,object.getString("id"));
                                // getString throws JSONException when the profile has no "email"
                                // field, so a missing email and an empty one both end in the email
                                // dialog and a logout. USER_FACE_ID may already be saved by then.
                                if(!object.getString("email").equals("")) {
                                    Pref.savePrefKeyValue(LoginActivity.this, Pref.USERNAME, object.getString("name"));
                                    Pref.savePrefKeyValue(LoginActivity.this, Pref.USER_EMAIL, object.getString("email"));
                                    // Starts the server login; NetworkConnection calls doBefore
                                    // for the parameters and doAfter with the reply, so USER_EMAIL
                                    // must be saved first.
                                    NetworkConnection.getInstance(LoginActivity.this).executePost(LoginActivity.this,LoginActivity.class.getName(), "customers/login");
                                }else{
                                    showDialogWithEdit();
                                    // Logging out means the next click starts a fresh login
                                    // instead of reusing a session that has no email.
                                    LoginManager.getInstance().logOut();
                                }

                            } catch (Exception e) {
                                showDialogWithEdit();
                                LoginManager.getInstance().logOut();
                            }


                        }
                    });
            Bundle parameters = new Bundle();
            // Names the profile fields to return; the callback above reads only id, name and
            // email.
            parameters.putString("fields", "id,name,email,gender, birthday");
            request.setParameters(parameters);
            request.executeAsync();
        }


        @Override
        public void onCancel() {
            progressDialog.dismiss();
        }

        @Override
        public void onError(FacebookException e) {
            progressDialog.dismiss();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Any exception here, such as getActionBar returning null, is swallowed so the layout
        // setup below still runs.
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
        }catch (Exception e){}

        setContentView(R.layout.layout_gifts_login);
        screenTilte=(CustomTextView) findViewById(R.id.screenTilte);
        feacBtnTitel=(CustomTextView) findViewById(R.id.feacBtnTitel);
        // An unset language (default "-1") gets the same Arabic texts as "ar". Only the "ku"
        // branch loads a font from assets and applies it to both titles.
        if (Pref.retrievePrefKeyValue(LoginActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(LoginActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("-1"))
        {
            screenTilte.setText(getString(R.string.ar_screen_title_gifts));
            warn=getString(R.string.ar_text_email_re);
            feacBtnTitel.setText(getString(R.string.ar_feacbook_gifts));
            emailRequiredText=getString(R.string.ar_text_email_re);
        }
        else if (Pref.retrievePrefKeyValue(LoginActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("en"))
        {
            screenTilte.setText(getString(R.string.en_screen_title_gifts));
            emailRequiredText=getString(R.string.en_text_email_re);
            warn=getString(R.string.en_text_email_re);
            feacBtnTitel.setText(getString(R.string.en_feacbook_gifts));

        }
        else if (Pref.retrievePrefKeyValue(LoginActivity.this, Pref.SELECTED_LANGUAGE, "-1").equals("ku"))
        {
            Typeface face = Typeface.createFromAsset(getAssets(),
                    "goran_0.ttf");
            screenTilte.setText(getString(R.string.ku_screen_title_gifts));
            screenTilte.setTypeface(face);
            emailRequiredText=getString(R.string.ku_text_email_re);
            feacBtnTitel.setText(getString(R.string.ku_feacbook_gifts));
            feacBtnTitel.setTypeface(face);
            warn=getString(R.string.ku_text_email_re);

        }
        // Made here, not in onResume: a result delivered to a recreated screen comes before onResume.
        callbackManager = CallbackManager.Factory.create();
        try {
            // Clears any session left from an earlier visit, so the forwarded click on LoginButton
            // starts a login rather than a logout.
            LoginManager.getInstance().logOut();
        }catch(Exception er){}

    }

    public void onLoginClick(View v) {
    }

    public void saveAsTextFile(String logText)
    {
        String appPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/log.text";
        try
        {
            File myFile = new File(appPath);
            FileOutputStream fOut = new FileOutputStream(myFile);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(logText);

            myOutWriter.close();

            fOut.close();
        }
        catch(Exception e)
        {

        }
    }
    public void onBackClick(View v) {onBackPressed();}


    /**
     * Back always goes to MainActivity and closes this screen instead of returning to whatever was
     * below it.
     */
    public void onBackPressed()
    {

        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Builds the body of the "customers/login" post. reg_id is sent only when a GCM_ID is stored.
     * identifier falls back to "-1" when no email is saved; for example, with no GCM_ID and no
     * email the body holds identifier "-1", os "android" and device_id.
     */
    public Parametrs doBefore(){

        Parametrs parametrs=new Parametrs();
        log=log+Pref.retrievePrefKeyValue(LoginActivity.this, Pref.GCM_ID, "")+"   ";


        if(!Pref.retrievePrefKeyValue(this, Pref.GCM_ID, "").equals("")) {
            parametrs.put("reg_id", Pref.retrievePrefKeyValue(LoginActivity.this, Pref.GCM_ID, ""));
        }
        parametrs.put("identifier", Pref.retrievePrefKeyValue(LoginActivity.this, Pref.USER_EMAIL, "-1"));
        parametrs.put("os", "android");
        parametrs.put("device_id", Device.getDeviceId(LoginActivity.this));
        log=log+Device.getDeviceId(LoginActivity.this)+"   ";
        return parametrs;

    }

    @Override
    public void doAfter(String result) {
        // The spinner may already be gone, since mCallBack dismisses it, so it is cancelled only
        // while still showing.
        log=log+result+"   ";

        if(progressDialog!=null && progressDialog.isShowing())
            progressDialog.cancel();

        // A null result means no reply was received; the user is logged out and stays on this
        // screen.
        if(result!=null) {
            Response response = new Response(result);

            try {


                // The three values are saved in order, so a reply with "points" and
                // "target_points" but no "token" saves the first two before the JSONException and
                // the logout.
                Pref.savePrefKeyValue(LoginActivity.this, Pref.POINTS, response.getJsonObject().getString("points"));
                Pref.savePrefKeyValue(LoginActivity.this, Pref.TARGET_POINTS, response.getJsonObject().getString("target_points"));
                Pref.savePrefKeyValue(LoginActivity.this, Pref.TOKEN, response.getJsonObject().getString("token"));

                startActivity(new Intent(LoginActivity.this, GiftsActivity.class));
                finish();

            } catch (JSONException e) {
                LoginManager.getInstance().logOut();
            }
        }else{
            LoginManager.getInstance().logOut();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    // The listener is set again on every resume, replacing the earlier one, so only one runs per
    // click.
    loginButton = (LoginButton) findViewById(R.id.login_button);
    loginButton.setReadPermissions("public_profile", "email", "user_friends");

    loginBtn = (PercentLinearLayout) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {


                // The spinner cannot be cancelled by the user; only mCallBack or doAfter closes
                // it.
                progressDialog = ProgressDialog.show(LoginActivity.this, null, null, true, false);
                progressDialog.setContentView(R.layout.progress_layout);
                ProgressBar spinner = (ProgressBar) progressDialog.findViewById(R.id.progressBar1);
    spinner.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ed1524"), PorterDuff.Mode.MULTIPLY);

        // performClick only starts the login flow, and its result comes back later through
        // onActivityResult, so the callback registered below is in place before the result
        // arrives.
        loginButton.performClick();

        loginButton.setPressed(true);

        loginButton.invalidate();

        loginButton.registerCallback(callbackManager, mCallBack);

        loginButton.setPressed(false);

        loginButton.invalidate();

        }
        });


        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this call the SDK never receives the login result, and mCallBack never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        }








    /**
     * Shows the language-specific email-required text from warn; the dialog cannot be dismissed by
     * back or outside touch, and its Ok button does nothing beyond closing it.
     */
    public void showDialogWithEdit() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        // set title
        alertDialogBuilder.setTitle("");

        // set dialog message

        alertDialogBuilder.setMessage(warn);

        alertDialogBuilder
                .setCancelable(false)

                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {



                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();



        // show it
        alertDialog.show();
    }



}
