/*
 * Lists bitmaps held in memory, one image per row. Tapping an image passes its position to
 * deleteImage on whichever registration activity the adapter was given, and that activity owns the
 * list and its changes.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.RegisterEmpActivity;
import com.NorlaVo.Masane3Online.Activity.RegisterFacActivity;
import com.NorlaVo.Masane3Online.Model.ImageModel;
import com.NorlaVo.Masane3Online.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ImageModel> List_Item;
    private Context context;
    RegisterEmpActivity registerEmpActivity;
    RegisterFacActivity registerFacActivity;

    /**
     * Either registerEmpActivity or registerFacActivity may be null. Whichever is non-null is
     * called on a tap, and if both are set, both receive the delete.
     */
    public ImageAdapter(List<ImageModel> list, Context context, RegisterEmpActivity registerEmpActivity, RegisterFacActivity registerFacActivity) {
        this.List_Item = list;
        this.context = context;
        this.registerEmpActivity = registerEmpActivity;
        this.registerFacActivity = registerFacActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_image, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        // The bitmap is already in memory, so it is set straight on the view, with no image loader
        // and no request to cancel.
        menuItemHolder.image_shop.setImageBitmap(List_Item.get(position).getBitmap());
        // position is captured when the row is bound, so a tap reports the index the row had at
        // its last bind.
        menuItemHolder.image_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registerEmpActivity != null)
                    registerEmpActivity.deleteImage(position);
                if (registerFacActivity != null)
                    registerFacActivity.deleteImage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return (null != List_Item ? List_Item.size() : 0);
    }

    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_shop;


        public MenuItemViewHolder(View itemView) {
            super(itemView);
            image_shop = itemView.findViewById(R.id.image_shop);

        }
    }
}
