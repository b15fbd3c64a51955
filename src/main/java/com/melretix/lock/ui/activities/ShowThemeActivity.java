/*
 * Previews one lock theme passed in the launching intent and lets the user apply it or dismiss it.
 * onCreate reads the theme id, thumbnail resource and type from the intent extras, shows the
 * thumbnail, styles the two card buttons and wires three click listeners. Tapping the root layout
 * or the no button only finishes the screen. The use button stores the theme in AppPrefs as the
 * pattern or digital theme, according to its type. It then either opens the screen that creates
 * the matching password, or sets the unlocking style and shows a success toast.
 */
package com.melretix.lock.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.apps.DisplayUtils;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.widget.MyCardButton;

import app.util.Logger;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class ShowThemeActivity extends BaseActivity {
    /**
     * Lazily created map from view id to the view found for it, filled by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Looks each view up once and reuses it afterwards. A null result from findViewById is stored,
     * but it still counts as a miss, so the lookup repeats on the next call.
     */
    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get theme related info
        final long themeId = getIntent().getLongExtra("THEME_ID_KEY", 0L);
        int thumbId = getIntent().getIntExtra("THEME_THUMB_KEY", 0);
        final int themeType = getIntent().getIntExtra("THEME_TYPE_KEY", 0);
        // Zero is the default value read for all three extras, so a zero here means the intent did
        // not carry that value.
        if (themeId == 0L || thumbId == 0 || themeType == 0) {
            finish();
        }
        ((ImageView) findCachedView(ViewIds.iv_ast_thumb)).setImageResource(thumbId);

        MyCardButton noButton = (MyCardButton) findCachedView(ViewIds.mcb_ast_no);
        noButton.setContentText(getResources().getString(R.string.btn_no));
        Logger.log("dd");
        MyCardButton useButton = (MyCardButton) findCachedView(ViewIds.mcb_ast_yes);
        useButton.setContentText(getResources().getString(R.string.btn_use));
        useButton.setBgColor(DisplayUtils.getColor(this, R.color.color_358aff));
        useButton.setContentColor(DisplayUtils.getColor(this, R.color.color_fefefe));
        findCachedView(ViewIds.ll_ast_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowThemeActivity.this.finish();
            }
        });
        findCachedView(ViewIds.mcb_ast_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowThemeActivity.this.finish();
            }
        });
        findCachedView(ViewIds.mcb_ast_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("theme_choose_use");
                // Type 100 selects the pattern theme and unlocking style 1, and type 200 selects
                // the digital theme and style 2. Any other type returns without saving anything or
                // showing a toast.
                if (themeType == 100) {
                    AppPrefs.Companion.setPatternThemeUsing(themeId);
                    ShowThemeActivity.this.finish();
                    // With no pattern password saved yet, the theme is already stored but the
                    // unlocking style is left unchanged. The password creation screen opens with
                    // TO_SECURITY_KEY false instead of the toast.
                    if (AppPrefs.Companion.getPatternPwd().length() == 0) {
                        AnkoInternals.internalStartActivity(
                                ShowThemeActivity.this,
                                CreatePatternPwdActivity.class,
                                new Pair[]{TuplesKt.to("TO_SECURITY_KEY", false)});
                        return;
                    }
                    AppPrefs.Companion.setUnlockingStyle(1);
                } else {
                    if (themeType != 200) {
                        return;
                    }
                    AppPrefs.Companion.setDigitalThemeUsing(themeId);
                    ShowThemeActivity.this.finish();
                    if (AppPrefs.Companion.getDigitalPwd().length() == 0) {
                        AnkoInternals.internalStartActivity(
                                ShowThemeActivity.this,
                                CreateDigitalActivity.class,
                                new Pair[]{TuplesKt.to("TO_SECURITY_KEY", false)});
                        return;
                    }
                    AppPrefs.Companion.setUnlockingStyle(2);
                }
                // Reached only when the chosen type already had a password, after the unlocking
                // style was updated.
                Toast.makeText(
                        ShowThemeActivity.this,
                        ShowThemeActivity.this.getResources().getString(R.string.toast_set_theme_suc),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }
}
