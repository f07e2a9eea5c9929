/*
 * Shows a grid of frame thumbnails and returns the chosen one to the activity that started it.
 * onCreate sets up a full-screen window, an interstitial ad and a banner ad, then binds
 * ImageAdapter to the grid. The adapter asks cacheImage for each cell's bitmap, which decodes and
 * shrinks drawables from Constant.thumbGallery and keeps them in a per-position map. A tap puts
 * the position into the result intent, shows the interstitial if one is loaded, and finishes.
 */
package com.valvavik.photoframe.editorhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.valvavik.photoframe.editorhd.constant.Constant;

import java.util.HashMap;

public class FramesActivity extends Activity {

	private GridView gridView;
	private int cellSize;
	private ImageAdapter galleryAdapter;
	/**
	 * Scaled thumbnails keyed by grid position; the map grows with every distinct cell shown and
	 * is emptied only when a decode runs out of memory.
	 */
	private HashMap<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();

	private AdView adview;
    private LinearLayout adLayout;
    private InterstitialAd mInterstitialAd;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_frames);
		
		mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.adMobInter));
        
        requestNewInterstitial();
        
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            	// Loads the next interstitial as soon as one is dismissed, so a later tap finds
            	// one ready.
            	requestNewInterstitial();
                super.onAdClosed();
            }
        });
		 
		MobileAds.initialize(FramesActivity.this, getString(R.string.appIDbanner));

        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));

        adLayout=findViewById(R.id.adLayout);
        adLayout.addView(adview);

        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        adLayout.bringToFront();

        // The banner row is hidden when there is no active or connecting network, though the load
        // request above is made either way.
        if(isOnline())
            adLayout.setVisibility(View.VISIBLE);
        else
            adLayout.setVisibility(View.GONE);
			
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Each cell's height is a third of the screen width; a 1080-pixel-wide display gives
		// 360-pixel rows.
		cellSize = displayMetrics.widthPixels / 3;
		
		gridView = findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				Intent returnIntent = new Intent();
				// The position goes back as a decimal string under "result", so the caller must
				// parse it; tapping the fifth cell returns "4".
				returnIntent.putExtra("result", ""+ position);
				setResult(RESULT_OK, returnIntent);
				
				// If the interstitial has not finished loading, the tap still returns the result,
				// just without an ad.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				
				finish();
			}
		});
		
		galleryAdapter = new ImageAdapter(this, cellSize);
		gridView.setAdapter(galleryAdapter);
	}
	
	/**
	 * Returns the cached bitmap for a position or decodes and caches it; position must be a valid
	 * index into Constant.thumbGallery, which must hold at least as many entries as
	 * Constant.imageGallery because getCount uses that length.
	 */
	private Bitmap cacheImage(Integer position)
	{
		Bitmap bitmap = null;
		try {
			if (cache.containsKey(position)) {
				bitmap = cache.get(position);
			}else {
				bitmap = BitmapFactory.decodeResource(getResources(), Constant.thumbGallery[position], null);
				
				// Shrinks the decoded image to a quarter in each dimension, so an 800 by 600
				// resource is stored as 200 by 150.
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true);
				cache.put(position, bitmap);
			}
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError every cached bitmap is dropped, and whatever bitmap was assigned
			// before the error, possibly null, is returned.
			cache.clear();
		}
		return bitmap;
	}

	/**
	 * Supplies one view per frame; items carry no data objects or distinct ids.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		private LayoutInflater layoutInflater;
		private Context context;
		private int width;
		
		public ImageAdapter(Context c) {
			this.context = c;
		}
		
		public ImageAdapter(Context c, int w) {
			this.context = c;
			this.width = w;
		}
		
		@Override
		public int getCount() {
			return Constant.imageGallery.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh layout is inflated on every call and convertView is not reused, so each cell
			// builds a new ImageView.
			View v = layoutInflater.inflate(R.layout.galleryadapter, null);
			RelativeLayout relRoot = v
					.findViewById(R.id.galleryLayout);
			final ImageView imageView = new ImageView(context);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, this.width);
			relRoot.addView(imageView, imageParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, width);
			relRoot.setLayoutParams(layoutParams);
			imageView.setImageBitmap(cacheImage(position));
			return v;
		}

	}
	
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which counts as offline.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
	
    /************** Interstitial ****************/
  	private void requestNewInterstitial() {
  	    AdRequest adRequest = new AdRequest.Builder().build();
  	    mInterstitialAd.loadAd(adRequest);
  	}
    /*********************************************/	
}
