/*
 * Shows a quiz screen: onCreate loads the question list with a get on "quizes", and initQuestions
 * builds one row of four answer buttons per question, only one of which can be checked. The OK
 * button posts the participant's name, phone and email with the chosen answer ids as JSON under
 * "quize". The request field records which call is in flight, so doBefore and doAfter branch on
 * "get" or "post". Texts and messages follow the saved language, and an unsaved value ("-1") is
 * treated like "ar". The views and questions lists match by index, and proccessResult and
 * getResults depend on that.
 */
package app.motel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;

import models.Answer;
import models.Participant;
import models.Question;
import models.ResultQuize;
import models.WarpObject;

import network.NetworkConnection;
import network.Parametrs;
import network.Response;
import network.Transaction;

import org.json.JSONException;

import tools.Parser;
import tools.Pref;

import widgth.CustomEditView;
import widgth.CustomTextView;

/**
 * Acts as its own Transaction callback: it is passed to both executeGet and executePost, and
 * doBefore and doAfter tell the two calls apart through request.
 */
public class CompetitionsActivity extends Activity implements Transaction {
	CustomEditView phone, email;
	PercentLinearLayout userInfo;
	CustomEditView userName;
	ImageButton uploadButton;
	CustomTextView okBtn, message, screenTitle;
	ScrollView sc;
	ArrayList<Question> questions;
	ProgressDialog progressDialog;
	/**
	 * Set to "get" in onCreate and to "post" in onOkClick before the matching execute call; it
	 * must be set first, or doBefore and doAfter would treat the call as the other kind.
	 */
	String request = "";
    /**
     * failureMessage is shown when a post fails and successMessage when it succeeds. Both stay ""
     * if the saved language is not ar, en or ku.
     */
    String failureMessage="" ,successMessage="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar and the action bar on Jelly Bean and later; any exception, such as
		// a null action bar, is swallowed so the layout still loads.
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
		setContentView(R.layout.layout_competitons);
		message = (CustomTextView) findViewById(R.id.message);
		screenTitle = (CustomTextView) findViewById(R.id.screenTitle);
		okBtn = (CustomTextView) findViewById(R.id.okBtn);
		sc = (ScrollView) findViewById(R.id.sc);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		pb_load.getIndeterminateDrawable().setColorFilter(
				Color.parseColor("#ed1524"), android.graphics.PorterDuff.Mode.MULTIPLY);
		userInfo = (PercentLinearLayout) findViewById(R.id.userInfo);
		// Stays hidden until a non-empty question list parses in doAfter.
		userInfo.setVisibility(View.GONE);
		userName = (CustomEditView) findViewById(R.id.userName);
		phone = (CustomEditView) findViewById(R.id.phone);
		uploadButton = (ImageButton) findViewById(R.id.uploadButton);
		email = (CustomEditView) findViewById(R.id.email);

		// The saved language picks the string set, and the default "-1" (nothing saved yet) takes
		// the Arabic branch. Any other value keeps the layout's own texts and leaves both dialog
		// messages empty.
		if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals(
				"ar")
				|| (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
						.equals("-1"))) {
			screenTitle
					.setText(getString(R.string.ar_screen_title_competition));
			okBtn.setText(getString(R.string.ar_screen_title_competition_ok_btn));
            failureMessage= getString(R.string.ar_m1);
            successMessage= getString(R.string.ar_m2);
			message.setText(getString(R.string.ar_screen_competition_nodata_message));
			userName.setHint(getString(R.string.ar_screen_competition_usrname));
			phone.setHint(getString(R.string.ar_screen_competition_phone));
			email.setHint(getString(R.string.ar_screen_competition_email));

		} else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
				.equals("en")) {
			screenTitle
					.setText(getString(R.string.en_screen_title_competition));
			okBtn.setText(getString(R.string.en_screen_title_competition_ok_btn));
			message.setText(getString(R.string.en_screen_competition_nodata_message));
			userName.setHint(getString(R.string.en_screen_competition_usrname));
			phone.setHint(getString(R.string.en_screen_competition_phone));
            successMessage= getString(R.string.en_m2);
            failureMessage= getString(R.string.en_m1);
			email.setHint(getString(R.string.en_screen_competition_email));

		} else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
				.equals("ku")) {
			// Only Kurdish text gets this asset font; the other languages keep the layout's
			// typeface.
			Typeface face = Typeface.createFromAsset(getAssets(), "goran_0.ttf");
			screenTitle
					.setText(getString(R.string.ku_screen_title_competition));
			screenTitle.setTypeface(face);
			okBtn.setText(getString(R.string.ku_screen_title_competition_ok_btn));
			okBtn.setTypeface(face);
			message.setText(getString(R.string.ku_screen_competition_nodata_message));
			message.setTypeface(face);
			userName.setHint(getString(R.string.ku_screen_competition_usrname));
			userName.setTypeface(face);
			phone.setHint(getString(R.string.ku_screen_competition_phone));
			phone.setTypeface(face);
            failureMessage= getString(R.string.ku_m1);
            successMessage= getString(R.string.ku_m2);
			email.setHint(getString(R.string.ku_screen_competition_email));

		}
		// Set before executeGet so that doBefore sends no parameters and doAfter parses the reply
		// as the question list.
		request = "get";
		NetworkConnection.getInstance(this).executeGet(this,
				CompetitionsActivity.class.getName(), "quizes");
	}

	/**
	 * One inflated row per question, in the same order as questions; initQuestions clears and
	 * refills it, and proccessResult reads the buttons back from it.
	 */
	ArrayList<View> views = new ArrayList<>();

	/**
	 * Rebuilds the scroll view from questions. Each question gets a row, using the Arabic row
	 * layout for "ar", "-1" and "ku" and the English one otherwise, filled in the saved language.
	 * Every question needs at least four answers, because indexes 0 to 3 are read each time.
	 */
	public void initQuestions() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout parent = (LinearLayout) inflater.inflate(
				R.layout.test_layout, null);
		// A ScrollView takes one direct child, so the old container goes before the new one is
		// added at the end of the loop.
		sc.removeAllViews();
		views.clear();
		for (int i = 0; i < questions.size(); i++) {
			View custom;
			if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
					.equals("ar")
					|| (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE,
							"-1").equals("-1"))
					|| Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
							.equals("ku")) {
				custom = inflater.inflate(R.layout.layout_quize_row, null);
			} else {
				custom = inflater.inflate(R.layout.layout_quize_row_english,
						null);
			}
			final CustomTextView tv = (CustomTextView) custom
					.findViewById(R.id.question);
			tv.setText(questions.get(i).getAr_text());
			final RadioButton chose1 = (RadioButton) custom
					.findViewById(R.id.chose1);
			final RadioButton chose2 = (RadioButton) custom
					.findViewById(R.id.chose2);
			final RadioButton chose3 = (RadioButton) custom
					.findViewById(R.id.chose3);
			final RadioButton chose4 = (RadioButton) custom
					.findViewById(R.id.chose4);
			CustomTextView text1 = (CustomTextView) custom
					.findViewById(R.id.text1);
			CustomTextView text2 = (CustomTextView) custom
					.findViewById(R.id.text2);
			CustomTextView text3 = (CustomTextView) custom
					.findViewById(R.id.text3);
			CustomTextView text4 = (CustomTextView) custom
					.findViewById(R.id.text4);

			// The question text is set again per language below; for a language none of these
			// branches match, the Arabic text set above stays and the answer texts keep the
			// layout's defaults.
			if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
					.equals("ar")
					|| (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE,
							"-1").equals("-1"))) {
				text1.setText(questions.get(i).getAnswers().get(0).getAr_text());
				text2.setText(questions.get(i).getAnswers().get(1).getAr_text());
				text3.setText(questions.get(i).getAnswers().get(2).getAr_text());
				text4.setText(questions.get(i).getAnswers().get(3).getAr_text());
				tv.setText(questions.get(i).getAr_text());

			} else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
					.equals("en")) {
				text1.setText(questions.get(i).getAnswers().get(0).getEn_text());
				text2.setText(questions.get(i).getAnswers().get(1).getEn_text());
				text3.setText(questions.get(i).getAnswers().get(2).getEn_text());
				text4.setText(questions.get(i).getAnswers().get(3).getEn_text());
				tv.setText(questions.get(i).getEn_text());

			} else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1")
					.equals("ku")) {
				text1.setText(questions.get(i).getAnswers().get(0).getKu_text());
				text2.setText(questions.get(i).getAnswers().get(1).getKu_text());
				text3.setText(questions.get(i).getAnswers().get(2).getKu_text());
				text4.setText(questions.get(i).getAnswers().get(3).getKu_text());
				tv.setText(questions.get(i).getKu_text());

			}
			// The four buttons are wired by hand, each click clearing the other three, so at most
			// one per row stays checked.
			chose1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					chose2.setChecked(false);
					chose3.setChecked(false);
					chose4.setChecked(false);
				}
			});
			chose2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					chose1.setChecked(false);
					chose3.setChecked(false);
					chose4.setChecked(false);
				}
			});
			chose3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					chose2.setChecked(false);
					chose1.setChecked(false);
					chose4.setChecked(false);
				}
			});
			chose4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					chose2.setChecked(false);
					chose3.setChecked(false);
					chose1.setChecked(false);
				}
			});
			views.add(custom);
			parent.addView(custom);
		}
		sc.addView(parent);
	}

	/**
	 * Stores, for each row, the id of the answer at the checked button's position in the question
	 * with the same index. For example, chose3 checked on row 0 sets question 0's choice to
	 * answers.get(2).getId(). A row with nothing checked leaves that question's choice as it was.
	 */
	public void proccessResult() {
		for (int i = 0; i < views.size(); i++) {
			RadioButton chose1 = (RadioButton) views.get(i).findViewById(
					R.id.chose1);
			RadioButton chose2 = (RadioButton) views.get(i).findViewById(
					R.id.chose2);
			RadioButton chose3 = (RadioButton) views.get(i).findViewById(
					R.id.chose3);
			RadioButton chose4 = (RadioButton) views.get(i).findViewById(
					R.id.chose4);
			if (chose1.isChecked()) {
				questions.get(i).setChose(
						questions.get(i).getAnswers().get(0).getId());
			} else if (chose2.isChecked()) {
				questions.get(i).setChose(
						questions.get(i).getAnswers().get(1).getId());
			}
			if (chose3.isChecked()) {
				questions.get(i).setChose(
						questions.get(i).getAnswers().get(2).getId());

			}
			if (chose4.isChecked()) {
				questions.get(i).setChose(
						questions.get(i).getAnswers().get(3).getId());

			}
		}
	}

	/**
	 * Shows a modal spinner dialog with a custom layout that the user cannot cancel; stop closes
	 * it.
	 */
	public void start() {
		progressDialog = ProgressDialog.show(this, null, null, true, false);
		progressDialog.setContentView(R.layout.progress_layout);
		ProgressBar spinner = (ProgressBar) progressDialog
				.findViewById(R.id.progressBar1);
		spinner.getIndeterminateDrawable().setColorFilter(
				Color.parseColor("#ed1524"),
				android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Does nothing when start never ran or the dialog is already closed, so doAfter can call it
	 * after both the get and the post.
	 */
	public void stop() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
	}

	/**
	 * Pairs each question's id with its chosen answer id, both parsed with Integer.valueOf, one
	 * ResultQuize per question; proccessResult must have stored the choices first.
	 */
	public ResultQuize[] getResults() {
		ResultQuize[] answers = new ResultQuize[questions.size()];
		for (int i = 0; i < questions.size(); i++)
			answers[i] = new ResultQuize(Integer.valueOf(questions.get(i)
					.getId()), Integer.valueOf(questions.get(i).getChose()));
		return answers;
	}

	/**
	 * Posts only when a phone number was entered; an empty email or name still goes through.
	 * Otherwise the phone field is marked with an empty error text and nothing is sent.
	 */
	public void onOkClick(View view) {
		if (phone.getText().length() > 0) {
			request = "post";
			NetworkConnection.getInstance(this).executePost(this,
					CompetitionsActivity.class.getName(), "quizes");
		} else {
			phone.setError("");
		}
	}

	public void onBackClick(View view) {
		onBackPressed();
	}

	/**
	 * Back opens MainActivity and finishes this screen instead of returning to whatever started
	 * it.
	 */
	public void onBackPressed() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Gson turns a WarpObject holding the participant built from the three fields and the results
	 * array into one JSON string.
	 */
	public String getAnswer() {
		Gson gson = new Gson();
		Participant participant = new Participant();
		participant.setEmail(email.getText().toString());
		participant.setMobile(phone.getText().toString());
		participant.setName(userName.getText().toString());
		JsonElement answerObj = gson.toJsonTree(new WarpObject(
				participant, getResults()));
		return answerObj.toString();
	}

	ProgressBar pb_load;

	@Override
	public Parametrs doBefore() {
		pb_load.setVisibility(View.VISIBLE);
		if (request.equals("get")) {
			return null;
		} else {
			start();
			// Must run before getAnswer, because getResults reads the choices this step stores.
			proccessResult();
			Parametrs parametrs = new Parametrs();
			parametrs.put("quize", getAnswer());
			return parametrs;
		}
	}
	/**
	 * Shows an alert with an empty title that back cannot dismiss; its single button only closes
	 * it, and its label comes from the English string in every language.
	 */
	public void showDialogWithEdit(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("");
		alertDialogBuilder.setMessage(message).setCancelable(false)
				.setPositiveButton(getString(R.string.en_upload_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	@Override
	public void doAfter(String response) {
		stop();
		if (response != null) {
			if (request.equals("get")) {
				if (!response.equals("[]")) {
					Response response1 = new Response(response);
					try {
						// The form is made visible before parsing. A JSONException hides it again
						// and shows the no-data message, as a failed load does.
						userInfo.setVisibility(View.VISIBLE);
						questions = Parser.parserQuestionData(response1
								.getJSONArray());
						initQuestions();
					} catch (JSONException e) {
						e.printStackTrace();
						message.setVisibility(View.VISIBLE);
						userInfo.setVisibility(View.GONE);
					}
				} else {
					message.setVisibility(View.VISIBLE);
					userInfo.setVisibility(View.GONE);
				}
			} else {
				Response response1 = new Response(response);
				try {
					// Only the three text fields are cleared; the question rows keep their checked
					// buttons.
					if (response1.getJsonObject().getBoolean("success")) {
                        userName.setText("");
                        phone.setText("");
                        email.setText("");
                        showDialogWithEdit(successMessage);
					} else {
                        showDialogWithEdit(failureMessage);


					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			if(request.equals("post")) {
                showDialogWithEdit(failureMessage);
            }else{
                message.setVisibility(View.VISIBLE);
                userInfo.setVisibility(View.GONE);
            }
		}
        pb_load.setVisibility(View.GONE);
	}

}
