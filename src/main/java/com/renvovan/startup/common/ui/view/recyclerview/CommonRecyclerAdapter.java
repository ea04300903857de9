/*
 * Adapts a single-layout list to MultiItemTypeAdapter by registering one delegate that accepts
 * every item and forwards binding to the subclass's convert.
 */
package com.renvovan.startup.common.ui.view.recyclerview;

import android.content.Context;

import com.renvovan.startup.common.ui.view.recyclerview.base.ItemViewDelegate;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;

import java.util.List;

/**
 * A MultiItemTypeAdapter with one row layout for every item; subclasses bind rows in convert.
 */
public abstract class CommonRecyclerAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonRecyclerAdapter(Context context, final int layoutId, List<T> items) {
        super(context, items);
        // The delegate accepts all items, so every row uses view type 0 and layoutId.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(RecyclerViewHolder holder, T item, int position) {
                // Qualified this is needed because the anonymous delegate has its own convert with
                // the same signature.
                CommonRecyclerAdapter.this.convert(holder, item, position);
            }
        });
    }

    /**
     * position is the row's position in the RecyclerView, so header rows of a wrapping adapter
     * count too.
     */
    protected abstract void convert(RecyclerViewHolder holder, T item, int position);
}
