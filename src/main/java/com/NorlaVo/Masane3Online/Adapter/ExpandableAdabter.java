/*
 * Passes a context and a list of parent objects to the expandable-recycler library's base adapter,
 * which handles expanding parents into their children. The four overrides are the hooks the base
 * class calls to create and bind holders for parent and child rows.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.List;

public class ExpandableAdabter extends ExpandableRecyclerAdapter<ParentViewHolder,ChildViewHolder> {


    /**
     * The list is marked non-null and handed to the base class unchanged.
     */
    public ExpandableAdabter(Context context, @NonNull List<ParentObject> parentItemList) {
        super(context, parentItemList);

    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup) {
        return null;
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup) {
        return null;
    }

    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder parentViewHolder, int parentPosition, @NonNull Object parentListItem) {

    }

    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder childViewHolder, int parentPosition, @NonNull Object childListItem) {

    }
}
