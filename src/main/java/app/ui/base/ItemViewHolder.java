package app.ui.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.util.Dimens;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }


    /**
     * Unchecked cast: asking for the wrong view type throws ClassCastException where the result is
     * assigned.
     */
    public final <T extends View> T findView(int id) {
        return this.itemView.findViewById(id);
    }

    /**
     * Every setter here does nothing when the id isn't in this item's layout.
     */
    public final void setText(int tv, String s) {
        TextView t = findView(tv);
        if (t != null) {
            t.setText(s);
        }
    }

    public final void setVisible(int v, boolean visible) {
        View view = this.findView(v);
        if (view != null) {
            // GONE also frees the view's layout space, unlike INVISIBLE.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }


    public final void loadRoundedImage(int img, String url) {
        ImageView image = (ImageView)this.findView(img);
        if (image != null) {
            new MultiTransformation<>(new CropCircleTransformation(), new RoundedCornersTransformation(Dimens.dpToPx(10), 0));
            View itemView = this.itemView;
            Glide.with(itemView.getContext())
                    .load(url).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(Dimens.dpToPx(5), 0)))
                    .into(image);
        }

    }
    public final void loadImage(int img, String url) {
        ImageView view = (ImageView)this.findView(img);
        if (view != null) {
            View itemView = this.itemView;
            Glide.with(itemView.getContext())
                    .load(url).into(view);
        }

    }


    public final void setImageResource(int img, int draw) {
        ImageView view = this.findView(img);
        if (view != null) {
            view.setImageResource(draw);
        }

    }

    public final void setIcon(int img, Drawable icon) {
        ImageView view = (ImageView)this.findView(img);
        if (view != null) {
            view.setImageDrawable(icon);
        }

    }
}
