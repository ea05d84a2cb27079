/*
 * Checks and requests the camera and microphone permissions needed before going on mic.
 */
package com.lormevio.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限工具
 */
public class PermissionUtils {
    /**
     * 上麦所需权限的请求码
     */
    public static final int REQUEST_CODE = 100;
    private static final String[] MIC_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * 上麦所需权限（相机、录音）是否都已授予；未授予时向用户申请（请求码 100）并返回 false
     */
    public static boolean checkPermission(Activity activity) {
        // Stops at the first missing permission and requests both together, so with camera granted
        // and audio denied the request still covers both. The answer arrives in the activity's
        // onRequestPermissionsResult with code 100. True is returned only when both are already
        // granted.
        for (String permission : MIC_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, MIC_PERMISSIONS, REQUEST_CODE);
                return false;
            }
        }
        return true;
    }
}
