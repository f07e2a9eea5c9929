/*
 * Lists the files in the app's image folder and shows them as a grid of thumbnails under a banner
 * ad. onCreate starts LoadImagesTask, which decodes every file at reduced size into photo on a
 * background thread. When that finishes, the task sets an ImageAdapter whose cells are one third
 * of the screen width tall. The grid counts its cells from photo, while a tap reads the file name
 * from imageFileList at the same position and passes it to ImageDetail.
 */
package com.valvavik.photoframe.editorhd.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valvavik.photoframe.editorhd.R;
import com.valvavik.photoframe.editorhd.constant.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyGallery extends Activity {

    private GridView gridView;
    private ImageAdapter imageAdapter;
    private String[] imageFileList;
    /**
     * Holds quarter-scale decodes in file-list order, and a file that decodes to null still takes
     * up a slot.
     */
    private ArrayList<Bitmap> photo = new ArrayList<>();
    /**
     * Holds scaled bitmaps keyed by grid position, filled lazily by cacheImage and emptied only
     * when an OutOfMemoryError occurs.
     */
    private HashMap<Integer, Bitmap> cache = new HashMap<>();
    private String newFolder = Constant.DEV_FOLDER;
    /**
     * Set by readImage on the background thread and used there as the prefix of every decoded
     * path.
     */
    private String _location;
    private String extStorageDirectory = Environment.
            getExternalStorageDirectory().toString();

    private AdView adview;
    private LinearLayout adLayout;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frames);

        MobileAds.initialize(this, getString(R.string.appIDbanner));
        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout = findViewById(R.id.adLayout);
        adLayout.addView(adview);
        AdRequest.Builder builder = new AdRequest.Builder();
        adview.loadAd(builder.build());
        adLayout.bringToFront();
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // This screen finishes before ImageDetail starts, so ImageDetail has to relaunch
                // the gallery itself on back or after a delete.
                finish();
                final Intent detailIntent = new Intent(MyGallery.this,
                        ImageDetail.class);
                detailIntent.putExtra("ImgUrl", imageFileList[position ]);
                startActivity(detailIntent);
            }
        });
        // Loading runs off the main thread, and the grid has no adapter until the load completes.
        new LoadImagesTask().execute();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, so the progress
     * dialog covers the whole decode.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // ProgressDialog.show already displays the dialog, which stays up, indeterminate,
            // until onPostExecute dismisses it.
            dialog = ProgressDialog.show(MyGallery.this, "", "Loading ...",
                    true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(final Void... arg0) {
            readImage();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            dialog.dismiss();
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // For example, a screen 1080 pixels wide gives cells 360 pixels tall.
            int cellSize = displayMetrics.widthPixels / 3;
            // If nothing was decoded, for example because the folder is empty or missing, no
            // adapter is set and the grid stays blank.
            if (photo.size() > 0) {
                imageAdapter = new ImageAdapter(MyGallery.this, cellSize);
                gridView.setAdapter(imageAdapter);
            }
        }
    }

    /**
     * Reads the outer photo list directly as its data, while getItem and getItemId return fixed
     * placeholders.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private int width;
        private LayoutInflater layoutInflater;

        public ImageAdapter(final Context c) {
            context = c;
        }

        public ImageAdapter(final Context c, final int width) {
            context = c;
            this.width = width;
        }

        @Override
        public int getCount() {
            return photo.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView,
                            final ViewGroup parent) {
            // convertView is ignored, so every call inflates a new layout and adds a new
            // ImageView. The bitmap comes through cacheImage, not straight from photo.
            layoutInflater = (LayoutInflater) context
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            final View v = layoutInflater.inflate(R.layout.galleryadapter, null);
            final RelativeLayout layout = v
                    .findViewById(R.id.galleryLayout);

            final ImageView imageView = new ImageView(context);
            layout.addView(imageView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, this.width));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, this.width));
            imageView.setImageBitmap(cacheImage(position));
            return v;
        }

        /**
         * Replaces the activity's photo list and redraws the grid, but cache still holds scaled
         * bitmaps keyed by the old positions.
         */
        public void updateItemList(ArrayList<Bitmap> newItemList) {
            photo = newItemList;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs on the background thread. Every exception, whether for the whole folder or for a single
     * file, is swallowed, so a failed file simply adds no entry to photo.
     */
    private void readImage() {
        try {
            if (isSdPresent()) {
                _location = extStorageDirectory + newFolder;
            } else {
                _location = getFilesDir() + newFolder;
            }
            File folder = new File(_location);
            if (folder.isDirectory()) {
                // list() returns bare file names, and these same names are what ImageDetail
                // receives on a click.
                imageFileList = folder.list();
                if (imageFileList != null) {
                    // Each side is decoded at a quarter, a sixteenth of the memory.
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    for (int i = 0; i < imageFileList.length; i++) {
                        try {
                            // A file that is not an image decodes to null and is still added to
                            // photo.
                            photo.add(BitmapFactory.decodeFile(_location
                                    + imageFileList[i].trim(), options));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same test as ImageDetail.isSdPresent, so both screens resolve the same folder.
     */
    public static boolean isSdPresent() {
        return android.os.Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * The first request for a position scales each side of the quarter-size photo to two thirds,
     * one sixth of the file's, e.g. 3000x2400 becomes 500x400; later calls reuse the cached copy.
     * An undecodable file gives null. On OutOfMemoryError the whole cache is dropped
     * and the quarter-size photo is returned.
     */
    private Bitmap cacheImage(final Integer position) {
        Bitmap captureBitmap = null;
        try {
            if (cache.containsKey(position)) {
                captureBitmap = cache.get(position);
            } else if (photo.get(position) != null) {
                captureBitmap = photo.get(position);
                captureBitmap = Bitmap.createScaledBitmap(photo.get(position),
                        captureBitmap.getWidth() * 2 / 3,
                        captureBitmap.getHeight() * 2 / 3, true);
                cache.put(position, captureBitmap);
            }
        } catch (final OutOfMemoryError e) {
            cache.clear();
        }
        return captureBitmap;
    }

    /**
     * A network that is connected or still connecting counts as online, and having no active
     * network gives false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
