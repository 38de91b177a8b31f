package app.motel;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up Universal Image Loader once, when the app's process starts, before any screen shows an
 * image. The default configuration keeps a memory cache and a disc cache, which the adapters'
 * display options ask for.
 */
public class MotelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
