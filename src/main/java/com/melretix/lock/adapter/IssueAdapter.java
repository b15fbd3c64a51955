/*
 * Shows a list of issue strings, one text row per entry, read straight from the list given to the
 * constructor.
 */
package com.melretix.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.clean.wonderlock.app213.booster.R;

import app.ui.base.ItemClickAdapter;
import app.ui.base.ItemViewHolder;

import java.util.List;

public final class IssueAdapter extends ItemClickAdapter {

    private Context context;
    private List<String> issues;

    public IssueAdapter(Context mContext, List<String> mData) {
        super();
        this.context = mContext;
        this.issues = mData;
    }

    @Override
    public int getItemCount() {
        // Follows the caller's list by reference, so changes to it show after the adapter is
        // notified.
        return issues.size();
    }

    @Override
    public void bindClickListeners(ItemViewHolder viewHolder, int position) {
        super.bindClickListeners(viewHolder, position);

        // The string is shown as is, with no formatting.
        viewHolder.setText(R.id.tv_ii_issue, issues.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_issue, null);
        return new ItemViewHolder(inflate);
    }

}
