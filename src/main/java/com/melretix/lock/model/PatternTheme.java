/*
 * A pattern lock theme with a background, normal and pressed dot drawables, a line colour string
 * and a thumbnail. Companion.getThemes returns the default theme, id 1 with all theme 1 values,
 * and theme 2 with line colour "#fac53b". Equality and the hash code cover all six values.
 */
package com.melretix.lock.model;

import com.clean.wonderlock.app213.booster.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class PatternTheme extends LockItem {
    public static final Companion Companion = new Companion(null);
    private int bgRes;
    private int defBtnRes;
    private String lineColor;
    private int pressedBtnRes;
    private long themeId;
    private int thumbRes;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final List<PatternTheme> getThemes() {
            ArrayList arrayList = new ArrayList();
            // Mask 63 is 1+2+4+8+16+32, so all six arguments take defaults; the null line colour
            // is replaced by "#ffffff" before the non-null check runs.
            arrayList.add(new PatternTheme(0, 0, 0, 0, null, 0, 63, null));
            // Theme 2 passes every value, so the six-argument constructor is used directly.
            arrayList.add(new PatternTheme(2, R.drawable.theme_pattern2_bg, R.drawable.theme_pattern_2_btn_nor, R.drawable.theme_pattern_2_btn, "#fac53b", R.drawable.theme_pattern2));
            return arrayList;
        }
    }

    public PatternTheme() {
        // Same default theme as the first entry of getThemes.
        this(0, 0, 0, 0, null, 0, 63, null);
    }

    public PatternTheme(long themeId, int bgRes, int defBtnRes, int pressedBtnRes, String lineColor, int thumbRes) {
        super(themeId, thumbRes);
        // Runs after the superclass constructor; a null colour throws, so callers who have none
        // must go through the mask constructor.
        Intrinsics.checkParameterIsNotNull(lineColor, "lineColor");
        this.themeId = themeId;
        this.bgRes = bgRes;
        this.defBtnRes = defBtnRes;
        this.pressedBtnRes = pressedBtnRes;
        this.lineColor = lineColor;
        this.thumbRes = thumbRes;
    }

    @Override
    public int getThumbRes() {
        return this.thumbRes;
    }

    // Bits of mask mark the arguments that take their default value
    public PatternTheme(long themeId, int bgRes, int defBtnRes, int pressedBtnRes, String lineColor, int thumbRes, int mask, DefaultConstructorMarker marker) {
        // Bit 1 sets id 1, bit 2 R.drawable.bg, bit 4 the theme 1 normal dot, bit 8 the theme 1
        // pressed dot, bit 16 "#ffffff" and bit 32 thumbnail theme_pattern1.
        this((mask & 1) != 0 ? 1 : themeId, (mask & 2) != 0 ? R.drawable.bg : bgRes, (mask & 4) != 0 ? R.drawable.theme_pattern_1_btn_nor : defBtnRes, (mask & 8) != 0 ? R.drawable.theme_pattern_1_btn : pressedBtnRes, (mask & 16) != 0 ? "#ffffff" : lineColor, (mask & 32) != 0 ? R.drawable.theme_pattern1 : thumbRes);
    }

    @Override
    public long getItemId() {
        return this.themeId;
    }

    public final int getBgRes() {
        return this.bgRes;
    }

    public final int getDefBtnRes() {
        return this.defBtnRes;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PatternTheme) {
                PatternTheme patternTheme = (PatternTheme) obj;
                // The colour strings are compared exactly, so "#FFFFFF" and "#ffffff" count as
                // different themes.
                if (getItemId() == patternTheme.getItemId() && this.bgRes == patternTheme.bgRes && this.defBtnRes == patternTheme.defBtnRes && this.pressedBtnRes == patternTheme.pressedBtnRes && Intrinsics.areEqual(this.lineColor, patternTheme.lineColor) && getThumbRes() == patternTheme.getThumbRes()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String getLineColor() {
        return this.lineColor;
    }

    public final int getPressedBtnRes() {
        return this.pressedBtnRes;
    }

    @Override
    public int hashCode() {
        long itemId = getItemId();
        // The long id is folded by XOR of its high and low halves, then background and both dot
        // ids join with times-31 steps.
        int i = (((((((((int) (itemId ^ (itemId >>> 32))) * 31) + this.bgRes) * 31) + this.defBtnRes) * 31) + this.pressedBtnRes) * 31);
        String str = this.lineColor;
        return ((i + (str != null ? str.hashCode() : 0)) * 31) + getThumbRes();
    }

    @Override
    public String toString() {
        // Log text uses the label PatternDefaultThemeBean and the key tid.
        return "PatternDefaultThemeBean(tid=" + getItemId() + ", bgRes=" + this.bgRes + ", defBtnRes=" + this.defBtnRes + ", pressedBtnRes=" + this.pressedBtnRes + ", lineColor=" + this.lineColor + ", thumbRes=" + getThumbRes() + ")";
    }
}
