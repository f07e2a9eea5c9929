/*
 * Holds one decoded bitmap and replaces it with a new bitmap on each rotate or crop, so edits
 * stack in the order pressed. A flag records whether anything changed, and Done uses it to choose
 * between returning the URI it was given and first writing a JPEG copy. A read failure finishes
 * before any result is set.
 */
package com.valvavik.photoframe.editorhd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture at the intent's URI; rotate turns it 90 degrees clockwise, crop cuts it to the
 * centred square. Done writes a changed picture to a new file in the cache, leaving the original as
 * it was, and returns RESULT_OK with the URI of the picture to use; back returns RESULT_CANCELED.
 */
public class CropRotateActivity extends Activity implements View.OnClickListener {

	private ImageView cropImageView;
	private Uri pictureUri;
	private Bitmap picture;
	/**
	 * Set by every rotate or crop; at Done it decides whether a copy must be written or the
	 * starting URI can be returned as it is.
	 */
	private boolean changed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_rotate);
		cropImageView = findViewById(R.id.cropImageView);
		findViewById(R.id.rotateBtn).setOnClickListener(this);
		findViewById(R.id.cropBtn).setOnClickListener(this);
		findViewById(R.id.doneBtn).setOnClickListener(this);

		pictureUri = getIntent().getData();
		// decodeStream returns null for data it cannot decode, and IO or runtime failures also
		// leave picture null, so every failure meets at the check below.
		try (InputStream in = getContentResolver().openInputStream(pictureUri)) {
			picture = BitmapFactory.decodeStream(in);
		} catch (IOException | RuntimeException e) {
			picture = null;
		}
		if (picture == null) {
			Toast.makeText(this, "The picture could not be read", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		cropImageView.setImageBitmap(picture);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rotateBtn:
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				// The last argument filters the turned pixels; a 300x200 picture becomes 200x300.
				show(Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true));
				break;
			case R.id.cropBtn:
				int side = Math.min(picture.getWidth(), picture.getHeight());
				// Example: 300x200 gives side 200 and origin (50, 0), which keeps the middle
				// square and drops 50 columns on each side.
				show(Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side));
				break;
			case R.id.doneBtn:
				// When the write fails, the screen stays open and no result is set, so the user
				// can press Done again or go back.
				if (changed && !writeCopy()) {
					Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
					break;
				}
				setResult(RESULT_OK, new Intent().setData(pictureUri));
				finish();
				break;
		}
	}

	private void show(Bitmap bitmap) {
		picture = bitmap;
		changed = true;
		cropImageView.setImageBitmap(picture);
	}

	private boolean writeCopy() {
		try {
			// A new uniquely named file on each write, so neither the source nor an earlier copy
			// is overwritten.
			File file = File.createTempFile("crop", ".jpg", getCacheDir());
			try (OutputStream out = new FileOutputStream(file)) {
				if (!picture.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					return false;
				}
			}
			pictureUri = Uri.fromFile(file);
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}
}
