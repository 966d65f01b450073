/*
 * Lists sub-categories as selectable rows for CityActivity, where a single tap ends the picker.
 * Each row shows the item's name and, when its selected flag is set, a check icon whose drawable
 * depends on the type passed to the constructor. A tap flips the flag on the shared list item and
 * redraws the icon. It then hands the item's id, name and position back to CityActivity as an OK
 * result and leaves the screen through onBackPressed.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.CityActivity;
import com.NorlaVo.Masane3Online.Model.SectorModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.view.MyTextView;

import java.util.ArrayList;

public class SubSectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SectorModel.SubCategoriesBean> List_Item;

    private Context context;
    CityActivity cityActivity;
    int type;
    int position;

    /**
     * The list is assigned, not copied, so selection flags written here are seen by whoever owns
     * it. Type picks the icon family: 0 the factory check, 1 the supplier check and 2 the job
     * check; only these three values map to an icon.
     */
    public SubSectorAdapter(ArrayList<SectorModel.SubCategoriesBean> List_item, Context context, CityActivity cityActivity, int type) {

        this.List_Item = List_item;
        this.context = context;
        this.cityActivity = cityActivity;
        this.type = type;


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_item_sector, viewGroup, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        menuItemHolder.textSector.setText(List_Item.get(position).getName());

       // Resource id 0 clears the image, so an unselected row recycled from a selected one does
       // not keep its check.
       if (!List_Item.get(position).isSelected()) {
            menuItemHolder.imageCheak.setImageResource(0);
        } else {

            if (type == 0) {
                menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_factory);

            } else if (type == 1) {
                menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_suplier);

            } else if (type == 2) {
                menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_job);

            }

        }
        menuItemHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is written to the model before the icon is redrawn, so a later bind
                // of this row shows the same state as the tap left it.
                List_Item.get(position).setSelected(!List_Item.get(position).isSelected());
                if (!List_Item.get(position).isSelected()) {
                    menuItemHolder.imageCheak.setImageResource(0);
                } else {
                    if (type == 0) {
                        menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_factory);

                    } else if (type == 1) {
                        menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_suplier);

                    } else if (type == 2) {
                        menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_job);

                    }
                }
                // The result carries the tapped item's id, name and adapter position. setResult
                // has to come before onBackPressed, because the result must be set before the
                // activity closes for the caller to receive it.
                Intent intent = new Intent();
                intent.putExtra("id", List_Item.get(position).getId());
                intent.putExtra("name", List_Item.get(position).getName());
                intent.putExtra("position", position);
                cityActivity.setResult(Activity.RESULT_OK, intent);
                cityActivity.onBackPressed();
            }
        });


    }

    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private MyTextView textSector;
        private ImageView imageCheak, imageDrop;
        private LinearLayout mLinearLayout, linLine;

        public MenuItemViewHolder(View view) {
            super(view);
            textSector = view.findViewById(R.id.txt_sector_item);
            mLinearLayout = view.findViewById(R.id.lin);
            linLine = view.findViewById(R.id.lin_line);
            imageCheak = view.findViewById(R.id.image_cheak);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        return List_Item != null ? List_Item.size() : 0;
    }
}
