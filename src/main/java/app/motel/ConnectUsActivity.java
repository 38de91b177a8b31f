/*
 * Shows a contact screen: every stored address from AddreesTabel appears as a row with a localized
 * name and its value, and the about text sits above the first row. onCreate starts a get on
 * "about-us". doAfter saves the three language values from the reply to preferences, reads back
 * the one for the saved language and then builds the rows. A failed call therefore still shows the
 * text saved by an earlier run. The no-data message shows at start only when no Arabic about text
 * has been saved yet.
 */
package app.motel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import database.AddreesTabel;

import java.util.ArrayList;

import models.Addrees;

import network.NetworkConnection;
import network.Parametrs;
import network.Response;
import network.Transaction;

import org.json.JSONException;

import tools.Pref;

import widgth.CustomTextView;

public class ConnectUsActivity extends Activity implements Transaction {
	ProgressDialog progressDialog;
	ScrollView sc;
	CustomTextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				View decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
				android.app.ActionBar actionBar = getActionBar();
				actionBar.hide();
			}
		} catch (Exception e) {
		}
        // Loaded once here and used for Kurdish text both in onCreate and in init.
        face = Typeface.createFromAsset(getAssets(), "goran_0.ttf");
		setContentView(R.layout.layout_connect_us);

       sc = (ScrollView) findViewById(R.id.sc);
		message = (CustomTextView) findViewById(R.id.message);
		if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals(
				"ar")
				|| (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
						.equals("-1"))) {
			message.setText(getString(R.string.ar_screen_title_map_nodata_message));

		} else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
				.equals("en")) {
			message.setText(getString(R.string.en_screen_title_map_nodata_message));

		} else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
				.equals("ku")) {
			message.setText(getString(R.string.ku_screen_title_map_nodata_message));
            message.setTypeface(face);

		}
		NetworkConnection.getInstance(this).executeGet(this,
				ConnectUsActivity.class.getName(), "about-us");
		message.setVisibility(View.GONE);
		// Only the Arabic key is checked; its default "no" means no about reply has been saved
		// yet, whatever the selected language.
		if(Pref.retrievePrefKeyValue(this, Pref.AR_ABOUT, "no").equals("no")) {
			message.setVisibility(View.VISIBLE);
		}
    }

	/**
	 * Rebuilds the scroll view from all AddreesTabel rows: each row shows the key as its value and
	 * the name in the saved language, with "ar" or the unset "-1" giving Arabic. Every row gets
	 * aboutText, but only the first keeps it visible, so with no stored addresses the about text
	 * does not appear.
	 */
	public void init() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout parent = (LinearLayout) inflater.inflate(
				R.layout.test_layout, null);

		sc.removeAllViews();
		ArrayList<Addrees> addrees = AddreesTabel.getTable().getAll();
		for (int i = 0; i < addrees.size(); i++) {
			View custom = inflater.inflate(R.layout.addrees_row, null);
			CustomTextView tv = (CustomTextView) custom
					.findViewById(R.id.textView);
			tv.setText(aboutText);
			CustomTextView name = (CustomTextView) custom.findViewById(R.id.name);
			CustomTextView value = (CustomTextView) custom.findViewById(R.id.value);
			value.setText(addrees.get(i).getKey());
			if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals(
					"ar")
					|| (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
							.equals("-1"))) {
				name.setText(addrees.get(i).getAr());

			} else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
					.equals("en")) {
				name.setText(addrees.get(i).getEn());

			} else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
					.equals("ku")) {
                name.setText(addrees.get(i).getKu());
				name.setTypeface(face);
				tv.setTypeface(face);

			}
			// only the first row shows the about text
			if (i != 0) {
				tv.setVisibility(View.GONE);
			}
			parent.addView(custom);
		}
		sc.addView(parent);
	}

    public void onBackPressed() {
 		startActivity(new Intent(this, MainActivity.class));
 		finish();
	}

	public void onWebClick(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://studio-site.example/")));
	}

    Typeface face;
	public void onBackClick(View view) {
		onBackPressed();
	}

	public void start(){
		progressDialog = ProgressDialog.show(this, null, null, true, false);
		progressDialog.setContentView(R.layout.progress_layout);
		ProgressBar spinner = (ProgressBar) progressDialog
				.findViewById(R.id.progressBar1);
		spinner.getIndeterminateDrawable().setColorFilter(
				Color.parseColor("#ed1524"),
				android.graphics.PorterDuff.Mode.MULTIPLY);
	}
	public void stop() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
	}

	@Override
	public Parametrs doBefore() {
		start();
		return null;
	}
	/**
	 * Filled by doAfter from preferences just before init reads it; it stays "" when nothing was
	 * saved or the language matches no branch.
	 */
	String aboutText = "";
 	@Override
	public void doAfter(String response) {
		if (response != null) {
			Response response1 = new Response(response);
			try {
				Pref.savePrefKeyValue(this, Pref.AR_ABOUT, response1.getJsonObject().getString("ar_value"));
				Pref.savePrefKeyValue(this, Pref.EN_ABOUT, response1.getJsonObject().getString("en_value"));
				Pref.savePrefKeyValue(this, Pref.KU_ABOUT, response1.getJsonObject().getString("ku_value"));
				message.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals(
				"ar")
				|| (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
						.equals("-1"))) {
			aboutText = Pref.retrievePrefKeyValue(this, Pref.AR_ABOUT, "");
		} else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
				.equals("en")) {
			aboutText = Pref.retrievePrefKeyValue(this, Pref.EN_ABOUT, "");
		} else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
				.equals("ku")) {
			aboutText = Pref.retrievePrefKeyValue(this, Pref.KU_ABOUT, "");
		}
		// init runs before stop, so the rows are built while the dialog still covers the screen.
		init();
		stop();
	}

}
