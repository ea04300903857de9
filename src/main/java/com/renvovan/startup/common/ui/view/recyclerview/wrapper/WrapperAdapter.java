/*
 * Passes every RecyclerView adapter call straight to an inner adapter, so the wrapper shows the
 * same rows, view types and holders. The constructor hooks a RedrawObserver onto the inner
 * adapter. Whatever change the inner adapter reports, the observer answers by calling
 * notifyDataSetChanged on the wrapper. Data always lives in the inner adapter, while the
 * RecyclerView only talks to the wrapper.
 */
package com.renvovan.startup.common.ui.view.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Shows the rows of the wrapped adapter unchanged. Changes reported by the wrapped adapter are
 * passed on, so the RecyclerView holding this wrapper redraws.
 */
public class WrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owns the data and creates and binds the view holders; the wrapper keeps no state of its own
     * beyond this reference.
     */
    private final RecyclerView.Adapter innerAdapter;

    public WrapperAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // The observer instance is not stored anywhere, so it cannot be unregistered later, and
        // the inner adapter keeps a reference to this wrapper for as long as it lives.
        innerAdapter.registerAdapterDataObserver(new RedrawObserver(this));
    }

    @Override
    public int getItemViewType(int position) {
        // Forwarding the view type lets the RecyclerView pool holders by the inner adapter's own
        // types, so onCreateViewHolder gets the type it expects.
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The raw inner adapter type makes this call unchecked; the holder must be one the inner
        // adapter itself created.
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount();
    }

    /**
     * Turns any change of a wrapped adapter into a full redraw of the wrapper.
     */
    static class RedrawObserver extends RecyclerView.AdapterDataObserver {

        private final RecyclerView.Adapter wrapper;

        RedrawObserver(RecyclerView.Adapter wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onChanged() {
            wrapper.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapper.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // The payload is dropped, so every visible row is rebound in full instead of getting a
            // partial bind.
            wrapper.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Positions are thrown away for inserts, removals and moves as well, so the
            // RecyclerView runs no item animations for them.
            wrapper.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapper.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapper.notifyDataSetChanged();
        }
    }
}
