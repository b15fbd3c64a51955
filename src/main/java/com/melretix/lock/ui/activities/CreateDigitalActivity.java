/*
 * Collects a digital password twice and saves it only when both entries agree. An empty
 * firstPassword marks the first entry. The DigitalView callback either stores the entry and
 * advances the screen, or compares the new entry with the stored one. On a match it sets unlocking
 * style 2, saves the password, opens SetSecurityIssueActivity when asked to, and returns
 * RESULT_OK. The reset button returns to the first step, and both transitions slide the content
 * panel in from the side.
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
import com.melretix.lock.model.DigitalTheme;
import com.melretix.lock.model.LockItem;
import com.melretix.lock.widget.DigitalView;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

// 设置或重置数字密码
public final class CreateDigitalActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_create_digital;
    }

    /**
     * Read from TO_SECURITY_KEY in onCreate; true means a confirmed password is followed by
     * SetSecurityIssueActivity.
     */
    private boolean toSecurity = true;
    /**
     * Empty until the first entry is accepted; clearInput empties it again, which puts the screen
     * back on the first step.
     */
    private String firstPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toSecurity = getIntent().getBooleanExtra("TO_SECURITY_KEY", true);

        ((DigitalView) findCachedView(ViewIds.dv_acd_digital)).setPwdCallback(new DigitalView.PwdSetCallback() {
            @Override
            public void onPwdSet(String pwd) {
                // Any entry is accepted as the first one; the prompt switches to the confirmation
                // text and the content slides in from the right.
                if (TextUtils.isEmpty(firstPassword)) {
                    firstPassword = pwd;
                    findCachedView(ViewIds.iv_acd_reset).setVisibility(View.VISIBLE);
                    findCachedView(ViewIds.tv_acd_again).setVisibility(View.VISIBLE);
                    ((TextView) findCachedView(ViewIds.tv_acd_title))
                            .setText(getResources().getString(R.string.input_digital_pwd_2));
                    slideInFromRight();
                    AnalyticsLogger.logEvent("setting_input_password");
                } else if (Intrinsics.areEqual(pwd, firstPassword)) {
                    AppPrefs.Companion.setUnlockingStyle(2);
                    AppPrefs.Companion.setDigitalPwd(firstPassword);
                    // Style and password are written before the result is set, so
                    // ChooseUnlockingStyleActivity reads a non-zero style when RESULT_OK arrives.
                    if (toSecurity) AnkoInternals.internalStartActivity(CreateDigitalActivity.this, SetSecurityIssueActivity.class, new Pair[0]);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A mismatch keeps firstPassword, so the next entry is again compared with it
                    // until the user presses reset.
                    findCachedView(ViewIds.tv_acd_err).setVisibility(View.VISIBLE);
                    findCachedView(ViewIds.tv_acd_again).setVisibility(View.GONE);
                }
            }
        });

        findCachedView(ViewIds.iv_acd_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });

        LockItem lockItem = LockSelector.findDigitalTheme();
        // A null or non-digital result skips theming, leaving the view and root background as they
        // were.
        if (lockItem instanceof DigitalTheme) {
            ((DigitalView) findCachedView(ViewIds.dv_acd_digital)).setTheme((DigitalTheme) lockItem);
            findCachedView(ViewIds.rl_acd_root).setBackgroundResource(((DigitalTheme) lockItem).getBgRes());
        }
    }

    private void clearInput() {
        findCachedView(ViewIds.iv_acd_reset).setVisibility(View.GONE);
        firstPassword = "";
        findCachedView(ViewIds.tv_acd_err).setVisibility(View.GONE);
        findCachedView(ViewIds.tv_acd_again).setVisibility(View.GONE);
        ((DigitalView) findCachedView(ViewIds.dv_acd_digital)).clearInput();
        ((TextView) findCachedView(ViewIds.tv_acd_title))
                .setText(getResources().getString(R.string.input_digital_pwd));
        slideInFromLeft();
        AnalyticsLogger.logEvent("setting_reset_digital_password");
    }

    private void slideInFromLeft() {
        // The panel starts one screen width to the left, for example at -1080 when
        // getScreenWidth() returns 1080, and animates back to 0 over 230 ms.
        findCachedView(ViewIds.rl_acd_content).setTranslationX(-getScreenWidth());
        findCachedView(ViewIds.rl_acd_content).animate().translationX(0f).setDuration(230L).start();
    }

    private void slideInFromRight() {
        findCachedView(ViewIds.rl_acd_content).setTranslationX(getScreenWidth());
        findCachedView(ViewIds.rl_acd_content).animate().translationX(0f).setDuration(230L).start();
    }

    private HashMap viewCache;

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final String getFirstPassword() {
        return this.firstPassword;
    }

    public final void setFirstPassword(String password) {
        this.firstPassword = password;
    }

    public final boolean isToSecurity() {
        return this.toSecurity;
    }
}
