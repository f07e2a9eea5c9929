/*
 * Static values shared across the app. imageGallery and thumbGallery are parallel arrays: a frame
 * added or removed must change both at the same index, and their lengths must match.
 */
package com.valvavik.photoframe.editorhd.constant;

import com.valvavik.photoframe.editorhd.R;

/**
 * Values every screen shares: the app folder, the store link and the frames.
 */
public class Constant {

	/** The app folder under the storage root, written between slashes: root + DEV_FOLDER + fileName. */
	public static final String DEV_FOLDER = "/PhotoFrameEditor/";

	/**
	 * The store page for this package.
	 */
	public static final String AppUrl = "https://play.google.com/store/apps/details?id=com.valvavik.photoframe.editorhd";

	/** The frames, drawn over the photos; the editor opens on [1]. */
	public static final int[] imageGallery = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4};

	/** thumbGallery[i] is the thumbnail of imageGallery[i]. */
	public static final int[] thumbGallery = {R.drawable.thumb1, R.drawable.thumb2, R.drawable.thumb3, R.drawable.thumb4};
}
