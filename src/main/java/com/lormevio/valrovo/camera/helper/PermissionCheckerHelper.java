/*
 * Decides from the grant results array whether a permission request succeeded.
 */
package com.lormevio.valrovo.camera.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 权限申请结果校验
 */
public class PermissionCheckerHelper {
    public PermissionCheckerHelper(Activity activity) {
    }

    /** 全部授予才返回 true；申请被取消（结果为空）时返回 false */
    public boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        // Stops at the first entry that is not granted. For {GRANTED, DENIED}, it returns false on
        // the second value.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
