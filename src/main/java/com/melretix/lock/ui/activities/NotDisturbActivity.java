/*
 * Settings screen for do-not-disturb, with a switch for the mode and a row showing a minute count.
 * The count is read from AppPrefs into disturbMinutes and changed only through a dialog offering 1
 * to 5 minutes; saving writes it back and relabels the row. The switch stores its state and shows
 * or hides the row through setTimeRowEnabled. Closing the screen posts a SessionKeys event on the
 * default EventBus.
 */
package com.melretix.lock.ui.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.paths.SessionKeys;
import com.melretix.lock.widget.MySwitch;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 勿扰模式
 */

public final class NotDisturbActivity extends BaseActivity {

    /**
     * Minutes shown in the time row and preselected in the picker; it changes only when the
     * dialog's save button is pressed.
     */
    private int disturbMinutes;
    private HashMap<Integer, View> viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disturbMinutes = AppPrefs.Companion.getNotDisturbTime();

        ((TextView) findCachedView(ViewIds.tv_it_title)).setText(getResources().getString(R.string.title_not_disturb));
        ((TextView) findCachedView(ViewIds.tv_and_time)).setText(getResources().getString(R.string.min, disturbMinutes));

        ((MySwitch) findCachedView(ViewIds.ms_and_disturb)).setCheckChangedListener(new MySwitch.CheckChangedListener() {
            @Override
            public void onCheckedChanged(boolean check) {
                AppPrefs.Companion.setNotDisturb(check);
                setTimeRowEnabled(check);
                AnalyticsLogger.logEvent("do_not_disturb_open_" + check);
            }
        });

        findCachedView(ViewIds.ll_and_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("do_not_disturb_set_time");
                showChooseTimeDialog();
            }
        });

        // The row is set from the stored flag directly rather than through the switch listener
        // attached above.
        boolean notDisturb = AppPrefs.Companion.isNotDisturb();
        ((MySwitch) findCachedView(ViewIds.ms_and_disturb)).setChecked(notDisturb);
        // Runs after the row's click listener is attached, because setOnClickListener makes a view
        // clickable again and would undo a disabled state.
        setTimeRowEnabled(notDisturb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new SessionKeys());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_not_disturb;
    }

    @Override
    public View findCachedView(int id) {
        // The cache is created on first use; an id whose lookup returns null is stored as null and
        // so is searched again on every call.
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

    private void showChooseTimeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_choose_time, null);
        builder.setView(v);
        final AlertDialog dialog = builder.create();

        final NumberPicker minutePicker = v.findViewById(R.id.np_dct_picker);
        // Limits the choice to 1 through 5 minutes, with the current disturbMinutes preselected.
        minutePicker.setMaxValue(5);
        minutePicker.setMinValue(1);
        minutePicker.setValue(disturbMinutes);

        v.findViewById(R.id.tv_dct_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Field, preference and label are updated together, so the next opening of the
                // picker starts from the saved value.
                disturbMinutes = minutePicker.getValue();
                AppPrefs.Companion.setNotDisturbTime(disturbMinutes);
                ((TextView) findCachedView(ViewIds.tv_and_time)).setText(getResources().getString(R.string.min, disturbMinutes));
                dialog.dismiss();
                AnalyticsLogger.logEvent("do_not_disturb_save");
            }
        });

        dialog.show();
    }

    public final void setTimeRowEnabled(boolean enabled) {
        // When disabled, the row fades to fully transparent over 30 ms and stops taking clicks, so
        // the time dialog opens only while the mode is on.
        findCachedView(ViewIds.ll_and_time).animate().alpha(enabled ? 1f : 0f).setDuration(30);
        findCachedView(ViewIds.ll_and_time).setClickable(enabled);
    }
}
