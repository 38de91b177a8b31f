/*
 * Shows a full-screen gallery picture, with the title and caption in the language saved under
 * Pref.SELECTED_LANGUAGE. ImagesFragment, placed in the image container, loads the picture itself.
 * Back starts GallaryActivity and finishes this screen instead of popping the stack.
 */
package app.motel;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import fragments.ImagesFragment;

import tools.Pref;

import widgth.CustomTextView;

/**
 * Shows the gallery image that GallsryAdapter stored, through ImagesFragment, with its text in
 * the saved language below it.
 */
public class ImageViewerActivity extends FragmentActivity {

    CustomTextView screenTitle, imageText;
    ImagesFragment imagesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The try block keeps a failure here, such as a theme with no action bar, from stopping
        // the screen. The fullscreen flag is set only from Jelly Bean on.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                ActionBar actionBar = getActionBar();
                actionBar.hide();
            }
        } catch (Exception e) { }
        setContentView(R.layout.layout_image_viewer);

        screenTitle = (CustomTextView) findViewById(R.id.screenTitle);
        imageText = (CustomTextView) findViewById(R.id.imageText);

        // Arabic is the default: both "ar" and the unset value "-1" select it. Any other unknown
        // code leaves the title and caption as the layout sets them.
        if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
            screenTitle.setText(getString(R.string.ar_screen_title_gallary));
            imageText.setText(Pref.retrievePrefKeyValue(this, Pref.IMAGE_AR, ""));
        } else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {
            screenTitle.setText(getString(R.string.en_screen_title_gallary));
            imageText.setText(Pref.retrievePrefKeyValue(this, Pref.IMAGE_EN, ""));
        } else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
            // Kurdish text uses a font loaded from assets, applied to both text views.
            Typeface myFont = Typeface.createFromAsset(getAssets(), "goran_0.ttf");
            screenTitle.setText(getString(R.string.ku_screen_title_gallary));
            imageText.setText(Pref.retrievePrefKeyValue(this, Pref.IMAGE_KU, ""));
            screenTitle.setTypeface(myFont);
            imageText.setTypeface(myFont);
        }

        // replace, not add, so a fragment restored after a recreation is not doubled.
        imagesFragment = new ImagesFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.imageContainer, imagesFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the gallery, whatever screen came before, because the gallery is
        // started explicitly and this one is finished.
        startActivity(new Intent(this, GallaryActivity.class));
        finish();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }
}
