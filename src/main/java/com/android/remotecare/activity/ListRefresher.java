package com.android.remotecare.activity;

import android.view.View;

/**
 * Refreshes the list, then reposts itself on the view every 30 000 ms (30 s); the chain ends once
 * owner.adapter is null.
 */
final class ListRefresher implements Runnable {

    /**
     * Construct a new list repeating refresh task.
     * 
     * @param adapter Owner of the adapter to be updated
     * @param item View the next refresh is posted on
     */
    ListRefresher(ContactAdapter adapter, View item) {
        owner = adapter;
        view = item;
    }

    final ContactAdapter owner;
    final View view;

    @Override
    public void run() {
        if (owner.adapter != null) {
            owner.adapter.notifyDataSetChanged();
            view.postDelayed(this, 30000L);
        }
    }
}
