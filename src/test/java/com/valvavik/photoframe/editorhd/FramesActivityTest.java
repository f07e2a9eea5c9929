package com.valvavik.photoframe.editorhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvavik.photoframe.editorhd.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Job 4: the frame picker, and the editor showing the frame picked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesActivityTest {

    @Test
    public void gridShowsEveryFrameThumbnailAndTapReturnsItsPosition() {
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        GridView grid = frames.findViewById(R.id.gridView);
        assertEquals(Constant.imageGallery.length, grid.getAdapter().getCount());
        for (int i = 0; i < Constant.thumbGallery.length; i++) {
            ViewGroup cell = (ViewGroup) grid.getAdapter().getView(i, null, grid);
            assertNotNull(((ImageView) cell.getChildAt(0)).getDrawable());
        }

        grid.performItemClick(null, 2, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        assertEquals("2", shadowOf(frames).getResultIntent().getStringExtra("result"));
        assertTrue(frames.isFinishing());
    }

    @Test
    public void editorShowsTheFramePicked() {
        ActivityController<WorkActivity> controller = Robolectric.buildActivity(WorkActivity.class).setup();
        WorkActivity work = controller.get();
        work.findViewById(R.id.categoryBtn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(work).getNextStartedActivityForResult();
        assertEquals(FramesActivity.class.getName(), picker.intent.getComponent().getClassName());

        shadowOf(work).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("result", "2"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) work.findViewById(R.id.canvasImage)).getDrawable()).getBitmap();
        assertSame(shown, ((BitmapDrawable) ((ImageView) work.findViewById(R.id.bgImageView)).getDrawable()).getBitmap());
        assertEquals(2100, shown.getWidth());
        int frameColour = BitmapFactory.decodeResource(work.getResources(), Constant.imageGallery[2]).getPixel(0, 0);
        assertEquals(frameColour, shown.getPixel(5, 5));
        controller.destroy();
    }
}
