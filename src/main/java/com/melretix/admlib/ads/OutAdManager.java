package com.melretix.admlib.ads;

import android.content.Context;

/**
 * Decides whether an out-of-app ad may show for an app event and hands it to AdPresenter.
 */
public class OutAdManager {
    private static OutAdManager instance;
    private final Context context;

    private OutAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized OutAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new OutAdManager(context);
        }
        return instance;
    }

    /**
     * type: 1 an app opened, 2 a screen switch inside an app (capped per app and day), 3 back to
     * the home screen from prevPkg, 4 an app unlocked. pkg names the position for AdPresenter.
     */
    public void startCheck(int type, String pkg, String prevPkg) {
        if (type == 2 && AdSettings.getAppInAdShowed(pkg) >= AdSettings.getAppInAdNum()) {
            return;
        }
        AdPresenter.getInstance(context).show(type, pkg);
    }
}
