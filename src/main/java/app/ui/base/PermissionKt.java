package app.ui.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionKt {
    public static final boolean hasPermission( Context context, String permission) {
        // The version check short-circuits before checkSelfPermission, which needs API 23.
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
