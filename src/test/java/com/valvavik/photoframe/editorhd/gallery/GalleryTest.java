/*
 * Writes pictures into the app's saved folder and checks MyGallery's grid and ImageDetail's view,
 * delete, share and WhatsApp buttons against them. Nothing is really launched: Robolectric's
 * shadows record each started activity, dialog and toast, and the tests read those records.
 * loadedGrid waits for the latest dialog to close before reading the gallery's grid, and detail()
 * builds ImageDetail with the file's name in the "ImgUrl" extra.
 */
package com.valvavik.photoframe.editorhd.gallery;

import static com.valvavik.photoframe.editorhd.WorkActivityTest.picture;
import static com.valvavik.photoframe.editorhd.WorkActivityTest.savedFolder;
import static com.valvavik.photoframe.editorhd.WorkActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvavik.photoframe.editorhd.R;
import com.valvavik.photoframe.editorhd.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** My Work and a saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the folder if needed and writes a red picture, width by 60, under the given name;
     * the returned file lets tests check that it still exists or build its Uri.
     */
    private File save(String name, int width) throws Exception {
        File folder = savedFolder(app);
        folder.mkdirs();
        File file = new File(folder, name);
        write(picture(width, 60, Color.RED), new FileOutputStream(file));
        return file;
    }

    /**
     * getNextStartedActivity takes the start off the shadow's queue, so each call reads the next
     * start, not the same one again.
     */
    private static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private GridView loadedGrid(MyGallery gallery) throws InterruptedException {
        // Polls at most 200 times 20 ms, about four seconds, while the latest dialog shows, idling
        // the main looper each round so work posted to it runs; it expects some dialog to have
        // been shown, and returns the grid either way.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return gallery.findViewById(R.id.gridView);
    }

    /**
     * Only the bare file name goes in the extra, not its folder.
     */
    private ImageDetail detail(File file) {
        return Robolectric.buildActivity(ImageDetail.class,
                new Intent(app, ImageDetail.class).putExtra("ImgUrl", file.getName())).setup().get();
    }

    @Test
    public void galleryShowsEveryPictureAndATapOpensIt() throws Exception {
        // With no picture saved yet, the grid is left without an adapter.
        assertNull(loadedGrid(Robolectric.buildActivity(MyGallery.class).setup().get()).getAdapter());

        save("a.9.JPEG", 60);
        save("b.9.JPEG", 120);
        // Three bytes that are no image: the file counts as a grid entry but decodes to nothing.
        Files.write(new File(savedFolder(app), "c.9.JPEG").toPath(), new byte[] {1, 2, 3});
        MyGallery gallery = Robolectric.buildActivity(MyGallery.class).setup().get();
        GridView grid = loadedGrid(gallery);
        assertEquals(3, grid.getAdapter().getCount());
        int shown = 0;
        for (int position = 0; position < 3; position++) {
            // An unreadable file gets an empty cell.
            ViewGroup cell = (ViewGroup) grid.getAdapter().getView(position, null, grid);
            ImageView thumbnail = (ImageView) cell.getChildAt(0);
            shown += ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null ? 1 : 0;
        }
        // Counts cells whose drawable holds a bitmap: a and b, not c.
        assertEquals(2, shown);
        // The folder's listing order is not fixed, so the opened name is only checked to be one of
        // the three.
        grid.performItemClick(null, 1, 0);
        assertTrue(gallery.isFinishing());
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageDetail.class.getName(), opened.getComponent().getClassName());
        assertTrue(Arrays.asList("a.9.JPEG", "b.9.JPEG", "c.9.JPEG").contains(opened.getStringExtra("ImgUrl")));
    }

    @Test
    public void savedPictureShowsFullAndBackReturnsToGallery() throws Exception {
        ImageDetail detail = detail(save("a.9.JPEG", 120));
        ImageView shown = detail.findViewById(R.id.mainImageView);
        // The shown bitmap keeps the saved width of 120, so the picture is shown at full size.
        assertEquals(120, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(MyGallery.class.getName(), startedClass(detail));
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesThePicture() throws Exception {
        File file = save("a.9.JPEG", 60);
        ImageDetail detail = detail(file);
        detail.findViewById(R.id.delButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.exists());
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.delButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(detail.isFinishing());
        assertEquals(MyGallery.class.getName(), startedClass(detail));
    }

    @Test
    public void mailShareAndInstagramSendThePictureWithTheAppLink() throws Exception {
        File file = save("a.9.JPEG", 60);
        ImageDetail detail = detail(file);
        // All three buttons are expected to start a chooser wrapping one ACTION_SEND with the
        // file's Uri and text carrying Constant.AppUrl; each pass consumes its own start from the
        // queue.
        for (int button : new int[] {R.id.mailButton, R.id.shareButton, R.id.instup}) {
            detail.findViewById(button).performClick();
            Intent chooser = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(Constant.AppUrl));
        }
    }

    @Test
    public void whatsAppSendsWhenInstalledElseOpensItsStorePage() throws Exception {
        File file = save("a.9.JPEG", 60);
        ImageDetail detail = detail(file);
        // Robolectric's package manager starts with no com.whatsapp package, so the click shows
        // the app name as a toast and starts a view intent for the store page.
        detail.findViewById(R.id.wtsup).performClick();
        assertEquals(app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains("id=com.whatsapp"));

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Once com.whatsapp is installed, the send intent arrives inside the started intent's
        // EXTRA_INTENT, addressed to that package.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        detail.findViewById(R.id.wtsup).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
