/*
 * A keypad lock theme with a background, a thumbnail and four lists of drawable ids: keypad
 * buttons normal and pressed, and password indicator images empty and filled. Companion.getThemes
 * builds two themes: the default one through the mask constructor with every default (id 101,
 * theme 1 drawables) and theme 102 with theme 2 drawables. Defaults come from the Companion's
 * private builders, each of which returns a new list. Equality and the hash code cover the id,
 * background, all four lists and the thumbnail.
 */
package com.melretix.lock.model;

import com.clean.wonderlock.app213.booster.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class DigitalTheme extends LockItem {
    public static final Companion Companion = new Companion(null);
    /**
     * Drawable id of the lock screen background.
     */
    private int bgRes;
    /**
     * Twelve drawable ids in keypad order: indexes 0 to 8 for btn1 to btn9, index 9 holds 0 with
     * no drawable, index 10 btn0, index 11 back.
     */
    private ArrayList<Integer> btnDefault;
    /**
     * Same twelve-slot layout as btnDefault, with the pressed images.
     */
    private ArrayList<Integer> btnPressed;
    /**
     * Also passed to LockItem; getItemId returns this copy.
     */
    private long themeId;
    private int thumbRes;
    /**
     * Four indicator drawables for positions not yet entered.
     */
    private ArrayList<Integer> pwdDefault;
    /**
     * Four indicator drawables for positions already entered.
     */
    private ArrayList<Integer> pwdInputted;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Default for the pressed list: every slot except index 9 holds the same theme 1 drawable,
         * and index 9 holds 0 to keep the twelve-slot layout.
         */
        private final ArrayList<Integer> createBtnList() {
            ArrayList<Integer> arrayList = new ArrayList<>();
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn1));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn1));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn1));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn1));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn1));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn1));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn1));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn1));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn1));
            arrayList.add(0);
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn1));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn1));
            return arrayList;
        }

        /**
         * Default for the normal button list, one distinct theme 1 drawable per key in the same
         * twelve-slot layout.
         */
        private final ArrayList<Integer> createDigitalBtnNorList() {
            ArrayList<Integer> arrayList = new ArrayList<>();
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn1_nor));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn2_nor));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn3_nor));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn4_nor));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn5_nor));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn6_nor));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn7_nor));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn8_nor));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn9_nor));
            arrayList.add(0);
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn0_nor));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_btn_back_nor));
            return arrayList;
        }

        /**
         * Default for the entered-indicator list: four copies of one theme 1 drawable.
         */
        private final ArrayList<Integer> createImgList() {
            ArrayList<Integer> arrayList = new ArrayList<>();
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_img));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_img));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_img));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_img));
            return arrayList;
        }

        /**
         * Default for the empty-indicator list: four copies of one theme 1 normal drawable.
         */
        private final ArrayList<Integer> createImgNorList() {
            ArrayList<Integer> arrayList = new ArrayList<>();
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_img_nor));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_img_nor));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_img_nor));
            arrayList.add(Integer.valueOf(R.drawable.theme_digital_1_img_nor));
            return arrayList;
        }

        public final ArrayList<DigitalTheme> getThemes() {
            ArrayList<DigitalTheme> arrayList = new ArrayList<>();
            // Mask 127 is 1+2+4+8+16+32+64, so every argument takes its default: id 101,
            // R.drawable.bg, the four theme 1 lists and thumbnail theme_digital1.
            arrayList.add(new DigitalTheme(0, 0, null, null, null, null, 0, 127, null));
            // Theme 2 lists are built in place in the same layouts: twelve button slots with 0 at
            // index 9, and four indicator slots.
            ArrayList btnDefault = new ArrayList();
            btnDefault.add(Integer.valueOf(R.drawable.theme_digital_2_btn1_nor));
            btnDefault.add(Integer.valueOf(R.drawable.theme_digital_2_btn2_nor));
            btnDefault.add(Integer.valueOf(R.drawable.theme_digital_2_btn3_nor));
            btnDefault.add(Integer.valueOf(R.drawable.theme_digital_2_btn4_nor));
            btnDefault.add(Integer.valueOf(R.drawable.theme_digital_2_btn5_nor));
            btnDefault.add(Integer.valueOf(R.drawable.theme_digital_2_btn6_nor));
            btnDefault.add(Integer.valueOf(R.drawable.theme_digital_2_btn7_nor));
            btnDefault.add(Integer.valueOf(R.drawable.theme_digital_2_btn8_nor));
            btnDefault.add(Integer.valueOf(R.drawable.theme_digital_2_btn9_nor));
            btnDefault.add(0);
            btnDefault.add(Integer.valueOf(R.drawable.theme_digital_2_btn0_nor));
            btnDefault.add(Integer.valueOf(R.drawable.theme_digital_2_btn_back_nor));
            ArrayList btnPressed = new ArrayList();
            btnPressed.add(Integer.valueOf(R.drawable.theme_digital_2_btn1));
            btnPressed.add(Integer.valueOf(R.drawable.theme_digital_2_btn2));
            btnPressed.add(Integer.valueOf(R.drawable.theme_digital_2_btn3));
            btnPressed.add(Integer.valueOf(R.drawable.theme_digital_2_btn4));
            btnPressed.add(Integer.valueOf(R.drawable.theme_digital_2_btn5));
            btnPressed.add(Integer.valueOf(R.drawable.theme_digital_2_btn6));
            btnPressed.add(Integer.valueOf(R.drawable.theme_digital_2_btn7));
            btnPressed.add(Integer.valueOf(R.drawable.theme_digital_2_btn8));
            btnPressed.add(Integer.valueOf(R.drawable.theme_digital_2_btn9));
            btnPressed.add(0);
            btnPressed.add(Integer.valueOf(R.drawable.theme_digital_2_btn0));
            btnPressed.add(Integer.valueOf(R.drawable.theme_digital_2_btn_back));
            ArrayList pwdDefault = new ArrayList();
            pwdDefault.add(Integer.valueOf(R.drawable.theme_digital_2_img_nor));
            pwdDefault.add(Integer.valueOf(R.drawable.theme_digital_2_img_nor));
            pwdDefault.add(Integer.valueOf(R.drawable.theme_digital_2_img_nor));
            pwdDefault.add(Integer.valueOf(R.drawable.theme_digital_2_img_nor));
            ArrayList pwdInputted = new ArrayList();
            pwdInputted.add(Integer.valueOf(R.drawable.theme_digital_2_img));
            pwdInputted.add(Integer.valueOf(R.drawable.theme_digital_2_img));
            pwdInputted.add(Integer.valueOf(R.drawable.theme_digital_2_img));
            pwdInputted.add(Integer.valueOf(R.drawable.theme_digital_2_img));
            // Theme 102 passes every value explicitly, so the plain constructor runs and no
            // defaults apply.
            arrayList.add(new DigitalTheme(102, R.drawable.theme_digital2_bg, btnDefault, btnPressed, pwdDefault, pwdInputted, R.drawable.theme_digital2));
            return arrayList;
        }
    }

    public DigitalTheme() {
        // Gives the same default theme as the first entry of getThemes.
        this(0, 0, null, null, null, null, 0, 127, null);
    }

    public DigitalTheme(long themeId, int bgRes, ArrayList<Integer> btnDefault, ArrayList<Integer> btnPressed, ArrayList<Integer> pwdDefault, ArrayList<Integer> pwdInputted, int thumbRes) {
        // The superclass receives the id and thumbnail too, but this class keeps its own copies
        // and overrides getItemId and getThumbRes to return them.
        super(themeId, thumbRes);
        this.themeId = themeId;
        this.bgRes = bgRes;
        this.btnDefault = btnDefault;
        this.btnPressed = btnPressed;
        this.pwdDefault = pwdDefault;
        this.pwdInputted = pwdInputted;
        this.thumbRes = thumbRes;
    }

    @Override
    public int getThumbRes() {
        return this.thumbRes;
    }

    // Bits of mask mark the arguments that take their default value
    public DigitalTheme(long themeId, int bgRes, ArrayList btnDefault, ArrayList btnPressed, ArrayList pwdDefault, ArrayList pwdInputted, int thumbRes, int mask, DefaultConstructorMarker marker) {
        // Bit 1 sets id 101, bit 2 R.drawable.bg, bit 4 the normal button list, bit 8 the pressed
        // list, bit 16 the empty indicators, bit 32 the entered indicators, and bit 64 thumbnail
        // theme_digital1. Each defaulted list is newly built, so two default themes never share a
        // list object.
        this((mask & 1) != 0 ? 101 : themeId, (mask & 2) != 0 ? R.drawable.bg : bgRes, (mask & 4) != 0 ? Companion.createDigitalBtnNorList() : btnDefault, (mask & 8) != 0 ? Companion.createBtnList() : btnPressed, (mask & 16) != 0 ? Companion.createImgNorList() : pwdDefault, (mask & 32) != 0 ? Companion.createImgList() : pwdInputted, (mask & 64) != 0 ? R.drawable.theme_digital1 : thumbRes);
    }

    @Override
    public long getItemId() {
        return this.themeId;
    }

    public final int getBgRes() {
        return this.bgRes;
    }

    public final ArrayList<Integer> getBtnDefault() {
        return this.btnDefault;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DigitalTheme) {
                DigitalTheme digitalTheme = (DigitalTheme) obj;
                // Lists are compared by content through ArrayList.equals; two null lists count as
                // equal.
                if (getItemId() == digitalTheme.getItemId() && this.bgRes == digitalTheme.bgRes && Intrinsics.areEqual(this.btnDefault, digitalTheme.btnDefault) && Intrinsics.areEqual(this.btnPressed, digitalTheme.btnPressed) && Intrinsics.areEqual(this.pwdDefault, digitalTheme.pwdDefault) && Intrinsics.areEqual(this.pwdInputted, digitalTheme.pwdInputted) && getThumbRes() == digitalTheme.getThumbRes()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final ArrayList<Integer> getBtnPressed() {
        return this.btnPressed;
    }

    public final ArrayList<Integer> getPwdDefault() {
        return this.pwdDefault;
    }

    public final ArrayList<Integer> getPwdInputted() {
        return this.pwdInputted;
    }

    @Override
    public int hashCode() {
        long itemId = getItemId();
        // Folds the long id into an int by XOR of its high and low halves, then adds the
        // background with times-31 steps. For id 101 the fold gives 101.
        int i = (((((int) (itemId ^ (itemId >>> 32))) * 31) + this.bgRes) * 31) + 0;
        ArrayList<Integer> arrayList = this.btnDefault;
        int i2 = 0;
        int hashCode = (i + (arrayList != null ? arrayList.hashCode() : 0)) * 31;
        ArrayList<Integer> arrayList2 = this.btnPressed;
        int hashCode2 = (hashCode + (arrayList2 != null ? arrayList2.hashCode() : 0)) * 31;
        ArrayList<Integer> arrayList3 = this.pwdDefault;
        int hashCode3 = (hashCode2 + (arrayList3 != null ? arrayList3.hashCode() : 0)) * 31;
        ArrayList<Integer> arrayList4 = this.pwdInputted;
        if (arrayList4 != null) {
            i2 = arrayList4.hashCode();
        }
        return ((hashCode3 + i2) * 31) + getThumbRes();
    }

    @Override
    public String toString() {
        // Log text uses the label DigitalDefaultThemeBean and the key tid rather than the class
        // and field names.
        return "DigitalDefaultThemeBean(tid=" + getItemId() + ", bgRes=" + this.bgRes + ", btnDefault=" + this.btnDefault + ", btnPressed=" + this.btnPressed + ", pwdDefault=" + this.pwdDefault + ", pwdInputted=" + this.pwdInputted + ", thumbRes=" + getThumbRes() + ")";
    }
}
