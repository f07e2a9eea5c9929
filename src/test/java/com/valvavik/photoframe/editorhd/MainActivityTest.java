/*
 * Tests MainActivity's home screen and its Start button under Robolectric. Each test sets the
 * camera feature and the granted permissions on the shadow application before the activity is
 * built, then reads the next started intent, the permission request or the latest toast. The
 * permission flow is driven by calling onRequestPermissionsResult directly with code 302, because
 * the shadow records the request instead of showing a dialog.
 */
package com.valvavik.photoframe.editorhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;

import com.valvavik.photoframe.editorhd.gallery.MyGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The home screen, and Start with its camera and permission checks. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The two runtime permissions Start asks for, in the order it asks; the list comparison below
     * depends on that order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start(boolean camera) {
        // Set before the activity is built, so the activity sees the value from its first check.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String startedClass(MainActivity activity) {
        // getNextStartedActivity consumes the intent, so a later call sees only newer starts. A
        // null component covers the permission request, which carries only an action.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homeScreenIsFullScreenWithBothButtonsAndAdRowOnlyWhenOnline() {
        MainActivity online = start(true);
        assertTrue((online.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, online.findViewById(R.id.startBtn).getVisibility());
        assertEquals(View.VISIBLE, online.findViewById(R.id.myWork).getVisibility());
        assertEquals(View.VISIBLE, online.findViewById(R.id.adLayout).getVisibility());

        // With no active network, the next activity built finds no connection and hides the ad
        // row.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, start(true).findViewById(R.id.adLayout).getVisibility());
    }

    @Test
    public void startWithCameraAndPermissionsOpensEditor() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity home = start(true);
        home.findViewById(R.id.startBtn).performClick();
        assertEquals(WorkActivity.class.getName(), startedClass(home));
    }

    @Test
    public void startWithoutCameraToasts() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity home = start(false);
        home.findViewById(R.id.startBtn).performClick();
        assertEquals("Your Device doesn't have Camera", ShadowToast.getTextOfLatestToast());
        assertNull(startedClass(home));
    }

    @Test
    public void startWithoutPermissionsRequestsBothThenGrantOpensEditorAndDenialToasts() {
        MainActivity home = start(true);
        home.findViewById(R.id.startBtn).performClick();
        // Without grants, the click starts the platform's permission request intent instead of the
        // editor.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(302, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));

        // Both granted: the result handler itself starts the editor.
        home.onRequestPermissionsResult(302, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(WorkActivity.class.getName(), startedClass(home));

        // The camera is marked as one to explain, then denied while storage is granted; the editor
        // must not start, and the denial toast must appear.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        home.onRequestPermissionsResult(302, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull(startedClass(home));
        assertEquals("Camera Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myWorkOpensGallery() {
        MainActivity home = start(true);
        home.findViewById(R.id.myWork).performClick();
        assertEquals(MyGallery.class.getName(), startedClass(home));
    }
}
