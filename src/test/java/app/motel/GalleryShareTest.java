/*
 * Tests the gallery, image viewer and share screens in Robolectric against a MotelServer that is
 * restarted for each test. The screens are opened from the home screen through helpers shared with
 * MenuOffersTest, and shownFile returns the saved file an ImageView is showing, or null. Images
 * saved beforehand through ImageStorage under the last part of their URL stand for pictures
 * already downloaded. The tests cover storing the gallery answer and refreshing it, keeping a
 * saved image in a reused cell, sharing with no image, opening the viewer, and passing a picked
 * picture to the share chooser.
 */
package app.motel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

import database.GallaryTabel;
import network.ImageStorage;
import server.MotelServer;

import static app.motel.MenuOffersTest.clickBack;
import static app.motel.MenuOffersTest.fromHome;
import static app.motel.MenuOffersTest.language;
import static app.motel.MenuOffersTest.list;
import static app.motel.MenuOffersTest.next;
import static app.motel.MenuOffersTest.shownFile;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Gallery, image viewer and sharing a picture, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GalleryShareTest {
    MotelServer server;

    @Before
    public void setUp() throws Exception { server = TestHost.startServer(null); }

    @After
    public void tearDown() { server.stop(); }

    /**
     * A gallery cell is the list row at that adapter position, cast to the ImageView it is.
     */
    static ImageView cell(Activity gallery, int position) { return (ImageView) MenuOffersTest.row(gallery, position); }

    @Test
    public void galleryStoresAnswerShowsSavedFileAndPullSyncs() throws Exception {
        // The adapters name a saved image by the end of its URL.
        String saved = ImageStorage.saveToSdCard(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888), "2.jpg");
        GallaryActivity gallery = fromHome(R.id.gallaryBtn, GallaryActivity.class);
        TestHost.idleUntil(() -> list(gallery).getAdapter().getItemCount() == 4);
        // Only 2.jpg was saved, so cell 1 shows that file and cell 0 shows no saved file.
        assertEquals(saved, shownFile(cell(gallery, 1)));
        assertNull(shownFile(cell(gallery, 0)));

        // Giving the first served image id 9 makes the next refresh see one image removed and one
        // image added.
        server.data().getAsJsonArray("gallery_images").get(0).getAsJsonObject().addProperty("id", 9);
        MenuOffersTest.pull(gallery);
        // The wait ends when the fourth stored image has id 9, meaning the refresh was stored.
        TestHost.idleUntil(() -> GallaryTabel.getTable().getAllImages().get(3).getId().equals("9"));
        // id 1 deleted, 9 stored under the media host, the grid rebuilt
        assertEquals("http://media.example/hotel/gallery/1.jpg", GallaryTabel.getTable().getAllImages().get(3).getImage());
        // The rebuilt grid shows the saved 2.jpg in cell 0.
        assertEquals(saved, shownFile(cell(gallery, 0)));
        clickBack(gallery);
        next(gallery, MainActivity.class);
    }

    @Test
    public void savedImageBoundToACellWhoseLoadIsUnderWayStaysShown() throws Exception {
        Bitmap picture = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        String saved = ImageStorage.saveToSdCard(picture, "2.jpg");
        // The first cell's picture is in the loader's disc cache, so each load of it ends soon.
        File cached = ImageLoader.getInstance().getDiscCache().get("http://media.example/hotel/gallery/1.jpg");
        cached.getParentFile().mkdirs();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(cached));
        GallaryActivity gallery = fromHome(R.id.gallaryBtn, GallaryActivity.class);
        // The wait also needs 1.jpg on the card, which is the sign that the first image was loaded
        // and saved once.
        TestHost.idleUntil(() -> list(gallery).getAdapter().getItemCount() == 4 && ImageStorage.checkifImageExists("1.jpg"));
        // loaded once and saved: drop both copies, so that binding the cell loads it again
        ImageStorage.getImage("/1.jpg").delete();
        // Clearing the memory cache as well makes the next bind of cell 0 start a fresh load.
        ImageLoader.getInstance().clearMemoryCache();
        RecyclerView.ViewHolder cell = list(gallery).findViewHolderForAdapterPosition(0);
        RecyclerView.Adapter adapter = list(gallery).getAdapter();
        // Binding position 0 and then position 1 to the same holder models a reused cell whose
        // first load is still under way.
        adapter.onBindViewHolder(cell, 0);
        adapter.onBindViewHolder(cell, 1);
        // For up to 2 seconds the looper is idled while the saved file is still shown, giving the
        // late load of image 1 the chance to replace it.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end && saved.equals(shownFile((ImageView) cell.itemView)); Thread.sleep(10)) {
            shadowOf(getMainLooper()).idle();
        }
        Thread.sleep(3000); shadowOf(getMainLooper()).idle();
        System.out.println("DBG " + cached + " " + cached.length() + " drawable " + ((ImageView) cell.itemView).getDrawable() + " " + shownFile((ImageView) cell.itemView) + " key " + ImageLoader.getInstance().getLoadingUriForView((ImageView) cell.itemView));
        // After a further wait the cell must still show the saved 2.jpg and not the late result.
        assertEquals(saved, shownFile((ImageView) cell.itemView));
    }

    @Test
    public void shareTaskWithNoImageShownClosesItsDialog() throws Exception {
        GallaryActivity gallery = fromHome(R.id.gallaryBtn, GallaryActivity.class);
        // A share started with a null view has no image to share.
        gallery.onShareClick(null);
        TestHost.idleUntil(() -> !gallery.progressDialog.isShowing());
        // The progress dialog must close and no share screen may be started.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void tappedImageShowsInViewerWithTextOfLanguage() throws Exception {
        language("en");
        String saved = ImageStorage.saveToSdCard(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888), "3.jpg");
        GallaryActivity gallery = fromHome(R.id.gallaryBtn, GallaryActivity.class);
        TestHost.idleUntil(() -> list(gallery).getAdapter().getItemCount() == 4);
        cell(gallery, 2).performClick();
        ImageViewerActivity viewer = next(gallery, ImageViewerActivity.class);
        // The viewer shows the back arrow, the Gallery title and the English text of the third
        // image.
        assertEquals(Arrays.asList("←", "Gallery", "The pool"), TestHost.visibleTexts(viewer));
        assertEquals(saved, viewer.imagesFragment.getCurrentImage().getAbsolutePath());
        assertEquals(saved, shownFile((ImageView) viewer.imagesFragment.getView()));
        clickBack(viewer);
        // Back from the viewer returns to the gallery and not to the home screen.
        next(viewer, GallaryActivity.class);
    }

    @Test
    public void pickedPictureGoesToShareChooser() throws Exception {
        ShareActivity share = fromHome(R.id.shareBtn, ShareActivity.class);
        share.findViewById(R.id.chooseBtn).performClick();
        Intent pick = shadowOf(share).getNextStartedActivity();
        // The choose button asks for any image through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        shadowOf(share).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick must start nothing.
        assertNull(shadowOf(share).getNextStartedActivity());

        Uri picture = Uri.parse("content://pictures.example/5");
        String file = ImageStorage.saveToSdCard(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888), "5.jpg");
        // The shadow resolver serves the saved file's bytes for the content URI, so the screen can
        // open the picked picture.
        shadowOf(share.getContentResolver()).registerInputStream(picture, new FileInputStream(file));
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/*", send.getAction() + " " + send.getType());
        assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));
        clickBack(share);
        next(share, MainActivity.class);
    }
}
