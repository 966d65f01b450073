/*
 * Stand-in for expandablerecyclerview 1.x (com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter),
 * not served here at 1.x. Only what ExpandableAdabter calls or overrides: the constructor and the four
 * holder hooks. Nothing creates an ExpandableAdabter, so nothing lists, expands or collapses rows here.
 */
package com.bignerdranch.expandablerecyclerview.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.List;

public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder> {

    public ExpandableRecyclerAdapter(Context context, List<ParentObject> parentItemList) {
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, Object parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, Object childListItem);
}
