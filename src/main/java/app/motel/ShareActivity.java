/*
 * Lets the user pick an image and share it. onCreate goes full screen and labels the screen in the
 * saved language. onChooseClick opens the system content picker for images. onActivityResult then
 * shows the picked image and at once hands it to shareImage, which opens the share chooser. The
 * request code PICK_IMAGE links the picker's answer to this flow. Back always leads to
 * MainActivity and finishes this screen.
 */
package app.motel;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import tools.Pref;

import widgth.CustomTextView;

/**
 * Lets the user pick a picture, shows it, and hands it to Android's share chooser as
 * GallaryActivity.shareImage does.
 */
public class ShareActivity extends Activity {

    /**
     * The request code matched in onActivityResult. A result with any other code is ignored.
     */
    static final int PICK_IMAGE = 1;

    CustomTextView screenTitle, chooseBtn;
    ImageView sharedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure here, such as a missing action bar, is swallowed so the screen still opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                ActionBar actionBar = getActionBar();
                actionBar.hide();
            }
        } catch (Exception e) { }
        setContentView(R.layout.layout_share);

        screenTitle = (CustomTextView) findViewById(R.id.screenTitle);
        chooseBtn = (CustomTextView) findViewById(R.id.chooseBtn);
        sharedImage = (ImageView) findViewById(R.id.sharedImage);

        // The choose control carries the same words as the title: picking leads straight to sharing.
        if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
            screenTitle.setText(getString(R.string.ar_share_image_btn));
            chooseBtn.setText(getString(R.string.ar_share_image_btn));
        } else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {
            screenTitle.setText(getString(R.string.en_share_image_btn));
            chooseBtn.setText(getString(R.string.en_share_image_btn));
        } else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
            // Kurdish labels use a font loaded from assets.
            Typeface myFont = Typeface.createFromAsset(getAssets(), "goran_0.ttf");
            screenTitle.setText(getString(R.string.ku_share_image_btn));
            chooseBtn.setText(getString(R.string.ku_share_image_btn));
            screenTitle.setTypeface(myFont);
            chooseBtn.setTypeface(myFont);
        }
    }

    public void onChooseClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick brings no data and shares nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // The content URI from the picker is shown and shared as is. The target app reads it
            // through EXTRA_STREAM.
            Uri uri = data.getData();
            sharedImage.setImageURI(uri);
            shareImage(uri);
        }
    }

    /**
     * Builds an ACTION_SEND intent with an empty subject and text, so only the stream carries
     * content. Wrapping it in a chooser makes the user pick the target app each time.
     */
    private void shareImage(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Screenshot"));
    }

    @Override
    public void onBackPressed() {
        // Back always returns to MainActivity, which is started explicitly before this screen
        // finishes.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }
}
