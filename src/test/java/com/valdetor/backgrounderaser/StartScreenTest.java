/*
 * Robolectric tests drive the start screen through its gallery, camera and permission flows,
 * building a fresh activity before each test and feeding it fake results for the chooser, the
 * camera and the permission request. Pictures are written as real files into one shared
 * external-storage folder and reached through the provider authority, so the activity decodes real
 * bytes. Each successful flow is judged by the next started activity and the static decodedBitmap
 * it leaves behind, whose longer side must equal the screen width.
 */
package com.valdetor.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Native graphics make compress write real PNG and JPEG bytes, so the sizes the activity decodes
 * are the sizes written here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {

    /**
     * Kept beyond setUp so the camera test can recreate the activity.
     */
    private ActivityController<valdetor_StartActivity> controller;
    private valdetor_StartActivity start;
    private int screenWidth;

    /** One folder for all tests: FileProvider keeps the roots it first saw for the whole process. */
    private static final File EXTERNAL_STORAGE = new File("target/external-storage");

    @Before
    public void setUp() {
        // The folder must exist before any test writes a picture into it, or FileOutputStream
        // fails.
        EXTERNAL_STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL_STORAGE.toPath());
        // setup() runs the whole start-up, so the permission dialog is already showing when a test
        // begins.
        controller = Robolectric.buildActivity(valdetor_StartActivity.class).setup();
        start = controller.get();
        screenWidth = start.getResources().getDisplayMetrics().widthPixels;
    }

    private static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    /**
     * Clicking a button that starts an activity for result also lands in the plain
     * started-activity queue; popping it there keeps a later getNextStartedActivity from mistaking
     * the chooser or camera for the editing screen.
     */
    private Intent clickForResult(int buttonId) {
        start.findViewById(buttonId).performClick();
        shadowOf(start).getNextStartedActivity();
        return shadowOf(start).getNextStartedActivityForResult().intent;
    }

    /** The editing screen opened with the picture's proportions, its longer side the screen's width. */
    private void assertEditingScreenShows(int width, int height) {
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(valdetorMainActivity.class.getName(), next.getComponent().getClassName());
        Bitmap shown = valdetor_StartActivity.decodedBitmap;
        // With a 320-pixel wide screen, 1600x1000 shrinks to 320x200 and 200x300 grows to 213x320.
        assertEquals(screenWidth, Math.max(shown.getWidth(), shown.getHeight()));
        // The 0.01 tolerance absorbs rounding of the scaled sides: 213/320 is 0.666 against 0.667.
        assertEquals((double) width / height, (double) shown.getWidth() / shown.getHeight(), 0.01);
    }

    @Test
    public void galleryPickReachesEditingScreenScaledToTheScreen() throws Exception {
        // A landscape picture larger than the screen and a portrait one smaller; the same activity
        // and file name serve both rounds, so each pick must overwrite what the last one decoded.
        for (int[] size : new int[][] {{1600, 1000}, {200, 300}}) {
            Intent chooser = clickForResult(R.id.Gallery);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            // FileProvider only maps files under a root it knows, so the picture is written into
            // external storage.
            File file = new File(Environment.getExternalStorageDirectory(), "picked.png");
            try (OutputStream out = new FileOutputStream(file)) {
                picture(size[0], size[1]).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri uri = FileProvider.getUriForFile(start, "com.valdetor.backgrounderaser.provider", file);
            // Passing the chooser intent back makes the result arrive with the request code the
            // activity used.
            shadowOf(start).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
            assertEditingScreenShows(size[0], size[1]);
        }
    }

    @Test
    public void cameraPhotoReachesEditingScreen() throws Exception {
        Intent capture = clickForResult(R.id.Camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write a fixed hidden file, which the activity reads back after the
        // result.
        assertEquals("content://com.valdetor.backgrounderaser.provider/external_files/.temp.jpg", output.toString());
        try (OutputStream out = start.getContentResolver().openOutputStream(output)) {
            picture(480, 640).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Recreating the activity, as the system may while the camera app runs, means the result
        // is handled without fields set before the click.
        start = controller.recreate().get();
        // The camera returns no data; the photo exists only at the output URI.
        shadowOf(start).receiveResult(capture, Activity.RESULT_OK, null);
        assertEditingScreenShows(480, 640);
    }

    @Test
    public void cancelledOrUnreadablePickStaysOnStartScreen() {
        // Three failures in turn: cancelled, a URI to a file never written, and OK with no data;
        // none may start an activity, so one null check at the end covers all three.
        shadowOf(start).receiveResult(clickForResult(R.id.Gallery), Activity.RESULT_CANCELED, null);
        File missing = new File(Environment.getExternalStorageDirectory(), "missing.png");
        Uri uri = FileProvider.getUriForFile(start, "com.valdetor.backgrounderaser.provider", missing);
        shadowOf(start).receiveResult(clickForResult(R.id.Gallery), Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(start).receiveResult(clickForResult(R.id.Gallery), Activity.RESULT_OK, null);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionsBringTheDialogBackWithSettings() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.settings).getVisibility());
        dialog.findViewById(R.id.ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertEquals(3, request.requestedPermissions.length);

        // All three denied brings a new dialog whose settings button is now visible.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        start.onRequestPermissionsResult(100, request.requestedPermissions, denied);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        View settings = again.findViewById(R.id.settings);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:com.valdetor.backgrounderaser", opened.getDataString());

        // Granting first makes the activity's own permission check agree with the results it is
        // handed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        start.onRequestPermissionsResult(100, request.requestedPermissions, granted);
        // Empty arrays are what Android delivers when the request is interrupted; neither this nor
        // the granted result may open another dialog.
        start.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertSame(again, ShadowDialog.getLatestDialog());
    }
}
