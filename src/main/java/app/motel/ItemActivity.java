package app.motel;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import database.AppDataBase;
import database.ItemsTabel;
import database.OffersTabel;

import java.io.File;

import models.Item;

import network.ImageStorage;

import tools.Pref;

import widgth.CustomTextView;

/**
 * Shows one menu item or one offer, chosen by the id and type that MenuAdapter, SubMenuAdapter
 * or OffersAdapter stored: its title, price, description in the saved language, and its image.
 */
public class ItemActivity extends Activity {

    CustomTextView screenTitle, itemTitle, itemPrice, itemDescription;
    ImageView itemImage;

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    /**
     * "item" or "offer", as stored by the adapter that opened this screen.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                ActionBar actionBar = getActionBar();
                actionBar.hide();
            }
        } catch (Exception e) { }
        setContentView(R.layout.layout_item);

        // The instance is not kept; it initialises the tables read below.
        new AppDataBase(this);

        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_image)
                .showStubImage(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        screenTitle = (CustomTextView) findViewById(R.id.screenTitle);
        itemTitle = (CustomTextView) findViewById(R.id.itemTitle);
        itemPrice = (CustomTextView) findViewById(R.id.itemPrice);
        itemDescription = (CustomTextView) findViewById(R.id.itemDescription);
        itemImage = (ImageView) findViewById(R.id.itemImage);

        // The adapter stored the name in the language the user saw.
        screenTitle.setText(Pref.retrievePrefKeyValue(this, Pref.CUREENT_ITEM_NAME, ""));

        type = Pref.retrievePrefKeyValue(this, Pref.ITEM_TYPE, "item");
        String id = Pref.retrievePrefKeyValue(this, Pref.CUREENT_ITEM_ID, "");
        Item item;
        if (type.equals("offer")) {
            item = OffersTabel.getTable().getItemsByID(id);
        } else {
            item = ItemsTabel.getTable().getItemsByID(id);
        }

        // The row may have been deleted by a later update; the screen then shows only the name.
        if (item != null) {
            if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
                itemTitle.setText(item.getAr_title());
                itemDescription.setText(item.getAr_description());
            } else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {
                itemTitle.setText(item.getEn_title());
                itemDescription.setText(item.getEn_description());
            } else if (Pref.retrievePrefKeyValue(this, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
                Typeface myFont = Typeface.createFromAsset(getAssets(), "goran_0.ttf");
                itemTitle.setText(item.getKu_title());
                itemDescription.setText(item.getKu_description());
                screenTitle.setTypeface(myFont);
                itemTitle.setTypeface(myFont);
                itemDescription.setTypeface(myFont);
            }
            itemPrice.setText(item.getPrice());

            // Same file name rule as the adapters: the text after the last "/" of the URL.
            String imagename = item.getImage().substring(item.getImage().lastIndexOf("/") + 1);
            if (ImageStorage.checkifImageExists(imagename)) {
                File file = ImageStorage.getImage("/" + imagename);
                Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
                itemImage.setImageBitmap(b);
            } else {
                imageLoader.displayImage(item.getImage(), itemImage, options);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (type.equals("offer")) {
            startActivity(new Intent(this, OffersActivity.class));
        } else {
            startActivity(new Intent(this, MenuActivity.class));
        }
        finish();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }
}
