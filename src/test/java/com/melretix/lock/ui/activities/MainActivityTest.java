/*
 * Drives MainActivity under Robolectric from an empty preference store, acting as a user would by
 * clicking views by id. Each test then checks which activity is started next, which toast or
 * dialog appears, or which views are visible. All tests share the same helpers: clearPrefs empties
 * the preferences singleton through reflection, idle mixes real sleeps with looper steps so Rx
 * timers fire, and next takes one started intent off the queue. The order of calls matters: open
 * clears preferences, builds the activity and drains its first intent; close destroys it, then
 * settle runs animations out and clears preferences again.
 */
package com.melretix.lock.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.MyApp;
import com.melretix.lock.apps.PlayStoreLinks;
import com.melretix.lock.paths.SessionKeys;
import com.melretix.lock.widget.GuideView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import app.util.PrefsStore;
import com.melretix.lock.apps.AppPrefs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as a user meets it: tiles, drawer, first-run chain and guide, ads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    /** Clears the app's preferences through AppPrefs' own store (it outlives each test's Application). */
    static void clearPrefs() throws Exception {
        // The name must match PrefsStore's private field exactly, or every test fails in open.
        // commit is synchronous, so the store is empty before the activity is built.
        Field sp = PrefsStore.class.getDeclaredField("mSp");
        sp.setAccessible(true);
        ((android.content.SharedPreferences) sp.get(AppPrefs.Companion.getInstance())).edit().clear().commit();
    }

    /** Runs the main looper for about ms, in real time too: the app's timers are Rx timers. */
    static void idle(long ms) throws InterruptedException {
        // Time advances in 50 ms steps, so ms is rounded up to a multiple of 50. For example,
        // idle(20) runs one step and idle(1500) runs thirty. The sleep lets wall-clock timers on
        // other threads come due before idleFor advances the looper clock.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Returns the simple class name of the next started activity. For an intent with no component
     * it returns the intent's action, and with no intent it returns null. Each call consumes one
     * intent, so a stale intent would shift later checks; for example,
     * "com.melretix.lock.ui.activities.BoostActivity" becomes "BoostActivity".
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null || i.getComponent() == null) {
            return i == null ? null : i.getAction();
        }
        return i.getComponent().getClassName().substring(i.getComponent().getClassName().lastIndexOf('.') + 1);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    @Before
    public void open() throws Exception {
        clearPrefs();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // Draining this intent means a test's first next() sees only what the test itself
        // triggered. When nothing was started the call returns null and does no harm.
        next(main); // the open-screen ad, once ads are cached
    }

    @After
    public void close() throws Exception {
        // The activity is destroyed before settle, so any animations it left running can end while
        // the looper is idled.
        screen.destroy();
        settle();
    }

    /** Lets running animations end (the animation handler outlives a test) and clears the preferences. */
    static void settle() throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        clearPrefs();
    }

    @Test
    public void eachTileOpensItsFeature() throws Exception {
        // The app tile first opens the unlock-style picker with TO_SECURITY_KEY set. The style is
        // stored before RESULT_OK is delivered, and the test expects AllAppActivity to follow that
        // result.
        click(R.id.ll_im_app);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseUnlockingStyleActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("TO_SECURITY_KEY", false));
        AppPrefs.Companion.setUnlockingStyle(1);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("AllAppActivity", next(main));
        // The tiles and screens arrays pair by index: tiles[i] must start screens[i].
        int[] tiles = {R.id.ll_im_theme, R.id.ll_im_boost, R.id.ll_im_disturb, R.id.ll_im_set};
        String[] screens = {"ChooseThemeActivity", "BoostActivity", "NotDisturbActivity", "SettingActivity"};
        for (int i = 0; i < tiles.length; i++) {
            click(tiles[i]);
            assertEquals(screens[i], next(main));
        }
        click(R.id.ll_im_photo);
        String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        assertEquals(perm, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perm);
        // The grant is recorded first, and the result then arrives with request code 1009 and
        // grant value 0, which is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(1009, new String[]{perm}, new int[]{0});
        assertEquals("LockedPhotosDirActivity", next(main));
    }

    @Test
    public void drawerRatesSharesAndShowsItsAd() throws Exception {
        click(R.id.iv_im_nav);
        DrawerLayout drawer = main.findViewById(R.id.dl_am_root);
        // Forty rounds of computeScroll, each followed by idle(20), which really runs 50 ms. That
        // gives the slide about two seconds to finish.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll(); // Robolectric draws nothing, so the slide is stepped here
            idle(20);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_imn_ad).getVisibility());
        click(R.id.ll_imn_pp);
        assertEquals("coming soon!!!", ShadowToast.getTextOfLatestToast());
        click(R.id.ll_imn_share);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PlayStoreLinks.getStoreUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
        // A three-star rating only shows a toast. A store activity is then registered for a view
        // intent bound to the store package, so a five-star rating can resolve and start
        // ACTION_VIEW.
        rate(3);
        assertEquals("thanks!!!", ShadowToast.getTextOfLatestToast());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse(PlayStoreLinks.getStoreUrl())).setPackage("com.android.vending"), store);
        rate(5);
        assertEquals(Intent.ACTION_VIEW, next(main));
    }

    /**
     * Opens the rating dialog and waits out the star animation. It then taps the star whose id is
     * looked up by name, so for example rate(3) taps iv_vs_3, and it expects the dialog to have
     * closed 1.5 s later.
     */
    private void rate(int stars) throws Exception {
        click(R.id.ll_imn_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(1500); // the five stars light up once on their own first
        dialog.findViewById(main.getResources().getIdentifier("iv_vs_" + stars, "id", main.getPackageName())).performClick();
        idle(1500);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstRunAsksForEachAccessThenGuides() throws Exception {
        // Usage access is reported as denied, so the chain has to ask for it instead of skipping
        // that step.
        shadowOf((AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_IGNORED);
        int[] titles = {R.string.dialog_per_title, R.string.dialog_per_1_title, R.string.dialog_per_2_title};
        String[] settings = {null, "android.settings.USAGE_ACCESS_SETTINGS", "android.settings.action.MANAGE_OVERLAY_PERMISSION"};
        // The first OK starts nothing, so the expected action is null. The second OK opens
        // usage-access settings and the third opens overlay settings. Delivering RESULT_CANCELED
        // for each one moves the chain on to the next dialog.
        for (int i = 0; i < 3; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(titles[i]), ((TextView) dialog.findViewById(R.id.tv_dc_title)).getText().toString());
            dialog.findViewById(R.id.mcb_dc_ok).performClick();
            Intent asked = shadowOf(main).getNextStartedActivity();
            assertEquals(settings[i], asked == null ? null : asked.getAction());
            if (asked != null) {
                shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
            }
        }
        idle(100);
        GuideView guide = main.findViewById(R.id.gv_im_guide);
        // The guide first centres on the app icon, then on its card after a tap. A second tap
        // hides the whole guide layout, and about 2.5 s later the banner ad shows.
        assertCentredOn(guide, main.findViewById(R.id.iv_im_app));
        guide.performClick();
        idle(100);
        assertCentredOn(guide, main.findViewById(R.id.cv_im_app));
        guide.performClick();
        assertEquals(View.GONE, main.findViewById(R.id.rl_im_guide).getVisibility());
        idle(2500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_im_ad).getVisibility());
    }

    /**
     * Reads GuideView's private center field and compares it with the target's centre relative to
     * the guide's own screen position. For example, a target at (100, 300) measuring 40×60, with
     * the guide at (0, 50), gives Point(120, 280).
     */
    private static void assertCentredOn(GuideView guide, View target) throws Exception {
        assertEquals(View.VISIBLE, guide.getVisibility());
        Field f = GuideView.class.getDeclaredField("center");
        f.setAccessible(true);
        int[] at = new int[2];
        int[] own = new int[2];
        target.getLocationOnScreen(at);
        guide.getLocationOnScreen(own);
        assertEquals(new Point(at[0] - own[0] + target.getWidth() / 2, at[1] - own[1] + target.getHeight() / 2), f.get(guide));
    }

    @Test
    public void comingBackToMainRollsTheInterstitial() throws Exception {
        // Ads must be cached before a return to main can start the interstitial.
        MyApp.Companion.getApp().cacheAds(); // as the splash does
        idle(500);
        // At 50 in 100 per return, twenty tries all fail with probability 0.5^20, about one in a
        // million.
        for (int i = 0; i < 20; i++) { // each return rolls 50 in 100
            EventBus.getDefault().post(new SessionKeys());
        }
        assertEquals("AdmOutAdActivity", next(main));
    }
}
