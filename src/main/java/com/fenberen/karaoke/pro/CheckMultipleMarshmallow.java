/*
 * Gates entry to the app behind four runtime permissions (camera, external storage write, phone
 * calls and audio recording), then hands off to MainStartSiliver and finishes itself. onCreate
 * shows a plain black layout and starts an ad fetch. On API 23 and up it runs checkPermissions,
 * which either reports that all are granted or fires one system request with code 1.
 * onRequestPermissionsResult handles that code: a full grant opens the main screen, a denial that
 * still allows a rationale shows an OK/Cancel dialog that re-requests, and a permanent denial
 * offers the app settings page. The openedSettings flag links that settings trip to onResume,
 * which re-checks on return.
 */
package com.fenberen.karaoke.pro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdsNetworkApi;

public class CheckMultipleMarshmallow extends AppCompatActivity{
    /**
     * Set just before the app details screen is launched, then read and cleared in onResume so
     * that returning from settings triggers one re-check.
     */
    private boolean openedSettings = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the app settings page, check the permissions again.
        if (openedSettings) {
            // Cleared before checking, so later resumes do not repeat the check unless the
            // settings dialog sets the flag again.
            openedSettings = false;
            // If anything is still missing, checkPermissions has already issued a new request, and
            // its answer arrives in onRequestPermissionsResult.
            if (checkPermissions()) {
                openMainScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This bare black layout is the only content, and it stays on screen while the permission
        // request or the dialogs are shown.
        @SuppressWarnings("deprecation")
		RelativeLayout rl = new RelativeLayout(this);
        rl.setBackgroundColor(Color.BLACK);
        this.setContentView(rl);

        AdsNetworkApi adsNetworkApi =new AdsNetworkApi(getApplication());
        adsNetworkApi.fetchAds();


        // Below API 23 permissions are granted at install time, so the main screen opens at once.
        // When checkPermissions returns false, this activity stays open and waits for the
        // permission callback.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkPermissions()) {
                openMainScreen();
            }
        } else {
            openMainScreen();
        }
    }

    /**
     * Returns true only when all four permissions are already granted. Otherwise it collects just
     * the missing ones, requests them in one system dialog under request code 1, and returns
     * false. The user's answer comes later through onRequestPermissionsResult, not through this
     * return value.
     */
    private boolean checkPermissions() {
        int CameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int WriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int CallPhonePermission= ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

        int RecordPermission= ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (CameraPermission!= PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (WriteExternalStoragePermission!= PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (CallPhonePermission!= PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }

        if (RecordPermission!= PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),1);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.d("tag", "Permission callback called-------");
        switch (requestCode) {
            case 1: {

                // Every entry starts as granted, so permissions left out of the request (already
                // granted) pass the check below. Only the requested ones are overwritten with
                // their results. For example, if CAMERA and RECORD_AUDIO were requested and the
                // user allows CAMERA but denies RECORD_AUDIO, the map ends with three granted
                // values and one denied, and the else branch runs.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all permissions
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for all permissions
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("tag", "all permission granted");
                        // process the normal flow
                        openMainScreen();
                        finish();
                    } else {
                        Log.d("tag", "Some permissions are not granted ask again ");
                        // permission is denied without "never ask again", so ask again explaining the usage of permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)){
                            //show dialog
                            showConfirmDialog("Service Permissions are required for this app", new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE :
                                            // OK re-runs checkPermissions, which requests whatever
                                            // is still missing and so loops back into this
                                            // callback; Cancel closes the activity.
                                            checkPermissions();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE :

                                            finish();
                                            break;
                                    }
                                }
                            });
                        } else {
                            //permission is denied (and never ask again is  checked)
                            //shouldShowRequestPermissionRationale will return false
                            showSettingsDialog("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
                        }
                    }
                }
                break;
            }
        }

    }

    /**
     * Both buttons share one listener, so the listener must tell them apart by its which argument,
     * as the caller's switch does.
     */
    private void showConfirmDialog(String message,DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(CheckMultipleMarshmallow.this)
                .setMessage(message)
                .setPositiveButton("OK",listener)
                .setNegativeButton("Cancel",listener)
                .create()
                .show();
    }

    /**
     * Yes opens the system app details page for this package and sets openedSettings before
     * starting it, so the flag is already true when this activity resumes. Cancel closes the
     * activity.
     */
    private void showSettingsDialog(String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                openedSettings = true;
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();

    }

    /**
     * Finishes this activity after starting the main screen, so back navigation does not return to
     * the permission gate.
     */
    private void openMainScreen() {
        Intent i = new Intent(this, MainStartSiliver.class);
        startActivity(i);
        finish();
    }
}
