/*
 * Stand-in for expandablerecyclerview 1.x (com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder),
 * not served here at 1.x. Only the constructor SectorChildViewHolder calls.
 */
package com.bignerdranch.expandablerecyclerview.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
