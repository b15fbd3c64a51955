/*
 * Settings screen that opens the password and security-question editors and restores three
 * switches (vibrate, new-app notification, fingerprint) from AppPrefs. Each switch gets a listener
 * class that saves changes and logs analytics. The fingerprint row is shown only when the device
 * has fingerprint hardware and at least one enrolled fingerprint. Leaving the screen posts a
 * SessionKeys event on the default EventBus.
 */
package com.melretix.lock.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.paths.SessionKeys;
import com.melretix.lock.widget.MySwitch;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */

public final class SettingActivity extends BaseActivity {

    private HashMap<Integer, View> viewCache;

    @Override
    public View findCachedView(int id) {
        // A view found once is reused, while an id whose lookup returns null is searched again on
        // each call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Each switch is set from its stored value before its listener is attached, so restoring the
     * saved state cannot reach the listener and cause a preference write or an analytics event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findCachedView(ViewIds.tv_it_title)).setText(getResources().getString(R.string.title_set));

        findCachedView(ViewIds.tv_as_change_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the unlock-style screen with TO_SECURITY_KEY=false in the extras that Anko
                // builds from the pair array.
                AnkoInternals.internalStartActivity(SettingActivity.this, ChooseUnlockingStyleActivity.class
                        , new Pair[]{TuplesKt.to("TO_SECURITY_KEY", false)});
                AnalyticsLogger.logEvent("setting_change_password");
            }
        });

        findCachedView(ViewIds.tv_as_change_security).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the security-question screen with SKIP_KEY=false in its extras.
                AnkoInternals.internalStartActivity(SettingActivity.this, SetSecurityIssueActivity.class
                        , new Pair[]{TuplesKt.to("SKIP_KEY", false)});
                AnalyticsLogger.logEvent("setting_change_issues");
            }
        });

        // If the fingerprint query throws, the trace is printed and the row keeps its layout
        // visibility; the fingerprint switch below is restored either way.
        try {
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(this);
            findCachedView(ViewIds.ll_as_fingerprint).setVisibility(
                    manager.isHardwareDetected() && manager.hasEnrolledFingerprints()
                            ? View.VISIBLE : View.GONE
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((MySwitch) findCachedView(ViewIds.mswi_as_vibrate)).setChecked(AppPrefs.Companion.isVibrate());
        ((MySwitch) findCachedView(ViewIds.mswi_as_vibrate)).setCheckChangedListener(new VibrateSwitchListener());

        ((MySwitch) findCachedView(ViewIds.mswi_as_lock_new_app)).setChecked(AppPrefs.Companion.isNotifyNewApp());
        ((MySwitch) findCachedView(ViewIds.mswi_as_lock_new_app)).setCheckChangedListener(new NewAppSwitchListener());

        ((MySwitch) findCachedView(ViewIds.mswi_as_fingerprint)).setChecked(AppPrefs.Companion.isUseFingerprint());
        ((MySwitch) findCachedView(ViewIds.mswi_as_fingerprint)).setCheckChangedListener(new FingerprintSwitchListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new SessionKeys());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
