/*
 * Maps a photo's original path to a locked file in a hidden folder under the app's files
 * directory, and back again. Locking names the file after the MD5 hex of the original path and
 * stores hash to original in AppPrefs; unlocking strips the fixed prefix and suffix from the file
 * name to get the hash back and looks the original up.
 */
package com.melretix.lock.apps;

import com.melretix.lock.MyApp;

import kotlin.text.StringsKt;
import app.util.HashUtilsKt;

import java.io.File;

public final class PhotoPaths {

    public static final String getLockedDirPath() {
        return lockedDirPath;
    }

    private static final String filesDirPath;

    private static final String lockedDirPath;

    public static final String toLockedPath(String orig) {
        // The same original path always gives the same hash, so locking it twice points at the
        // same locked file.
        String hash = HashUtilsKt.md5Hex(orig);
        AppPrefs.Companion.setLockedPhotoOriginal(hash, orig);
        // Example: a hash h gives "<filesDir>/.lp/app_file_asdf" + h + ".allp".
        return getLockedDirPath() + "/app_file_asdf" + hash + ".allp";
    }

    public static final String toOriginalPath(String lockedPath) {
        File file = new File(lockedPath);
        String fileName = file.getName();
        // Every occurrence of the prefix and suffix is removed, not only the ones at the ends,
        // which is enough for a hex hash between them.
        String hex = StringsKt.replace(StringsKt.replace(fileName, "app_file_asdf", "", false),
                ".allp", "", false);
        // Finds something only if toLockedPath was called earlier for the same original path.
        return AppPrefs.Companion.getLockedPhotoOriginal(hex);
    }

    static {
        // Runs on first use of the class, so the application object must already be available.
        File filesDir = MyApp.Companion.getApp().getFilesDir();
        filesDirPath = filesDir.getPath();
        lockedDirPath = filesDirPath + "/.lp";
        // The vault screen lists this folder, so it exists before anything is locked.
        new File(lockedDirPath).mkdirs();
    }
}
