/*
 * Collects an unlock pattern twice and saves it as the pattern password only when both draws
 * match. PatternView hands each finished pattern string to handlePattern. handlePattern rejects
 * short input, stores the first draw in firstPattern and compares the second against it. A match
 * sets unlocking style 1, saves the pattern, opens SetSecurityIssueActivity when asked to, and
 * returns RESULT_OK; clearInput resets to the first step. showHintMessage and showErrorMessage
 * share one message area, each hiding the other's view.
 */
package com.melretix.lock.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.apps.LockSelector;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.model.LockItem;
import com.melretix.lock.model.PatternTheme;
import com.melretix.lock.widget.PatternView;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

// 设置或修改图形解锁密码
public final class CreatePatternPwdActivity extends BaseActivity {
    static {
        new Accessor(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_pattern_pwd;
    }

    private boolean toSecurity = true;
    private String firstPattern = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toSecurity = getIntent().getBooleanExtra("TO_SECURITY_KEY", true);

        ((PatternView) findCachedView(ViewIds.pv_acpp_pattern)).setTheme(new PatternTheme());

        ((PatternView) findCachedView(ViewIds.pv_acpp_pattern)).setPwdCallback(new PatternView.OnPatternSetListener() {
            @Override
            public void onPatternSet(String pwd) {
                handlePattern(pwd);
            }
        });

        findCachedView(ViewIds.iv_acpp_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });

        LockItem lockItem = LockSelector.findPatternTheme();
        if (lockItem instanceof PatternTheme) {
            ((PatternView) findCachedView(ViewIds.pv_acpp_pattern)).setTheme((PatternTheme) lockItem);
            findCachedView(ViewIds.rl_acpp_root).setBackgroundResource(((PatternTheme) lockItem).getBgRes());
        }

        // Shown before the first draw. clearInput shows it again.
        showHintMessage(R.string.at_least_4_points);
    }

    /**
     * Emptying firstPattern is what sends the next draw down the first-entry branch of
     * handlePattern.
     */
    public final void clearInput() {
        findCachedView(ViewIds.iv_acpp_reset).setVisibility(View.GONE);
        firstPattern = "";
        showHintMessage(R.string.at_least_4_points);
        ((TextView) findCachedView(ViewIds.tv_acpp_title)).setText(getResources().getString(R.string.create_pattern));
        slideInFromLeft();
        AnalyticsLogger.logEvent("setting_reset_pattern_password");
    }

    private void slideInFromLeft() {
        // Starts the panel one screen width to the left and animates it back to 0 over 230 ms;
        // slideInFromRight mirrors this from the right.
        findCachedView(ViewIds.rl_acpp_content).setTranslationX(-getScreenWidth());
        findCachedView(ViewIds.rl_acpp_content).animate().translationX(0f).setDuration(230L).start();
    }

    private void slideInFromRight() {
        findCachedView(ViewIds.rl_acpp_content).setTranslationX(getScreenWidth());
        findCachedView(ViewIds.rl_acpp_content).animate().translationX(0f).setDuration(230L).start();
    }

    public final void handlePattern(String pattern) {
        // Any earlier error is hidden first, so a stale message never stays next to a new result.
        findCachedView(ViewIds.tv_accp_err).setVisibility(View.GONE);
        // Checked before either stage: a three-character pattern string shows err_hint_1 and is
        // never stored, while a four-character one passes on.
        if (pattern.length() < 4) {
            showErrorMessage(R.string.err_hint_1);
            return;
        }
        // First accepted draw: the hint asks for a repeat, the reset button becomes visible and
        // the panel slides in from the right.
        if (TextUtils.isEmpty(firstPattern)) {
            firstPattern = pattern;
            showHintMessage(R.string.input_again);
            findCachedView(ViewIds.iv_acpp_reset).setVisibility(View.VISIBLE);
            ((TextView) findCachedView(ViewIds.tv_acpp_title)).setText(getResources().getString(R.string.create_pattern_2));
            slideInFromRight();
            AnalyticsLogger.logEvent("setting_draw_pattern");
            return;
        }
        // Style and pattern are stored before RESULT_OK, so the chooser sees a non-zero style in
        // onActivityResult.
        if (Intrinsics.areEqual(pattern, firstPattern)) {
            AppPrefs.Companion.setUnlockingStyle(1);
            AppPrefs.Companion.setPatternPwd(firstPattern);
            if (toSecurity) AnkoInternals.internalStartActivity(this, SetSecurityIssueActivity.class, new Pair[0]);
            setResult(RESULT_OK);
            finish();
            return;
        }
        // A mismatch keeps firstPattern, so each later draw is compared with the same first one
        // until reset.
        showErrorMessage(R.string.err_hint_2);
    }

    /**
     * Hides the hint view and shows the error text; showHintMessage does the reverse, so after
     * either call only one of the two views is visible.
     */
    public final void showErrorMessage(int resId) {
        findCachedView(ViewIds.tv_acpp_hint).setVisibility(View.GONE);
        findCachedView(ViewIds.tv_accp_err).setVisibility(View.VISIBLE);
        ((TextView) findCachedView(ViewIds.tv_accp_err)).setText(getResources().getString(resId));
    }

    public final void showHintMessage(int resId) {
        findCachedView(ViewIds.tv_acpp_hint).setVisibility(View.VISIBLE);
        findCachedView(ViewIds.tv_accp_err).setVisibility(View.GONE);
        ((TextView) findCachedView(ViewIds.tv_acpp_hint)).setText(getResources().getString(resId));
    }

    private HashMap viewCache;

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public static final class Accessor {
        private Accessor() {
        }

        public Accessor(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
