package app.ui.base;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseScreensTest {

    public static class Screen extends PermissionActivity {
        final List<String> results = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        void askUsageAccess() {
            requestUsageAccess(new PermissionCallback() {
                @Override public void onGranted() { results.add("granted"); }
                @Override public void onDenied() { results.add("denied"); }
                @Override public void onPermanentlyDenied() { results.add("permanently denied"); }
            });
        }
    }

    private static void touch(Screen screen, int action, float x) {
        screen.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    @Test
    public void swipeFromTheLeftEdgeFinishes() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        touch(screen, MotionEvent.ACTION_DOWN, 200);
        touch(screen, MotionEvent.ACTION_MOVE, 400);
        touch(screen, MotionEvent.ACTION_UP, 400);
        assertFalse(screen.isFinishing());
        touch(screen, MotionEvent.ACTION_DOWN, 2); // a plain tap at the edge
        touch(screen, MotionEvent.ACTION_UP, 2);
        assertFalse(screen.isFinishing());
        touch(screen, MotionEvent.ACTION_DOWN, 2);
        touch(screen, MotionEvent.ACTION_MOVE, 600);
        touch(screen, MotionEvent.ACTION_UP, 600);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void usageAccessIsPolledUntilGranted() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        AppOpsManager appOps = (AppOpsManager) screen.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_IGNORED);
        screen.askUsageAccess();
        ShadowActivity shadow = shadowOf(screen);
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", settings.getAction());
        for (int i = 0; i < 3; i++) {
            Thread.sleep(350);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(screen.results.isEmpty());
        assertFalse(screen.getPermissionPoller().isDisposed());
        shadow.receiveResult(settings, 0, null); // back without granting
        assertEquals("[denied]", screen.results.toString());
        assertTrue(screen.getPermissionPoller().isDisposed());
        screen.results.clear();
        screen.askUsageAccess();
        settings = shadow.getNextStartedActivityForResult().intent;
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Thread.sleep(350);
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.getPermissionPoller().isDisposed());
        shadow.receiveResult(settings, 0, null);
        assertEquals("[granted]", screen.results.toString());
    }
}
