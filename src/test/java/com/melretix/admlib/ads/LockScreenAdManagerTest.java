/*
 * Tests the lock-screen ad path: loading a Facebook native ad into an AdmAdView when nothing is
 * cached, and serving cached ads until the daily Facebook cap stops them. setUp resets the ad
 * state and stores verify_prob as 100 for every test.
 */
package com.melretix.admlib.ads;

import static com.melretix.admlib.AdTestSupport.idle;
import static org.junit.Assert.*;

import android.view.View;

import com.melretix.admlib.AdTestSupport;
import com.melretix.admlib.widget.AdmAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LockScreenAdManagerTest {
    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        AdTestSupport.settings().putInt("verify_prob", 100).commit();
    }

    @Test
    public void withNothingCachedALockScreenLoadsAFacebookAdIntoItsView() {
        AdmAdView view = new AdmAdView(AdTestSupport.app());
        int[] shown = {0};
        // The callback runs once, when the loaded ad is shown after idle().
        LockScreenAdManager.showLockScreen(AdTestSupport.app(), view, () -> shown[0]++);
        idle();
        assertEquals(1, shown[0]);
        assertEquals(View.VISIBLE, view.getVisibility());
        // A later show without a callback must not call the earlier one again, so the count stays
        // at 1.
        LockScreenAdManager.show(AdTestSupport.app(), view); // a later show without a callback
        idle();
        assertEquals(1, shown[0]);
    }

    @Test
    public void aCachedFacebookAdShowsUntilTheDayCapIsReached() {
        // Allows one lock-screen Facebook show per day.
        AdTestSupport.settings().putInt("verify_fb_num", 1).commit();
        AdManager manager = AdManager.getInstance(AdTestSupport.app());
        manager.loadFbNative("000000000000000_000000000000001", null);
        manager.loadFbNative("000000000000000_000000000000002", null);
        idle();
        AdmAdView first = new AdmAdView(AdTestSupport.app());
        AdmAdView second = new AdmAdView(AdTestSupport.app());
        // There is no idle() between the two shows, so both are served from the cache; the second
        // meets the cap the first filled, and its view stays hidden.
        LockScreenAdManager.showLockScreen(AdTestSupport.app(), first, null);
        LockScreenAdManager.showLockScreen(AdTestSupport.app(), second, null);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(1, AdSettings.getVerifyFbShowed());
        assertEquals(View.GONE, second.getVisibility());
    }
}
