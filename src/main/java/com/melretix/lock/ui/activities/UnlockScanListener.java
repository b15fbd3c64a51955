/*
 * Logs the path of each finished media scan requested by unlockPhoto. One shared INSTANCE is
 * passed to every scan.
 */
package com.melretix.lock.ui.activities;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.util.Logger;

final class UnlockScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final UnlockScanListener INSTANCE = new UnlockScanListener();

    UnlockScanListener() {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Logger.log("  unlockPhoto  onScanCompleted s = " + path);
    }
}
