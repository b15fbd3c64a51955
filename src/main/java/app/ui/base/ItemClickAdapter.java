/*
 * Gives RecyclerView adapters row click and long-click callbacks. Subclasses bind their own
 * content, and each bind through onBindViewHolder attaches View listeners to the row. Those
 * listeners forward to whichever ItemClickListener or ItemLongClickListener the adapter holds when
 * the event fires. The setters should be called before rows are bound, because a row bound while a
 * listener is null gets no View listener for it.
 */
package app.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base adapter for item clicks; binding a holder runs bindClickListeners.
 */
public abstract class ItemClickAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Read again inside every click, so replacing it takes effect for rows that are already bound.
     */
    private ItemClickListener itemClickListener;

    private ItemLongClickListener longClickListener;

    public abstract interface ItemClickListener {
        public abstract void onItemClick(int position, View view);
    }

    public abstract interface ItemLongClickListener {
        /**
         * The returned value goes back to the View as whether the long click was consumed.
         */
        public abstract boolean onItemLongClick(int position);
    }

    
    public final void setItemClickListener(ItemClickAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void setItemLongClickListener(ItemClickAdapter.ItemLongClickListener listener) {
        this.longClickListener = listener;
    }
    
    /**
     * Subclasses that override this to fill in row content need to call super, or their rows get
     * no click handling.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindClickListeners(holder, position);
    }

    /**
     * Listeners are attached only if set at bind time. A click reports the row's position as laid
     * out, so rows that moved without a rebind report where they are now.
     */
    public void bindClickListeners(final ItemViewHolder viewHolder, final int position) {
        if (this.itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ItemClickAdapter.ItemClickListener listener = ItemClickAdapter.this.itemClickListener;
                    if (listener != null) {
                        listener.onItemClick(viewHolder.getLayoutPosition(), viewHolder.itemView);
                    }
                }
            });
        }
        if (this.longClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View it) {
                    ItemClickAdapter.ItemLongClickListener listener = ItemClickAdapter.this.longClickListener;
                    Boolean handled;
                    if (listener != null) {
                        // Unlike a click, a long click passes the position captured when the row
                        // was bound, not its current layout position.
                        handled = listener.onItemLongClick(position);
                    } else {
                        handled = null;
                    }

                    // a missing listener fails on unboxing
                    return handled;
                }
            });
        }
    }
}
