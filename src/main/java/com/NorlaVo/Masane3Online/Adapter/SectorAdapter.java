/*
 * Lists sectors as a picker inside CityActivity. Each row shows a sector name and, when the sector
 * is marked selected, a check icon whose drawable depends on the type given at construction.
 * Tapping a row flips that sector's selected flag and updates its icon. It then hands the sector's
 * id, name and list position back as a RESULT_OK result and closes CityActivity through
 * onBackPressed. The selected flag lives on the SectorModel objects in the shared list, so any
 * later bind of that list shows the state left by the tap.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.CityActivity;
import com.NorlaVo.Masane3Online.Model.SectorModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.view.MyTextView;

import java.util.ArrayList;

public class SectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SectorModel> List_Item;
    int position;
    LinearLayoutManager mLayoutManager;
    SubSectorAdapter subSectorAdapter;
    ArrayList<SectorModel.SubCategoriesBean> subCategoriesBeans = new ArrayList<>();
    boolean isVisable = false;
    private Context context;
    CityActivity cityActivity;
    int type;

    /**
     * The type picks the check drawable: 0 maps to the factory icon, 1 to the supplier icon and 2
     * to the job icon. For any other value, a selected row's icon is left as it was.
     */
    public SectorAdapter(ArrayList<SectorModel> list, Context context, CityActivity cityActivity, int type) {
        this.List_Item = list;
        this.context = context;
        this.cityActivity = cityActivity;
        this.type = type;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_sector, parent, false);

        return new MenuItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        menuItemHolder.textSector.setText(List_Item.get(position).getName());

        // setImageResource(0) clears the icon for unselected rows. Recycled holders need this
        // because they may still carry a check from another sector.
        if (!List_Item.get(position).isSelected()) {
            menuItemHolder.imageCheak.setImageResource(0);
        } else {
            if (type == 0)
                menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_factory);
            else if (type == 1)
                menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_suplier);
            else if (type == 2)
                menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_job);
        }
        // The listener captures the bind-time position and holder. It repeats the icon branch from
        // the bind so the check changes at once, without waiting for a rebind.
        menuItemHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                List_Item.get(position).setSelected(!List_Item.get(position).isSelected());
                if (!List_Item.get(position).isSelected()) {
                    menuItemHolder.imageCheak.setImageResource(0);
                } else {
                    if (type == 0)
                        menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_factory);
                    else if (type == 1)
                        menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_suplier);
                    else if (type == 2)
                        menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_job);
                }

                // The result intent carries the extras id, name and position, which go to the
                // activity that started CityActivity for a result. For example, tapping the third
                // row sends position 2.
                Intent i = new Intent();
                i.putExtra("id", List_Item.get(position).getId());
                i.putExtra("name", List_Item.get(position).getName());
                i.putExtra("position", position);
                // setResult has to come before onBackPressed, because the result is delivered when
                // the activity finishes.
                cityActivity.setResult(Activity.RESULT_OK, i);
                cityActivity.onBackPressed();

            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return List_Item != null ? List_Item.size() : 0;
    }


    /**
     * Holds the row's views. mLinearLayout is the click target for the whole row, and imageCheak
     * shows the type-specific check.
     */
    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private MyTextView textSector;
        private LinearLayout linLine;
        private ImageView imageDrop, imageCheak;
        private LinearLayout mLinearLayout;

        public MenuItemViewHolder(View view) {
            super(view);
            this.textSector = view.findViewById(R.id.txt_sector_item);
            this.mLinearLayout = view.findViewById(R.id.lin);
            this.linLine = view.findViewById(R.id.lin_line);
            this.imageCheak = view.findViewById(R.id.image_cheak);

        }
    }
}
