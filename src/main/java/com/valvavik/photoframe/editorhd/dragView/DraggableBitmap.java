/*
 * Pairs a fixed bitmap with a mutable matrix that the canvas view changes in place. Hit tests map
 * a view point back through the inverse matrix into bitmap coordinates.
 */
package com.valvavik.photoframe.editorhd.dragView;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One photo laid on the canvas. Its matrix holds its position, scale and rotation in view pixels.
 */
public class DraggableBitmap {

	final Bitmap bitmap;
	final Matrix matrix = new Matrix();

	public DraggableBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Whether the view point (x, y) falls on the photo as it is now placed. */
	boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		// A matrix that scales to zero has no inverse, and such a photo is never hit.
		if (!matrix.invert(inverse)) {
			return false;
		}
		float[] point = {x, y};
		inverse.mapPoints(point);
		return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(point[0], point[1]);
	}
}
