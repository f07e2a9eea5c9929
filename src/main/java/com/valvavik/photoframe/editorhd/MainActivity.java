/*
 * Home screen with two image buttons and two ad networks. The start button checks for a camera and
 * then for camera and storage permissions. It opens WorkActivity at once when both are held, or
 * asks for them and opens it from onRequestPermissionsResult when every requested one is granted.
 * The other button opens MyGallery. A StartApp splash and ad object run alongside an AdMob banner,
 * and the pause, resume and back-press callbacks forward to startAppAd before the default
 * handling.
 */
package com.valvavik.photoframe.editorhd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valvavik.photoframe.editorhd.gallery.MyGallery;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends Activity implements View.OnClickListener
{
	private ImageView startBtn;
	private ImageView myWork;

	/**
	 * Created in initAds during onCreate, so it exists before onResume, onPause and onBackPressed
	 * dereference it.
	 */
	private StartAppAd startAppAd = null;
	
	private static final int REQUEST_CODE_CAMERA_PERMS = 302;
	/**
	 * Both permissions are requested together under REQUEST_CODE_CAMERA_PERMS; the result handler
	 * treats either code the same way.
	 */
	private static final int REQUEST_CODE_STORAGE_PERMS = 303;
	
	private AdView adview;
    private LinearLayout adLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		StartAppAd.showSplash(this, savedInstanceState);
		StartAppSDK.init(this, getString(R.string.accountID), getString(R.string.appID));
		
		setContentView(R.layout.activity_main);
		initAds();

		MobileAds.initialize(MainActivity.this, getString(R.string.appIDbanner));

        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));

        adLayout=findViewById(R.id.adLayout);
        adLayout.addView(adview);

        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        adLayout.bringToFront();

        // The banner row is hidden when offline, though its load request above is made either way.
        if(isOnline())
            adLayout.setVisibility(View.VISIBLE);
        else
            adLayout.setVisibility(View.GONE);
		
		startBtn = findViewById(R.id.startBtn);
		myWork = findViewById(R.id.myWork);
		
		startBtn.setOnClickListener(this);
		myWork.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.startBtn:
		    
		    // Devices without a camera get a toast and never reach the permission check.
		    if (getPackageManager().hasSystemFeature(
		            PackageManager.FEATURE_CAMERA))
		    {
		        if(hasPermissions())
		        {
		            startActivity(new Intent(MainActivity.this, WorkActivity.class));
		        }
		        else
		        {
		            requestNecessaryPermissions();
		        }
		    }
		    else
		    {
		        Toast.makeText(this, "Your Device doesn't have Camera", Toast.LENGTH_SHORT).show();
		    }
			break;
		case R.id.myWork:
			startActivity(new Intent(MainActivity.this, MyGallery.class));
			break;
		}
	}
	
    // Checks camera and storage permissions
    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    private boolean hasPermissions()
    {
        // Starts true, and the loop stops at the first permission not granted, so one missing
        // grant is enough to return false.
        boolean hasPermissions = true;
        
        int result;
        
        String[] permissionList = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        
        for (String perms : permissionList)
        {
            result = checkCallingOrSelfPermission(perms);
            
            if(result != PackageManager.PERMISSION_GRANTED)
            {
                hasPermissions = false;
                
                break;
            }
        }
        
        return hasPermissions;
    }
    
    /******************* Run Time Permission *************************/
    
    private void requestNecessaryPermissions()
    {
        String[] permissionStrings = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        
        // Below Android M permissions are granted at install time, so nothing is requested and the
        // tap has no further effect.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestPermissions(permissionStrings, REQUEST_CODE_CAMERA_PERMS);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An empty grantResults array means the request was interrupted, and nothing was granted.
        boolean allowed = grantResults.length > 0;
    
        switch (requestCode)
        {
            case REQUEST_CODE_CAMERA_PERMS:
                
                // Every result must be granted: with grants of [GRANTED, DENIED] allowed ends
                // false, and with both granted WorkActivity opens below.
                for (int res : grantResults)
                {
                    allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
                }
                    
                break;
                    
            case REQUEST_CODE_STORAGE_PERMS:
    
                for (int res : grantResults)
                {
                    allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
                }
                
                break;
            
            default:
                
                break;
        }
    
        if (allowed)
        {
            startActivity(new Intent(MainActivity.this, WorkActivity.class));
        }
        else
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // shouldShowRequestPermissionRationale is true when the permission was denied
                // without the never-ask-again choice, so a permanent denial shows no toast.
                if(shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA))
                {
                    Toast.makeText(MainActivity.this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
                }
    
                if(shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    Toast.makeText(MainActivity.this, "Storage Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /*****************************************************************/

	private void initAds()
	{
		startAppAd = new StartAppAd(this);
		// Resumes the ad object right after creating it; onResume below repeats the call each time
		// the activity comes to the foreground.
		startAppAd.onResume();
	}

	@Override
	protected void onPause()
	{
		startAppAd.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		startAppAd.onResume();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Forwards the back press to StartApp before the default handling finishes the activity.
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
