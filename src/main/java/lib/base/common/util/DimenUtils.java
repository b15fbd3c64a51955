package lib.base.common.util;

import android.content.Context;

public final class DimenUtils {

    /**
     * dp to px at the context's current density, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
