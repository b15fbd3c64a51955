/*
 * Shows photo folders, one row per group of image paths, using the group's first image as its
 * cover and that image's parent folder name as its label.
 */
package com.melretix.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.clean.wonderlock.app213.booster.R;

import app.ui.base.ItemClickAdapter;
import app.ui.base.ItemViewHolder;

import java.io.File;
import java.util.List;

public final class PhotoDirAdapter extends ItemClickAdapter {

    private Context context;

    /**
     * Each inner list holds image paths from one folder; only the first is read.
     */
    private List<? extends List<String>> dirGroups;

    public PhotoDirAdapter(Context mContext, List<? extends List<String>> mData) {
        super();
        this.context = mContext;
        this.dirGroups = mData;
    }

    @Override
    public int getItemCount() {
        return dirGroups.size();
    }

    @Override
    public void bindClickListeners(ItemViewHolder viewHolder, int position) {
        super.bindClickListeners(viewHolder, position);

        // Empty groups are skipped, which leaves that row's views as they were.
        if (!dirGroups.get(position).isEmpty()) {
            String path = dirGroups.get(position).get(0);
            viewHolder.loadImage(R.id.iv_ipd_photo, dirGroups.get(position).get(0));
            // Example: "/sdcard/Pictures/Trip/a.jpg" gives the label "Trip"; a path with no parent
            // folder makes getParentFile return null and this line throw.
            String dirName = new File(path).getParentFile().getName();
            viewHolder.setText(R.id.tv_ipd_dir, dirName);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_photo_dir, null);
        return new ItemViewHolder(inflate);
    }

}
