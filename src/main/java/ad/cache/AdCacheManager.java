/*
 * Keeps a shared, process-wide pool of preloaded native ads, hands them out to callers, and
 * coordinates with AdQueue to decide which source shows first. refill builds a rotation of
 * configured unit ids and starts preloadList, which loads them one at a time by chaining through
 * each load's callbacks. Each NativeEntry puts itself into the pool when it loads, and removes
 * itself again on impression. Entries older than 30 minutes are pruned before any size check or
 * pop. Message 10 on the main-thread handler is a timeout that ends a refill if its chain stalls.
 */
package ad.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import ad.cache.impl.NativeEntry;

import app.analytics.EventLogger;
import app.config.RemoteConfig2;
import app.util2.Prefs;

import com.dev.ads.AdConditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AdCacheManager {
    /**
     * Shared by every instance and by NativeEntry callbacks. Single calls are synchronized by the
     * wrapper, but pop loops and iteration hold the list's own monitor, as in showFromPool.
     */
    final static List<NativeEntry> pool = Collections.synchronizedList(new LinkedList<NativeEntry>());
    private static volatile AdCacheManager instance = null;
    private final Context context;
    /**
     * Starts above any list size, so the first nextUnitId call picks a random starting point
     * instead of always beginning at the first id.
     */
    private int index = Integer.MAX_VALUE;
    /**
     * Set by refill before a preload chain starts, and cleared when the chain runs out of ids or
     * when message 10 arrives. While it is true, refill returns without doing anything.
     */
    private boolean refilling;
    /**
     * Bound to the main looper, so message 10 and every postDelayed task below run on the main
     * thread, whatever thread scheduled them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // message 10 ends a running refill
            if (msg.what == 10) {
                refilling = false;
            }
        }
    };

    public AdCacheManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy singleton. Only the context passed on the very first call is kept; the
     * contexts passed on later calls are ignored.
     */
    public static AdCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Loads the first id, removes it from the list, and relies on that load's onLoaded or onFailed
     * to call this method again with the same, now shorter, list. With [B, C], B loads, then C
     * loads, and then the empty list ends the chain.
     */
    private void preloadList(final List<String> ids) {
        try {
            // End of the chain. Clearing the flag and the pending timeout lets the next refill
            // call start at once instead of waiting out the 6 minutes.
            if (ids == null || ids.isEmpty()) {
                refilling = false;
                if (handler != null && handler.hasMessages(10)) {
                    handler.removeMessages(10);
                }
                return;
            }

            final Iterator<String> iterator = ids.iterator();
            if (iterator.hasNext()) {
                final String unitId = iterator.next();
                // Removing the id before loading it is what makes each recursive call move
                // forward. Without it, the same id would be requested forever.
                iterator.remove();
                final NativeEntry entry = new NativeEntry(context, unitId);
                entry.setListener(new AdListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onLoaded(Ad2 ad) {
                        // The next request is issued only after this one reports back, so a chain
                        // never has more than one load in flight. If load throws, the exception is
                        // swallowed and the chain stops here until message 10 clears the flag.
                        preloadList(ids);
                        EventLogger.logEvent(AdCacheManager.this.context, "8784");
                    }

                    @Override
                    public void onFailed(int code) {
                        preloadList(ids);
                        EventLogger.logEvent(AdCacheManager.this.context, "6112");
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
                entry.load();
                EventLogger.logEvent(this.context, "3667");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear scan that matches on adUnitId and skips null slots. Any exception is treated as not
     * queued.
     */
    private boolean isQueued(String unitId) {
        try {
            if (pool == null) {
                return false;
            }

            if (pool.isEmpty()) {
                return false;
            }

            for (NativeEntry entry : pool) {
                if (entry == null) {
                    continue;
                }

                if (TextUtils.equals(unitId, entry.adUnitId)) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * With an empty pool it starts a direct load for the caller and returns null, so the caller
     * gets its ad later through its own listener.
     */
    private Ad2 showFromPool(AdListener listener) {
        try {
            synchronized (pool) {
                if (pool.isEmpty()) {
                    loadNext(listener);
                    return null;
                }

                // A null listener pops nothing. Callers use showIfAllowed(null) only to trigger a
                // load when the pool is empty, and leave pooled ads in place otherwise.
                if (listener == null) {
                    return null;
                }

                NativeEntry entry;
                // Pops and drops entries whose isFresh() is false, i.e. loaded 30 minutes ago or
                // more. It stops at the first entry whose isFresh() is true.
                do {
                    if (!pool.isEmpty()) {
                        entry = pool.remove(0);
                    } else {
                        entry = null;
                    }
                } while (entry != null && !entry.isFresh());

                if (entry == null) {
                    loadNext(listener);
                    return null;
                }

                // Refilling skips the popped unit id. The caller's listener then replaces the
                // preload listener, so impression and click callbacks go to the caller.
                refill(entry.adUnitId);
                entry.setListener(listener);
                return entry;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Keeps only entries whose isFresh() is true. Null entries stay in the list.
     */
    private void removeExpired() {
        try {
            if (pool == null || pool.isEmpty()) {
                return;
            }
            Iterator<NativeEntry> iterator = pool.iterator();
            while (iterator.hasNext()) {
                NativeEntry entry = iterator.next();
                if (entry == null) {
                    continue;
                }

                if (!entry.isFresh()) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads a new entry for the next rotated unit id and attaches the caller's listener directly.
     * The entry adds itself to the pool when it loads.
     */
    private void loadNext(final AdListener listener) {
        try {
            final String unitId = nextUnitId();
            if (TextUtils.isEmpty(unitId)) {
                return;
            }

            final NativeEntry entry = new NativeEntry(context, unitId);
            entry.setListener(listener);
            entry.load();
            // The 10-second delay gives this direct load a head start before refill requests the
            // other ids. Passing unitId as skipId keeps refill from requesting the same unit
            // again.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refill(unitId);
                    }
                }, TimeUnit.SECONDS.toMillis(10));
            } else {
                refill(unitId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when offline or when neither source has an ad. Every path also schedules or
     * starts loading, so a later call can succeed.
     */
    public synchronized Ad2 showAd(final AdListener listener) {
        Ad2 ad = null;
        try {
            if (!AdConditions.isNetworkConnected(context)) {
                return ad;
            }

            RemoteConfig2 remoteConfig = RemoteConfig2.getInstance(context);
            // When extraValue is not 1, AdQueue is tried before this pool; otherwise the pool goes
            // first.
            if (remoteConfig != null && remoteConfig.extraValue != 1) {
                if (!AdQueue.getInstance(context).isEmpty()) {
                    ad = AdQueue.getInstance(context).showAd(listener);
                } else {
                    if (!isPoolEmpty()) {
                        ad = showIfAllowed(listener);
                    }
                }

                // Nothing was shown, so AdQueue is asked again with the listener. If ad unit ids
                // are configured, a load-if-empty check of this pool is scheduled 30 seconds
                // later.
                if (ad == null) {
                    AdQueue.getInstance(context).showAd(listener);
                    List<String> adUnitIds = RemoteConfig2.findAdUnitIds(context);
                    if (adUnitIds != null && !adUnitIds.isEmpty()) {
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showIfAllowed(null);
                                }
                            }, TimeUnit.SECONDS.toMillis(30));
                        }
                    }
                } else {
                    // An ad was shown. Both sources are called with a null listener, which shows
                    // nothing and only starts loading where a source has run dry.
                    showIfAllowed(null);
                    AdQueue.getInstance(context).showAd(null);
                }
            } else {
                if (!isPoolEmpty()) {
                    ad = showIfAllowed(listener);
                } else if (!AdQueue.getInstance(context).isEmpty()) {
                    ad = AdQueue.getInstance(context).showAd(listener);
                }

                // The pool-first order mirrors the branch above, with the roles of the pool and
                // AdQueue swapped.
                if (ad == null) {
                    showIfAllowed(listener);
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AdQueue.getInstance(context).showAd(null);
                            }
                        }, TimeUnit.SECONDS.toMillis(30));
                    }
                } else {
                    showIfAllowed(null);
                    AdQueue.getInstance(context).showAd(null);
                }
            }
            return ad;
        } catch (Exception e) {
        }
        return ad;
    }

    /**
     * Called from NativeEntry.onAdImpression, so an entry that has been seen cannot be popped
     * again. Other Ad2 types are ignored.
     */
    public void removeFromPool(Ad2 ad) {
        try {
            if (ad instanceof NativeEntry) {
                NativeEntry entry = (NativeEntry) ad;
                if (!pool.isEmpty()) {
                    if (pool.contains(entry)) {
                        pool.remove(entry);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * skipId is skipped so a unit that was just used is not requested again at once.
     */
    public synchronized void refill(String skipId) {
        try {
            if (refilling) {
                return;
            }

            if (!AdConditions.isNetworkConnected(context)) {
                return;
            }

            List<String> preloadIds = RemoteConfig2.getAdUnitIds(context);
            if (preloadIds == null) {
                return;
            }

            if (preloadIds.isEmpty()) {
                return;
            }

            if (preloadIds.contains("conNor")) {
                return;
            }

            removeExpired();
            // The pool's target size is the number of configured ids. With 3 ids and 1 fresh
            // pooled entry, 1 < 3, so the loop collects up to 3 candidates. Ids already in the
            // pool and skipId are dropped from that list.
            if (pool.size() < preloadIds.size()) {
                List<String> unitIds = new ArrayList<>();
                // One nextUnitId call per configured id walks the rotation once. With ids [A,B,C]
                // and index at 0 it yields B, C, A, minus those already pooled and skipId.
                for (String id : preloadIds) {
                    String unitId = nextUnitId();
                    if (TextUtils.isEmpty(unitId)) {
                        continue;
                    }

                    if (isQueued(unitId)) {
                        continue;
                    }

                    if (TextUtils.equals(unitId, skipId)) {
                        continue;
                    }

                    unitIds.add(unitId);
                }

                // The flag is set even when unitIds ended up empty. preloadList then clears it
                // immediately and removes the timeout it just sent.
                refilling = true;
                // The 6-minute message 10 clears refilling if the chain never calls back; any
                // pending one is replaced.
                if (handler != null) {
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(10, TimeUnit.MINUTES.toMillis(6));
                }
                preloadList(unitIds);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Prunes before checking, so a pool holding only entries older than 30 minutes counts as
     * empty. Any exception also reports empty.
     */
    public boolean isPoolEmpty() {
        try {
            removeExpired();
            return pool.isEmpty();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Compares the day counter stored under "vshTopMyg", which both entry types increment on
     * onAdLeftApplication, with the limit stored under "corFfg". When the limit is reached, the
     * listener gets onFailed(0) and nothing is popped or loaded.
     */
    public Ad2 showIfAllowed(AdListener listener) {
        Ad2 ad = null;
        try {
            if (!AdConditions.isNetworkConnected(context)) {
                return ad;
            }

            // The limit defaults to 1. If parseDayCount yields 1 after a single leave-application
            // event, then 1 >= 1 and every call returns null.
            int limit = (int) Prefs.get(context, "corFfg", 1);
            int today = AdConditions.parseDayCount((String) Prefs.get(context, "vshTopMyg", ""));
            if (today >= limit) {
                EventLogger.logEvent(context, "7159");
                if (listener != null) {
                    listener.onFailed(0);
                }
                return ad;
            }
            ad = showFromPool(listener);
        } catch (Exception e) {
        }
        return ad;
    }

    /**
     * Advances a rotation over the configured ids. It returns null when the list is null or empty,
     * or when it contains the literal "conNor".
     */
    public String nextUnitId() {
        try {
            List<String> ids = RemoteConfig2.getAdUnitIds(context);
            if (ids == null) {
                return null;
            }

            if (ids.isEmpty()) {
                return null;
            }

            if (ids.contains("conNor")) {
                return null;
            }

            // Example with 3 ids: index MAX_VALUE is greater than 3, so index becomes a random
            // value in 0..2, say 2. It is then incremented to 3, which wraps to 0, and ids[0] is
            // returned. If the list shrinks so that index equals its size, index is not reset; it
            // is incremented and wraps to 0.
            if (index > ids.size()) {
                index = new Random().nextInt(ids.size());
            }
            index++;
            if (index >= ids.size()) {
                index = 0;
            }
            return ids.get(index);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Called from NativeEntry's load callback. The contains check keeps the same entry from being
     * pooled twice.
     */
    public void addToPool(Ad2 ad) {
        try {
            if (ad instanceof NativeEntry) {
                NativeEntry entry = (NativeEntry) ad;
                if (!pool.contains(entry)) {
                    synchronized (pool) {
                        pool.add(entry);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when the pool, after pruning, and AdQueue are both empty. Any fresh pooled
     * entry gives false. Any exception gives true.
     */
    public boolean canShow() {
        try {
            if (!isPoolEmpty()) {
                return false;
            }
            return AdQueue.getInstance(context).isEmpty();
        } catch (Exception e) {
        }
        return true;
    }
}
