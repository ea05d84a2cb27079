/*
 * Checks and requests the camera and microphone permissions as one group, from either an Activity
 * or a Fragment.
 */
package com.lormevio.valrovo.camera.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制（相机、麦克风）权限；申请的 requestCode 固定为 100
 */
public class VideoApi {

    private static final String[] RECORD_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public static final int REQUEST_CODE = 100;

    /**
     * 返回尚未授予的录制权限，空表示都已授予
     */
    public static List<String> checkRecordPermission(Context context) {
        // Keeps the order of RECORD_PERMISSIONS. With only the microphone denied, the result is
        // [RECORD_AUDIO].
        List<String> unGranted = new ArrayList<>();
        for (String permission : RECORD_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                unGranted.add(permission);
            }
        }
        return unGranted;
    }

    public static void requestRecordPermission(Activity activity) {
        // The result arrives in the activity's onRequestPermissionsResult with REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, RECORD_PERMISSIONS, REQUEST_CODE);
    }

    public static void requestRecordPermission(Fragment fragment) {
        // The fragment's own request routes the result to the fragment's
        // onRequestPermissionsResult rather than to the activity's.
        fragment.requestPermissions(RECORD_PERMISSIONS, REQUEST_CODE);
    }
}
