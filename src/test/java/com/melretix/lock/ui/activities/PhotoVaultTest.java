/*
 * Exercises the photo vault under Robolectric against a fake media provider, Images, whose rows
 * each test seeds. The flows covered are listing albums, picking photos and moving them into the
 * vault, grouping the vault, viewing a photo, and unlocking or deleting. Photos are real files
 * under the app's external files directory, and locked copies live in PhotoPaths' locked
 * directory, named by toLockedPath and mapped back by toOriginalPath. Moves run on
 * BackgroundExecutor's pool and reloads wait on main-looper timers, so idle alternates sleeps with
 * looper passes until the pool is quiet. setUp resets the static rows and empties the vault
 * folder, because both persist across tests.
 */
package com.melretix.lock.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.apps.PhotoPaths;

import app.util.BackgroundExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultTest {

    /** The device's image table: rows the test adds, listed newest first; delete takes "_data like ?".
     *  The moves run on a pool, one thread each, so the table is touched under a lock. */
    public static class Images extends ContentProvider {
        /**
         * Static, so the tests and the registered provider instance share it. It is kept oldest
         * first in insertion order.
         */
        static final List<String> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                // Values are filled in projection order: the path twice, then 1, then the index.
                // MatrixCursor throws if the projection does not have exactly four columns. For
                // example, rows [a1, a2, a3] come back as a3, a2, a1 with indexes 2, 1, 0.
                c.addRow(new Object[]{rows.get(i), rows.get(i), 1, i});
            }
            return c;
        }
        @Override public synchronized int delete(Uri uri, String where, String[] args) {
            int n = rows.size();
            // Matches args[0] exactly and ignores uri and where; null args would throw. The return
            // value is the number of rows removed.
            rows.removeIf(p -> p.equals(args[0]));
            return n - rows.size();
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Rows are cleared before the provider is registered, so its first query never sees a
        // previous test's photos.
        Images.rows.clear();
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        // PhotoPaths keeps the first test's vault folder for the whole run: start it empty.
        File[] old = new File(PhotoPaths.getLockedDirPath()).listFiles();
        // listFiles returns null when the folder does not exist yet, for example before any photo
        // has been locked.
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
    }

    /** A photo on external storage with its gallery row. */
    private String image(String dir, String name) throws Exception {
        // Each file holds its own name, so every photo is non-empty and distinct from the others.
        String path = write(new File(app.getExternalFilesDir(dir), name));
        Images.rows.add(path);
        return path;
    }

    /** A photo already in the vault under its locked name; returns the locked path. */
    private String lockedImage(String dir, String name) throws Exception {
        // Writes straight to the locked path and adds no gallery row. The vault therefore sees the
        // photo, but the album list does not.
        return write(new File(PhotoPaths.toLockedPath(new File(app.getExternalFilesDir(dir), name).getPath())));
    }

    private static String write(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(f.getName().getBytes());
        }
        return f.getPath();
    }

    /** Runs the background moves and the 200 ms reload timers. */
    private static void idle() throws Exception {
        ThreadPoolExecutor moves = (ThreadPoolExecutor) BackgroundExecutor.dispatcher.getExecutor();
        // Runs at least eight rounds of 60 ms or more, well past the 200 ms reload timers. It
        // keeps going while any pool thread is still moving a file.
        for (int i = 0; i < 8 || moves.getActiveCount() > 0; i++) {
            Thread.sleep(60);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // The values passed to measure are raw measure specs. Forcing measure and layout here lets
        // findViewHolderForAdapterPosition return a bound holder; a position that was not laid out
        // gives null, and itemView then throws.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(Activity a, int list) {
        return a.<RecyclerView>findViewById(list).getAdapter().getItemCount();
    }

    private static String label(Activity a, int list, int position, int text) {
        return ((TextView) row(a, list, position).findViewById(text)).getText().toString();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.mcb_dc_ok).performClick();
    }

    private LockedPhotosActivity group(String... paths) {
        // The group screen receives the paths of its locked photos as a string list under
        // DATA_KEY.
        Intent intent = new Intent(app, LockedPhotosActivity.class).putStringArrayListExtra("DATA_KEY", new ArrayList<>(Arrays.asList(paths)));
        return Robolectric.buildActivity(LockedPhotosActivity.class, intent).setup().get();
    }

    @Test
    public void albumsAreTheDevicesImagesByFolder() throws Exception {
        String a1 = image("Camera", "1.jpg"), a2 = image("Camera", "2.jpg");
        image("Shots", "3.jpg");
        ChoosePhotosDirActivity screen = Robolectric.buildActivity(ChoosePhotosDirActivity.class).setup().get();
        assertEquals(2, count(screen, R.id.rv_acpd_dirs));
        // Album order is not fixed, so the Camera row is found by its label.
        int camera = label(screen, R.id.rv_acpd_dirs, 0, R.id.tv_ipd_dir).equals("Camera") ? 0 : 1;
        row(screen, R.id.rv_acpd_dirs, camera).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChoosePhotoActivity.class.getName(), next.getComponent().getClassName());
        // The paths arrive newest first, mirroring the order of the provider's query.
        assertEquals(Arrays.asList(a2, a1), next.getStringArrayListExtra("DATA_KEY"));
    }

    @Test
    public void checkedPhotosAreMovedIntoTheVault() throws Exception {
        String a1 = image("Camera", "1.jpg"), a2 = image("Camera", "2.jpg"), a3 = image("Camera", "3.jpg");
        LockedPhotosDirActivity vault = Robolectric.buildActivity(LockedPhotosDirActivity.class).setup().get();
        vault.findViewById(R.id.iv_alpd_add).performClick();
        ChoosePhotosDirActivity albums = Robolectric.buildActivity(ChoosePhotosDirActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        row(albums, R.id.rv_acpd_dirs, 0).performClick();
        ChoosePhotoActivity screen = Robolectric.buildActivity(ChoosePhotoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Select-all checks every cell, and the tap on position 2 then unchecks it. With rows
        // listed newest first (a3, a2, a1), position 2 is a1, so only a2 and a3 are moved.
        screen.findViewById(R.id.rl_acp_all).performClick();
        View cell = row(screen, R.id.rv_acp_photos, 2);
        assertTrue(cell.findViewById(R.id.iv_ip_photo).getHeight() > 0); // the photo is drawn, not a blank cell
        cell.performClick();
        screen.findViewById(R.id.rl_acp_lock).performClick();
        confirm();
        idle();
        assertEquals(Arrays.asList(a1), Images.rows);
        assertFalse(new File(a3).exists());
        assertTrue(new File(PhotoPaths.toLockedPath(a3)).exists() && new File(PhotoPaths.toLockedPath(a2)).exists());
        // The vault screen, which is already open, now shows one Camera group, so it must have
        // reloaded after the move.
        assertEquals(1, count(vault, R.id.rv_alpd_photos));
        assertEquals(Arrays.asList(a1), ChoosePhotosDirActivity.getAlbums(albums).get(0));
        // The last photo moved up to the first row: a tap there checks it.
        row(screen, R.id.rv_acp_photos, 0).performClick();
        screen.findViewById(R.id.rl_acp_lock).performClick();
        confirm();
        idle();
        assertTrue(new File(PhotoPaths.toLockedPath(a1)).exists());
        assertTrue(Images.rows.isEmpty() && screen.getPhotos().isEmpty());
        // Once the last image is gone, its album disappears from the album list.
        assertEquals(0, count(albums, R.id.rv_acpd_dirs));
    }

    @Test
    public void emptyVaultShowsItsEmptyState() {
        LockedPhotosDirActivity vault = Robolectric.buildActivity(LockedPhotosDirActivity.class).setup().get();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.ll_alp_empty).getVisibility());
        assertEquals(View.GONE, vault.findViewById(R.id.rv_alpd_photos).getVisibility());
        // An empty vault must load without logging an error under the "lock" tag.
        assertTrue(ShadowLog.getLogsForTag("lock").stream().noneMatch(l -> l.type == Log.ERROR));
    }

    @Test
    public void vaultGroupsByOriginalFolderAndOpensAGroup() throws Exception {
        String a = lockedImage("Camera", "1.jpg"), b = lockedImage("Camera", "2.jpg");
        lockedImage("Shots", "3.jpg");
        LockedPhotosDirActivity vault = Robolectric.buildActivity(LockedPhotosDirActivity.class).setup().get();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.rv_alpd_photos).getVisibility());
        // Three locked photos in two original folders give two groups.
        assertEquals(2, count(vault, R.id.rv_alpd_photos));
        int camera = label(vault, R.id.rv_alpd_photos, 0, R.id.tv_ilp_dir).equals("Camera") ? 0 : 1;
        row(vault, R.id.rv_alpd_photos, camera).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LockedPhotosActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(next.getStringArrayListExtra("DATA_KEY")));
    }

    @Test
    public void tapShowsThePhotoAndAFarDragClosesIt() throws Exception {
        String a = lockedImage("Camera", "1.jpg");
        LockedPhotosActivity screen = group(a);
        assertEquals("Camera", ((TextView) screen.findViewById(R.id.tv_it_title)).getText());
        row(screen, R.id.rv_alp_photos, 0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(a, next.getStringExtra("PATH_KEY"));
        ShowPhotoActivity show = Robolectric.buildActivity(ShowPhotoActivity.class, next).setup().get();
        // Closing takes a vertical drag of more than 8 % of the screen height.
        drag(show, show.getScreenHeight() * .07f);
        // With a screen height of 1920, for example, 7% is 134.4 px, which stays open, and 9% is
        // 172.8 px, which closes; the limit between them is 153.6 px.
        assertFalse(show.isFinishing());
        drag(show, show.getScreenHeight() * .09f);
        assertTrue(show.isFinishing());
    }

    private static void drag(Activity a, float dy) {
        // Down, move and up all share x = 300 and event time 0, so only the vertical distance
        // counts. The idle afterwards lets any posted finish run.
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 0, 0));
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, dy, 0));
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, dy, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void editModeUnlocksAndDeletes() throws Exception {
        String a = lockedImage("Camera", "1.jpg"), b = lockedImage("Camera", "2.jpg"), c = lockedImage("Camera", "3.jpg");
        String orig = PhotoPaths.toOriginalPath(a);
        LockedPhotosDirActivity vault = Robolectric.buildActivity(LockedPhotosDirActivity.class).setup().get();
        LockedPhotosActivity screen = group(a, b, c);
        screen.findViewById(R.id.rl_it_right).performClick();
        // The 400 ms gives the edit bar time to appear after the right title button is tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_alp_edit).getVisibility());
        row(screen, R.id.rv_alp_photos, 0).performClick();
        screen.findViewById(R.id.rl_alp_unlock).performClick();
        confirm();
        idle();
        // The test expects a in row 0. Unlocking it moves the file back to its original path and
        // hands that path to the media scanner.
        assertTrue(new File(orig).exists() && !new File(a).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(orig));
        assertEquals(2, screen.getPhotos().size());
        // Select-all then delete removes b and c outright instead of restoring them. The open
        // vault screen then falls back to its empty state.
        screen.findViewById(R.id.rl_alp_all).performClick();
        screen.findViewById(R.id.rl_alp_delete).performClick();
        confirm();
        idle();
        assertFalse(new File(b).exists() || new File(c).exists());
        assertTrue(screen.getPhotos().isEmpty());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.ll_alp_empty).getVisibility());
        assertEquals(View.GONE, vault.findViewById(R.id.rv_alpd_photos).getVisibility());
    }

    @Test
    public void lockedNameLeadsBackToTheOriginalAndGroupsKeepSameNamedFoldersApart() throws Exception {
        String orig = new File(app.getExternalFilesDir("a/Camera"), "1.jpg").getPath();
        String locked = PhotoPaths.toLockedPath(orig);
        // The locked name is the locked directory, then a fixed prefix, 32 lowercase hex digits
        // and a fixed suffix. It must lead back to the exact original path.
        assertTrue(locked.matches(PhotoPaths.getLockedDirPath() + "/app_file_asdf[0-9a-f]{32}\\.allp"));
        assertEquals(orig, PhotoPaths.toOriginalPath(locked));
        lockedImage("a/Camera", "1.jpg");
        // Both photos are named 1.jpg in folders named Camera. Two groups show only if their
        // locked names differ and the grouping uses the whole folder path; otherwise one file
        // overwrites the other.
        lockedImage("b/Camera", "1.jpg");
        LockedPhotosDirActivity vault = Robolectric.buildActivity(LockedPhotosDirActivity.class).setup().get();
        assertEquals(2, count(vault, R.id.rv_alpd_photos));
    }
}
