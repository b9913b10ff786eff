package io.dcloud.H582BAF34.print;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /** True only when every one of the permissions is granted to the app. */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        // An empty array gives true, since no check can fail. The first denied permission ends the
        // loop.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
