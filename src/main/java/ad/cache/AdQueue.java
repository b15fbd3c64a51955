package ad.cache;

import android.content.Context;
import android.text.TextUtils;

import ad.cache.impl.InterstitialEntry;

import app.config.PolicyRule;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * AdCacheManager's interstitial twin: a pool of loaded InterstitialEntry ads, one per placement and
 * unit id in PolicyRule.getIds. Entries join through addToPool on each load and leave through
 * removeFromPool once opened.
 */
public class AdQueue {
    final static List<InterstitialEntry> pool = Collections.synchronizedList(new LinkedList<InterstitialEntry>());
    private static volatile AdQueue instance;
    private final Context context;

    private AdQueue(Context context) {
        this.context = context;
    }

    public static AdQueue getInstance(Context context) {
        if (instance == null) {
            synchronized (AdQueue.class) {
                if (instance == null) {
                    instance = new AdQueue(context);
                }
            }
        }
        return instance;
    }

    /**
     * Drops entries loaded 30 minutes ago or more.
     */
    public boolean isEmpty() {
        synchronized (pool) {
            Iterator<InterstitialEntry> iterator = pool.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().isFresh()) {
                    iterator.remove();
                }
            }
            return pool.isEmpty();
        }
    }

    /**
     * Hands out the oldest fresh entry with the listener attached. A null listener, or an empty
     * pool, starts loads for the placements not pooled and returns null.
     */
    public Ad2 showAd(AdListener listener) {
        if (listener == null || isEmpty()) {
            fill();
            return null;
        }
        InterstitialEntry entry = pool.get(0);
        entry.setListener(listener);
        return entry;
    }

    private void fill() {
        for (Map.Entry<String, String> id : PolicyRule.getIds(context).entrySet()) {
            if (TextUtils.isEmpty(id.getValue()) || isQueued(id.getValue())) {
                continue;
            }
            new InterstitialEntry(context, id.getValue(), id.getKey()).load();
        }
    }

    private boolean isQueued(String unitId) {
        synchronized (pool) {
            for (InterstitialEntry entry : pool) {
                if (TextUtils.equals(unitId, entry.adUnitId)) {
                    return true;
                }
            }
            return false;
        }
    }

    public void addToPool(Ad2 ad) {
        if (ad instanceof InterstitialEntry && !pool.contains(ad)) {
            pool.add((InterstitialEntry) ad);
        }
    }

    public void removeFromPool(Ad2 ad) {
        pool.remove(ad);
    }
}
