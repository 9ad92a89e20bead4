package compat;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for AndroidX's ContextCompat.checkSelfPermission.
 */
public final class PermissionChecks {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
