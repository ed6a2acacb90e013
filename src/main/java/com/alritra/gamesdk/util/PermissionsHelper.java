/*
 * Checks a set of runtime permissions and asks only for the ones not yet granted.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * 权限检查
 */
public class PermissionsHelper {

    /**
     * 全部已授予返回 true; 否则提示 tip, 并 (context 为 Activity 时) 申请缺少的权限, 返回 false
     */
    public static boolean checkAndRequestPermissions(Context context, String[] perms, String tip, int reqCode) {
        ArrayList<String> missing = new ArrayList<>();
        for (String perm : perms) {
            // Each permission is checked on its own, so a call after a partial grant asks only for
            // the rest.
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (!TextUtils.isEmpty(tip)) {
            SDKToast.Toast(tip);
        }
        if (context instanceof Activity) {
            // The answer arrives in the Activity's onRequestPermissionsResult with reqCode; a
            // non-Activity context gets only the toast.
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), reqCode);
        }
        return false;
    }
}
