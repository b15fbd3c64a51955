/*
 * Maps an item id to its tier by fixed ranges; LockSelector uses it to check saved theme ids.
 */
package com.melretix.lock.model;

/**
 * Maps item id ranges to tier numbers.
 */
public final class LockTiers {

    public static final int tierOf(long itemId) {
        // Both ends of each range are included: 100 gives 100 and 101 gives 200.
        if (1 <= itemId && 100 >= itemId) return 100;
        if (101 <= itemId && 200 >= itemId) return 200;
        if (1001 <= itemId && 2000 >= itemId) return 2000;
        if (2001 <= itemId && 3000 >= itemId) return 3000;
        // Ids from 201 to 1000, zero, negative ids and ids above 3000 all give -1.
        return -1;
    }
}
