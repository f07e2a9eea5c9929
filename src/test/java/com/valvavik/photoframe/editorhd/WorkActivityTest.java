/*
 * Tests WorkActivity under Robolectric, each on a freshly set-up editor whose canvas view is kept
 * in a field. Native graphics mode makes bitmaps, JPEG writes and pixel reads real. The
 * photo-source tests follow the chain of started-for-result intents by hand: they read each intent
 * the editor starts and answer it with receiveResult, recreating the controller in between.
 * Loading runs off the main thread, so those tests poll with waitForLoader.
 */
package com.valvavik.photoframe.editorhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvavik.photoframe.editorhd.constant.Constant;
import com.valvavik.photoframe.editorhd.dragView.DraggableBitmap;
import com.valvavik.photoframe.editorhd.dragView.DraggableImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The editor as the app starts it: frames, camera, gallery, clear and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkActivityTest {

    private ActivityController<WorkActivity> controller;
    private WorkActivity work;
    private DraggableImageView canvas;

    @Before
    public void openEditor() {
        controller = Robolectric.buildActivity(WorkActivity.class).setup();
        work = controller.get();
        canvas = work.findViewById(R.id.canvasImage);
    }

    @After
    public void closeEditor() {
        controller.destroy();
        // The image loader is a process-wide singleton; each test's app starts it anew.
        ImageLoader.getInstance().destroy();
    }

    public static Bitmap picture(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel gets the one colour, so any pixel sampled later shows it unless something
        // was drawn over it.
        bitmap.eraseColor(colour);
        return bitmap;
    }

    public static void write(Bitmap bitmap, OutputStream out) throws IOException {
        // The stream is closed here even when compress fails, so a caller can pass a newly opened
        // stream inline.
        try (OutputStream stream = out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        }
    }

    /** Runs the main looper until the image loader's background load has reported back. */
    private void waitForLoader() throws InterruptedException {
        // Stops on the first of three: a photo becomes selected, an alert appears, or 200 rounds
        // of 20 ms pass, about four seconds. Each round lets posted loader callbacks run on the
        // main looper.
        for (int i = 0; i < 200 && canvas.ActiveBitmap() != 0 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The folder that saveImage writes to, and that My Work reads. */
    public static File savedFolder(Context context) {
        // External storage when it is mounted, otherwise the app's files folder, followed by
        // DEV_FOLDER: a root R gives R/PhotoFrameEditor/.
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return new File((mounted ? Environment.getExternalStorageDirectory() : context.getFilesDir()) + Constant.DEV_FOLDER);
    }

    /** Both canvas views show imageGallery[index], scaled to 2100x2100. */
    private void assertShowsFrame(int index) {
        Bitmap shown = ((BitmapDrawable) canvas.getDrawable()).getBitmap();
        // The same bitmap object in both views, not merely equal pixels.
        assertSame(shown, ((BitmapDrawable) ((ImageView) work.findViewById(R.id.bgImageView)).getDrawable()).getBitmap());
        assertEquals(2100, shown.getWidth());
        assertEquals(2100, shown.getHeight());
        // Compares the raw frame's corner pixel with pixel (5, 5) of the scaled copy, so the check
        // holds only when both come from the same frame resource.
        int frameColour = BitmapFactory.decodeResource(work.getResources(), Constant.imageGallery[index]).getPixel(0, 0);
        assertEquals(frameColour, shown.getPixel(5, 5));
    }

    @Test
    public void editorOpensOnTheSecondFrameAt2100Square() {
        // No picker result has been received, so this is the frame the editor starts with.
        assertShowsFrame(1);
    }

    @Test
    public void editorShowsTheFramePicked() {
        work.findViewById(R.id.categoryBtn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(work).getNextStartedActivityForResult();
        assertEquals(FramesActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker answers with the index as the string extra named result, the form
        // FramesActivityTest checks.
        shadowOf(work).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("result", "2"));
        assertShowsFrame(2);
    }

    @Test
    public void clearAsksThenRemovesTheSelectedPhotoAndSelectsTheNext() {
        // The blue photo is added last, so it is the selected one when Clear is first pressed.
        canvas.addOverlayBitmap(new DraggableBitmap(picture(100, 100, Color.RED)));
        canvas.addOverlayBitmap(new DraggableBitmap(picture(100, 100, Color.BLUE)));
        work.findViewById(R.id.clearBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Remove Image!", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 0 means a photo is still selected; only the red one is left.
        assertEquals(0, canvas.ActiveBitmap());

        work.findViewById(R.id.clearBtn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 1: the list is empty, so nothing is selected.
        assertEquals(1, canvas.ActiveBitmap());

        work.findViewById(R.id.clearBtn).performClick();
        assertEquals("First select image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheFramedCanvasAsJpegOnlyWithAPhoto() {
        File folder = savedFolder(work);
        work.findViewById(R.id.saveBtn).performClick();
        assertEquals("First Set image", ShadowToast.getTextOfLatestToast());
        assertFalse(folder.exists() && folder.list().length > 0);

        canvas.addOverlayBitmap(new DraggableBitmap(picture(100, 100, Color.RED)));
        work.findViewById(R.id.saveBtn).performClick();
        assertEquals("Successfully Saved..!", ShadowToast.getTextOfLatestToast());
        String[] saved = folder.list();
        // Exactly one file after one save.
        assertEquals(1, saved.length);
        // Only the end of the name is checked; the part before it is not fixed here.
        assertTrue(saved[0].endsWith(".9.JPEG"));
        Bitmap written = BitmapFactory.decodeFile(new File(folder, saved[0]).getPath());
        ViewGroup canvasLayout = work.findViewById(R.id.canvasLayout);
        // The saved picture has the size of the on-screen canvas layout, not that of the 2100
        // square frame bitmap.
        assertEquals(canvasLayout.getWidth(), written.getWidth());
        assertEquals(canvasLayout.getHeight(), written.getHeight());
        // The frame is on top, and the photo shows through its centre.
        int centre = written.getPixel(written.getWidth() / 2, written.getHeight() / 2);
        // High red and low blue at the centre: the red photo, fitted and centred by
        // addOverlayBitmap, shows there, with room left for JPEG loss.
        assertTrue(Color.red(centre) > 200 && Color.blue(centre) < 60);
    }

    @Test
    public void galleryPickGoesThroughCropAndIsAddedAsAPhoto() throws Exception {
        // The file is created first, so the test can see that pressing the gallery button removes
        // it.
        File temp = new File(WorkActivity.getTempFilePath());
        temp.getParentFile().mkdirs();
        temp.createNewFile();
        work.findViewById(R.id.phonegalleryBtn).performClick();
        assertFalse(temp.exists());
        ShadowActivity.IntentForResult pick = shadowOf(work).getNextStartedActivityForResult();
        assertEquals(201, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File file = new File(work.getCacheDir(), "picked.jpg");
        write(picture(300, 200, Color.GREEN), new FileOutputStream(file));
        Uri picked = Uri.fromFile(file);
        // The editor does not load the pick itself; it passes the URI on to the crop screen.
        shadowOf(work).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(work).getNextStartedActivityForResult();
        assertEquals(CropRotateActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked, crop.intent.getData());

        // The editor may be recreated while the crop screen is open; the crop answers with its picture.
        controller.recreate();
        work = controller.get();
        canvas = work.findViewById(R.id.canvasImage);
        // The crop's answer goes to the new editor instance; here it returns the pick unchanged,
        // as the crop screen does when nothing was edited.
        shadowOf(work).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitForLoader();
        // 0: the loaded picture was added as the selected photo.
        assertEquals(0, canvas.ActiveBitmap());
    }

    @Test
    public void cropResultThatCannotBeLoadedShowsTheErrorAlert() throws Exception {
        work.findViewById(R.id.phonegalleryBtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(work).getNextStartedActivityForResult();
        // This file was never written, so loading fails only at the last step.
        Uri missing = Uri.fromFile(new File(work.getCacheDir(), "missing.jpg"));
        shadowOf(work).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(missing));
        // The second started intent is the crop request, and its answer carries the same missing
        // URI.
        shadowOf(work).receiveResult(shadowOf(work).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(missing));
        waitForLoader();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Nothing was added, so no photo is selected.
        assertEquals(1, canvas.ActiveBitmap());
    }

    @Test
    public void cameraShotThroughTheProviderGoesThroughCropAndIsAddedAsAPhoto() throws Exception {
        work.findViewById(R.id.cameraBtn).performClick();
        // With no app able to take a picture, the camera button starts nothing.
        assertNull(shadowOf(work).getNextStartedActivity());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering an activity for the capture action lets the button resolve it and start it.
        shadowOf(work.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        work.findViewById(R.id.cameraBtn).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(work).getNextStartedActivityForResult();
        assertEquals(200, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is to write through a content URI under the app's own provider authority.
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
        assertEquals("com.valvavik.photoframe.editorhd.provider", output.getAuthority());

        // Acts as the camera: writes a 200x300 JPEG through the provider URI.
        write(picture(200, 300, Color.GREEN), work.getContentResolver().openOutputStream(output));
        // The camera app may outlive the editor; the recreated editor still knows where the shot is.
        controller.recreate();
        work = controller.get();
        canvas = work.findViewById(R.id.canvasImage);
        // A null data intent, as a capture result that writes to an output URI carries none.
        shadowOf(work).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(work).getNextStartedActivityForResult();
        assertEquals(output, crop.intent.getData());

        // The crop screen runs for real on that URI and answers the editor.
        CropRotateActivity cropScreen = Robolectric.buildActivity(CropRotateActivity.class, crop.intent).setup().get();
        // Cropping 200x300 keeps the 200x200 square from row 50; Done then writes a copy to the
        // cache and returns its URI.
        cropScreen.findViewById(R.id.cropBtn).performClick();
        cropScreen.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        // The crop screen's real result intent, carrying the URI of the cache copy, is passed to
        // the editor.
        shadowOf(work).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        waitForLoader();
        assertEquals(0, canvas.ActiveBitmap());
    }
}
