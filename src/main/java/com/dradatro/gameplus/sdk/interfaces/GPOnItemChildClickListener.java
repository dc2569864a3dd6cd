package com.dradatro.gameplus.sdk.interfaces;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Handles a tap on a view inside an item rather than on the whole item. The position indexes the
 * adapter's data.
 */
public interface GPOnItemChildClickListener {
    /**
     * Callback method to be invoked when a child view of an item in the RecyclerView
     * has been clicked
     *
     * @param adapter      The adapter where the click happened.
     * @param view         The view that was clicked within the item
     * @param position     The position of the item in the adapter
     */
    void onItemChildClick(RecyclerView.Adapter<?> adapter, View view, int position);
}
