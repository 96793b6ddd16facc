/*
 * Replacement for the device SDK's jp.co.telvezo.android.permission.PermissionUtil (not in the
 * tree, not served): true when every named permission is granted to this app.
 */
package jp.co.telvezo.android.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {
    public static boolean check(Context context, String[] names) {
        for (String name : names) {
            if (context.checkCallingOrSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
