/*
 * Walks the lock's own screens as a user would: creating a pattern or a PIN, setting a security
 * question, unlocking from the splash or for a locked app, recovering with the answer, the
 * settings that change the lock's behaviour, and when fingerprint is offered. clean runs both
 * before and after each test, resetting ad state, the MainActivity launch flag, the static fields
 * of AdManager and VerifyActivity, and the saved lock prefs. The helpers open, next, draw, tap,
 * wait and lockScreen let each test read as a sequence of user steps.
 */
package com.melretix.lock.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.AdTestSupport;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.background.receivers.LockReceiver;
import com.melretix.lock.widget.PatternView;

import java.lang.reflect.Field;

import app.base.common.util.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock's own screens as a user goes through them, on a 360x640 dp phone (Dimens reads the density once a process). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void clean() throws Exception {
        AdTestSupport.reset();
        MainActivity.setLaunchAllowed(true);
        reset(AdManager.class, "instance", null);
        reset(VerifyActivity.class, "launchPending", true);
        AppPrefs.Companion.setUnlockingStyle(0);
        AppPrefs.Companion.setPatternPwd("");
        AppPrefs.Companion.setDigitalPwd("");
        AppPrefs.Companion.setSecurityIssue("");
        AppPrefs.Companion.setSecurityIssueAnswer("");
        AppPrefs.Companion.setUseFingerprint(false);
        AppPrefs.Companion.setVibrate(true);
    }

    /**
     * Sets a static field by reflection; setAccessible allows private fields. Passing null to
     * AdManager.instance makes the next use build a new one, and true for
     * VerifyActivity.launchPending is the value the tests start from.
     */
    static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Opens the screen the intent names, laid out, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The class is loaded from the component the intent names, so any intent a screen started
        // can be opened in turn.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // Idling after setup lets work posted during creation run before the test looks at the
        // views.
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    static Intent next(Activity from) {
        // Taking the next started activity removes it from the queue, so each call sees only newer
        // starts.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Draws through the 3x3 dots numbered 1..9 as PatternView lays them out. */
    static void draw(PatternView view, String dots) {
        long t = SystemClock.uptimeMillis();
        int margin = view.getMargin();
        // The pattern area is the view minus a margin on each side, split into three columns and
        // three rows.
        float cw = (view.getWidth() - 2 * margin) / 3f, ch = (view.getHeight() - 2 * margin) / 3f;
        for (int i = 0; i <= dots.length(); i++) {
            // Dot d counts from 0, with column d % 3 and row d / 3; the touch lands at the cell
            // centre, hence the added 0.5.
            int d = dots.charAt(Math.min(i, dots.length() - 1)) - '1';
            // Example "1236": DOWN on dot 1, MOVE to 2, 3 and 6, and at i == 4 the index is
            // clamped to 3, so UP also lands on dot 6 (d = 5, column 2, row 1).
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, margin + cw * (d % 3 + 0.5f), margin + ch * (d / 3 + 0.5f), 0));
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPatternDrawnTwiceIsSaved() throws Exception {
        AppPrefs.Companion.setPatternThemeUsing(2);
        Activity choose = open(new Intent(app, ChooseUnlockingStyleActivity.class));
        choose.findViewById(R.id.ll_acus_pattern).performClick();
        Intent toCreate = next(choose);
        Activity create = open(toCreate);
        PatternView pattern = create.findViewById(R.id.pv_acpp_pattern);
        TextView err = create.findViewById(R.id.tv_accp_err);
        assertEquals(R.drawable.theme_pattern2_bg, shadowOf(create.findViewById(R.id.rl_acpp_root).getBackground()).getCreatedFromResId());
        Bitmap shot = Bitmap.createBitmap(pattern.getWidth(), pattern.getHeight(), Bitmap.Config.ARGB_8888);
        pattern.draw(new Canvas(shot));
        Bitmap dot = BitmapFactory.decodeResource(create.getResources(), R.drawable.theme_pattern_2_btn_nor);
        // The centre of the pattern view is the middle dot, so its pixel has to match the centre
        // of the theme's normal dot image.
        assertEquals(dot.getPixel(dot.getWidth() / 2, dot.getHeight() / 2), shot.getPixel(pattern.getWidth() / 2, pattern.getHeight() / 2));
        // Three dots are too short, which gives the first hint and a 10 ms vibration.
        draw(pattern, "123");
        assertEquals(create.getString(R.string.err_hint_1), err.getText().toString());
        assertEquals(10, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        draw(pattern, "1236");
        // A second pattern that differs from the first gives the second hint and saves nothing;
        // drawing the first pattern again then saves it.
        draw(pattern, "1235");
        assertEquals(create.getString(R.string.err_hint_2), err.getText().toString());
        assertEquals(0, AppPrefs.Companion.getUnlockingStyle());
        draw(pattern, "1236");
        assertEquals(1, AppPrefs.Companion.getUnlockingStyle());
        assertEquals("1236", AppPrefs.Companion.getPatternPwd());
        assertTrue(create.isFinishing());
        assertEquals(SetSecurityIssueActivity.class.getName(), next(create).getComponent().getClassName());
        // Passing create's result code back to the chooser makes the chooser finish.
        shadowOf(choose).receiveResult(toCreate, shadowOf(create).getResultCode(), null);
        assertTrue(choose.isFinishing());
    }

    static void tap(Activity screen, String digits) {
        int[] keys = {R.id.iv_vd_0, R.id.iv_vd_1, R.id.iv_vd_2, R.id.iv_vd_3, R.id.iv_vd_4, R.id.iv_vd_5, R.id.iv_vd_6,
                R.id.iv_vd_7, R.id.iv_vd_8, R.id.iv_vd_9};
        for (char c : digits.toCharArray()) {
            screen.findViewById(keys[c - '0']).performClick();
        }
        // Real time lets Rx timers started by the entry post to the main thread before the looper
        // is idled.
        wait(700);
    }

    /** Runs what Rx timers post to the main thread after the given real time. */
    static void wait(int ms) {
        // An interrupted sleep is rethrown unchecked, so the helper can be called without throws.
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aPinEnteredTwiceIsSaved() throws Exception {
        AppPrefs.Companion.setDigitalThemeUsing(102);
        Activity choose = open(new Intent(app, ChooseUnlockingStyleActivity.class));
        choose.findViewById(R.id.ll_acus_digital).performClick();
        Activity create = open(next(choose));
        ImageView one = create.findViewById(R.id.iv_vd_1);
        // Digital theme 102 draws its keys with the second digital theme's images.
        assertEquals(R.drawable.theme_digital_2_btn1_nor, shadowOf(one.getDrawable()).getCreatedFromResId());
        tap(create, "2580");
        assertEquals(10, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        // A second PIN that differs from the first shows the error; entering the first PIN again
        // saves it with style 2.
        tap(create, "2581");
        assertEquals(View.VISIBLE, create.findViewById(R.id.tv_acd_err).getVisibility());
        tap(create, "2580");
        assertEquals(2, AppPrefs.Companion.getUnlockingStyle());
        assertEquals("2580", AppPrefs.Companion.getDigitalPwd());
        assertTrue(create.isFinishing());
        assertEquals(SetSecurityIssueActivity.class.getName(), next(create).getComponent().getClassName());
    }

    @Test
    public void aSecurityQuestionIsChosenAnsweredAndSaved() throws Exception {
        Activity set = open(new Intent(app, SetSecurityIssueActivity.class));
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_assi_skip).getVisibility());
        set.findViewById(R.id.ll_assi_issue).performClick();
        RecyclerView list = set.findViewById(R.id.rv_assi_issues);
        // measure(0, 0) passes unspecified specs; the layout then gives the list its size so the
        // view holder at position 2 exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Saving with the answer still empty shows a toast and keeps the screen open.
        set.findViewById(R.id.mcb_assi_save).performClick();
        assertEquals(set.getString(R.string.set_security_empty_err), ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        TextInputEditText answer = set.findViewById(R.id.et_assi_answer);
        answer.setText("Brazil");
        // The keyboard's done action saves the same way as the button does.
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        String question = set.getResources().getStringArray(R.array.security_issues)[2];
        assertEquals(question, AppPrefs.Companion.getSecurityIssue());
        assertEquals("Brazil", AppPrefs.Companion.getSecurityIssueAnswer());
        assertTrue(set.isFinishing());
        Activity skipped = open(new Intent(app, SetSecurityIssueActivity.class));
        skipped.findViewById(R.id.tv_assi_skip).performClick();
        assertTrue(skipped.isFinishing());
        Activity settings = open(new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.tv_as_change_security).performClick();
        Activity change = open(next(settings));
        // Opened from settings, the screen hides skip and shows the saved question.
        assertEquals(View.GONE, change.findViewById(R.id.tv_assi_skip).getVisibility());
        assertEquals(question, ((TextView) change.findViewById(R.id.tv_assi_issue)).getText().toString());
    }

    static Activity lockScreen(String pkg) throws Exception {
        // The first argument is true exactly when pkg is empty; an empty package opens the lock
        // for this app itself, which leads to MainActivity.
        VerifyActivity.launcher.start(RuntimeEnvironment.getApplication(), pkg.isEmpty(), true, pkg);
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theSavedPatternUnlocksFromTheSplash() throws Exception {
        AppPrefs.Companion.setUnlockingStyle(1);
        AppPrefs.Companion.setPatternPwd("7415");
        // verify_prob set to 100 makes the lock screen show its ad.
        AdTestSupport.settings().putInt("verify_prob", 100).commit();
        Activity verify = lockScreen("");
        wait(200);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.aav_vv_ad).getVisibility());
        PatternView pattern = verify.findViewById(R.id.pv_vv_pattern);
        draw(pattern, "7416");
        assertEquals(verify.getString(R.string.verify_hint_err), ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        // Real time between attempts lets the timers started after the wrong pattern run before
        // the next try.
        wait(1200);
        draw(pattern, "7415");
        assertTrue(verify.isFinishing());
        assertEquals(MainActivity.class.getName(), next(verify).getComponent().getClassName());
    }

    @Test
    public void theSavedPinUnlocksALockedAppWithItsIcon() throws Exception {
        AppListTest.install("com.example.notes", System.currentTimeMillis());
        AppPrefs.Companion.setUnlockingStyle(2);
        AppPrefs.Companion.setDigitalPwd("2580");
        Activity verify = lockScreen("com.example.notes");
        ImageView icon = verify.findViewById(R.id.iv_vv_icon);
        // For an installed package the icon comes from that package, not from this app's logo.
        assertNotEquals(R.mipmap.logo, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tap(verify, "1111");
        assertFalse(verify.isFinishing());
        tap(verify, "2580");
        assertTrue(verify.isFinishing());
        // Unlocking a package records it as unlocked and starts no other screen.
        assertEquals("com.example.notes", AppPrefs.Companion.getUnlockedPkg());
        assertNull(next(verify));
    }

    @Test
    public void withTheAdShownThePinPadAndPatternStayOnASmallScreenAboveForgotPassword() throws Exception {
        AppPrefs.Companion.setSecurityIssue("q");
        AppPrefs.Companion.setSecurityIssueAnswer("a");
        AppPrefs.Companion.setDigitalPwd("2580");
        AppPrefs.Companion.setPatternPwd("7415");
        AdTestSupport.settings().putInt("verify_prob", 100).commit();
        // Runs the PIN style (2) and then the pattern style (1), each with a fresh ad, a new
        // AdManager and launchPending reset, so the second screen is not affected by the first.
        for (int style : new int[]{2, 1}) {
            AppPrefs.Companion.setUnlockingStyle(style);
            AdTestSupport.reset(); // a fresh ad for each screen
            reset(AdManager.class, "instance", null);
            reset(VerifyActivity.class, "launchPending", true);
            Activity verify = lockScreen("");
            wait(200);
            assertEquals(View.VISIBLE, verify.findViewById(R.id.aav_vv_ad).getVisibility());
            View input = verify.findViewById(style == 2 ? R.id.iv_vd_0 : R.id.rl_vv_pattern);
            View forgot = verify.findViewById(R.id.tv_vv_forgot_pwd);
            int[] in = new int[2], under = new int[2];
            input.getLocationInWindow(in);
            forgot.getLocationInWindow(under);
            // The input ends above the forgot-password link, and the link ends inside the window,
            // even with the ad shown on a 360x640 dp screen.
            assertTrue(in[1] + input.getHeight() <= under[1]);
            assertTrue(under[1] + forgot.getHeight() <= verify.getWindow().getDecorView().getHeight());
            verify.finish();
        }
    }

    @Test
    public void theRightAnswerLetsANewPasswordBeSet() throws Exception {
        AppPrefs.Companion.setUnlockingStyle(1);
        AppPrefs.Companion.setPatternPwd("7415");
        AppPrefs.Companion.setSecurityIssue("Pet?");
        AppPrefs.Companion.setSecurityIssueAnswer("Rex");
        Activity verify = lockScreen("");
        verify.findViewById(R.id.tv_vv_forgot_pwd).performClick();
        Intent toForgot = next(verify);
        Activity forgot = open(toForgot);
        assertEquals("Pet?", ((TextView) forgot.findViewById(R.id.tv_afp_issue)).getText().toString());
        TextInputEditText answer = forgot.findViewById(R.id.et_afp_answer);
        // The answer check is case-sensitive: "rex" is rejected and "Rex" accepted.
        answer.setText("rex");
        forgot.findViewById(R.id.mcb_afp_confirm).performClick();
        assertEquals(forgot.getString(R.string.toast_err_answer), ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
        answer.setText("Rex");
        forgot.findViewById(R.id.mcb_afp_confirm).performClick();
        assertTrue(forgot.isFinishing());
        Activity choose = open(next(forgot));
        choose.findViewById(R.id.ll_acus_digital).performClick();
        Activity create = open(next(choose));
        tap(create, "1470");
        tap(create, "1470");
        // Entering the new PIN twice saves it and, unlike the first setup, starts no further
        // screen.
        assertNull(next(create));
        // Returning to the lock screen switches it to the new style, so the pattern view is gone
        // and the new PIN unlocks.
        shadowOf(verify).receiveResult(toForgot, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, verify.findViewById(R.id.rl_vv_pattern).getVisibility());
        tap(verify, "1470");
        assertTrue(verify.isFinishing());
    }

    ShadowFingerprintManager finger() {
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    static void flip(Activity settings, int id) {
        // Each settings row wraps a switch, and tapping its root flips it.
        settings.findViewById(id).findViewById(R.id.rl_vms_root).performClick();
    }

    @Test
    public void settingsAreReadWhereTheLockUsesThem() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        finger().setIsHardwareDetected(true);
        finger().setDefaultFingerprints(1);
        Activity settings = open(new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.tv_as_change_pwd).performClick();
        Intent change = next(settings);
        assertEquals(ChooseUnlockingStyleActivity.class.getName(), change.getComponent().getClassName());
        // Changing the password from settings opens the style chooser with TO_SECURITY_KEY false.
        assertFalse(change.getBooleanExtra("TO_SECURITY_KEY", true));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_as_fingerprint).getVisibility());
        // Turns vibration off, turns new-app prompts off and fingerprint on; the lock screen below
        // shows each of these.
        flip(settings, R.id.mswi_as_vibrate);
        flip(settings, R.id.mswi_as_lock_new_app);
        flip(settings, R.id.mswi_as_fingerprint);
        AppPrefs.Companion.setUnlockingStyle(1);
        AppPrefs.Companion.setPatternPwd("7415");
        Activity verify = lockScreen("");
        assertEquals(View.VISIBLE, verify.findViewById(R.id.iv_vv_fingerprint).getVisibility());
        draw(verify.findViewById(R.id.pv_vv_pattern), "7416");
        // Vibration is off, so a wrong pattern vibrates for 0 ms.
        assertEquals(0, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        finger().authenticationSucceeds();
        shadowOf(getMainLooper()).idle();
        assertTrue(verify.isFinishing());
        assertEquals(MainActivity.class.getName(), next(verify).getComponent().getClassName());
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.firstInstallTime = System.currentTimeMillis();
        shadowOf(app.getPackageManager()).installPackage(notes);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"));
        // Calls the receiver directly; with new-app prompts off nothing is started, and after
        // flipping the switch back the same broadcast opens the prompt.
        new LockReceiver().onReceive(app, added);
        assertNull(shadowOf(app).getNextStartedActivity());
        flip(settings, R.id.mswi_as_lock_new_app);
        new LockReceiver().onReceive(app, added);
        assertEquals(ShowDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintIsOfferedOnlyWithHardwareAndAnEnrolledFinger() throws Exception {
        AppPrefs.Companion.setUseFingerprint(true);
        AppPrefs.Companion.setUnlockingStyle(2);
        AppPrefs.Companion.setDigitalPwd("2580");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        finger().setIsHardwareDetected(true);
        // With hardware but no enrolled finger, iv_vd_clear stays INVISIBLE and the settings row
        // is GONE; enrolling one finger makes iv_vd_clear VISIBLE.
        assertEquals(View.INVISIBLE, lockScreen("").findViewById(R.id.iv_vd_clear).getVisibility());
        assertEquals(View.GONE, open(new Intent(app, SettingActivity.class)).findViewById(R.id.ll_as_fingerprint).getVisibility());
        finger().setDefaultFingerprints(1);
        assertEquals(View.VISIBLE, lockScreen("").findViewById(R.id.iv_vd_clear).getVisibility());
    }
}
