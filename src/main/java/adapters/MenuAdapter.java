/*
 * Shows menu Items as text rows whose title follows the SELECTED_LANGUAGE preference: Arabic for
 * "ar" or when the key is missing (default "-1"), English for "en", and Kurdish in the goran_0.ttf
 * asset font for "ku". Tapping a row saves the title in the current language, the item id under
 * both the category and item keys, and the type "item" into preferences, then opens ItemActivity
 * and finishes the current activity. The image options, listener and sample-size helper follow the
 * same pattern as GallsryAdapter's, but binding here sets only text.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.motel.ItemActivity;
import app.motel.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import models.Item;

import network.ImageStorage;

import tools.Pref;

import widgth.CustomTextView;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    /**
     * Same process-wide loader that GallsryAdapter gets from getInstance.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private ImageLoadingListener imageListener;
    Activity activity;
    List<Item> mItems;

    public MenuAdapter(Activity activity, ArrayList<Item> mItems) {
        this.activity = activity;
        this.mItems = mItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_menu_item_row, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // Built anew for each holder: default_image covers failure, loading and an empty URI, with
        // memory and disc caching.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_image)
                .showStubImage(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        imageListener = new ImageDisplayListener();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final Item item = mItems.get(position);

        // The preference is read again for each comparison. A value other than "ar", "-1", "en" or
        // "ku" leaves nameTextView untouched, so a recycled row keeps the title from its last
        // bind.
        if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
            viewHolder.nameTextView.setText(item.getAr_title());
        } else if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {
            viewHolder.nameTextView.setText(item.getEn_title());
        } else if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
            // The font is loaded from assets on every Kurdish bind. Only this branch sets a
            // typeface; the other branches keep the view's current one.
            Typeface face = Typeface.createFromAsset(activity.getAssets(), "goran_0.ttf");
            viewHolder.nameTextView.setText(item.getKu_title());
            viewHolder.nameTextView.setTypeface(face);
        }

        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language is read at click time, not bind time. An unmatched value saves no
                // name, so CUREENT_ITEM_NAME keeps its earlier value.
                if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
                    Pref.savePrefKeyValue(activity, Pref.CUREENT_ITEM_NAME, item.getAr_title());
                } else if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {
                    Pref.savePrefKeyValue(activity, Pref.CUREENT_ITEM_NAME, item.getEn_title());
                } else if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
                    Pref.savePrefKeyValue(activity, Pref.CUREENT_ITEM_NAME, item.getKu_title());
                }
                // The same id is stored under CUREENT_CATE_ID and CUREENT_ITEM_ID; OffersAdapter
                // and SubMenuAdapter write only the item key.
                Pref.savePrefKeyValue(activity, Pref.CUREENT_CATE_ID, item.getId());
                // OffersAdapter writes "offer" under this key; this adapter and SubMenuAdapter
                // write "item".
                Pref.savePrefKeyValue(activity, Pref.ITEM_TYPE, "item");
                Pref.savePrefKeyValue(activity, Pref.CUREENT_ITEM_ID, item.getId());
                activity.startActivity(new Intent(activity, ItemActivity.class));
                // Finishing after the start takes this screen off the back stack.
                activity.finish();
            }
        });

    }

    /**
     * Matches GallsryAdapter's listener: a successful load fades in over 500 ms and is saved under
     * the URL's last path segment.
     */
    private class ImageDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                FadeInBitmapDisplayer.animate(((ImageView) view), 500);
                ImageStorage.saveToSdCard(loadedImage, imageUri.substring(imageUri.lastIndexOf("/") + 1));
            }
        }
    }

    /**
     * Same power-of-two factor as GallsryAdapter's. For 800x600 and a 200x200 request, the halves
     * 400x300 give 2, then 150 is not above 200, so 2 is returned. If neither side exceeds the
     * request, the result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * btn is the clickable row container and nameTextView the title, both looked up once from
     * layout_menu_item_row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView nameTextView;
        PercentRelativeLayout btn;

        public ViewHolder(View itemView) {
            super(itemView);
            btn = (PercentRelativeLayout)itemView.findViewById(R.id.btn);
            nameTextView = (CustomTextView) itemView.findViewById(R.id.nameTextView);
        }
    }

}
