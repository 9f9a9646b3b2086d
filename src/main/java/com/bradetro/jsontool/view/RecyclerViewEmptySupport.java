/*
 * A RecyclerView that swaps its own visibility with a separate empty view depending on whether its
 * adapter holds items. One observer is registered on each adapter passed to setAdapter. It
 * re-checks the item count on data changes and shows either the list or the empty view.
 * setEmptyView must come before the adapter is set or data changes, since the check does nothing
 * while the empty view is null.
 */
package com.bradetro.jsontool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;

    /**
     * Full change notifications and item range insertions and removals (as a ListAdapter sends
     * them) toggle visibility.
     */
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            // With no adapter or no empty view, visibilities are left as they were.
            if(adapter == null || emptyView == null) {
                return;
            }

            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            }
            else {
                emptyView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if(adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs the check right away so a new adapter's current count is reflected without waiting
        // for a notification; an adapter with zero items hides the list at once.
        emptyObserver.onChanged();
    }

    public void setEmptyView(View newEmptyView)  {
        this.emptyView = newEmptyView;
    }
}
