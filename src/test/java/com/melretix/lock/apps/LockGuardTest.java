/*
 * Follows a locked app coming to the front through the accessibility detection service, the
 * usage-stats poller and LockGuard.checkLock, and checks when a verify screen is started. Tests
 * read those starts through verifyFor(), which drains every started activity and re-arms
 * VerifyActivity's static launchPending flag, so each check sees only the starts since the last
 * one. setUp re-arms that flag and stores BANK as locked, do-not-disturb as off and no unlocked
 * package, since AppPrefs outlives each test. The overlay test installs a new OverlayManager and
 * grants overlay permission, so the guard shows a window before the verify screen.
 */
package com.melretix.lock.apps;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.melretix.lock.background.services.DetectionService;
import com.melretix.lock.background.services.ForegroundWatcher;
import com.melretix.lock.ui.activities.AppListTest;
import com.melretix.lock.ui.activities.VerifyActivity;
import com.melretix.lock.widget.DispatchEventRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A locked app coming to the front: detection, AppSwitchWatcher and LockGuard's decisions. */
@RunWith(RobolectricTestRunner.class)
public class LockGuardTest {
    /**
     * A package the tests mark as locked; nothing of it is installed.
     */
    private static final String BANK = "com.x.bank";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        rearm();
        AppPrefs.Companion.setPkgLocked(BANK, true);
        AppPrefs.Companion.setNotDisturb(false);
        AppPrefs.Companion.setUnlockedPkg("");
    }

    /** Lets the next verify screen open, as a closed verify screen does. */
    public static void rearm() throws Exception {
        // launchPending is private and static, so it is set by reflection on the class with null
        // as the instance.
        Field pending = VerifyActivity.class.getDeclaredField("launchPending");
        pending.setAccessible(true);
        pending.set(null, true);
    }

    /** The package of the last verify screen started since the last call (null if none); re-arms. */
    public static String verifyFor() throws Exception {
        String pkg = null;
        // Drains the whole queue of started activities so none carries into the next check; if
        // several verify screens started, the last one's package is returned.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (VerifyActivity.class.getName().equals(i.getComponent().getClassName())) {
                pkg = i.getStringExtra("KEY_PKG");
            }
        }
        // Re-armed even when nothing started, so the next check can open a verify screen.
        rearm();
        return pkg;
    }

    private static void window(DetectionService service, String pkg, String cls) {
        // A window-state change is the event the service reads to learn the package and class now
        // in front.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(cls);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void aLockedAppInFrontAsksUntilUnlockedAndAgainAfterTheLauncher() throws Exception {
        ComponentName home = new ComponentName("com.x.home", "com.x.home.Home");
        // Registers a home activity that answers MAIN with HOME and DEFAULT, so a launcher lookup
        // finds com.x.home.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        DetectionService service = Robolectric.setupService(DetectionService.class);

        window(service, "com.x.home", "com.x.home.Home");
        // Coming from the launcher into the locked app asks for verification.
        window(service, BANK, "Main");
        assertEquals(BANK, verifyFor());
        AppPrefs.Companion.setUnlockedPkg(BANK);
        // Once BANK is unlocked, moving between its own windows asks nothing.
        window(service, BANK, "Detail");
        window(service, BANK, "Main");
        assertNull(verifyFor());
        // A pass through the launcher ends the unlock, so BANK asks again.
        window(service, "com.x.home", "com.x.home.Home");
        window(service, BANK, "Main");
        assertEquals(BANK, verifyFor());
    }

    @Test
    public void pollingTheForegroundAppHandsALockedAppToTheGuard() throws Exception {
        // One MOVE_TO_FOREGROUND event for BANK, stamped with the current time, so a poll that
        // reads recent events finds it.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(BANK).setClass("Polled").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        ForegroundWatcher.getInstance().startPolling(app);
        try {
            // Waits until any activity has started, without consuming it.
            AppListTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            // Stopped in finally so that a failed wait leaves no poller running into later tests.
            ForegroundWatcher.getInstance().stopPolling();
        }
        assertEquals(BANK, verifyFor());
    }

    @Test
    public void guardSkipsUnlockedAppsTheJustUnlockedOneAndTheDoNotDisturbMinutes() throws Exception {
        LockGuard.Companion guard = LockGuard.companion;
        AppPrefs.Companion.setPkgLocked("com.x.free", false);
        // An app that is not locked starts nothing.
        guard.checkLock(app, "com.x.free", "Main");
        assertNull(verifyFor());
        guard.checkLock(app, BANK, "Main");
        assertEquals(BANK, verifyFor());
        AppPrefs.Companion.setUnlockedPkg(BANK);
        // The package just unlocked is skipped.
        guard.checkLock(app, BANK, "Main");
        assertNull(verifyFor());

        AppPrefs.Companion.setNotDisturb(true);
        AppPrefs.Companion.setNotDisturbTime(3);
        // With do-not-disturb on and a time of 3, switching to the free app and back to BANK still
        // asks nothing.
        guard.checkLock(app, "com.x.free", "Main");
        guard.checkLock(app, BANK, "Main");
        assertNull(verifyFor());
        // Backdates BANK's unlock by 4 * 60000 = 240000 ms, four minutes, past the three-minute
        // window, so BANK asks again.
        AppPrefs.Companion.getInstance().put("sp_key_UNLOCKED_TIME" + BANK, System.currentTimeMillis() - 4 * 60000L);
        guard.checkLock(app, BANK, "Main");
        assertEquals(BANK, verifyFor());
    }

    @Test
    public void withOverlayAccessTheOverlayComesFirstThenTheVerifyScreen() throws Exception {
        Field instance = OverlayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Replaces any OverlayManager left from an earlier test with a new one for this
        // Application.
        instance.set(null, new OverlayManager(app));
        ShadowSettings.setCanDrawOverlays(true);
        // An unlocked app is checked first; the idle runs whatever that check posted, so only
        // BANK's work is left queued.
        LockGuard.companion.checkLock(app, "com.x.free", "Main");
        shadowOf(getMainLooper()).idle();
        LockGuard.companion.checkLock(app, BANK, "Main");
        shadowOf(getMainLooper()).runOneTask(); // the window's add, posted before the 50 ms timer
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class));
        // Exactly one window has been added for BANK before any verify screen starts.
        assertEquals(1, windows.getViews().size());
        // The overlay window goes away on its own timer, and the verify screen is expected only
        // after it is gone.
        AppListTest.waitFor(() -> windows.getViews().isEmpty());
        assertEquals(BANK, verifyFor());
    }

    @Test
    public void theOverlaysKeyLayoutHearsBackOncePerPress() {
        DispatchEventRelativeLayout layout = new DispatchEventRelativeLayout(app);
        int[] backs = {0};
        layout.setListener(new DispatchEventRelativeLayout.KeyListener() {
            @Override public void onHome() { }
            @Override public void onBack() { backs[0]++; }
        });
        // A back press is a DOWN event followed by an UP event; the listener must fire once for
        // the pair, not once per event.
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        layout.unregister();
        assertEquals(1, backs[0]);
    }
}
