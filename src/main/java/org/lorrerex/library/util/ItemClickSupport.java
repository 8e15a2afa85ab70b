/*
 * Delivers clicks on a RecyclerView's rows to one listener, together with each row's adapter
 * position. The constructor registers an attach listener that puts one shared click listener on
 * every row as it is attached. That click listener reads the current item listener on each click,
 * so the item listener can be set or replaced at any time, and clicks do nothing while it is null.
 */
package org.lorrerex.library.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView: every row attached to it reports its adapter position.
 */
public class ItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    /**
     * One instance is shared by all rows. The position is looked up at click time, so it matches
     * the row's place now, not when the row was bound.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClicked(mRecyclerView, mRecyclerView.getChildAdapterPosition(v), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // This replaces any click listener the adapter put on the row's root view, and
                // makes the view clickable.
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Each call makes a new helper and registers a new attach listener. Callers keep the returned
     * object to set the listener.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    /**
     * Passing null turns click reporting off. Returning this lets
     * addTo(...).setOnItemClickListener(...) be chained.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
