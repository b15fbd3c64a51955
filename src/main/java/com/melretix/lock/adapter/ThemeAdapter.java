/*
 * Shows lock themes as a list of thumbnails, one row per LockItem, with each item's thumbnail
 * resource set straight into the row's image view.
 */
package com.melretix.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.model.LockItem;

import app.ui.base.ItemClickAdapter;
import app.ui.base.ItemViewHolder;

import java.util.List;

public final class ThemeAdapter extends ItemClickAdapter {

    private Context context;

    /**
     * Kept by reference; any LockItem subtype can be listed.
     */
    private List<? extends LockItem> themes;

    public ThemeAdapter(Context mContext, List<? extends LockItem> mData) {
        super();
        this.context = mContext;
        this.themes = mData;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void bindClickListeners(ItemViewHolder viewHolder, int position) {
        super.bindClickListeners(viewHolder, position);

        // getThumbRes is passed straight in as a drawable resource id, so each item's thumbnail must
        // name a valid drawable.
        viewHolder.setImageResource(R.id.iv_it_theme, themes.get(position).getThumbRes());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the item root's layout params are not resolved against the list.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_theme, null);
        return new ItemViewHolder(inflate);
    }

}
