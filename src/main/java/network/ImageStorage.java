package network;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps downloaded images in the app's folder "motel" on external storage, each under the name it
 * has at the end of its URL.
 */
public class ImageStorage {

    private static File getFolder() {
        return new File(Environment.getExternalStorageDirectory(), "motel");
    }

    /**
     * Writes the bitmap as PNG when the name ends in ".png", as JPEG otherwise. Returns the file's
     * path, or null when it could not be written.
     */
    public static String saveToSdCard(Bitmap bitmap, String filename) {
        File folder = getFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, filename);
        Bitmap.CompressFormat format = filename.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The argument starts with "/", as callers pass it.
     */
    public static File getImage(String imagename) {
        return new File(getFolder().getAbsolutePath() + imagename);
    }

    public static boolean checkifImageExists(String imagename) {
        return getImage("/" + imagename).isFile();
    }
}
