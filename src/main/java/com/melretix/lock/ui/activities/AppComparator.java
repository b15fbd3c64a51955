package com.melretix.lock.ui.activities;

import com.melretix.lock.model.AppBean;

import java.util.Comparator;

/**
 * Locked apps sort before unlocked ones. Ties use String.compareTo, which is case-sensitive, so
 * "Zoom" comes before "apple".
 */
final class AppComparator implements Comparator<AppBean> {
    public static final AppComparator INSTANCE = new AppComparator();

    // Locked apps first, then by name
    @Override
    public final int compare(AppBean a, AppBean b) {
        String nameA = a.getAppName();
        boolean lockedA = a.isLocked();
        String nameB = b.getAppName();
        boolean lockedB = b.isLocked();

        if (lockedA && !lockedB) return -1;
        if (!lockedA && lockedB) return 1;
        return nameA.compareTo(nameB);
    }
}
