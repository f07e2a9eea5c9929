/*
 * Builds and shows a modal alert on the given context, with a fixed title and message and one OK
 * button that only dismisses it. Nothing is returned, so a caller cannot react to the close.
 */
package com.photo.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Messages shared by the photo screens.
 */
public class PhotoConstant {

	/** Tells the user that the picture could not be loaded; OK closes it. */
	public static void errorAlert(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Error");
		builder.setMessage("The picture could not be loaded.");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
