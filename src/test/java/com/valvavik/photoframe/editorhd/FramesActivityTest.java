/*
 * Builds FramesActivity under Robolectric and checks that its grid adapter has one cell per frame
 * and that each cell's first child image has a drawable. It then clicks a position and reads the
 * result the screen finishes with.
 */
package com.valvavik.photoframe.editorhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvavik.photoframe.editorhd.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The frame picker; WorkActivityTest has the editor showing the frame picked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesActivityTest {

    @Test
    public void gridShowsEveryFrameThumbnailAndTapReturnsItsPosition() {
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        GridView grid = frames.findViewById(R.id.gridView);
        assertEquals(Constant.imageGallery.length, grid.getAdapter().getCount());
        for (int i = 0; i < Constant.thumbGallery.length; i++) {
            // A null convertView makes the adapter build a new cell each time, rather than fill a
            // reused one.
            ViewGroup cell = (ViewGroup) grid.getAdapter().getView(i, null, grid);
            assertNotNull(((ImageView) cell.getChildAt(0)).getDrawable());
        }

        grid.performItemClick(null, 2, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        // The position comes back as a string extra named result, which is the form
        // WorkActivityTest sends into the editor.
        assertEquals("2", shadowOf(frames).getResultIntent().getStringExtra("result"));
        assertTrue(frames.isFinishing());
    }
}
