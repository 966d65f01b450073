/*
 * Lists CityModel names for picking one, and a selected row shows a check drawable chosen by type.
 * A tap hands the row's id, name and position back as a RESULT_OK result to whatever started
 * CityActivity. It then closes that screen through onBackPressed.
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
import com.NorlaVo.Masane3Online.Model.CityModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.view.MyTextView;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CityModel> List_Item;
    /**
     * The activity that receives the result and is closed on a tap.
     */
    CityActivity cityActivity;

    /**
     * type picks the check drawable for selected rows, with its own icon for each of 0, 1 and 2.
     */
    int position, type;

    public CityAdapter(ArrayList<CityModel> list, Context context, CityActivity cityActivity,int type) {

        List_Item = list;
        this.context = context;
        this.cityActivity = cityActivity;
        this.type = type;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_item_country, parent, false);
        return new MenuItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        menuItemHolder.Textcity.setText(List_Item.get(position).getName());

        // Unselected rows get resource 0, which clears the check image so a recycled row does not
        // keep an earlier mark.
        if (!List_Item.get(position).isSelected()) {
            menuItemHolder.imageCheak.setImageResource(0);

        } else {
            if(type == 0)
               menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_factory);
            else if(type == 1)
                menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_suplier);
            else if(type == 2)
                menuItemHolder.imageCheak.setImageResource(R.drawable.ic_check_job);
        }


        menuItemHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result Intent names no target. It only carries "id", "name" and "position"
                // back through setResult.
                Intent i = new Intent();
                i.putExtra("id", List_Item.get(position).getId());
                i.putExtra("name", List_Item.get(position).getName());
                i.putExtra("position", position);
                // The result is set before onBackPressed so it is already in place when the screen
                // closes.
                cityActivity.setResult(Activity.RESULT_OK, i);
                cityActivity.onBackPressed();

            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        if (List_Item != null) {
            return List_Item.size();
        }
        return 0;
    }


    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {


        private MyTextView Textcity;
        private LinearLayout mLinearLayout, linLine;
        private ImageView imageCheak;

        /**
         * Finds the row's views once per inflated layout, so binding only sets the name, check
         * image and click handler.
         */
        public MenuItemViewHolder(View itemView) {
            super(itemView);


            Textcity = itemView.findViewById(R.id.txt_country_item);
            mLinearLayout = itemView.findViewById(R.id.lin);
            linLine = itemView.findViewById(R.id.lin_line);
            imageCheak = itemView.findViewById(R.id.image_cheak);
        }
    }
}
