/*
 * Lets the user pick pattern or digital unlocking and opens the matching creation screen for a
 * result, both under request code 4001. The TO_SECURITY_KEY flag it receives is passed on
 * unchanged. That flag tells the creation screen whether to continue to SetSecurityIssueActivity.
 * onActivityResult then decides from the reply whether this chooser closes.
 */
package com.melretix.lock.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.base.BaseActivity;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

/**
 * 选择解锁方式：图形 or 数字
 */
public final class ChooseUnlockingStyleActivity extends BaseActivity {
    static {
        new Accessor(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_unlocking_style;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4001 is the request code for both creation screens. RESULT_OK with a lock type other
        // than 0 means one was saved, so this screen closes. Otherwise it stays open so another
        // style can be picked.
        if (requestCode == 4001) {
            if (resultCode == RESULT_OK && AppPrefs.Companion.getUnlockingStyle() != 0) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to true when the extra is absent; ForgotPwdActivity sends false, so a password
        // reset skips the security-question step.
        boolean toSecurity = getIntent().getBooleanExtra("TO_SECURITY_KEY", true);

        // 图形
        findCachedView(ViewIds.ll_acus_pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Using 4001 here is what lets onActivityResult recognise the reply; the pattern
                // screen stores style 1 and returns RESULT_OK on a confirmed match.
                AnkoInternals.internalStartActivityForResult(ChooseUnlockingStyleActivity.this,
                        CreatePatternPwdActivity.class,
                        4001,
                        new Pair[]{TuplesKt.to("TO_SECURITY_KEY", toSecurity)});
                AnalyticsLogger.logEvent("setting_change_pattern_password");
            }
        });

        // 数字
        findCachedView(ViewIds.ll_acus_digital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request code as the pattern button; the digital screen stores style 2
                // before returning RESULT_OK.
                AnkoInternals.internalStartActivityForResult(ChooseUnlockingStyleActivity.this,
                        CreateDigitalActivity.class,
                        4001,
                        new Pair[]{TuplesKt.to("TO_SECURITY_KEY", toSecurity)});
                AnalyticsLogger.logEvent("setting_change_digital_password");
            }
        });
    }

    private HashMap viewCache;

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        // Cached views return at once; a miss, including a cached null, falls through to
        // findViewById and is stored.
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        viewCache.put(Integer.valueOf(id), view);
        return view;
    }

    /**
     * Has only a private no-argument constructor and a public one taking a
     * DefaultConstructorMarker that delegates to it; the static block above creates one instance
     * when the class is loaded.
     */
    public static final class Accessor {
        private Accessor() {
        }

        public Accessor(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
