/*
 * Tests the app list in AllAppActivity (locked apps first, a tap toggles the lock), the dialog and
 * settings chain that asks for notification and accessibility access, and the ShowDialogActivity
 * prompt shown for a new app. The static helpers install and waitFor are also used by the
 * receiver, keep-alive and lock-flow tests: install adds a launcher app to the shadow package
 * manager, and waitFor gives Rx threads real time while idling the main looper. grant writes the
 * secure settings the system writes when access is granted, and clickLock lays out the list so its
 * rows exist before tapping one.
 */
package com.melretix.lock.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.model.AppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app list (AllAppActivity) and the new-app prompt (ShowDialogActivity). */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    /** Installs a launcher app, labelled by its package, first installed at the given time. */
    public static void install(String pkg, long installed) {
        // firstInstallTime is what the new-app prompt compares against the present to judge how
        // recently the app was installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        // The activity gets a MAIN/LAUNCHER filter so launcher queries find the package; its label
        // is the package name.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = pkg;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Runs the main looper, with a little real time for Rx threads, until the condition holds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 60 rounds of 50 ms, about 3 seconds, each followed by a looper idle; the final
        // assertion fails the test if the condition never became true.
        for (int i = 0; i < 60 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static void grant(String setting, Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        // The setting holds the component name of this app's service in flattened form, which is
        // how the system records a granted listener or accessibility service.
        Settings.Secure.putString(app.getContentResolver(), setting, new ComponentName(app, service).flattenToString());
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1); // as the system does
    }

    private static void clickLock(AllAppActivity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.rv_aaa_app);
        // RecyclerView creates no child views until it is measured and laid out; 1080x1920 gives
        // room for every row the tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // row is the index among the laid-out children, which matches the adapter position while
        // the list fits on screen.
        list.getChildAt(row).findViewById(R.id.rl_ia_lock).performClick();
    }

    private static Intent clickOkAndGetSettings(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mcb_dc_ok).performClick();
        // Read as a start for result so the test can later hand a result back to the screen.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void launcherAppsLockedFirstAndATapTogglesTheLock() throws Exception {
        // Installed as notes, chat, bank; the expected order puts locked com.c.bank first, then
        // com.a.chat before com.b.notes.
        install("com.b.notes", 0);
        install("com.a.chat", 0);
        install("com.c.bank", 0);
        AppPrefs.Companion.setPkgLocked("com.a.chat", false);
        AppPrefs.Companion.setPkgLocked("com.c.bank", true);
        // Both kinds of access are granted first, so a tap toggles the lock at once instead of
        // opening the access dialogs.
        grant("enabled_notification_listeners", com.melretix.lock.background.services.MyNotificationListenerService.class);
        grant(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, com.melretix.lock.background.services.DetectionService.class);
        AllAppActivity screen = Robolectric.buildActivity(AllAppActivity.class).setup().get();
        // The list loads on Rx threads, hence waitFor instead of a single idle.
        waitFor(() -> screen.getApps().size() == 3);
        List<String> order = new ArrayList<>();
        for (AppBean app : screen.getApps()) {
            order.add(app.getAppPkg());
        }
        assertEquals("[com.c.bank, com.a.chat, com.b.notes]", order.toString());

        // Row 1 is com.a.chat; a second tap on it unlocks it again.
        clickLock(screen, 1);
        assertTrue(AppPrefs.Companion.isPkgLocked("com.a.chat"));
        clickLock(screen, 1);
        assertFalse(AppPrefs.Companion.isPkgLocked("com.a.chat"));
    }

    @Test
    public void withoutAccessATapOpensTheSettingsChainAndComesBack() throws Exception {
        install("com.a.chat", 0);
        AppPrefs.Companion.setPkgLocked("com.a.chat", false);
        AllAppActivity screen = Robolectric.buildActivity(AllAppActivity.class).setup().get();
        waitFor(() -> screen.getApps().size() == 1);
        // Without access the tap does not lock the app; it opens a dialog instead.
        clickLock(screen, 0);
        assertFalse(AppPrefs.Companion.isPkgLocked("com.a.chat"));

        // The OK of the first dialog leads to a further dialog, whose OK then starts the
        // notification listener settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.mcb_dc_ok).performClick();
        Intent settings = clickOkAndGetSettings(screen);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());
        grant("enabled_notification_listeners", com.melretix.lock.background.services.MyNotificationListenerService.class);
        // RESULT_CANCELED is passed even though access was granted, so the screen has to read the
        // setting itself and not trust the result code.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);

        settings = clickOkAndGetSettings(screen);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        grant(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, com.melretix.lock.background.services.DetectionService.class);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);

        // With both kinds of access granted, the same tap now locks the app.
        clickLock(screen, 0);
        assertTrue(AppPrefs.Companion.isPkgLocked("com.a.chat"));
    }

    private static ShowDialogActivity openPrompt(String pkg) {
        install(pkg, 0);
        AppPrefs.Companion.setPkgLocked(pkg, false);
        Application app = RuntimeEnvironment.getApplication();
        // launcher.start only queues the intent; building the activity from it delivers the
        // package extra as Android would.
        ShowDialogActivity.launcher.start(app, pkg);
        return Robolectric.buildActivity(ShowDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void newAppPromptLocksOnLockAndLeavesItOnCancel() {
        ShowDialogActivity screen = openPrompt("com.d.game");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Lock saves the lock, closes the dialog and finishes the screen; Cancel below only
        // finishes it.
        dialog.findViewById(R.id.mcb_dna_lock).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(AppPrefs.Companion.isPkgLocked("com.d.game"));
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());

        screen = openPrompt("com.e.maps");
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mcb_dna_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(AppPrefs.Companion.isPkgLocked("com.e.maps"));
        assertTrue(screen.isFinishing());
    }
}
