/*
 * Shows one saved image full-screen and lets the user delete it, send it as an attachment, or pass
 * it to another app. onCreate builds the absolute path in imgUrl from the file name in the
 * "ImgUrl" extra and decodes that file into the main view. The click handlers and the delete
 * dialog all reuse that path. Deleting the file, like pressing back, finishes this screen and
 * starts MyGallery again, so the gallery rereads its folder from disk.
 */
package com.valvavik.photoframe.editorhd.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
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
import com.valvavik.photoframe.editorhd.R;
import com.valvavik.photoframe.editorhd.constant.Constant;

import java.io.File;

/**
 * Registers itself as the click listener for all five action buttons, and onClick sorts the clicks
 * by view id.
 */
public class ImageDetail extends Activity implements View.OnClickListener {

    private ImageView mainImageView;
    private ImageView delButton;
    private ImageView mailButton;
    private ImageView shareButton;
    private ImageView whatsappButton;
    private ImageView instagramButton;
    private String imgUrl = null;
    /**
     * No separator is added on either side of this folder when paths are built, so any slashes
     * have to come from the constant itself.
     */
    private String newFolder = Constant.DEV_FOLDER;
    /**
     * This is read once, when the activity object is constructed, which happens before onCreate
     * runs.
     */
    private String extStorageDirectory = Environment.
            getExternalStorageDirectory().toString();
    private String appName;

    private AdView adview;
    private LinearLayout adLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_detail);

        // Ad setup sits outside the try block below, so a failure here is not turned into a toast.
        MobileAds.initialize(this, getString(R.string.appIDbanner));
        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout = findViewById(R.id.adLayout);
        adLayout.addView(adview);
        AdRequest.Builder builder = new AdRequest.Builder();
        adview.loadAd(builder.build());
        adLayout.bringToFront();
        // Connectivity is checked only once, at creation, and the ad area is not shown or hidden
        // again later.
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
        // Any exception while wiring the views or decoding the image is shown as a long toast with
        // the exception text, and the activity stays open.
        try {
            mainImageView = findViewById(R.id.mainImageView);
            delButton = findViewById(R.id.delButton);
            mailButton = findViewById(R.id.mailButton);
            shareButton = findViewById(R.id.shareButton);
            whatsappButton = findViewById(R.id.wtsup);
            instagramButton = findViewById(R.id.instup);

            appName = getString(R.string.app_name);

            Bundle exBundle = getIntent().getExtras();
            if (exBundle != null) {
                imgUrl = exBundle.getString("ImgUrl");
            }
            // This must pick the same root that MyGallery used when it listed the name, and both
            // classes decide it with the same isSdPresent test.
            if (isSdPresent()) {
                imgUrl = extStorageDirectory + newFolder + imgUrl;
            } else {
                imgUrl = getFilesDir() + newFolder + imgUrl;
            }
            if (imgUrl != null) {
                // decodeFile returns null for a file it cannot decode, and that leaves the image
                // view empty instead of throwing.
                final Bitmap bi = BitmapFactory.decodeFile(imgUrl);
                mainImageView.setImageBitmap(bi);
            }
            delButton.setOnClickListener(this);
            mailButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            whatsappButton.setOnClickListener(this);
            instagramButton.setOnClickListener(this);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    e.toString(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns true only when the state is exactly MEDIA_MOUNTED, so storage mounted read-only
     * counts as absent.
     */
    public static boolean isSdPresent() {
        return android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Delete asks for confirmation first, while the mail, share and instup buttons all go through
     * sendemail.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delButton:
                confirmDelete();
                break;

            case R.id.mailButton:
                sendemail();
                break;

            case R.id.shareButton:
                sendemail();
                break;

            // If whatsappInstalledOrNot finds its package, the image is sent to that package
            // through a chooser. Otherwise a toast with the app name appears and the store page
            // for that package opens.
            case R.id.wtsup:
                boolean installed = whatsappInstalledOrNot();
                if (installed) {
                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setType("image/jpeg");
                    waIntent.setPackage("com.whatsapp");

                    if (waIntent != null) {
                        // The attachment is a file Uri built straight from the absolute path in
                        // imgUrl.
                        waIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgUrl)));
                        startActivity(Intent.createChooser(waIntent, getResources().getString(R.string.app_name)));
                    }
                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.app_name),
                            Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp&hl=en")));
                }
                break;

            case R.id.instup:
                sendemail();
                break;
        }
    }

    /**
     * Builds a send intent that carries the image as EXTRA_STREAM, along with a body text that
     * ends in a link. Any exception while building or starting the intent is shown as a toast.
     */
    private void sendemail() {
        try {
            File photo = new File(imgUrl);
            Uri imageuri = Uri.fromFile(photo);

            final String url = Constant.AppUrl;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(appName + " App Available here...Play Link");
            // start and end mark exactly the appended url, so only that text becomes the link. For
            // example, a 30-character prefix followed by a 40-character url gives a span from
            // offset 30 to offset 70.
            final int start = builder.length();
            builder.append(url);
            final int end = builder.length();
            builder.setSpan(new URLSpan(url), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            String[] recipients = {"recipient@mail.example", ""};
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    recipients);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "Sample mail");
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageuri);
            // The builder goes in through the CharSequence overload, not as a plain String.
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, builder);
            emailIntent.setType("text/html");
            emailIntent.setType("image/JPEG");
            startActivity(Intent.createChooser(emailIntent, "Send mail client :"));

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The file is deleted only from the positive button. If the delete succeeds, this screen
     * finishes and a new MyGallery starts without the removed file. If it fails, the screen stays
     * open and an error toast is shown.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle("Remove Image!");
        builder.setMessage("Are You sure to want to delete Image?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                        File fileDel = new File(imgUrl);
                        if (fileDel.delete()) {
                            finish();
                            Intent intent = new Intent(ImageDetail.this,
                                    MyGallery.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "Error",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                    }
                });
        final Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shares only text, namely the app name and the store link, with no image attached.
     */
    private void btnShareOnClick() {
        final String url = Constant.AppUrl;
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Makes the target app's screen clear from this task when the task is reset from the
        // launcher.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, appName + " App");
        share.putExtra(Intent.EXTRA_TEXT, appName
                + " Available here...Play Link " + url);
        startActivity(Intent.createChooser(share, "Share this app via"));
    }

    /**
     * Back cannot return through the stack, because MyGallery finished itself before opening this
     * screen, so a new gallery is started instead.
     */
    @Override
    public void onBackPressed() {
        finish();
        final Intent intent = new Intent(this, MyGallery.class);
        startActivity(intent);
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

    /**
     * Whether the package is installed is decided by whether getApplicationInfo finds it, and
     * NameNotFoundException means it is absent.
     */
    private boolean whatsappInstalledOrNot() {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getApplicationInfo("com.whatsapp", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Uses the same lookup as whatsappInstalledOrNot, but for a different package name.
     */
    private boolean instagramappInstalledOrNot() {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getApplicationInfo("com.instagram.android", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
