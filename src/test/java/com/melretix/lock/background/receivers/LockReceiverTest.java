/*
 * Sends real broadcasts through the Robolectric application and checks what LockReceiver does with
 * them, by reading AppPrefs, LockGuardTest.verifyFor, the queue of started activities and whether
 * MainActivity finishes. send delivers a broadcast and then runs the main looper, inFront fakes a
 * foreground usage event, and promptFor installs a package of a chosen age and reports what the
 * package-added broadcast started. setUp runs before each test and puts the launch flag and the
 * new-app setting into a known state.
 */
package com.melretix.lock.background.receivers;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.net.Uri;

import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.apps.LockGuardTest;
import com.melretix.lock.ui.activities.AppListTest;
import com.melretix.lock.ui.activities.MainActivity;
import com.melretix.lock.ui.activities.ShowDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LockReceiver as MyApp registers it and Android sends it broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class LockReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Re-arms LockGuardTest, allows MainActivity to launch and turns on new-app prompts, so
        // every test starts from the same shared state whatever ran before it.
        LockGuardTest.rearm();
        MainActivity.setLaunchAllowed(true);
        AppPrefs.Companion.setNotifyNewApp(true);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // The sent broadcast only reaches the receiver once the main looper runs, so without this
        // idle the assertions would look at state from before the broadcast.
        shadowOf(getMainLooper()).idle();
    }

    private void inFront(String pkg) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setClass(pkg + ".Screen").setTimeStamp(System.currentTimeMillis() - 1000) // queries end before now
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /**
     * Returns the started activity's class name and its PKG_KEY extra joined by a space, for
     * example "...ShowDialogActivity com.n.fresh", or null when the broadcast started nothing.
     */
    private String promptFor(String pkg, long installedAgo) {
        AppListTest.install(pkg, System.currentTimeMillis() - installedAgo);
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // Taking the next started activity also removes it from the queue, so each prompt is read
        // once.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName() + " " + started.getStringExtra("PKG_KEY");
    }

    @Test
    public void receiverActsOnTheSystemsBroadcasts() throws Exception {
        // A running MainActivity is needed so the home-key broadcast has something to finish, and
        // clearing the started activities keeps its own launches out of the later reads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        inFront(app.getPackageName());
        // With this app in front, unlocking the device asks LockGuard to verify with an empty
        // package, which is why the result is "" and not null.
        send(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals("", LockGuardTest.verifyFor());

        AppPrefs.Companion.setUnlockedPkg("com.x.bank");
        // Turning the screen off wipes the remembered unlocked package, so the next unlock of
        // com.x.bank asks again.
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals("", AppPrefs.Companion.getUnlockedPkg());

        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(main.isFinishing());

        // setClass makes the intent explicit, so it reaches LockReceiver directly and opens
        // MainActivity.
        send(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://5625"))
                .setClass(app, LockReceiver.class));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Installed 30000 ms ago, which is inside the one-minute window, so the prompt names the
        // new package.
        assertEquals(ShowDialogActivity.class.getName() + " com.n.fresh", promptFor("com.n.fresh", 30000));
    }

    @Test
    public void newAppPromptOnlyWithinAMinuteOfInstallAndWhenTheSettingIsOn() {
        // 90000 ms is past the one-minute window and gives no prompt; a package installed just now
        // gives none either once the setting is off.
        assertNull(promptFor("com.n.old", 90000));
        AppPrefs.Companion.setNotifyNewApp(false);
        assertNull(promptFor("com.n.off", 0));
    }

    @Test
    public void anotherAppInFrontOrOtherReasonsAskNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        inFront("com.x.other");
        send(new Intent(Intent.ACTION_USER_PRESENT));
        // null means no verification was asked at all, unlike the "" that this app being in front
        // gives.
        assertNull(LockGuardTest.verifyFor());
        // Only the "homekey" reason finishes MainActivity; "globalactions" leaves it running.
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "globalactions"));
        assertFalse(main.isFinishing());
    }
}
