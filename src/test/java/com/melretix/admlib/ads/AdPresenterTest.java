/*
 * Tests how AdPresenter chooses between the two native ad networks, the per-network and per-app
 * day caps, and the cache warm-up. setUp loads one ad of each network under fixed keys, so either
 * network can be chosen. A show is observed through the "key" extra of the next started activity,
 * and creating that activity is what records the impression in AdSettings.
 */
package com.melretix.admlib.ads;

import static com.melretix.admlib.AdTestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melretix.admlib.AdTestSupport;
import com.melretix.admlib.AdmOutAdActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdPresenterTest {
    private static final String FB = "000000000000000_000000000000001";
    private static final String ADMOB = "ca-app-pub-0000000000000000/0000000001";
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        manager = AdManager.getInstance(AdTestSupport.app());
        manager.loadFbNative(FB, null);
        manager.loadAdmobNative(ADMOB, null);
        idle();
    }

    /**
     * Consumes the next started activity; null means no ad screen was started.
     */
    private String nextShownKey() {
        Intent intent = shadowOf(AdTestSupport.app()).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra("key");
    }

    @Test
    public void showsTheNetworkNotShownLastAndCountsItsImpression() {
        AdPresenter presenter = AdPresenter.getInstance(AdTestSupport.app());
        // With nothing shown before, the first show goes to the AdMob key.
        presenter.show(1, "pkg");
        Intent intent = shadowOf(AdTestSupport.app()).getNextStartedActivity();
        assertEquals(ADMOB, intent.getStringExtra("key"));
        // Only creating the activity counts the impression; without this line the next show would
        // not see AdMob as last shown.
        Robolectric.buildActivity(AdmOutAdActivity.class, intent).create();
        assertEquals(1, AdSettings.getOutAdShowedType());
        assertEquals(1, AdSettings.getOutAdmobShowed());
        // AdMob is now last shown, so the next show turns to Facebook.
        presenter.show(1, "pkg");
        assertEquals(FB, nextShownKey());
    }

    @Test
    public void aNetworkAtItsDayCapGivesWayToTheOther() {
        // A cap of 0 AdMob shows puts AdMob at its cap from the start.
        AdTestSupport.settings().putInt("out_admob_num", 0).commit();
        AdPresenter.getInstance(AdTestSupport.app()).show(1, "pkg");
        assertEquals(FB, nextShownKey());
    }

    @Test
    public void anAppAtItsInAppCapGetsNoAd() {
        // One recorded show for "pkg" reaches that app's cap under the settings reset() leaves,
        // while "other" has none.
        AdSettings.incrementAppInAdShowed("pkg");
        OutAdManager.getInstance(AdTestSupport.app()).startCheck(2, "pkg", "");
        assertNull(nextShownKey());
        OutAdManager.getInstance(AdTestSupport.app()).startCheck(2, "other", "");
        assertNotNull(nextShownKey());
    }

    @Test
    public void checkCacheFillsEveryKeyOfBothNetworks() {
        AdPresenter.getInstance(AdTestSupport.app()).checkCache();
        // Advances the looper clock ten seconds so delayed loads run too, not only tasks already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 1; i <= 4; i++) {
            // Builds each key by appending i, so i = 3 gives the key ending in 3; all four keys of
            // each network must be filled.
            assertNotNull(manager.getCachedAd("000000000000000_00000000000000" + i));
            assertNotNull(manager.getCachedAd("ca-app-pub-0000000000000000/000000000" + i));
        }
    }
}
