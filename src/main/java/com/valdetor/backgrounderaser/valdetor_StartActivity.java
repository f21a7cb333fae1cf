/*
 * Hands the decoded picture to valdetorMainActivity through the static decodedBitmap field rather
 * than through the Intent. onCreate fetches remote app data when online, starts push notifications
 * and mobile ads, measures the screen, and on Android 6.0 and later asks for camera and storage
 * access through a custom dialog. onRequestPermissionsResult brings that dialog back until all
 * three permissions are granted. Back shows either an exit confirmation or ExitActivity, depending
 * on ExitAdPolicy and the exit_page preference.
 */
package com.valdetor.backgrounderaser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.ralvalio.AppDataLoaded;
import com.ralvalio.ads.ExitAdPolicy;
import com.ralvalio.ads.NativeAdFragment;
import com.ralvalio.mylibrary.ExitActivity;
import com.valdetor.backgrounderaser.utils.BitmapLoader;
import com.valdetor.backgrounderaser.utils.DimensionUtils;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import java.io.File;

/**
 * Entry screen. It picks a picture from the gallery or camera, scales it to the screen and hands
 * it to valdetorMainActivity.
 */
public class valdetor_StartActivity extends AppCompatActivity {

    /**
     * Static, so the next screen reads the bitmap directly; each successful pick from either
     * source overwrites it.
     */
    public static Bitmap decodedBitmap;

    /**
     * Height bound for decoding: the display height in pixels minus 105 dp, set in onCreate.
     */
    private float screenHeight;

    private float screenWidth;

    /**
     * Set after a request that leaves any permission missing and never cleared, so each later
     * dialog shows the settings button.
     */
    private boolean permissionDeniedOnce = false;

    /**
     * Kept in a field, and in the saved state, so the 905 result reads the same file the camera
     * wrote even when this activity was recreated meanwhile.
     */
    private File tempPhotoFile;

    private void showBannerFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.myContainer_fbBanner, fragment).commit();
    }

    public void openGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 907 sends the chosen content URI to the gallery branch of onActivityResult.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 907);
    }

    public void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the picture to this hidden file at the root of external storage.
        // FileProvider throws unless this authority and path are declared for the app.
        tempPhotoFile   = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "com.valdetor.backgrounderaser.provider",
                        tempPhotoFile));
        // With EXTRA_OUTPUT set, the result intent carries no image, which is why the 905 branch
        // reads tempPhotoFile.
        startActivityForResult(intent, 905);
    }

    @SuppressLint("WrongConstant")
    public void showPermissionDialog(){
        final Dialog   dialog = new Dialog (this,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.valdetor_permissionsdialog);
        dialog.setTitle(getResources().getString(R.string.permission));
        // Not cancelable, so the dialog closes only through its OK or settings button.
        dialog.setCancelable(false);
        Button ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestPermissions needs API 23; every caller of this dialog has already checked
                // SDK_INT >= M. The answer arrives in onRequestPermissionsResult with code 100.
                valdetor_StartActivity.this.requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                dialog.dismiss();
            }
        });

        if(permissionDeniedOnce){
            // The settings button is made visible and given a click handler only once a request
            // has left a permission missing.
            Button setting_btn = dialog.findViewById(R.id.settings);
            setting_btn.setVisibility(View.VISIBLE);
            setting_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    // Opens this app's page in system settings, where permissions can be granted
                    // by hand. Request code 101 has no branch in onActivityResult.
                    Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", valdetor_StartActivity.this.getPackageName(), null));
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(localIntent, 101);
                    dialog.dismiss();
                }
            });
        }

        dialog.show();

    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks come back with other result codes and are ignored with no message.
        if (resultCode == RESULT_OK) {
            if (requestCode == 907) {
                try {
                    // Any failure while loading, including a null data intent, is logged and shown
                    // in a toast, and no activity opens.
                    Bitmap bitmap = BitmapLoader.loadBitmap(valdetor_StartActivity.this, data.getData(), this.screenWidth, this.screenHeight);
                    // Width and height targets are both screenWidth, for example 1080 and 1080 on
                    // a 1080 px wide display.
                    bitmap = BitmapLoader.resizeBitmap(bitmap, (int) this.screenWidth, (int) this.screenWidth);
                    decodedBitmap = bitmap;
                    Intent intent = new Intent(valdetor_StartActivity.this, valdetorMainActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not open this picture", Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == 905) {
                try {
                    // Uri.fromFile throws when tempPhotoFile is null, and the catch then shows the
                    // toast.
                    Bitmap bitmap = BitmapLoader.loadBitmap(valdetor_StartActivity.this, Uri.fromFile(tempPhotoFile), this.screenWidth, this.screenHeight);
                    bitmap = BitmapLoader.resizeBitmap(bitmap, (int) this.screenWidth, (int) this.screenWidth);
                    decodedBitmap = bitmap;
                    Intent intent = new Intent(valdetor_StartActivity.this, valdetorMainActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not open this picture", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {

        // Set before either path, so ExitActivity reads 1 whenever it opens from here.
        ExitActivity.launchSource = 1;
        android.support.v7.app.AlertDialog.Builder alertDialog;
        // ExitActivity opens only when the policy allows it and exit_page is not "0"; every other
        // case gets the confirmation dialog.
        if (ExitAdPolicy.canShowExitPage(getApplicationContext())) {
            if (AppDataLoaded.preferences.getString("exit_page", "").equals("0")) {
                alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle("Exit App")
                        .setMessage("Are you sure you want to exit?")
                        .setCancelable(false)
                        .setIcon(R.drawable.appicon);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes moves the task to the back instead of finishing, so this screen
                        // returns as it was.
                        moveTaskToBack(true);


                    }
                };
                alertDialog.setPositiveButton("Yes", listener)
                        .setNegativeButton("No", null)
                        .show();

            } else {
                Intent intent = new Intent(this, ExitActivity.class);
                startActivity(intent);
            }
        } else {
            alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("Exit App")
                    .setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setIcon(R.drawable.appicon);

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moveTaskToBack(true);


                }
            };
            alertDialog.setPositiveButton("Yes", listener)
                    .setNegativeButton("No", null)
                    .show();

        }


    }
    @Override


    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the camera file first means a 905 result that arrives after recreation reads
        // the same path.
        if (savedInstanceState != null) {
            tempPhotoFile = (File) savedInstanceState.getSerializable("tempPhotoFile");
        }

        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_activity);

        if(NetworkUtils.isOnline(getApplication())) {


            AppDataLoaded.loadData("https://appdata.example/android/api/packageName", valdetor_StartActivity.this);
        }

        OneSignal.startInit(valdetor_StartActivity.this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();

        MobileAds.initialize(valdetor_StartActivity.this, AppDataLoaded.preferences.getString("admob_app_id",""));

        showBannerFragment(new NativeAdFragment());

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        // Width is the full display width; height is cut by 105 dp converted to pixels.
        this.screenHeight = metrics.heightPixels - DimensionUtils.dpToPx(this, 105);

        // Runtime permissions exist only from Android 6.0; older versions grant them at install,
        // so no dialog appears there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!(checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                showPermissionDialog();
            }
        }


        // The buttons are wired even while the permission dialog is open, but that dialog cannot
        // be dismissed except through its own buttons.
        findViewById(R.id.Gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        findViewById(R.id.Camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });



    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so it fits into the Bundle that onCreate reads back; a null value
        // is stored as null.
        outState.putSerializable("tempPhotoFile", tempPhotoFile);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // Whatever the first result is, all three permissions are checked again. The dialog,
            // now with the settings button, returns until all three are granted. An interrupted
            // request gives empty arrays.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
                if (checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) return;
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
                    return;
            }
            // Reached only on API 23 or later while at least one of the three permissions is still
            // missing.
            permissionDeniedOnce = true;
            showPermissionDialog();
        }
    }
}
