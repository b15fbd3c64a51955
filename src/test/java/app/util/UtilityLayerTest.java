/*
 * Checks the small shared helpers under Robolectric: preferences keyed by the type of their
 * default, one-shot and repeating timers, screen density scaling, and the grouping of device
 * images by folder. Each test builds its own inputs against the shared Application. The image test
 * installs a fake media provider, so the scan reads fixed rows instead of a device database.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import app.util2.Prefs;
import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilityLayerTest {

    /**
     * Shared Application context that PrefsStore, Prefs, the density check and MediaScanner all
     * use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesAreStoredByTheirDefaultsType() {
        // Each put goes through a fresh PrefsStore named "f", and the reads go through a third
        // instance, so values must live in the named store and not in the object.
        new PrefsStore(app, "f").put("n", 7L);
        new PrefsStore(app, "f").put("s", "x");
        PrefsStore again = new PrefsStore(app, "f");
        assertEquals(7L, again.get("n", 0L));
        assertEquals("x", again.get("s", ""));
        // A default of plain Object matches no stored type, so the lookup returns null even though
        // "n" holds 7L.
        assertNull(again.get("n", new Object()));
        Prefs.put(app, "k", 3);
        assertEquals(3, Prefs.get(app, "k", 0));
    }

    @Test
    public void timerFiresOnceAndIntervalUntilDisposed() throws Exception {
        AtomicInteger once = new AtomicInteger(), repeated = new AtomicInteger();
        TimerUtils.timer(20, true, once::incrementAndGet);
        // Only the interval hands back a Disposable; the one-shot timer returns nothing here to
        // cancel.
        Disposable d = TimerUtils.interval(20, true, repeated::incrementAndGet);
        // Ten rounds of a 20 ms real sleep followed by a main-looper idle cover about 200 ms,
        // enough for several 20 ms ticks; idling after each sleep lets any callback posted to the
        // main thread run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        d.dispose();
        // The count is taken right after dispose, then 60 ms (three more periods) pass; an equal
        // count afterwards shows no tick slipped through.
        int seen = repeated.get();
        Thread.sleep(60);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, once.get());
        assertEquals(true, seen > 2);
        assertEquals(seen, repeated.get());
    }

    @Test
    public void densityFitsTheWidthTo360dp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        DensityAdapter.adaptToScreen(activity);
        // Density is the pixel width over 360, so a 1080 px width gives 3.0, and densityDpi is 160
        // times that, truncated: 480.
        assertEquals(width / 360F, activity.getResources().getDisplayMetrics().density, 0.001F);
        // This value is read from the Application's resources rather than the activity's, so
        // adaptToScreen must change both.
        assertEquals((int) (160 * width / 360F), app.getResources().getDisplayMetrics().densityDpi);
    }

    @Test
    public void imagesAreGroupedByFolder() {
        // Registering under MediaStore's authority routes every media query in this test to
        // Images.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        ArrayList<ArrayList<String>> folders = MediaScanner.Companion.scanFolders(app);
        // Sets compare the folders without regard to order, but each inner list keeps its order,
        // so /a/1.jpg must come before /a/2.jpg, as in the provider's rows.
        assertEquals(new HashSet<>(Arrays.asList(Arrays.asList("/a/1.jpg", "/a/2.jpg"), Arrays.asList("/b/3.jpg"))),
                new HashSet<>(folders));
    }

    /** The device's image table, newest first as asked. */
    public static class Images extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the caller's projection and every row has four values, so the scan
            // must ask for exactly four columns or addRow fails.
            MatrixCursor c = new MatrixCursor(projection);
            // Rows ignore the order argument, and /b/3.jpg sits between the two /a files, so the
            // grouping must collect rows that are not adjacent.
            for (String p : new String[]{"/a/1.jpg", "/b/3.jpg", "/a/2.jpg"}) {
                c.addRow(new Object[]{p, p, 1, 1});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
