/*
 * Binds factory records to list rows that show either an ad banner or a factory card with a follow
 * toggle. onBindViewHolder picks the card background from the special flag, switches banner and
 * card visibility, fills text and image, and labels the follow view from the record's follow flag.
 * Follow taps go to the FactoryFragment when one was given and to the SearchActivity otherwise,
 * flipping the record's flag right after the call. Card taps open the factory detail screen, and a
 * logged-out user tapping follow gets a login prompt instead.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.NorlaVo.Masane3Online.Activity.SearchActivity;
import com.NorlaVo.Masane3Online.Activity.SuplierDetailActivity;
import com.NorlaVo.Masane3Online.Fragment.FactoryFragment;
import com.NorlaVo.Masane3Online.Model.FactoryModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FactoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FactoryModel.DataBean> List_Item;
    private Context context;
    FactoryFragment factoryFragment;
    SearchActivity searchActivity;

    /**
     * When factoryFragment is null, follow taps call searchActivity instead, so at least one of
     * the two must be given for following to work.
     */
    public FactoryAdapter(List<FactoryModel.DataBean> list, Context context, FactoryFragment factoryFragment, SearchActivity searchActivity) {
        this.List_Item = list;
        this.context = context;
        this.factoryFragment = factoryFragment;
        this.searchActivity = searchActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_item_factory, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
        final FactoryModel.DataBean model = List_Item.get(position);

        // The background is set in both branches because a recycled holder may carry the other
        // row's background.
        if (model.isSpecial()) {
            menuHolder.cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.factory_corner));
        }else {
            menuHolder.cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_corner));
        }

        // Both views get their visibility set in each branch, so a recycled row never shows both
        // the banner and the card.
        if (model.isHasAds()) {
            menuHolder.mBannerAd.setVisibility(View.VISIBLE);
            menuHolder.cardView.setVisibility(View.GONE);

            if (context != null && !TextUtils.isEmpty(model.getImage())) {
                // Uri.encode leaves the listed characters unescaped, so the URL's structure
                // survives while spaces and non-ASCII characters are percent-escaped.
                String encodeURL = Uri.encode(model.getImage(), "@#&=*+-_.,:!?()/~'%");
                Glide.with(context).load(encodeURL).into(menuHolder.mBannerAd);
            }

        } else {
            menuHolder.mBannerAd.setVisibility(View.GONE);
            menuHolder.cardView.setVisibility(View.VISIBLE);
        }
        // The sub-category follows a dash only when it is non-null; an empty sub-category still
        // yields the category followed by " - ".
        if (model.getSub_category() != null)
            menuHolder.textType.setText(model.getCategory() + " - " + model.getSub_category());
        else
            menuHolder.textType.setText(model.getCategory());
        menuHolder.textCity.setText(model.getCity());
        menuHolder.textName.setText(model.getName());

        if (!TextUtils.isEmpty(model.getImage())) {
            String encodeURL = Uri.encode(model.getImage(), "@#&=*+-_.,:!?()/~'%");
            Picasso.with(context).load(encodeURL).into(menuHolder.imageFactory);
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous factory's
            // picture.
            menuHolder.imageFactory.setImageDrawable(null);
        }


        // The label names the action a tap will perform, so an already-followed factory shows the
        // unfollow text.
        if (model.isIs_follow())
            menuHolder.textFollow.setText(context.getString(R.string.un_follow));
        else
            menuHolder.textFollow.setText(context.getString(R.string.follow));


        // The model's flag flips as soon as the request is sent, so a second tap sends the
        // opposite request. The label itself changes only when the row is bound again.
        menuHolder.textFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefManager.getInstance(context).isLoggedIn()) {
                    if (factoryFragment != null) {
                        if (model.isIs_follow()) {
                            factoryFragment.unFollow(model.getId(), position);
                            model.setIs_follow(false);
                        } else {
                            factoryFragment.follow(model.getId(), position);
                            model.setIs_follow(true);
                        }
                    } else {
                        if (model.isIs_follow()) {
                            searchActivity.unFollow(model.getId(), position);
                            model.setIs_follow(false);
                        } else {
                            searchActivity.follow(model.getId(), position);
                            model.setIs_follow(true);
                        }

                    }
                } else
                    ResourceUtil.showAlertLogin((BaseActivity) context);
            }
        });

        menuHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the fragment, the detail screen's result returns to the
                // fragment's onActivityResult with request code 3; from search, it is started
                // without waiting for a result.
                if (factoryFragment != null) {
                    factoryFragment.startActivityForResult(new Intent(context, FactoryDetailActivity.class)
                            .putExtra("name", model.getName())
                            .putExtra("id", model.getId())
                            .putExtra("position", position), 3);
                } else {
                    context.startActivity(new Intent(context, FactoryDetailActivity.class)
                            .putExtra("name", model.getName())
                            .putExtra("id", model.getId())
                            .putExtra("position", position));
                }
            }
        });

        menuHolder.mBannerAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 opens the factory screen and any other value opens the supplier screen;
                // both receive name, id and position.
                if (model.getType() == 0) {

                    context.startActivity(new Intent(context, FactoryDetailActivity.class)
                            .putExtra("name", model.getName())
                            .putExtra("id", model.getId())
                            .putExtra("position", position));

                }
                else
                    {
                    context.startActivity(new Intent(context, SuplierDetailActivity.class)
                            .putExtra("name", model.getName())
                            .putExtra("id", model.getId())
                            .putExtra("position", position));

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return (List_Item != null ? List_Item.size() : 0);
    }


    /**
     * Builds a red rounded rectangle. The eight values are x and y radius pairs for the four
     * corners, here 20 pixels each.
     */
    private Drawable getDrawableWithRadius() {
        GradientDrawable shape = new GradientDrawable();

        shape.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
        shape.setColor(Color.RED);
        return shape;
    }


    /**
     * Each view is looked up once per inflated row; the banner and the card share this layout.
     */
    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageFactory, mBannerAd;
        private MyTextView textName, textType, textCity, textFollow;
        private CardView cardView;


        public MenuItemViewHolder(View view) {
            super(view);
            mBannerAd = view.findViewById(R.id.adView);
            imageFactory = view.findViewById(R.id.image_factory);
            textName = view.findViewById(R.id.text_factory_name);
            textFollow = view.findViewById(R.id.text_follow);
            textCity = view.findViewById(R.id.text_city);
            textType = view.findViewById(R.id.text_type);
            cardView = view.findViewById(R.id.cardview_factory);

        }
    }

}
