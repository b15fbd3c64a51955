/*
 * Shows a grid of photos whose check badges appear only in selection mode. The adapter-wide
 * selected flag controls whether each row's badge is visible, and each PhotoBean's checked state
 * picks the badge drawable.
 */
package com.melretix.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.lock.model.PhotoBean;

import app.ui.base.ItemClickAdapter;
import app.ui.base.ItemViewHolder;

import java.util.List;

public final class PhotoAdapter extends ItemClickAdapter {

    private Context context;
    /**
     * One flag for every row, false until setSelected is called; it toggles badge visibility, not
     * a single photo's state.
     */
    private boolean selected;
    private List<PhotoBean> photos;

    public PhotoAdapter(Context mContext, List<PhotoBean> mData) {
        super();
        this.context = mContext;
        this.photos = mData;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void bindClickListeners(ItemViewHolder viewHolder, int position) {
        super.bindClickListeners(viewHolder, position);

        viewHolder.loadImage(R.id.iv_ip_photo, photos.get(position).getPath());
        viewHolder.setVisible(R.id.iv_ip_checked, selected);
        // The drawable is set even while the badge is hidden, so it is already correct when
        // selection mode turns on.
        viewHolder.setImageResource(R.id.iv_ip_checked,
                photos.get(position).isChecked() ?
                        R.drawable.photo_btn_selected : R.drawable.photo_btn_nor);
    }

    public final void setSelected(boolean selected) {
        // Does not notify the adapter; the caller must refresh the list for visible rows to show
        // the change.
        this.selected = selected;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
        return new ItemViewHolder(inflate);
    }

}
