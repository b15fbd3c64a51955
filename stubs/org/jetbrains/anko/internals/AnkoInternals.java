package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import kotlin.Pair;

/**
 * Stand-in for Anko's AnkoInternals (org.jetbrains.anko:anko-commons), which no registry serves here:
 * the two activity starters the code calls, each pair put into the intent as an extra.
 */
public final class AnkoInternals {

    public static void internalStartActivity(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        ctx.startActivity(createIntent(ctx, activity, params));
    }

    public static void internalStartActivityForResult(Activity act, Class<? extends Activity> activity, int requestCode, Pair<String, ?>[] params) {
        act.startActivityForResult(createIntent(act, activity, params), requestCode);
    }

    private static Intent createIntent(Context ctx, Class<? extends Activity> clazz, Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, clazz);
        for (Pair<String, ?> param : params) {
            Object value = param.getSecond();
            if (value instanceof Boolean) {
                intent.putExtra(param.getFirst(), (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(param.getFirst(), (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(param.getFirst(), (Long) value);
            } else if (value instanceof String) {
                intent.putExtra(param.getFirst(), (String) value);
            } else {
                // Any other value is cast to Serializable, so a Parcelable that is not
                // Serializable throws ClassCastException here, whereas Anko puts it as a
                // Parcelable.
                intent.putExtra(param.getFirst(), (Serializable) value);
            }
        }
        return intent;
    }
}
