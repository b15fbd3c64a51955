/*
 * Gives ad tests one Application, a way to undo the process-wide state the ad classes keep in
 * statics, and a shortcut to run pending main-looper work. reset() must run before a test builds
 * any singleton; otherwise the test reuses one left over from an earlier test.
 */
package com.melretix.admlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.melretix.admlib.ads.AdSettings;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Clears the ad library's process-wide state between tests and runs the main looper. */
public class AdTestSupport {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void reset() throws Exception {
        // Nulls each class's static instance by reflection, so the next getInstance builds a fresh
        // one.
        for (String c : new String[]{"com.melretix.admlib.ads.AdManager", "com.melretix.admlib.ads.AdPresenter",
                "com.melretix.admlib.ads.OutAdManager", "ad.cache.AdCacheManager", "ad.cache.AdQueue",
                "app.config.RemoteConfig2", "com.dev.ads.AdScheduler"}) {
            field(c, "instance").set(null, null);
        }
        for (String[] f : new String[][]{{"ad.cache.AdCacheManager", "pool"}, {"ad.cache.AdQueue", "pool"},
                {"app.config.PolicyRule", "rules"}, {"app.config.PolicyRule", "ids"},
                {"com.melretix.admlib.ads.LockScreenAdManager", "callbacks"}}) {
            // Each listed static must be a non-null Collection or Map. Anything else reaches the
            // Map cast and fails, and a null fails with NullPointerException.
            Object v = field(f[0], f[1]).get(null);
            if (v instanceof Collection) ((Collection<?>) v).clear(); else ((Map<?, ?>) v).clear();
        }
        // Runs after the clearing, so the settings start again from init.
        AdSettings.init(app());
    }

    private static Field field(String cls, String name) throws Exception {
        // A renamed class or field fails here with ClassNotFoundException or NoSuchFieldException
        // instead of silently skipping part of the reset.
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static SharedPreferences.Editor settings() {
        // Mode 0 is private, and the caller must commit the returned editor for the change to take
        // effect.
        return app().getSharedPreferences("adm_settings", 0).edit();
    }

    public static void idle() {
        // Runs only tasks already due; delayed posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
