/*
 * Binds a list of Image models to picture tiles in a RecyclerView. Each picture comes from a copy
 * already saved to local storage or, failing that, from its URL through the shared Universal Image
 * Loader. Both the bind step that looks up the saved copy and the listener that saves a download
 * name the file by the text after the URL's last slash, so the two must derive that name the same
 * way. Tapping a tile writes the image's URL and its ar, en and ku values into preferences, then
 * starts ImageViewerActivity with no Intent extras and finishes the current activity.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.motel.ImageViewerActivity;
import app.motel.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import models.Image;

import network.ImageStorage;

import tools.Pref;

public class GallsryAdapter extends RecyclerView.Adapter<GallsryAdapter.ViewHolder> {
    /**
     * ImageLoader.getInstance returns one process-wide loader, so its memory and disc caches are
     * the same ones MenuAdapter uses.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * options and imageListener are assigned only in onCreateViewHolder, which RecyclerView always
     * runs before the first bind.
     */
    DisplayImageOptions options;
    private ImageLoadingListener imageListener;
    Activity activity;
    List<Image> mItems;

    /**
     * The list is stored by reference, so later changes to it appear in getItemCount and the next
     * bind.
     */
    public GallsryAdapter(Activity activity, ArrayList<Image> mItems) {
        this.activity = activity;
        this.mItems = mItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vp_image, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // Rebuilt for every new holder, replacing the previous object: failure, loading and an
        // empty URI all show default_image, and results are cached in memory and on disc.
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
        Image image = mItems.get(position);
        // Keeps the last path segment, e.g. "x/y/photo.jpg" gives "photo.jpg"; with no slash,
        // lastIndexOf returns -1 and the whole string is kept.
        String imagename = mItems.get(position).getImage().substring(mItems.get(position).getImage().lastIndexOf("/") + 1);
        if (ImageStorage.checkifImageExists(imagename)) {
            // A load still pending for this recycled view must not land over the saved image.
            imageLoader.cancelDisplayTask(viewHolder.imageView);
            File file = ImageStorage.getImage("/" + imagename);
            String path = file.getAbsolutePath();
            if (path != null) {
                // Decodes the whole file at full size on the calling thread, with no sampling
                // options.
                Bitmap b = BitmapFactory.decodeFile(path);
                viewHolder.imageView.setImageBitmap(b);
            }
        } else {
            // Asynchronous: the stub shows first, and imageListener runs once the bitmap arrives.
            imageLoader.displayImage(mItems.get(position).getImage(), viewHolder.imageView, options, imageListener);
        }
        // position is captured at bind time and mItems is read again on click, so the tap uses
        // whatever item is at that index when clicked.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pref.savePrefKeyValue(activity, Pref.IMAGE_URL, mItems.get(position).getImage());
                Pref.savePrefKeyValue(activity, Pref.IMAGE_AR, mItems.get(position).getAr());
                Pref.savePrefKeyValue(activity, Pref.IMAGE_EN, mItems.get(position).getEn());
                Pref.savePrefKeyValue(activity, Pref.IMAGE_KU, mItems.get(position).getKu());

                activity.startActivity(new Intent(activity, ImageViewerActivity.class));
                // Finishing after the start removes this screen from the back stack, so Back from
                // the viewer does not return here.
                activity.finish();
            }
        });

    }

    /**
     * After each successful network load it fades the view in over 500 ms and saves the bitmap
     * under the last path segment, so the next bind of that URL takes the local-file branch.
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
     * options must already hold outWidth and outHeight, as from a decode with inJustDecodeBounds.
     * The factor doubles while both halved sides still exceed the request: for 4000x3000 and
     * 500x500 the halves 2000x1500 give 2, then 1000x750 gives 4, and 500 is not above 500, so 4
     * is returned.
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
     * Holds the one ImageView from vp_image so each bind skips the view lookup.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

}
