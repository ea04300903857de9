/*
 * Defines one row kind a delegate adapter can choose, inflate and bind by position.
 */
package com.renvovan.startup.common.ui.view.recyclerview.base;

/**
 * One kind of row in a MultiItemTypeAdapter: its layout, which items it shows, and how it binds
 * them.
 */
public interface ItemViewDelegate<T> {

    /**
     * The layout resource inflated for each new row of this kind.
     */
    int getItemViewLayoutId();

    /**
     * position is the item's index in the adapter's list.
     */
    boolean isForViewType(T item, int position);

    /**
     * position is the row's position in the RecyclerView, so header rows of a wrapping adapter
     * count too.
     */
    void convert(RecyclerViewHolder holder, T item, int position);
}
