/*
 * Lists sub-menu Items as title rows from layout_item_row, picking Arabic, English or Kurdish text
 * from the SELECTED_LANGUAGE preference, with Arabic for a missing key. A tap stores the title in
 * the current language, the type "item" and the item id in preferences, then starts ItemActivity
 * and finishes the current activity. It differs from OffersAdapter only in that type value and in
 * giving Kurdish rows no custom font.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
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

public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.ViewHolder> {
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private ImageLoadingListener imageListener;
    Activity activity;
    List<Item> mItems;

    public SubMenuAdapter(Activity activity, ArrayList<Item> mItems) {
        this.activity = activity;
        this.mItems = mItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The same row layout that OffersAdapter uses.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_item_row, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // final so the click listener captures this exact Item.
        final Item item = mItems.get(position);

        // "ar" or the default "-1" selects Arabic; an unmatched value leaves nameTextView as it
        // was, which on a recycled holder is the previous row's title.
        if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
            viewHolder.nameTextView.setText(item.getAr_title());
        } else if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {
            viewHolder.nameTextView.setText(item.getEn_title());
        } else if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
            // Kurdish text is set without loading goran_0.ttf, so the view keeps its current
            // typeface.
            viewHolder.nameTextView.setText(item.getKu_title());
        }

        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language is read again when clicked; an unmatched value writes no
                // CUREENT_ITEM_NAME.
                if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("ar") || Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("-1")) {
                    Pref.savePrefKeyValue(activity, Pref.CUREENT_ITEM_NAME, item.getAr_title());
                } else if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("en")) {
                    Pref.savePrefKeyValue(activity, Pref.CUREENT_ITEM_NAME, item.getEn_title());
                } else if (Pref.retrievePrefKeyValue(activity, Pref.SELECTED_LANGUAGE, "-1").equals("ku")) {
                    Pref.savePrefKeyValue(activity, Pref.CUREENT_ITEM_NAME, item.getKu_title());
                }
                // Writes "item" and the item id but no CUREENT_CATE_ID, unlike MenuAdapter.
                Pref.savePrefKeyValue(activity, Pref.ITEM_TYPE, "item");
                Pref.savePrefKeyValue(activity, Pref.CUREENT_ITEM_ID, item.getId());
                activity.startActivity(new Intent(activity, ItemActivity.class));
                // Finishing after the start removes this screen from the back stack.
                activity.finish();
            }
        });

    }

    /**
     * Power-of-two factor from bounds-only options. For 1024x768 and 100x100, the halves 512x384
     * give 2, then 4, and 96 is not above 100, so 4 is returned.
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
     * Holds btn as the clickable row and nameTextView for the title, both taken from
     * layout_item_row.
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
