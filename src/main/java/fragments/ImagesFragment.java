package fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.motel.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;

import network.ImageStorage;

import tools.Pref;

/**
 * Shows the image whose URL GallsryAdapter stored: from its saved file when there is one, else
 * loaded from the URL and saved once loaded.
 */
public class ImagesFragment extends Fragment {

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private ImageLoadingListener imageListener;
    ImageView imageView;

    /**
     * The text after the last "/" of the stored URL, as GallsryAdapter names the saved file.
     */
    String imagename = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_image)
                .showStubImage(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        imageListener = new ImageDisplayListener();

        imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);

        String url = Pref.retrievePrefKeyValue(getActivity(), Pref.IMAGE_URL, "");
        imagename = url.substring(url.lastIndexOf("/") + 1);
        if (ImageStorage.checkifImageExists(imagename)) {
            File file = ImageStorage.getImage("/" + imagename);
            Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
            imageView.setImageBitmap(b);
        } else {
            imageLoader.displayImage(url, imageView, options, imageListener);
        }
        return imageView;
    }

    /**
     * The saved file of the shown image.
     */
    public File getCurrentImage() {
        return ImageStorage.getImage("/" + imagename);
    }

    /**
     * Fades a loaded image in and saves it under the same name that onCreateView looks for.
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
}
