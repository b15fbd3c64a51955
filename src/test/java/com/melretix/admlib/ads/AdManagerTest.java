/*
 * Exercises AdManager's keyed cache of native and interstitial ads: loading by key, the
 * AdLoadedEvent it posts, throttled reloads, expiry and interstitial callbacks. The test object
 * subscribes itself on the default EventBus in setUp and unregisters in tearDown, so loaded keys
 * collect in events in arrival order. Loads complete only when idle() runs the main looper.
 */
package com.melretix.admlib.ads;

import static com.melretix.admlib.AdTestSupport.idle;
import static org.junit.Assert.*;

import com.melretix.admlib.AdTestSupport;
import com.melretix.admlib.cache.AdmobNativeCachedAd;
import com.melretix.admlib.cache.FacebookNativeCachedAd;
import com.melretix.admlib.cache.InterstitialCachedAd;
import com.melretix.admlib.event.AdLoadedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdManagerTest {
    private AdManager manager;
    /**
     * Keys from AdLoadedEvent, appended in delivery order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        manager = AdManager.getInstance(AdTestSupport.app());
        // Registered after reset so only this test's events are collected; tearDown must
        // unregister, or a stale test object keeps receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdLoaded(AdLoadedEvent e) {
        events.add(e.key);
    }

    @Test
    public void loadsNativeAdsByKeyCachesThemAndPostsTheEvent() {
        manager.loadFbNative("fb", null);
        manager.loadAdmobNative("admob", null);
        idle();
        assertTrue(manager.getCachedAd("fb") instanceof FacebookNativeCachedAd);
        assertTrue(manager.getCachedAd("admob") instanceof AdmobNativeCachedAd);
        // The order matches the load order, since both loads answer in the same idle().
        assertEquals(Arrays.asList("fb", "admob"), events);
    }

    @Test
    public void aSecondFacebookLoadOfAKeyWithinTwoMinutesLoadsNothing() {
        manager.loadFbNative("fb", null);
        idle();
        // The cache is emptied, but the load just made is still within two minutes, so
        // checkAndLoadFbNative skips loading while its finish callback still runs once.
        manager.removeCachedAd("fb");
        int[] finished = {0};
        manager.checkAndLoadFbNative("fb", () -> finished[0]++);
        idle();
        assertEquals(1, finished[0]);
        assertNull(manager.getCachedAd("fb"));
    }

    @Test
    public void anAdmobAdExpiresAfterAnHourAndLoadIfMissingReplacesIt() {
        manager.loadAdmobNative("admob", null);
        idle();
        // Backdating the creation by 3600000 ms, one hour, makes the ad at least an hour old, so
        // getCachedAd treats it as expired and returns null.
        manager.getCachedAd("admob").createTime -= 3600000L;
        assertNull(manager.getCachedAd("admob"));
        int[] finished = {0};
        // The check finds no valid ad and loads a new one; the callback runs once after that load.
        manager.checkAndLoadAdmobNative("admob", () -> finished[0]++);
        idle();
        assertEquals(1, finished[0]);
        assertNotNull(manager.getCachedAd("admob"));
    }

    @Test
    public void anInterstitialIsCachedThenShownWithItsCallbacks() {
        manager.checkAndLoadAdmobInter("inter", null);
        idle();
        List<String> calls = new ArrayList<>();
        ((InterstitialCachedAd) manager.getCachedAd("inter")).show("main", new InterstitialCachedAd.InterstitialListener() {
            public void onAdClosed() { calls.add("closed"); }
            public void onAdShowing() { calls.add("showing"); }
            public void onAdClicked() { calls.add("clicked"); }
            public void onAdImpression() { calls.add("impression"); }
            public void onAdOpened() { calls.add("opened"); }
        });
        idle();
        // Expected order is showing, opened, impression, closed, with no click.
        assertEquals(Arrays.asList("showing", "opened", "impression", "closed"), calls);
    }
}
