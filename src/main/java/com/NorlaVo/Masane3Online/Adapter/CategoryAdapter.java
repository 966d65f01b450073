/*
 * Shows a checkable list of CityModel entries in which the first entry works as a catch-all.
 * Choosing it clears every other choice, and choosing any other entry clears it. The selection
 * lives in each model's selected flag. After every tap the whole list is redrawn and
 * CategoryActivity.collectSelectedCategoryIds is called to read the new selection.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.CategoryActivity;
import com.NorlaVo.Masane3Online.Model.CityModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.view.MyTextView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CityModel> List_Item;
    private CategoryActivity categoryActivity;

    public CategoryAdapter(List<CityModel> list, Context context, CategoryActivity categoryActivity) {

        List_Item = list;
        this.context = context;
        this.categoryActivity = categoryActivity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_item_category, parent, false);
        return new MenuItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        final CityModel model = List_Item.get(position);


        menuItemHolder.text.setText(model.getName());

        // Resource id 0 leaves the check image empty for unselected rows.
        if (!model.isSelected()) {
            menuItemHolder.image.setImageResource(0);

        } else {
            menuItemHolder.image.setImageResource(R.drawable.ic_check_mark_orange);
        }


        menuItemHolder.lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the first entry toggles it. If that turns it on, every entry is cleared
                // and the first is set again. For example, with entries first, A and B where A and
                // B are checked, only the first ends up checked. Turning it off leaves nothing
                // checked.
                if (position == 0) {
                    model.setSelected(!model.isSelected());

                    if (List_Item.get(position).isSelected()) {
                        for (int i = 0; i < List_Item.size(); i++)
                        {
                            List_Item.get(i).setSelected(false);
                            menuItemHolder.image.setImageResource(List_Item.get(i).isSelected() ? R.drawable.ic_check_mark_orange : 0);

                        }
                    List_Item.get(0).setSelected(true);
                    menuItemHolder.image.setImageResource(List_Item.get(0).isSelected() ? R.drawable.ic_check_mark_orange : 0);

                    }
                } else {
                    // Any other entry unchecks the first one and toggles itself. Starting from
                    // only the first checked, tapping A gives only A, and tapping A again gives
                    // none.
                    List_Item.get(0).setSelected(false);
                    model.setSelected(!model.isSelected());
                    menuItemHolder.image.setImageResource(model.isSelected() ? R.drawable.ic_check_mark_orange : 0);

                }
                // The image calls above touch only the tapped row. The full redraw brings every
                // other row's check mark in line with the flags.
                notifyDataSetChanged();
                categoryActivity.collectSelectedCategoryIds();
            }
        });

    }

    @Override
    public int getItemCount() {

        if (List_Item != null) {
            return List_Item.size();
        }
        return 0;
    }


    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {


        private MyTextView text;
        private LinearLayout lin;
        private ImageView image;

        public MenuItemViewHolder(View itemView) {
            super(itemView);


            image = itemView.findViewById(R.id.image_cheak);
            text = itemView.findViewById(R.id.txt_category);
            lin = itemView.findViewById(R.id.lin);
        }
    }
}
