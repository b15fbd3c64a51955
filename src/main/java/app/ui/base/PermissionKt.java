package app.ui.base;

import android.content.Context;
import android.os.Build;

public final class PermissionKt {
    public static final boolean hasPermission( Context context, String permission) {
        // 0 is PERMISSION_GRANTED; the version check short-circuits before checkSelfPermission,
        // which needs API 23.
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(permission) == 0;
    }
}
