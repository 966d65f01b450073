/*
 * Shows a strip of suggested entries, each as a picture and a name, for one of two host fragments.
 * The constructor takes both fragment slots, and callers fill the one that matches their screen.
 * That choice colours the name on the supplier screen and decides which detail activity a tap on
 * the picture opens. The detail screen is started through the fragment with request code 3, so its
 * result returns to that fragment's onActivityResult.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.FactoryDetailActivity;
import com.NorlaVo.Masane3Online.Activity.SuplierDetailActivity;
import com.NorlaVo.Masane3Online.Fragment.AboutFactoryFragment;
import com.NorlaVo.Masane3Online.Fragment.AboutSuplierFragment;
import com.NorlaVo.Masane3Online.Model.FactoryModel;
import com.NorlaVo.Masane3Online.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FactoryModel.DataBean> suggestionsList;

    private Context context;
    AboutFactoryFragment aboutFactoryFragment;
    AboutSuplierFragment aboutSupplierFragment;

    /**
     * Either fragment may be null; whichever is non-null drives both the styling and the
     * navigation in onBindViewHolder.
     */
    public SuggestionAdapter(List<FactoryModel.DataBean> suggestionsList, Context context, AboutFactoryFragment aboutFactoryFragment, AboutSuplierFragment aboutSuplierFragment) {

        this.suggestionsList = suggestionsList;
        this.context = context;
        this.aboutFactoryFragment = aboutFactoryFragment;
        this.aboutSupplierFragment = aboutSuplierFragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_suggestion_item, viewGroup, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        // Uri.encode escapes every character outside the unreserved set and the listed extras, so
        // a path such as "a b.jpg" becomes "a%20b.jpg". Slashes, colons and existing % escapes
        // pass through unchanged, which keeps a full URL loadable.
        Picasso.with(context)
                .load(Uri.encode(suggestionsList.get(position).getImage(),  "@#&=*+-_.,:!?()/~'%"))
                .into(menuItemHolder.suggestionImageView);
        menuItemHolder.suggestionNameTextView.setText(suggestionsList.get(position).getName());
        // Only the supplier screen recolours the name. Within one adapter the branch never
        // changes, so recycled rows never need their colour reset.
        if (aboutSupplierFragment != null) {
            menuItemHolder.suggestionNameTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary1));
        }
        menuItemHolder.suggestionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two checks are separate, and each fires only when its fragment was supplied.
                // The row's name, id and position travel as extras to the detail activity, and
                // code 3 is the request code the fragment sees when the result comes back.
                if (aboutFactoryFragment != null) {
                    aboutFactoryFragment.startActivityForResult(new Intent(context, FactoryDetailActivity.class)
                            .putExtra("name", suggestionsList.get(position).getName())
                            .putExtra("id", suggestionsList.get(position).getId())
                            .putExtra("position", position), 3);
                }
                if (aboutSupplierFragment != null) {
                    aboutSupplierFragment.startActivityForResult(new Intent(context, SuplierDetailActivity.class)
                            .putExtra("name", suggestionsList.get(position).getName())
                            .putExtra("id", suggestionsList.get(position).getId())
                            .putExtra("position", position), 3);
                }
            }
        });
    }

    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView suggestionImageView;
        private TextView suggestionNameTextView;

        public MenuItemViewHolder(View view) {
            super(view);
            suggestionImageView = view.findViewById(R.id.suggestion_image);
            suggestionNameTextView = view.findViewById(R.id.suggestion_name);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn.
        return suggestionsList != null ? suggestionsList.size() : 0;
    }
}
