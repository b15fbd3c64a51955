/*
 * Builds the app's store page address once from its own package name.
 */
package com.melretix.lock.apps;

import com.melretix.lock.MyApp;

public final class PlayStoreLinks {

    /**
     * Fixed at class load, so it always names this app's package.
     */
    private static final String storeUrl =
            "https://play.google.com/store/apps/details?id=" + MyApp.Companion.getApp().getPackageName();

    public static final String getStoreUrl() {
        return storeUrl;
    }
}
