/*
 * Routes each item to a delegate: getItemViewType picks the first accepting delegate and returns
 * its index, onCreateViewHolder inflates that delegate's layout, and onBindViewHolder lets it bind
 * the row. Delegates must be added before the RecyclerView asks for rows, since view types are
 * delegate indices.
 */
package com.renvovan.startup.common.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvovan.startup.common.ui.view.recyclerview.base.ItemViewDelegate;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows come from delegates. Each item is shown by the first delegate,
 * in the order they were added, that accepts it. The item list may be null, which shows no rows.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context context;
    protected List<T> items;
    /**
     * The order of this list sets both priority and the view type numbers: the delegate added
     * first is type 0.
     */
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    /**
     * Set before rows are bound; rows already bound keep whatever listeners they had.
     */
    private OnItemClickListener onItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Add more specific delegates before general ones, because the first match wins.
     */
    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    /**
     * Shows the given list (kept, not copied) and redraws.
     */
    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The view type is the index of the delegate that shows the item.
     */
    @Override
    public int getItemViewType(int position) {
        // Reads the list by index; with a null list the count is 0, so this is never reached.
        T item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // An item no delegate accepts stops the list with this exception rather than showing a
        // blank row.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the delegate index from getItemViewType, so the same delegate inflates and
        // later binds the row.
        View itemView = LayoutInflater.from(context)
                .inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false);
        return new RecyclerViewHolder(itemView);
    }

    /**
     * The delegate gets the row's position in the RecyclerView (header rows of a wrapping adapter
     * included), or the list index while the holder is not in a RecyclerView.
     */
    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        final T item = items.get(position);
        // Inside a header wrapper this is the wrapped position: with 2 headers, list index 0 gives
        // row position 2.
        int rowPosition = holder.getAdapterPosition();
        if (rowPosition == RecyclerView.NO_POSITION) {
            rowPosition = position;
        }
        delegates.get(holder.getItemViewType()).convert(holder, item, rowPosition);
        // Listeners are attached only when one is set, and a new pair replaces the old on every
        // bind.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click callbacks get the list index, unlike convert, which gets the row
                    // position.
                    onItemClickListener.onItemClick(v, holder, item, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemClickListener.onItemLongClick(v, holder, item, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * item is the row's item and position its index in the adapter's list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object item, int position);
    }
}
