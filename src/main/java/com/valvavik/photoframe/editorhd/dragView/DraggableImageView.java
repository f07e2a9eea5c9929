/*
 * Draws the view's own drawable and then each overlay in list order, so later photos cover earlier
 * ones. One overlay at a time is selected, and touch gestures post changes onto its matrix using
 * the change since the previous event. A press picks the topmost photo under the finger and tells
 * the activity to bring the canvas forward, and a release or cancel tells it to bring the frame
 * forward. The activity uses ActiveBitmap, deleteActiveBitmap and setActiveBitmap to remove the
 * selection and choose the next.
 */
package com.valvavik.photoframe.editorhd.dragView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valvavik.photoframe.editorhd.WorkActivity;

import java.util.ArrayList;

/**
 * The editor's canvas: its own image (the frame), then every photo above it in the order added.
 * One finger moves the selected photo; two fingers scale and turn it about their midpoint.
 */
public class DraggableImageView extends ImageView {

	private final ArrayList<DraggableBitmap> overlays = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Null when nothing is selected; a press on empty space keeps the previous selection.
	 */
	private DraggableBitmap activeBitmap;
	private float lastX, lastY;
	/**
	 * Finger spacing and angle in degrees at the last two-finger event; each move scales and turns
	 * by the change since then.
	 */
	private float lastDistance, lastAngle;

	public DraggableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Lays the photo centred and fitted inside the view, above the others, and selects it. */
	public int addOverlayBitmap(DraggableBitmap overlay) {
		float width = overlay.bitmap.getWidth();
		float height = overlay.bitmap.getHeight();
		// Fit-inside scale: a 300x200 photo in a 600x600 view gets min(2, 3) = 2, so it becomes
		// 600x400 and is moved down by (600 - 400) / 2 = 100.
		float scale = Math.min(getWidth() / width, getHeight() / height);
		overlay.matrix.setScale(scale, scale);
		overlay.matrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
		overlays.add(overlay);
		activeBitmap = overlay;
		invalidate();
		// The index is the photo's place in the list and shifts when an earlier photo is deleted.
		return overlays.size() - 1;
	}

	/** 0 while a photo is selected, 1 while none is. */
	public int ActiveBitmap() {
		return activeBitmap != null ? 0 : 1;
	}

	/** Removes the selected photo; none is selected after it. */
	public void deleteActiveBitmap() {
		overlays.remove(activeBitmap);
		activeBitmap = null;
		invalidate();
	}

	/** Selects the top remaining photo, or none where none is left. */
	public void setActiveBitmap() {
		activeBitmap = overlays.isEmpty() ? null : overlays.get(overlays.size() - 1);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (DraggableBitmap overlay : overlays) {
			canvas.drawBitmap(overlay.bitmap, overlay.matrix, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Searched from the end, because later photos are drawn on top.
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).contains(event.getX(), event.getY())) {
						activeBitmap = overlays.get(i);
						break;
					}
				}
				lastX = event.getX();
				lastY = event.getY();
				WorkActivity.bringCanvasToFront(getContext());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the second finger sets the pinch baseline; a third finger leaves the
				// baseline as it was.
				if (event.getPointerCount() == 2) {
					lastDistance = distance(event);
					lastAngle = angle(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (activeBitmap == null) {
					break;
				}
				if (event.getPointerCount() == 1) {
					activeBitmap.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
				} else {
					float midX = (event.getX(0) + event.getX(1)) / 2;
					float midY = (event.getY(0) + event.getY(1)) / 2;
					float distance = distance(event);
					float angle = angle(event);
					// Skips the division when both fingers went down on the same spot.
					if (lastDistance > 0) {
						activeBitmap.matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
					}
					activeBitmap.matrix.postRotate(angle - lastAngle, midX, midY);
					lastDistance = distance;
					lastAngle = angle;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger that stays goes on moving the photo from where it is now.
				int stays = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(stays);
				lastY = event.getY(stays);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				WorkActivity.bringFrameToFront(getContext());
				break;
		}
		// Every event is consumed, so the moves and the release of a gesture keep arriving here.
		return true;
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
