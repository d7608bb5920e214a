/*
 * Stand-in for the adapter base of the yanzhenjie swipe RecyclerView, which the served 1.1.4 does
 * not have: a RecyclerView.Adapter that makes a row's view with onCreateContentView and its holder
 * with onCompatCreateViewHolder. No swipe menus.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCompatCreateViewHolder(View view, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Content view is used bare; the library wraps it in SwipeMenuLayout.
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }
}
