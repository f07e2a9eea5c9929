/*
 * Composes a framed photo: a frame bitmap from Constant.imageGallery is set on both the draggable
 * canvas and a background image view, and photos from the camera or gallery pass through
 * CropRotateActivity before being added as draggable overlays. onClick starts the camera, gallery
 * or frame chooser, and onActivityResult routes each result by request code: camera and gallery
 * results go on to the crop screen, and the crop result is loaded with ImageLoader. The static
 * views and the static replaceMap are shared with the static helpers and reset in onDestroy.
 * Saving puts the frame view on top, writes a snapshot of canvasLayout as a timestamped JPEG and
 * then shows an interstitial ad if one has loaded.
 */
package com.valvavik.photoframe.editorhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.valvavik.photoframe.editorhd.constant.Constant;
import com.valvavik.photoframe.editorhd.dragView.DraggableBitmap;
import com.valvavik.photoframe.editorhd.dragView.DraggableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.photo.common.MenuActivityHelper;
import com.photo.common.PhotoConstant;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class WorkActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "WorkActivity";
	private LinearLayout adLayout;
	/**
	 * Joined straight onto the storage root in saveImage, with no separator added between them.
	 */
	private static String newFolder = Constant.DEV_FOLDER;
	private static String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	private ImageView clearBtn, saveBtn;
	/**
	 * Request codes that onActivityResult switches on; camera and gallery results are sent on to
	 * the crop screen under CROP_REQ, and CATEGORY brings a frame index back from FramesActivity.
	 */
	private  final static int CAMERA_REQ = 200;
	private final static int GALLERY_REQ = 201;
	private final static int CROP_REQ = 202;
	private final static int CATEGORY=4;
	int overlayKey = 0;
	private ImageView cameraBtn, galleryBtn, categoryBtn;
	/**
	 * Holds the camera's output URI, or the picture the gallery returned; onSaveInstanceState
	 * keeps it across recreation.
	 */
	private Uri mCurrentPhotoPath;
	private InterstitialAd mInterstitialAd;
	/**
	 * Set to true each time a cropped picture is added as an overlay.
	 */
	public boolean savebool = false;
	private AdView adview;
	/**
	 * These static views are set in onCreate. bringFrameToFront and bringCanvasToFront need them
	 * set, so they only work once an instance has been created.
	 */
	private static ImageView bgImageView;
	private static DraggableImageView canvasImage;
	/**
	 * Maps an overlay key to the value addOverlayBitmap returned for that overlay.
	 */
	private static HashMap<Integer, Integer> replaceMap = new HashMap<>();
	private static RelativeLayout canvasLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_work);
		// Read before any result can arrive, so a CAMERA_REQ result sent to a recreated activity
		// still finds its output URI.
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getParcelable("photoUri");
		}


		mInterstitialAd = new InterstitialAd(this);
		// set the ad unit ID
		mInterstitialAd.setAdUnitId(getString(R.string.adMobInter));
		// Load ads into Interstitial Ads
		requestNewInterstitial();
		// A closed interstitial is replaced by a fresh request, so the next save can show another
		// ad.
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				requestNewInterstitial();

				super.onAdClosed();
			}
		});

		MobileAds.initialize(this, getString(R.string.appIDbanner));
		// Create an ad.
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));

		adLayout = findViewById(R.id.adLayout);
		// Add the AdView to the view hierarchy.
		adLayout.addView(adview);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
		adLayout.bringToFront();

		// Connectivity is checked once, at creation; the banner stays hidden for the life of this
		// screen if no network was active or connecting then.
		if (isOnline() == true) {
			adLayout.setVisibility(View.VISIBLE);
		} else {
			adLayout.setVisibility(View.GONE);
		}
		cameraBtn = findViewById(R.id.cameraBtn);
		galleryBtn = findViewById(R.id.phonegalleryBtn);
		categoryBtn = findViewById(R.id.categoryBtn);
		saveBtn = findViewById(R.id.saveBtn);
		clearBtn = findViewById(R.id.clearBtn);
		canvasImage = findViewById(R.id.canvasImage);
		bgImageView = findViewById(R.id.bgImageView);
		canvasLayout = findViewById(R.id.canvasLayout);

		// The default frame is entry 1 of the gallery, scaled to a 2100 by 2100 square whatever
		// its aspect; the same scaled bitmap is set on both views.
		Bitmap btmp= BitmapFactory.decodeResource(getResources(),  Constant.imageGallery [1]);
		Bitmap newbtmp=	Bitmap.createScaledBitmap(btmp, 2100, 2100, true);
		canvasImage.setImageBitmap(newbtmp);
		bgImageView.setImageBitmap(newbtmp);

		// ImageLoader must be initialised before the CROP_REQ branch calls loadImage.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getApplicationContext());
		ImageLoader.getInstance().init(config);

		cameraBtn.setOnClickListener(this);
		galleryBtn.setOnClickListener(this);
		categoryBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);

	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);

	} // end of inter ads

	/**
	 * Calling invalidate on the parent layout makes the changed drawing order show on screen.
	 */
	public static void bringFrameToFront(Context context) {

		bgImageView.bringToFront();
		canvasLayout.invalidate();

	}

	public static void bringCanvasToFront(Context context) {
		canvasImage.bringToFront();
		canvasLayout.invalidate();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.categoryBtn:
				Intent framesIntent = new Intent(WorkActivity.this, FramesActivity.class);
				startActivityForResult(framesIntent,CATEGORY);
				break;
			case R.id.cameraBtn:
				MenuActivityHelper.clearCameraTempFile();
				dispatchTakePictureIntent();

				break;
			case R.id.phonegalleryBtn:
				MenuActivityHelper.clearCameraTempFile();
				MenuActivityHelper.callGalleryApp(WorkActivity.this);
				break;

			case R.id.saveBtn:
				// Saving and removing go ahead only when ActiveBitmap() returns 0; any other value
				// shows an error toast instead.
				if (canvasImage.ActiveBitmap() == 0) {
					try {
						// The frame view is raised above the canvas first, so the saved snapshot
						// has the frame drawn over the photos.
						bgImageView.bringToFront();
						canvasLayout.invalidate();
						saveImage();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {

					Toasty.error(this, "First Set image", Toast.LENGTH_SHORT).show();

				}
				break;
			case R.id.clearBtn:
				if (canvasImage.ActiveBitmap() == 0) {

					removeImage();

				} else {
					Toasty.error(this, "First select image", Toast.LENGTH_SHORT).show();
				}

				break;

		}


	}//end of onclick

	private void dispatchTakePictureIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no app can handle the capture intent, the tap does nothing.
		if (cameraIntent.resolveActivity(getPackageManager()) == null) {
		} else {
			File photoFile = null;
			try {
				// This first file only tests that a file can be created; on API 24 and later a
				// second file is made for the URI that goes to the camera.
				photoFile = createImageFile();
			} catch (IOException ex) {
				Toasty.error(this, "Camera could not be opened", Toast.LENGTH_SHORT).show();
			}
			if (photoFile != null) {
				try {
					// From API 24 on, a file URI may not be handed to another app, so a
					// FileProvider content URI is used, with the package name plus ".provider" as
					// its authority; older versions get a file URI to the shared temp path.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						mCurrentPhotoPath = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", createImageFile());

						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoPath);
						startActivityForResult(cameraIntent, CAMERA_REQ);
					} else {
						mCurrentPhotoPath = createCameraTempFile();
						Intent cameraIntents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntents.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoPath);
						startActivityForResult(cameraIntents, CAMERA_REQ);
					}
				} catch (Exception e) {
					Toasty.error(this, "Camera could not be opened", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// createTempFile adds random characters after the timestamp prefix, so two calls in the
		// same second still get different files. If getExternalFilesDir returns null, the file
		// goes to the default temp directory.
		File image = File.createTempFile(timeStamp, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
		return image;
	}

	/**
	 * Returns Uri.EMPTY if the file can't be created. Every call uses the same path, so each
	 * capture overwrites the last one; createNewFile just returns false when the file already
	 * exists.
	 */
	public static Uri createCameraTempFile() {
		Uri tempFilePath = Uri.EMPTY;
		try {
			File tempImg = new File(getTempFilePath());
			tempImg.createNewFile();
			tempFilePath = Uri.fromFile(tempImg);

		} catch (Exception e) {
			Log.v(TAG, "Can't create file to take picture!");
		}
		return tempFilePath;
	}

	/**
	 * Gives the external storage root followed by "/tmp_file.png".
	 */
	public static String getTempFilePath() {
		final File tempFileDir = Environment.getExternalStorageDirectory();
		return tempFileDir.getAbsolutePath() + "/" + "tmp_file" + ".png";
	}

	/**
	 * Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as absent.
	 */
	private boolean isSdPresent() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	@Override  //handle frame choice, gallery, camera and crop results
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

				case GALLERY_REQ:
					if (data != null && data.getData() != null) {
						mCurrentPhotoPath = data.getData();
						// The gallery's own result intent is reused: it keeps its data URI and
						// extras and is only aimed at the crop screen.
						data.setClass(WorkActivity.this, CropRotateActivity.class);
						startActivityForResult(data, CROP_REQ);
					}
					break;

				case CAMERA_REQ:
					// Inside the RESULT_OK branch resultCode is RESULT_OK, so this test always passes.
					if (resultCode != RESULT_CANCELED) {
						try {
							// A null URI throws into the empty catch, so the result is dropped
							// with no message.
							if (mCurrentPhotoPath != null) {
								Intent editIntent = new Intent(WorkActivity.this, CropRotateActivity.class);
								editIntent.setData(mCurrentPhotoPath);
								startActivityForResult(editIntent, CROP_REQ);

								// Passing 0 for both animations opens the crop screen with no
								// transition.
								overridePendingTransition(0, 0);

							} else {
								throw new Exception();
							}
						} catch (Exception e) {
						}
					}
					break;
				case CROP_REQ:

					// The crop screen answers with the URI of the picture to load.
					String stringUri = data.getData().toString();
					// loadImage works asynchronously, so the overlay is added later, in
					// onLoadingComplete; a failed load shows the error alert instead.
					ImageLoader.getInstance().loadImage(stringUri, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							PhotoConstant.errorAlert(WorkActivity.this);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							DraggableBitmap overlay = new DraggableBitmap(loadedImage);
							// Keys are 0, 1, 2… in load order. overlayKey grows only when an overlay
							// is added. The map is static, but overlayKey belongs to each instance.
							if (!replaceMap.containsKey(overlayKey)) {
								replaceMap.put(overlayKey, canvasImage.addOverlayBitmap(overlay));
								overlayKey++;
								savebool = true;
							}

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
					break;
				case CATEGORY:

					if (data != null) {
						// The "result" extra is a decimal index into Constant.imageGallery, so "3"
						// picks imageGallery[3]; text that isn't a number throws
						// NumberFormatException.
						int i = Integer.valueOf(data.getStringExtra("result"));
						Bitmap bmp =  BitmapFactory.decodeResource(getResources(), Constant.imageGallery[i]);

					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, 2100, 2100, true);
						canvasImage.setImageBitmap(scaledBitmap);
						bgImageView.setImageBitmap(scaledBitmap);
						// The canvas is put back on top, since a save may have left the frame view
						// above it.
						canvasImage.bringToFront();

					}
					break;
			}
		}
	}

	/**
	 * Asks for confirmation first; Cancel closes the dialog and changes nothing.
	 */
	private void removeImage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setTitle("Remove Image!");
		builder.setMessage("Are you sure to want to remove selected image?");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				canvasImage.deleteActiveBitmap();
				// Only key 1 is removed, whatever overlay was active. Since it was just removed,
				// the containsKey test below is always false, so setActiveBitmap always runs.
				replaceMap.remove(1);
				if (replaceMap.containsKey(1) == false) {
					canvasImage.setActiveBitmap();
				}
				canvasImage.invalidate();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	private void saveImage() throws IOException {
		String _location;
		// With storage mounted, the folder sits under the external root; otherwise under the app's
		// private files directory.
		if (isSdPresent()) {
			File folder = new File(extStorageDirectory + newFolder);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			_location = extStorageDirectory + newFolder;
		} else {
			try {
				File myNewFolder = new File(getFilesDir() + newFolder);
				if (!myNewFolder.exists()) {
					myNewFolder.mkdir();
				}
			} catch (Exception e) {
				Toasty.error(this, "Desire folder in sd card not found", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

			_location = getFilesDir() + newFolder;
		}
		String photoFileName = "";
		Calendar currentDate = Calendar.getInstance();
		// MMM gives the locale's short month name, and H has no padding, so names written before
		// ten o'clock are one digit shorter.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMMddHmmss");
		String dateNow = formatter.format(currentDate.getTime());

		photoFileName = photoFileName + dateNow;
		// The file name is the timestamp followed by ".9.JPEG".
		File file = new File(_location + "/" + photoFileName + ".9.JPEG");
		// Try-with-resources closes the stream even if compress throws; other IOExceptions reach
		// onClick, which prints their stack trace.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			canvasLayout.setDrawingCacheEnabled(true);
			// The drawing cache holds canvasLayout and all its children in their current order, so
			// the frame and overlays come out as they appear on screen.
			Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
			canvasLayout.setDrawingCacheEnabled(false);
			// Quality 100 is the highest JPEG setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			Toasty.success(this, "Successfully Saved..!").show();
			// The ad shows only if it has finished loading; otherwise the save ends with just the
			// toast.
			if (bitmap != null && mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		} catch (FileNotFoundException e) {
			Toast.makeText(this, e.toString() + "Error", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this instance, and its result needs the URI it was given.
		outState.putParcelable("photoUri", mCurrentPhotoPath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A fresh map lets the next instance, whose overlayKey starts at 0 again, reuse keys from 0.
		replaceMap = new HashMap<Integer, Integer>();
	}

	/**
	 * A network that is still connecting counts as online.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

}//end of class
