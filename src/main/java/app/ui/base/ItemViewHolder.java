/*
 * Wraps a RecyclerView row view with helpers that find a child by id and set its text, visibility
 * or image, loading remote images with Glide. Each helper does nothing when the id isn't found in
 * the row.
 */
package app.ui.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.util.Dimens;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }


    /**
     * The return type is inferred from the caller's assignment, so a child of another type fails
     * there with ClassCastException; a missing id returns null.
     */
    public final <T extends View> T findView(int id) {
        return this.itemView.findViewById(id);
    }

    public final void setText(int viewId, String text) {
        TextView textView = findView(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public final void setVisible(int viewId, boolean visible) {
        View view = this.findView(viewId);
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden child also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }


    public final void loadRoundedImage(int viewId, String url) {
        ImageView image = this.findView(viewId);
        if (image != null) {
            // Corners are rounded with a radius of 5 dp converted to pixels and a margin of 0. The
            // load runs asynchronously and is tied to the row's context.
            Glide.with(this.itemView.getContext())
                    .load(url).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(Dimens.dpToPx(5), 0)))
                    .into(image);
        }

    }
    public final void loadImage(int viewId, String url) {
        ImageView view = this.findView(viewId);
        if (view != null) {
            Glide.with(this.itemView.getContext())
                    .load(url).into(view);
        }

    }


    public final void setImageResource(int viewId, int resId) {
        ImageView view = this.findView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }

    }

    public final void setIcon(int viewId, Drawable icon) {
        ImageView view = this.findView(viewId);
        if (view != null) {
            view.setImageDrawable(icon);
        }

    }
}
