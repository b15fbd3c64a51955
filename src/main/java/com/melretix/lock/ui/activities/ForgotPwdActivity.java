/*
 * Shows the stored security question and lets the user start a password reset by typing the stored
 * answer. The confirm button and the keyboard's Done action both call checkAnswer. A match opens
 * ChooseUnlockingStyleActivity with TO_SECURITY_KEY false and closes this screen; a mismatch only
 * shows a toast.
 */
package com.melretix.lock.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.ViewIds;
import com.melretix.lock.widget.MyCardButton;
import com.google.android.material.textfield.TextInputEditText;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

/**
 * 忘记密码
 */
public final class ForgotPwdActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_forgot_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((TextView) findCachedView(ViewIds.tv_afp_issue)).setText(AppPrefs.Companion.getSecurityIssue());

        ((MyCardButton) findCachedView(ViewIds.mcb_afp_confirm))
                .setContentText(getResources().getString(R.string.forget_pwd_confirm));

        findCachedView(ViewIds.mcb_afp_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
            }
        });

        ((TextInputEditText) findCachedView(ViewIds.et_afp_answer))
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Only Done triggers a check, but returning true consumes every editor action, not
                // just Done.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkAnswer();
                }
                return true;
            }
        });
    }

    private void checkAnswer() {
        String answer = String.valueOf(((TextInputEditText) findCachedView(ViewIds.et_afp_answer)).getText());
        // The comparison is exact: case and surrounding spaces must match the stored answer
        // character for character.
        if (Intrinsics.areEqual(AppPrefs.Companion.getSecurityIssueAnswer(), answer)) {
            // Passing false means the new password is saved without asking for a new security
            // question.
            AnkoInternals.internalStartActivity(this, ChooseUnlockingStyleActivity.class,
                    new Pair[]{TuplesKt.to("TO_SECURITY_KEY", false)});
            // Finishing here removes this screen from the back stack, so going back from the
            // chooser does not return to the answer prompt.
            finish();
        } else {
            // The typed answer is left in place so it can be corrected.
            Toast.makeText(this, R.string.toast_err_answer, Toast.LENGTH_SHORT).show();
        }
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

}
