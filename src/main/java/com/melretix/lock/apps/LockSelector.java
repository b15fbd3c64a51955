/*
 * Chooses the digital and pattern lock themes currently in use. The id saved in AppPrefs is
 * accepted only if LockTiers puts it in the expected tier and a built-in theme has that id;
 * otherwise a new default theme object is returned.
 */
package com.melretix.lock.apps;

import com.melretix.lock.model.DigitalTheme;
import com.melretix.lock.model.LockItem;
import com.melretix.lock.model.LockTiers;
import com.melretix.lock.model.PatternTheme;

/**
 * Picks the active lock item from persisted prefs, falling back to a default one.
 */
public final class LockSelector {

    public static final LockItem findDigitalTheme() {
        long appThemeId = AppPrefs.Companion.getDigitalThemeUsing();
        // Tier 200 covers ids 101 to 200; an id outside that range, or one that no built-in theme
        // carries, falls through to the default.
        if (LockTiers.tierOf(appThemeId) == 200) {
            for (DigitalTheme digitalTheme : DigitalTheme.Companion.getThemes()) {
                // Returns the first theme with a matching id, so if ids repeat, the earlier one
                // wins.
                if (digitalTheme.getItemId() == appThemeId) return digitalTheme;
            }
        }
        return new DigitalTheme();
    }

    /**
     * Same as findDigitalTheme, but with tier 100 and PatternTheme.
     */
    public static final LockItem findPatternTheme() {
        long patternThemeId = AppPrefs.Companion.getPatternThemeUsing();
        // Tier 100 covers ids 1 to 100.
        if (LockTiers.tierOf(patternThemeId) == 100) {
            for (PatternTheme patternTheme : PatternTheme.Companion.getThemes()) {
                if (patternTheme.getItemId() == patternThemeId) return patternTheme;
            }
        }
        return new PatternTheme();
    }
}
