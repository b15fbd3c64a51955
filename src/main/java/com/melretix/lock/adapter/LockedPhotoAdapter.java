/*
 * Shows locked photos grouped by their original folder, one row per group. Each row's thumbnail is
 * the group's first locked file, and its label is the folder name of that file's original path,
 * which PhotoPaths recovers from AppPrefs.
 */
package com.melretix.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.apps.PhotoPaths;

import app.util.Logger;
import app.ui.base.ItemClickAdapter;
import app.ui.base.ItemViewHolder;

import java.io.File;
import java.util.List;

public final class LockedPhotoAdapter extends ItemClickAdapter {

    private Context context;

    /**
     * Each inner list holds locked file paths; only its first entry is read.
     */
    private List<? extends List<String>> photoGroups;

    public LockedPhotoAdapter(Context mContext, List<? extends List<String>> mData) {
        super();
        this.context = mContext;
        this.photoGroups = mData;
    }

    @Override
    public int getItemCount() {
        return photoGroups.size();
    }

    @Override
    public void bindClickListeners(ItemViewHolder viewHolder, int position) {
        super.bindClickListeners(viewHolder, position);

        Logger.log("LockedPhotoAdapter path = " + photoGroups.get(position));

        // Every group must be non-empty, as get(0) throws on an empty list.
        viewHolder.loadRoundedImage(R.id.iv_ilp_photo, photoGroups.get(position).get(0));
        // Example: a locked file whose recorded original is "/sdcard/DCIM/Camera/a.jpg" gives the
        // label "Camera"; the original must have been recorded by PhotoPaths.toLockedPath and have
        // a parent folder, or this line throws.
        String oriParent = new File(PhotoPaths.toOriginalPath(photoGroups.get(position).get(0))).getParentFile().getName();
        viewHolder.setText(R.id.tv_ilp_dir, oriParent);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_locked_photo, null);
        return new ItemViewHolder(inflate);
    }

}
