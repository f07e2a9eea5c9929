package com.valvavik.photoframe.editorhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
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

/** Jobs 3, 5, 6, 8, 9 and 10: the editor as the app starts it. */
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
        bitmap.eraseColor(colour);
        return bitmap;
    }

    static void write(Bitmap bitmap, OutputStream out) throws IOException {
        try (OutputStream stream = out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        }
    }

    /** Runs the main looper until the image loader's background load has reported back. */
    private void waitForLoader() throws InterruptedException {
        for (int i = 0; i < 200 && canvas.ActiveBitmap() != 0 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File savedFolder() {
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return new File((mounted ? Environment.getExternalStorageDirectory().toString() : work.getFilesDir().toString()) + Constant.DEV_FOLDER);
    }

    @Test
    public void editorOpensOnTheSecondFrameAt2100Square() {
        Bitmap shown = ((BitmapDrawable) canvas.getDrawable()).getBitmap();
        assertSame(shown, ((BitmapDrawable) ((ImageView) work.findViewById(R.id.bgImageView)).getDrawable()).getBitmap());
        assertEquals(2100, shown.getWidth());
        assertEquals(2100, shown.getHeight());
        int frameColour = BitmapFactory.decodeResource(work.getResources(), Constant.imageGallery[1]).getPixel(0, 0);
        assertEquals(frameColour, shown.getPixel(5, 5));
    }
}
