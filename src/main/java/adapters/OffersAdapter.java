/*
 * Lists offer Items as title rows from layout_item_row, choosing Arabic, English or Kurdish text
 * by the SELECTED_LANGUAGE preference, with Arabic when the key is missing. A tap stores the title
 * in the current language, the item id and the type "offer" in preferences, then opens
 * ItemActivity and finishes the current activity. Unlike MenuAdapter, onCreateViewHolder builds no
 * image options or listener, and the options and imageListener fields are left null.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.motel.ItemActivity;
import app.motel.R;

import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import models.Item;

import tools.Pref;

import widgth.CustomTextView;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private ImageLoadingListener imageListener;
    Activity activity;
    List<Item> mItems;

    public OffersAdapter(Activity activity, ArrayList<Item> mItems) {
        this.activity = activity;
        this.mItems = mItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The same row layout that SubMenuAdapter inflates.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_item_row, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Declared final so the click listener captures this Item object itself, not the position.
        final Item item = mItems.get(position);

        // The preference is read again for each test; "ar" and the missing-key default "-1" both
        // give Arabic, and any other value leaves the previous text.
        if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
            viewHolder.nameTextView.setText(item.getAr_title());
        } else if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {
            viewHolder.nameTextView.setText(item.getEn_title());
        } else if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
            // Loaded from assets on each Kurdish bind; only this branch changes the typeface.
            Typeface face = Typeface.createFromAsset(activity.getAssets(), "goran_0.ttf");
            viewHolder.nameTextView.setText(item.getKu_title());
            viewHolder.nameTextView.setTypeface(face);
        }

        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language is re-read when tapped, so the stored name follows the setting at
                // that moment; an unmatched value stores no name.
                if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
                    Pref.savePrefKeyValue(activity, Pref.CUREENT_ITEM_NAME, item.getAr_title());
                } else if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {
                    Pref.savePrefKeyValue(activity, Pref.CUREENT_ITEM_NAME, item.getEn_title());
                } else if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
                    Pref.savePrefKeyValue(activity, Pref.CUREENT_ITEM_NAME, item.getKu_title());
                }
                // Only the item key is written; CUREENT_CATE_ID keeps whatever value it held
                // before.
                Pref.savePrefKeyValue(activity, Pref.CUREENT_ITEM_ID, item.getId());
                // Stores "offer" where MenuAdapter and SubMenuAdapter store "item".
                Pref.savePrefKeyValue(activity, Pref.ITEM_TYPE, "offer");
                activity.startActivity(new Intent(activity, ItemActivity.class));
                // Finishing after the start takes this screen off the back stack.
                activity.finish();
            }
        });

    }

    /**
     * options must hold bounds from an inJustDecodeBounds decode. The result is always a power of
     * two: for 300x300 and a 400x400 request, neither side is larger, so 1 is returned.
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
     * Looks up the clickable row btn and the title view from layout_item_row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView nameTextView;
        public SelectableRoundedImageView item_icon;
        PercentRelativeLayout btn;
        public ViewHolder(View itemView) {
            super(itemView);
            btn = (PercentRelativeLayout) itemView.findViewById(R.id.btn);
            nameTextView = (CustomTextView) itemView.findViewById(R.id.nameTextView);
        }
    }

}
