/*
 * Backs a list of installed apps where each row shows the app's name, icon and a lock badge, and
 * tapping the lock area can flip that app's locked state. A tap first calls the optional
 * LockListener, then, only while lockEnabled is true, writes the new state into the AppBean and
 * into AppPrefs, rebinds the row and logs an analytics event. The list passed to the constructor
 * is kept by reference and is the same object getData returns, so the row count and the toggled
 * beans follow it.
 */
package com.melretix.lock.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.model.AppBean;

import app.ui.base.ItemClickAdapter;
import app.ui.base.ItemViewHolder;

import java.util.List;

public final class AppLockAdapter extends ItemClickAdapter {

    private Context context;
    private boolean lockEnabled;
    /**
     * Shared by reference with the caller; getItemCount reads its size on every call.
     */
    private List<AppBean> data;

    /**
     * Optional; while null, taps skip the callback but still toggle the lock when enabled.
     */
    private LockListener lockListener;

    public AppLockAdapter(Context mContext, boolean lockEnabled, List<AppBean> mData) {
        super();
        this.context = mContext;
        this.lockEnabled = lockEnabled;
        this.data = mData;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public final void setLockListener(LockListener lockListener) {
        this.lockListener = lockListener;
    }

    @Override
    public void bindClickListeners(ItemViewHolder viewHolder, final int position) {
        super.bindClickListeners(viewHolder, position);

        viewHolder.setText(R.id.tv_ia_name, data.get(position).getAppLabel());
        // Captured at bind time, so the click writes its negation rather than rereading the bean;
        // rebinding the row captures the new value.
        final boolean selected = data.get(position).isSelected();
        viewHolder.setImageResource(R.id.iv_ia_lock,
                data.get(position).isSelected() ? R.drawable.add_icon_lock : R.drawable.add_icon_lock_nor);

        View rlLock = viewHolder.findView(R.id.rl_ia_lock);
        if (rlLock != null) {
            rlLock.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    LockListener lockListener = AppLockAdapter.this.lockListener;
                    if (lockListener != null) {
                        // Runs on every tap, even when lockEnabled is false and nothing is
                        // changed.
                        lockListener.lock();
                    }

                    // Example: a row bound with selected true saves locked false for its package
                    // and logs "app_lock_unlock"; with selected false it saves true and logs
                    // "app_lock_lock".
                    if (isLockEnabled()) {
                        getData().get(position).setLocked(!selected);
                        AppPrefs.Companion.setPkgLocked(getData().get(position).getAppPkg(), !selected);
                        // Rebinding refreshes the badge and installs a new listener holding the
                        // updated selected value.
                        notifyItemChanged(position);
                        AnalyticsLogger.logEvent(!selected ? "app_lock_lock" : "app_lock_unlock");
                    }

                }
            });
        }

        Drawable icon = data.get(position).getIcon();
        // With no icon the icon view is left as it is.
        if (icon != null) {
            viewHolder.setIcon(R.id.iv_ia_icon, icon);
        }

    }

    public final void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the item root's layout params are not resolved against the list.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_app, null);
        return new ItemViewHolder(inflate);
    }

    public final boolean isLockEnabled() {
        return lockEnabled;
    }

    public final List<AppBean> getData() {
        return data;
    }

    public interface LockListener {

        void lock();
    }
}
