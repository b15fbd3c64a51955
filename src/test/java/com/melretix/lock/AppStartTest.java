/*
 * Starts the app the way a launcher would and records each screen reached, as its class name
 * followed by its visible texts. startApp runs the launcher activity, lets main-looper and real
 * time pass until that first screen finishes, and then opens the one activity it started next. The
 * two tests set the unlock style first, which decides whether the path ends at the main screen or
 * the lock screen.
 */
package com.melretix.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: MyApp, then the manifest's launcher activity, the main looper run
 * until the splash has moved on. `start` is the README's start command: it prints each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        AppPrefs.Companion.setUnlockingStyle(0); // no lock set (AppPrefs outlives earlier tests)
        List<String> screens = startApp();
        for (String screen : screens) {
            System.out.println(screen);
        }
        // Each entry begins with the class's simple name, so the first space-separated word of the
        // last entry names the final screen.
        assertEquals("MainActivity", screens.get(screens.size() - 1).split(" ")[0]);
    }

    @Test
    public void aSetLockLeadsToTheLockScreen() throws Exception {
        // With a lock style set, the same start must end on the lock screen instead of the main
        // one.
        AppPrefs.Companion.setUnlockingStyle(1);
        List<String> screens = startApp();
        assertEquals("VerifyActivity", screens.get(screens.size() - 1).split(" ")[0]);
    }

    private static List<String> startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.setLaunchAllowed(true); // as in a new process; earlier tests may have left a main screen open
        // The launch intent comes from the manifest's launcher entry, so the test starts from the
        // same screen as a device would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> screens = new ArrayList<>();
        Activity screen = open(intent, screens);
        // Runs at most 100 steps of 100 ms looper time, 10 s in all, each with a real 20 ms sleep;
        // the loop ends early once the first screen is finishing.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // the splash animation is parsed on Lottie's own thread, in real time
        }
        // Only the first activity started after the splash is opened; any later hop is not
        // followed.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            open(next, screens);
        }
        return screens;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent, List<String> screens) throws Exception {
        // The class comes from the intent's component, so the intent must be explicit.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start and resume; the idle that follows lets posted work set the
        // texts before they are read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        StringBuilder texts = new StringBuilder(type.getSimpleName());
        visibleTexts(activity.getWindow().getDecorView(), texts);
        screens.add(texts.toString());
        return activity;
    }

    private static void visibleTexts(View view, StringBuilder texts) {
        // A view that is GONE or INVISIBLE is skipped together with all its children, since they
        // cannot be seen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a screen with no text is recorded as its class name alone.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
