/*
 * Wraps another adapter and lays out rows as headers, then the wrapped rows, then footers.
 * Positions are split by the header count and the wrapped count, header and footer views get their
 * own view types, and only wrapped rows are passed on for creation and binding. Header and footer
 * views are used as given and never bound.
 */
package com.renvovan.startup.common.ui.view.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows header views above and footer views below the rows of the wrapped adapter. Adding or
 * removing a header or footer redraws the list; so does any change reported by the wrapped
 * adapter.
 */
public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types of header and footer rows start here, far above the wrapped adapter's own.
     */
    private static final int FIXED_VIEW_TYPE_BASE = 100000;

    /**
     * Its rows are offset by the header count in every position calculation.
     */
    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    /**
     * Each header or footer view keeps one view type for as long as the adapter lives, so a view
     * added again finds its old row.
     */
    private final Map<View, Integer> fixedViewTypes = new IdentityHashMap<>();

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // The wrapped adapter's change events are passed to a RedrawObserver that gets this
        // wrapper.
        innerAdapter.registerAdapterDataObserver(new WrapperAdapter.RedrawObserver(this));
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * Does nothing for null or a view that is not a header.
     */
    public void removeHeaderView(View view) {
        // Removal uses equals, which for views is identity; the view keeps its view type in
        // fixedViewTypes.
        if (headerViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * Does nothing for null or a view that is not a footer.
     */
    public void removeFooterView(View view) {
        if (footerViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Types are handed out by map size and entries are never removed, so they stay unique: the
     * first view seen gets 100000, the second 100001.
     */
    private int fixedViewType(View view) {
        Integer type = fixedViewTypes.get(view);
        if (type == null) {
            type = FIXED_VIEW_TYPE_BASE + fixedViewTypes.size();
            fixedViewTypes.put(view, type);
        }
        return type;
    }

    /**
     * Linear scan of every header and footer seen so far; returns null for the wrapped adapter's
     * types.
     */
    private View fixedViewOfType(int viewType) {
        for (Map.Entry<View, Integer> entry : fixedViewTypes.entrySet()) {
            if (entry.getValue() == viewType) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Example with 2 headers, 5 wrapped rows and 1 footer: positions 0 and 1 are headers, 2 to 6
     * map to wrapped 0 to 4, and 7 is footer 0.
     */
    @Override
    public int getItemViewType(int position) {
        int innerCount = innerAdapter.getItemCount();
        if (position < headerViews.size()) {
            return fixedViewType(headerViews.get(position));
        }
        if (position >= headerViews.size() + innerCount) {
            return fixedViewType(footerViews.get(position - headerViews.size() - innerCount));
        }
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Fixed views are checked first, which is why wrapped types must not reach
        // FIXED_VIEW_TYPE_BASE.
        View fixedView = fixedViewOfType(viewType);
        if (fixedView != null) {
            // The holder wraps the header or footer view itself, so each such view may be attached
            // to only one row at a time.
            return new RecyclerView.ViewHolder(fixedView) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer positions fall outside this range and are skipped, since their views
        // are shown as they are.
        int innerPosition = position - headerViews.size();
        if (innerPosition >= 0 && innerPosition < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, innerPosition);
        }
    }

    @Override
    public int getItemCount() {
        // Total rows: for the example above, 2 + 5 + 1 = 8.
        return headerViews.size() + innerAdapter.getItemCount() + footerViews.size();
    }
}
