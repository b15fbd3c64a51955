/*
 * Checks how AdmAdView shows a cached native ad of either network with its action rows hidden, and
 * what happens to the cache entry it uses. setUp builds one view and calls hideActions() before
 * any ad is shown, so the rows are already hidden when an ad is bound.
 */
package com.melretix.admlib.widget;

import static com.melretix.admlib.AdTestSupport.idle;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.melretix.admlib.AdTestSupport;
import com.melretix.admlib.ViewIds;
import com.melretix.admlib.ads.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdmAdViewTest {
    private AdManager manager;
    private AdmAdView view;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        manager = AdManager.getInstance(AdTestSupport.app());
        view = new AdmAdView(AdTestSupport.app());
        view.hideActions();
    }

    /**
     * Returns the text of a child TextView; an id that is not a TextView fails with
     * ClassCastException.
     */
    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsACachedFacebookAdWithoutItsActionRowAndTakesItFromTheCache() {
        manager.loadFbNative("fb", null);
        idle();
        // showAd returns true only when the cache holds an ad for the key.
        assertTrue(view.showAd("", "fb", null));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Advertiser", text(ViewIds.native_ad_title));
        assertEquals(View.GONE, view.findViewById(ViewIds.ll_aav_).getVisibility());
        // Showing takes the ad out of the cache.
        assertNull(manager.getCachedAd("fb"));
    }

    @Test
    public void showsACachedAdmobAdWithoutItsActionRowsAndReloadsItsKey() {
        // Nothing is cached yet, so showAd returns false.
        assertFalse(view.showAd("", "admob", null));
        manager.loadAdmobNative("admob", null);
        idle();
        assertTrue(view.showAd("", "admob", null));
        assertEquals("Ad headline", text(ViewIds.ad_headline));
        assertEquals(View.GONE, view.findViewById(ViewIds.ll_aavan_1).getVisibility());
        assertEquals(View.GONE, view.findViewById(ViewIds.ll_aavan_2).getVisibility());
        // Right after the show the key is empty; the next idle() runs the reload that fills it
        // again.
        assertNull(manager.getCachedAd("admob"));
        idle();
        assertNotNull(manager.getCachedAd("admob"));
    }
}
