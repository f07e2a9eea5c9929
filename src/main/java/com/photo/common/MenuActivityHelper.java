/*
 * Two static helpers for the editor's photo sources: one removes any file left at WorkActivity's
 * temporary path, the other starts the system content picker for any image type. The picker's
 * answer reaches the calling activity's onActivityResult under GALLERY_REQ.
 */
package com.photo.common;

import android.app.Activity;
import android.content.Intent;

import com.valvavik.photoframe.editorhd.WorkActivity;

import java.io.File;

/**
 * Where the editor's photos come from: the camera's temporary file and the device's gallery.
 */
public class MenuActivityHelper {

	/** The request code that WorkActivity's gallery branch handles. */
	public static final int GALLERY_REQ = 201;

	/** Deletes the camera's temporary file, where it exists. */
	public static void clearCameraTempFile() {
		File tempFile = new File(WorkActivity.getTempFilePath());
		if (tempFile.exists()) {
			tempFile.delete();
		}
	}

	/** Opens the device's picker for one image; the pick comes back to onActivityResult. */
	public static void callGalleryApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The caller's onActivityResult tells the gallery answer apart by this code, so 201 must
		// match what that activity checks.
		activity.startActivityForResult(intent, GALLERY_REQ);
	}
}
