/*
 * Renders the supplier list for either SupplierFragment or SearchSuplierActivity. Each row is a
 * supplier card or, when the item carries an ad, a banner image shown in place of the card.
 * Binding sets the card background for special suppliers, the category line, the city, the name,
 * the logo and a follow or unfollow label from the model. Taps on the follow label go to whichever
 * host was supplied, after a login check. Taps on the card or the banner open a detail activity
 * with the item's name, id and position; the fragment path uses startActivityForResult so the
 * result returns to the fragment.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.FactoryDetailActivity;
import com.NorlaVo.Masane3Online.Activity.SearchSuplierActivity;
import com.NorlaVo.Masane3Online.Activity.SuplierDetailActivity;
import com.NorlaVo.Masane3Online.Fragment.SupplierFragment;
import com.NorlaVo.Masane3Online.Model.FactoryModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SuplierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FactoryModel.DataBean> List_Item;

    private Context context;
    SupplierFragment suplierFragment;
    SearchSuplierActivity searchActivity;

    /**
     * One of the two hosts is expected. When the fragment is null, every host call in the follow
     * handler and the plain card start go through the search activity's context.
     */
    public SuplierAdapter(List<FactoryModel.DataBean> List_item, Context context, SupplierFragment suplierFragment, SearchSuplierActivity searchSuplierActivity) {
        this.List_Item = List_item;
        this.context = context;
        this.suplierFragment = suplierFragment;
        this.searchActivity = searchSuplierActivity;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_item_suplier, viewGroup, false);
        return new MenuItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        final FactoryModel.DataBean model = List_Item.get(position);
        // Both branches set a background, so a recycled row never keeps the special highlight of
        // the item it showed before.
        if (model.isSpecial()) {
            menuItemHolder.cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.supplier_corner));

        } else {
            menuItemHolder.cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_corner));
        }
        // An ad row swaps visibility: the banner shows and the card hides, and the else branch
        // restores both so recycled rows flip back. The banner image loads only when a context and
        // a non-empty image path exist.
        if (model.isHasAds()) {
            menuItemHolder.mBannerAd.setVisibility(View.VISIBLE);
            menuItemHolder.cardView.setVisibility(View.GONE);
            if (context != null && !TextUtils.isEmpty(model.getImage())) {
                Glide.with(context).load(Uri.encode(model.getImage(),  "@#&=*+-_.,:!?()/~'%")).into(menuItemHolder.mBannerAd);
            }
        } else {
            menuItemHolder.mBannerAd.setVisibility(View.GONE);
            menuItemHolder.cardView.setVisibility(View.VISIBLE);
        }
        // With a sub-category the line joins both parts, for example "Food" and "Dairy" give "Food
        // - Dairy"; otherwise it shows the category alone.
        if (model.getSub_category() != null) {
            menuItemHolder.textType.setText(model.getCategory() + " - " + model.getSub_category());
        } else {
            menuItemHolder.textType.setText(model.getCategory());

        }
        menuItemHolder.textCity.setText(model.getCity());
        menuItemHolder.textName.setText(model.getName());
        // Picasso rejects an empty path, so the load only runs when an image path exists;
        // otherwise a recycled row's previous picture is cleared.
        if (!TextUtils.isEmpty(model.getImage())) {
            Picasso.with(context)
                    .load(Uri.encode(model.getImage(),  "@#&=*+-_.,:!?()/~'%"))
                    .into(menuItemHolder.imageSuplier);
        } else {
            menuItemHolder.imageSuplier.setImageDrawable(null);
        }
        // The label names the action a tap will perform: un_follow when the user already follows
        // this supplier, follow otherwise.
        if (model.isIs_follow()) {

            menuItemHolder.textFollow.setText(context.getString(R.string.un_follow));

        } else {
            menuItemHolder.textFollow.setText(context.getString(R.string.follow));

        }
        menuItemHolder.textFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user gets the login alert instead. The cast requires the adapter's
                // context to be a BaseActivity.
                if (SharedPrefManager.getInstance(context).isLoggedIn()) {
                    if (suplierFragment != null) {
                        // The host receives the id and position to send the request. The model
                        // flag is flipped right after the call, so the next bind of this row shows
                        // the opposite label.
                        if (model.isIs_follow()) {
                            suplierFragment.unFollow(model.getId(), position);

                            model.setIs_follow(false);


                        } else {
                            suplierFragment.follow(model.getId(), position);
                            model.setIs_follow(true);


                        }

                    } else {
                        // Without a fragment, the search activity handles follow and unfollow the
                        // same way, and the model flag is flipped after each call.
                        if (model.isIs_follow()) {
                            searchActivity.unFollow(model.getId(), position);
                            model.setIs_follow(false);


                        } else {
                            searchActivity.follow(model.getId(), position);
                            model.setIs_follow(true);


                        }
                    }
                } else {

                    ResourceUtil.showAlertLogin((BaseActivity) context);
                }

            }
        });
        menuItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Through the fragment, request code 3 routes the detail screen's result back to
                // the fragment. From the search activity the detail screen opens with no result
                // expected.
                if (suplierFragment != null) {

                    suplierFragment.startActivityForResult(new Intent(context, SuplierDetailActivity.class)
                            .putExtra("name", model.getName())
                            .putExtra("id", model.getId())
                            .putExtra("position", position), 3);
                } else {
                    context.startActivity(new Intent(context, SuplierDetailActivity.class)
                            .putExtra("name", model.getName())
                            .putExtra("id", model.getId())
                            .putExtra("position", position));

                }
            }
        });


        menuItemHolder.mBannerAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 opens the factory detail screen and every other type opens the supplier
                // detail screen. Both are plain starts with no result returned.
                if (model.getType() == 0) {
                    context.startActivity(new Intent(context, FactoryDetailActivity.class)
                            .putExtra("name", model.getName())
                            .putExtra("id", model.getId())
                            .putExtra("position", position));

                } else {
                    context.startActivity(new Intent(context, SuplierDetailActivity.class)
                            .putExtra("name", model.getName())
                            .putExtra("id", model.getId())
                            .putExtra("position", position));
                }

            }
        });


    }

    /**
     * Views are looked up once per holder, so each bind only sets their contents.
     */
    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private MyTextView textName, textFollow, textCity, textType;
        private ImageView imageSuplier, mBannerAd;
        private CardView cardView;

        public MenuItemViewHolder(View view) {
            super(view);
            mBannerAd = view.findViewById(R.id.adView);
            imageSuplier = view.findViewById(R.id.image_suplier);
            textName = view.findViewById(R.id.text_suplier_name);
            textFollow = view.findViewById(R.id.text_follow);
            textCity = view.findViewById(R.id.text_city);
            textType = view.findViewById(R.id.text_type);
            cardView = view.findViewById(R.id.cardview_factory);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn.
        return List_Item != null ? List_Item.size() : 0;
    }
}
