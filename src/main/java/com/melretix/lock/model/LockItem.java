/*
 * Base for lock themes: a numeric id plus a thumbnail drawable resource, with the id mapped to a
 * tier by fixed ranges.
 */
package com.melretix.lock.model;

public abstract class LockItem {

    private long itemId;
    private int thumbRes;

    public LockItem(long itemId, int thumbRes) {
        this.itemId = itemId;
        this.thumbRes = thumbRes;
    }

    /**
     * ThemeAdapter passes this straight to an image view as a drawable id.
     */
    public int getThumbRes() {
        return thumbRes;
    }

    public long getItemId() {
        return itemId;
    }

    /**
     * Uses the same ranges as LockTiers.tierOf, so the two must be changed together.
     */
    public final int getTier() {
        long id = getItemId();

        // Each id range maps to its tier; ids outside every range give -1.
        if (1 <= id && 100 >= id) {
            // Example: id 42 gives 100 and id 150 gives 200, while id 500 falls in the gap from
            // 201 to 1000 and gives -1.
            return 100;
        } else if (101 <= id && 200 >= id) {
            return 200;
        } else if (1001 <= id && 2000 >= id) {
            return 2000;
        } else if (2001 <= id && 3000 >= id) {
            return 3000;
        }
        else {
            return -1;
        }
    }
}
