/*
 * Runs CropRotateActivity under Robolectric on a real JPEG in the app cache. The tests check the
 * result code, the size and colours of the returned picture, and that the source file's bytes are
 * unchanged. Native graphics mode makes decode, rotate, crop and compress do real pixel work, so
 * the colour checks mean something.
 */
package com.valvavik.photoframe.editorhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The crop and rotate screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropRotateActivityTest {

    /** A 300x200 JPEG, red on its left half and blue on its right. */
    private static File picture() throws Exception {
        // Uses WorkActivityTest's helpers for the one-colour bitmap and for a JPEG write that also
        // closes the stream.
        Bitmap bitmap = WorkActivityTest.picture(300, 200, Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, 150, 200, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        WorkActivityTest.write(bitmap, new FileOutputStream(file));
        return file;
    }

    private static CropRotateActivity open(Uri uri) {
        return Robolectric.buildActivity(CropRotateActivity.class, new Intent().setData(uri)).setup().get();
    }

    @Test
    public void rotateThenCropThenDoneReturnsTheSquareAndKeepsTheOriginal() throws Exception {
        File file = picture();
        // Read before the screen opens, so it can be shown later that Done wrote somewhere else.
        byte[] before = Files.readAllBytes(file.toPath());
        CropRotateActivity screen = open(Uri.fromFile(file));
        screen.findViewById(R.id.rotateBtn).performClick();
        screen.findViewById(R.id.cropBtn).performClick();
        screen.findViewById(R.id.doneBtn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
        // The result is a file URI in the cache, so its path can be decoded directly.
        Bitmap written = BitmapFactory.decodeFile(shadowOf(screen).getResultIntent().getData().getPath());
        // 300x200 turned becomes 200x300, and the centred square of that is 200x200, taken from
        // rows 50 to 249.
        assertEquals(200, written.getWidth());
        assertEquals(200, written.getHeight());
        // Turned clockwise: the left half is now on top.
        assertTrue(Color.red(written.getPixel(100, 20)) > 200);
        // Rows 20 and 180 of the square are rows 70 and 230 of the turned picture, one in each
        // half; the threshold of 200 leaves room for JPEG loss.
        assertTrue(Color.blue(written.getPixel(100, 180)) > 200);
    }

    @Test
    public void backOrAnUnreadablePictureLeavesWithoutOk() throws Exception {
        File file = picture();
        byte[] before = Files.readAllBytes(file.toPath());
        CropRotateActivity screen = open(Uri.fromFile(file));
        screen.findViewById(R.id.rotateBtn).performClick();
        // Going back after an edit still cancels and leaves the file alone, since nothing was
        // written.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));

        // Opening a missing file throws, so onCreate shows a toast and finishes without setting a
        // result.
        CropRotateActivity unreadable = open(Uri.fromFile(new File(file.getParent(), "missing.jpg")));
        assertEquals("The picture could not be read", ShadowToast.getTextOfLatestToast());
        assertTrue(unreadable.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).getResultCode());
    }
}
