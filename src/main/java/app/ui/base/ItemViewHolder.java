package app.ui.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.h_2;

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
            new h_2<>(new f.a.a.a.b_2(), new f.a.a.a.c_2(Dimens.dpToPx(10), 0));
            View itemView = this.itemView;
            com.bumptech.glide.b_2.d(itemView.getContext())
                    .a(url).a(com.bumptech.glide.r.f_2.b(new f.a.a.a.c_2(Dimens.dpToPx(5), 0)))
                    .a(image);
        }

    }
    public final void loadImage(int img, String url) {
        ImageView view = (ImageView)this.findView(img);
        if (view != null) {
            View itemView = this.itemView;
            com.bumptech.glide.b_2.d(itemView.getContext())
                    .a(url).a(view);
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
