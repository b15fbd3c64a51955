package com.melretix.admlib.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.dev.ads.AdConditions;

/**
 * The ad switches, probabilities and per-day caps, with the per-day shown counters (stored as
 * "day:count", so each day starts again at 0). Nothing in the project writes the caps; the
 * defaults below apply. init must run before any other call.
 */
public class AdSettings {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("adm_settings", Context.MODE_PRIVATE);
    }

    private static int showed(String key) {
        return AdConditions.parseDayCount(sp.getString(key, ""));
    }

    private static void increment(String key) {
        sp.edit().putString(key, AdConditions.currentDay() + ":" + (showed(key) + 1)).apply();
    }

    // out-of-app ads: on an app switch inside an app, on leaving an app, after an unlock
    public static boolean isAppInside() { return sp.getBoolean("app_inside", true); }
    public static boolean isExitApp() { return sp.getBoolean("exit_app", true); }
    public static boolean isUnlockApp() { return sp.getBoolean("unlock_app", true); }

    // splash screen
    public static int getSplashFbNum() { return sp.getInt("splash_fb_num", 3); }
    public static int getSplashFbShowed() { return showed("splash_fb_showed"); }
    public static void incrementSplashFbShown() { increment("splash_fb_showed"); }
    public static int getSplashAdmobNum() { return sp.getInt("splash_admob_num", 3); }
    public static int getSplashAdmobShowed() { return showed("splash_admob_showed"); }
    public static void incrementSplashAdmobShown() { increment("splash_admob_showed"); }

    // lock screen: percentage of lock screens that try an ad, then the caps
    public static int getVerifyProb() { return sp.getInt("verify_prob", 30); }
    public static int getVerifyFbNum() { return sp.getInt("verify_fb_num", 5); }
    public static int getVerifyFbShowed() { return showed("verify_fb_showed"); }
    public static void incrementVerifyFbShown() { increment("verify_fb_showed"); }
    public static int getVerifyAdmobNum() { return sp.getInt("verify_admob_num", 5); }
    public static int getVerifyAdmobShowed() { return showed("verify_admob_showed"); }
    public static void incrementVerifyAdmobShown() { increment("verify_admob_showed"); }

    // out-of-app ads: the network shown last (0 Facebook, 1 AdMob), then the caps
    public static int getOutAdShowedType() { return sp.getInt("out_showed_type", 0); }
    public static void setOutAdShowedType(int type) { sp.edit().putInt("out_showed_type", type).apply(); }
    public static int getOutAdFbNum() { return sp.getInt("out_fb_num", 3); }
    public static int getOutFbShowed() { return showed("out_fb_showed"); }
    public static void incrementOutFbShown() { increment("out_fb_showed"); }
    public static int getOutAdmobNum() { return sp.getInt("out_admob_num", 3); }
    public static int getOutAdmobShowed() { return showed("out_admob_showed"); }
    public static void incrementOutAdmobShown() { increment("out_admob_showed"); }

    // ads on switches inside one app, capped per app
    public static int getAppInAdNum() { return sp.getInt("app_in_num", 1); }
    public static int getAppInAdShowed(String pkg) { return showed("app_in_showed_" + pkg); }
    public static void incrementAppInAdShowed(String pkg) { increment("app_in_showed_" + pkg); }
}
