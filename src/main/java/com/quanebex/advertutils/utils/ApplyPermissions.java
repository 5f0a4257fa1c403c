package com.quanebex.advertutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission requests and checks.
 */
public class ApplyPermissions {

    /**
     * Asks for the permissions; the answer comes to the activity's onRequestPermissionsResult
     * with code. Does nothing when context is not an Activity.
     */
    public static void applyPermissions(Context context, int code, String... permissions) {
        if (context instanceof Activity) {
            // Returns at once. The grant or refusal arrives later through the callback.
            ActivityCompat.requestPermissions((Activity) context, permissions, code);
        }
    }

    /**
     * True only when every permission is granted.
     */
    public static boolean checkPermission(Context context, String... permissions) {
        // With no permissions given the loop is empty and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
