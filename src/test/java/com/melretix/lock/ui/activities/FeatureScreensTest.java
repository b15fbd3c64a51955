/*
 * Opens the theme, boost, do-not-disturb, guide and test screens the way MainActivity would, and
 * checks what each one saves or starts. Before each test the prefs are cleared and a
 * VerifyActivity is created and destroyed; afterwards MainActivityTest.settle runs. pickTheme,
 * setDisturb and lockAsksAfterUnlockAgo drive the theme grid, the quiet-time dialog and
 * LockGuard.checkLock, so the tests only assert on results.
 */
package com.melretix.lock.ui.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.apps.LockGuard;
import com.melretix.lock.apps.LockSelector;
import com.melretix.lock.widget.MySwitch;
import com.melretix.lock.widget.XfermodeHeartShapeImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.melretix.lock.ui.activities.MainActivityTest.idle;
import static com.melretix.lock.ui.activities.MainActivityTest.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Themes, boost, do-not-disturb, and the guide and test screens, opened as MainActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void settle() throws Exception {
        MainActivityTest.settle();
    }

    @Before
    public void clean() throws Exception {
        MainActivityTest.clearPrefs();
        Robolectric.buildActivity(VerifyActivity.class).create().destroy(); // no lock screen pending
    }

    private static <T extends android.app.Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Opens the theme grid, taps the given position, opens the ShowThemeActivity it started and
     * confirms with yes; the returned screen lets the caller see what it started next.
     */
    private static ShowThemeActivity pickTheme(int position) {
        ChooseThemeActivity choose = open(ChooseThemeActivity.class);
        RecyclerView grid = choose.findViewById(R.id.rv_act_themes);
        assertEquals(4, grid.getChildCount()); // two PIN and two pattern themes
        grid.getChildAt(position).performClick();
        ShowThemeActivity show = Robolectric.buildActivity(ShowThemeActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        show.findViewById(R.id.mcb_ast_yes).performClick();
        assertTrue(show.isFinishing());
        return show;
    }

    @Test
    public void usingAThemeSwitchesTheLockOrAsksForItsPassword() {
        // Position 1 is a pattern theme; with no pattern saved yet, using it opens pattern
        // creation and leaves the unlocking style at 0.
        assertEquals("CreatePatternPwdActivity", next(pickTheme(1)));
        assertEquals(1L, AppPrefs.Companion.getPatternThemeUsing());
        assertEquals(0, AppPrefs.Companion.getUnlockingStyle());
        AppPrefs.Companion.setDigitalPwd("1234");
        // Once a PIN exists, using the digital theme at position 2 starts nothing, switches the
        // style to 2 and shows the success toast, and the lock screen then uses that theme's
        // background.
        assertNull(next(pickTheme(2)));
        assertEquals(2, AppPrefs.Companion.getUnlockingStyle());
        assertEquals(app.getString(R.string.toast_set_theme_suc), ShadowToast.getTextOfLatestToast());
        VerifyActivity lock = open(VerifyActivity.class);
        assertEquals(R.drawable.theme_digital2_bg, shadowOf(lock.findViewById(R.id.rl_vv_root).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theLockUsesTheSavedThemeOfItsOwnKindOrTheDefault() {
        AppPrefs.Companion.setPatternThemeUsing(2);
        assertEquals(2L, LockSelector.findPatternTheme().getItemId());
        AppPrefs.Companion.setDigitalThemeUsing(2); // a pattern theme's id
        // Id 2 belongs to a pattern theme, so the digital lookup ignores it and returns 101.
        assertEquals(101L, LockSelector.findDigitalTheme().getItemId());
    }

    @Test
    public void boostCountsMemoryKillsAppsAndFinishes() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1000 of 4000 bytes free means 3000 used, 75 percent, which is the value the progress
        // text shows.
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf(am).setMemoryInfo(memory);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        BoostActivity boost = open(BoostActivity.class);
        // MainActivityTest.idle runs the boost screen's timed work, so the progress figure is
        // there to read.
        idle(3000);
        assertEquals("75", ((TextView) boost.findViewById(R.id.tv_ab_progress)).getText().toString());
        int screen = ((ColorDrawable) ((ViewGroup) boost.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
        CardView card = boost.findViewById(R.id.mcb_ab_boost).findViewById(R.id.cv_vmcb_card);
        assertNotEquals(screen, card.getCardBackgroundColor().getDefaultColor()); // the button stands out
        boost.findViewById(R.id.mcb_ab_boost).performClick();
        idle(3500);
        // The boost killed the background processes of the other installed package.
        assertEquals("com.other", shadowOf(am).getBackgroundPackage());
        assertEquals(View.VISIBLE, boost.findViewById(R.id.ll_ab_finish).getVisibility());
        assertTrue(((android.view.ViewGroup) boost.findViewById(R.id.aav_ab_ad)).getChildCount() > 0);
        // Reopening straight after a boost shows the finished state and hides the memory view.
        BoostActivity again = open(BoostActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.rl_ab_ram).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_ab_finish).getVisibility());
    }

    @Test
    public void boostIsOfferedAgainTenMinutesAfterTheLast() {
        long now = System.currentTimeMillis();
        // The threshold lies between 9 and 11 minutes since the last boost, so 9 minutes ago is
        // not expired and 11 minutes ago is.
        AppPrefs.Companion.getInstance().put("sp_key_BOOST_TIME_KEY", now - 9 * 60_000L);
        assertFalse(AppPrefs.Companion.isBoostExpired());
        AppPrefs.Companion.getInstance().put("sp_key_BOOST_TIME_KEY", now - 11 * 60_000L);
        assertTrue(AppPrefs.Companion.isBoostExpired());
    }

    /**
     * When toggle is true the switch row is tapped first; then the time row opens a picker dialog,
     * which is set to the given minutes and saved.
     */
    private static NotDisturbActivity setDisturb(boolean toggle, int minutes) {
        NotDisturbActivity screen = open(NotDisturbActivity.class);
        if (toggle) {
            screen.findViewById(R.id.rl_vms_root).performClick();
        }
        screen.findViewById(R.id.ll_and_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_dct_picker)).setValue(minutes);
        dialog.findViewById(R.id.tv_dct_save).performClick();
        return screen;
    }

    /**
     * Locks com.x, stores its unlock time ms milliseconds ago, then checks com.y and then com.x
     * with LockGuard so a switch between apps is seen; the result tells whether a lock screen was
     * started.
     */
    private boolean lockAsksAfterUnlockAgo(long ms) {
        AppPrefs.Companion.setPkgLocked("com.x", true);
        AppPrefs.Companion.getInstance().put("sp_key_UNLOCKED_TIMEcom.x", System.currentTimeMillis() - ms);
        LockGuard.companion.checkLock(app, "com.y", "A");
        LockGuard.companion.checkLock(app, "com.x", "B");
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (lock != null) {
            // Creating and destroying the started VerifyActivity clears the pending lock, so a
            // later call can start one again.
            Robolectric.buildActivity(VerifyActivity.class, lock).create().destroy();
        }
        return lock != null;
    }

    @Test
    public void doNotDisturbIsSavedShownAgainAndHonoured() {
        setDisturb(true, 2);
        NotDisturbActivity again = open(NotDisturbActivity.class);
        assertTrue(((MySwitch) again.findViewById(R.id.ms_and_disturb)).getChecked());
        assertEquals("2 min", ((TextView) again.findViewById(R.id.tv_and_time)).getText().toString());
        // A 2-minute quiet time covers an unlock 60 s ago, so nothing asks; once the switch is
        // turned off the same unlock asks again.
        assertFalse(lockAsksAfterUnlockAgo(60_000L));
        again.findViewById(R.id.rl_vms_root).performClick();
        assertTrue(lockAsksAfterUnlockAgo(60_000L));
    }

    @Test
    public void theQuietTimeIsOneToFiveMinutes() {
        setDisturb(true, 1);
        // The latest dialog is still the picker that setDisturb used, so its limits can be read.
        NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.np_dct_picker);
        assertEquals(1, picker.getMinValue());
        assertEquals(5, picker.getMaxValue());
        assertEquals(1, AppPrefs.Companion.getNotDisturbTime());
        // A 1-minute quiet time has run out 61 s after the unlock, so the lock asks.
        assertTrue(lockAsksAfterUnlockAgo(61_000L));
    }

    @Test
    public void guideAndTestScreensDoWhatTheyDo() {
        GuideActivity guide = open(GuideActivity.class);
        guide.findViewById(R.id.rl_ag_root).performClick();
        assertTrue(guide.isFinishing());
        ResolveInfo sender = new ResolveInfo();
        sender.activityInfo = new ActivityInfo();
        sender.activityInfo.packageName = "com.example.sender";
        sender.activityInfo.name = "Main";
        // A launcher entry for com.example.sender, so the launch that TestActivity makes on start
        // resolves to a component.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.sender"), sender);
        TestActivity test = open(TestActivity.class);
        assertEquals("com.example.sender", shadowOf(test).getNextStartedActivity().getComponent().getPackageName());
        // Tapping tv_hide shows the grid and tapping the heart hides it.
        test.findViewById(R.id.tv_hide).performClick();
        assertEquals(View.VISIBLE, test.findViewById(R.id.gv_at).getVisibility());
        test.findViewById(R.id.heart).performClick();
        assertEquals(View.GONE, test.findViewById(R.id.gv_at).getVisibility());
        new XfermodeHeartShapeImageView(test).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); // before any size
    }
}
