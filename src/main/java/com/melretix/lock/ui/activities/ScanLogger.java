/*
 * Shared stateless listener that only logs the path when a MediaScannerConnection scan started by
 * lockPhoto completes.
 */
package com.melretix.lock.ui.activities;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.util.Logger;

final class ScanLogger implements MediaScannerConnection.OnScanCompletedListener {
  public static final ScanLogger INSTANCE = new ScanLogger();
  // Log when scan completes
  @Override
  public final void onScanCompleted(String path, Uri uri) {
    Logger.log("  lockPhoto  onScanCompleted s = " + path);
  }
}
