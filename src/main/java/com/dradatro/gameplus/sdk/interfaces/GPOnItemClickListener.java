package com.dradatro.gameplus.sdk.interfaces;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Handles a tap on a whole item. The account screen uses the position to index the same list it
 * gave the adapter.
 */
public interface GPOnItemClickListener {
    /**
     * Callback method to be invoked when an item in the RecyclerView
     * has been clicked
     *
     * @param adapter      The adapter where the click happened.
     * @param view         The view that was clicked
     * @param position     The position of the item in the adapter
     */
    void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position);
}
