/*
 * Builds a started WorkActivity for each test, feeds its DraggableImageView hand-made MotionEvents
 * from touch(), and reads each DraggableBitmap's matrix through corner() and scale() to see where
 * a drag and a pinch left each photo. The field initializers run anew for every test, and
 * closeEditor destroys the activity before the image loader singleton.
 */
package com.valvavik.photoframe.editorhd.dragView;

import static com.valvavik.photoframe.editorhd.WorkActivityTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvavik.photoframe.editorhd.R;
import com.valvavik.photoframe.editorhd.WorkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** One finger moves the photo under it, two scale and turn it, on the editor as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTouchTest {

    /**
     * setup() runs create, start, resume and visible, so the canvas is laid out before its height
     * is read.
     */
    private final ActivityController<WorkActivity> controller = Robolectric.buildActivity(WorkActivity.class).setup();
    private final WorkActivity work = controller.get();
    private final DraggableImageView canvas = work.findViewById(R.id.canvasImage);

    @After
    public void closeEditor() {
        controller.destroy();
        // The image loader is a process-wide singleton; each test's app starts it anew.
        ImageLoader.getInstance().destroy();
    }

    /**
     * Pointer i gets id i and the pair at 2i, so four values make two fingers; an odd last value
     * is dropped by the integer division.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchSelectsMovesScalesAndTurnsThePhotoUnderTheFinger() {
        ViewGroup canvasLayout = work.findViewById(R.id.canvasLayout);
        DraggableBitmap wide = new DraggableBitmap(picture(300, 60, Color.RED));
        DraggableBitmap tall = new DraggableBitmap(picture(60, 300, Color.BLUE));
        assertEquals(0, canvas.addOverlayBitmap(wide));
        assertEquals(1, canvas.addOverlayBitmap(tall));
        // A copy, since tall.matrix may change in place; the later comparisons show that no touch
        // moved the tall photo.
        Matrix tallBefore = new Matrix(tall.matrix);
        float y = canvas.getHeight() / 2f;

        // Near the left edge only the wide photo lies under the finger, though the tall one is on top.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, y));
        assertSame(canvas, canvasLayout.getChildAt(canvasLayout.getChildCount() - 1));
        float[] start = corner(wide);
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, y + 20));
        float[] moved = corner(wide);
        // The finger went from (10, y) to (40, y + 20), so the photo's mapped origin shifts by
        // exactly 30 and 20.
        assertEquals(start[0] + 30, moved[0], 0.01);
        assertEquals(start[1] + 20, moved[1], 0.01);
        assertEquals(tallBefore, tall.matrix);

        // A second finger 40 px away, then spread to 80 px and turned a quarter: twice the size, 90 degrees.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, y + 20, 80, y + 20));
        float scaleBefore = scale(wide);
        // The vector between the fingers goes from (40, 0) to (0, 80): its length doubles from 40
        // to 80 and its angle turns from 0 to 90 degrees.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, y + 20, 40, y + 100));
        assertEquals(2 * scaleBefore, scale(wide), 0.01);
        float[] values = new float[9];
        wide.matrix.getValues(values);
        // With uniform scale, atan2 of the skew-Y and scale-X entries gives the turn angle.
        assertEquals(90, Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])), 0.5);
        assertEquals(tallBefore, tall.matrix);

        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, y + 20, 40, y + 100));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, y + 20));
        assertSame(work.findViewById(R.id.bgImageView), canvasLayout.getChildAt(canvasLayout.getChildCount() - 1));
    }

    private static float[] corner(DraggableBitmap photo) {
        float[] point = {0, 0};
        photo.matrix.mapPoints(point);
        return point;
    }

    /**
     * mapRadius(1) is what a unit length maps to, which under rotation and uniform scale is the
     * scale factor, so turning alone leaves it unchanged.
     */
    private static float scale(DraggableBitmap photo) {
        return photo.matrix.mapRadius(1);
    }
}
