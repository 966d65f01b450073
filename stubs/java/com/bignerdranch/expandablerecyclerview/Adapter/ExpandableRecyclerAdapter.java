/*
 * Stand-in for expandablerecyclerview 1.x (com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter),
 * not served here at 1.x. Lists the parents; a click on a parent row shows or hides its children
 * right under it.
 */
package com.bignerdranch.expandablerecyclerview.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    protected Context mContext;
    protected List<ParentObject> mParentItemList;
    private final Set<Integer> mExpanded = new HashSet<>();

    public ExpandableRecyclerAdapter(Context context, List<ParentObject> parentItemList) {
        mContext = context;
        mParentItemList = parentItemList;
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, Object parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, Object childListItem);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int p = 0; p < mParentItemList.size(); p++) {
            count += 1 + shownChildren(p);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_PARENT ? onCreateParentViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        ParentObject parent = mParentItemList.get(at[0]);
        if (at[1] < 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int p = locate(holder.getBindingAdapterPosition())[0];
                    if (!mExpanded.remove(p)) {
                        mExpanded.add(p);
                    }
                    notifyDataSetChanged();
                }
            });
            onBindParentViewHolder((PVH) holder, at[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, at[0], parent.getChildObjectList().get(at[1]));
        }
    }

    private int shownChildren(int parentPosition) {
        List<Object> children = mParentItemList.get(parentPosition).getChildObjectList();
        return mExpanded.contains(parentPosition) && children != null ? children.size() : 0;
    }

    /**
     * Row position to {parent index, child index}, the child index being -1 for the parent row.
     */
    private int[] locate(int position) {
        int row = 0;
        for (int p = 0; p < mParentItemList.size(); p++) {
            if (position == row) {
                return new int[]{p, -1};
            }
            int shown = shownChildren(p);
            if (position <= row + shown) {
                return new int[]{p, position - row - 1};
            }
            row += 1 + shown;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }
}
