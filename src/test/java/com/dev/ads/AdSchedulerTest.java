/*
 * Drives the scheduler, the pooled ad cache and the interstitial queue against stored settings,
 * and checks what each hands to an AdListener. setUp clears every ad singleton and writes one JSON
 * value under a fixed Prefs key, so each test starts from the same stored ids. Work posted to the
 * main looper runs only at idle(), which is why each load is followed by one before results are
 * checked.
 */
package com.dev.ads;

import static com.melretix.admlib.AdTestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import ad.cache.Ad2;
import ad.cache.AdCacheManager;
import ad.cache.AdListener;
import ad.cache.AdQueue;

import app.util2.Prefs;

import com.melretix.admlib.AdTestSupport;
import com.melretix.admlib.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdSchedulerTest {
    /**
     * Every listener callback appends one entry, so a test can assert the exact order of
     * callbacks, and a failure entry carries its code.
     */
    private final List<String> calls = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        public void onDismiss() { calls.add("dismiss"); }
        public void onLoaded(Ad2 ad) { calls.add("loaded"); }
        public void onFailed(int code) { calls.add("failed " + code); }
        public void onStart() { calls.add("start"); }
        public void onFinish() { calls.add("finish"); }
    };

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        // Written after reset() so every test sees the same stored value; its fields are read by
        // the code under test and are not interpreted here.
        Prefs.put(AdTestSupport.app(), "chrDweUti", "{\"heiCal\":1,\"thrIej\":[\"u1\",\"u2\"]}");
    }

    @Test
    public void theSchedulerFillsThePoolFromTheStoredIdsAndShowsAPooledAdFullScreen() {
        AdScheduler scheduler = AdScheduler.getInstance(AdTestSupport.app());
        scheduler.init(AdTestSupport.app());
        // The loads started by init answer only when the main looper runs.
        idle();
        AdCacheManager pool = AdCacheManager.getInstance(AdTestSupport.app());
        assertFalse(pool.isPoolEmpty());
        scheduler.showAd(AdTestSupport.app());
        // showAd starts an activity rather than drawing in place; Robolectric only records started
        // activities, so the intent is taken from the shadow and the activity is built by hand.
        Intent intent = shadowOf(AdTestSupport.app()).getNextStartedActivity();
        assertEquals(MobNativeActivity.class.getName(), intent.getComponent().getClassName());
        MobNativeActivity activity = Robolectric.buildActivity(MobNativeActivity.class, intent).create().get();
        assertEquals("Ad headline", ((TextView) activity.findViewById(ViewIds.ad_headline)).getText().toString());
    }

    @Test
    public void thePoolKeepsToItsDayCapWhichStartsAgainEachDay() {
        AdCacheManager pool = AdCacheManager.getInstance(AdTestSupport.app());
        // No listener is passed for the refill; the pool is filled only after idle().
        pool.refill(null);
        idle();
        // The stored value is a day followed by ":1". With today's day the pool is at its day cap,
        // so showIfAllowed refuses and calls onFailed(0).
        Prefs.put(AdTestSupport.app(), "vshTopMyg", AdConditions.currentDay() + ":1");
        assertNull(pool.showIfAllowed(listener));
        assertEquals(Arrays.asList("failed 0"), calls);
        // The same count on a past day no longer counts, so a show is allowed again.
        Prefs.put(AdTestSupport.app(), "vshTopMyg", "20000101:1");
        assertNotNull(pool.showIfAllowed(listener));
    }

    @Test
    public void aRefillIsTimedOutSoAStalledChainCannotBlockLaterRefills() throws Exception {
        AdCacheManager pool = AdCacheManager.getInstance(AdTestSupport.app());
        pool.refill(null);
        // The handler is private, so it is read by reflection to see what refill has queued before
        // the main looper runs anything.
        java.lang.reflect.Field handler = AdCacheManager.class.getDeclaredField("handler");
        handler.setAccessible(true);
        assertTrue(((android.os.Handler) handler.get(pool)).hasMessages(10)); // before any load answers
    }

    @Test
    public void theInterstitialQueueLoadsOnePerStoredPolicyAndRefillsAfterAShow() {
        // One policy entry is stored before the queue is first created, so its first getInstance
        // reads it.
        Prefs.put(AdTestSupport.app(), "polFls", "[{\"leaRefFil\":\"main\",\"reaCod\":\"i1\"}]");
        AdQueue queue = AdQueue.getInstance(AdTestSupport.app());
        // Before idle() no load has answered, so the queue has nothing to show.
        assertNull(queue.showAd(null));
        idle();
        Ad2 ad = queue.showAd(listener);
        ad.show();
        idle();
        // Showing emits finish and then dismiss; the queue is not empty afterwards because a show
        // starts a new load.
        assertEquals(Arrays.asList("finish", "dismiss"), calls);
        assertFalse(queue.isEmpty());
    }
}
