/*
 * Shows shop products as cards with a price, name, image, follow star and cart toggle, and routes
 * every action to one of three possible hosts. Each toggle click checks shopFragment first, then
 * searchActivity, and otherwise uses proudctActivity, so the first non-null host in that order
 * receives the calls. Toggles require a logged-in user according to SharedPrefManager. The chosen
 * host is given the product id and row position, and the adapter then flips the matching flag on
 * the DataBean itself. A card click opens ShopDetailActivity, and it asks for a result only when
 * the adapter is hosted by the fragment.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.CompanyProudctActivity;
import com.NorlaVo.Masane3Online.Activity.SearchShopActivity;
import com.NorlaVo.Masane3Online.Activity.ShopDetailActivity;
import com.NorlaVo.Masane3Online.Fragment.ShopFragment;
import com.NorlaVo.Masane3Online.Model.ShopModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ShopModel.DataBean> List_Item;
    private Context context;
    ShopFragment shopFragment;
    SearchShopActivity searchActivity;
    CompanyProudctActivity proudctActivity;


    /**
     * Any host may be null, but toggle clicks fall through to proudctActivity when the first two
     * are null, so at least one host must be set. The context must be a BaseActivity for the login
     * alert cast to succeed.
     */
    public ShopAdapter(List<ShopModel.DataBean> list, Context context, ShopFragment shopFragment, SearchShopActivity searchActivity, CompanyProudctActivity proudctActivity) {
        this.List_Item = list;
        this.context = context;
        this.shopFragment = shopFragment;
        this.searchActivity = searchActivity;
        this.proudctActivity = proudctActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_shop, parent, false);

        return new MenuItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        final ShopModel.DataBean model = List_Item.get(position);

        // The label comes from R.string.price, followed by the raw price value and the eg suffix.
        menuItemHolder.textPrice.setText(context.getString(R.string.price) + model.getPrice() + context.getString(R.string.eg));

        menuItemHolder.textName.setText(model.getName());
        // The image URL is passed to Picasso as is, without Uri.encode. Without one, the recycled
        // row's earlier image and pending load are cleared.
        if (!TextUtils.isEmpty(model.getImage()))
            Picasso.with(context).load(model.getImage()).into(menuItemHolder.imageShop);
        else {
            Picasso.with(context).cancelRequest(menuItemHolder.imageShop);
            menuItemHolder.imageShop.setImageDrawable(null);
        }
        // Both icons are reset from the model flags on every bind, so a recycled card never keeps
        // another product's state.
        if (model.isIs_follow()) {
            menuItemHolder.imageFav.setImageResource(R.drawable.ic_like);
        } else {
            menuItemHolder.imageFav.setImageResource(R.drawable.ic_star_gray);
        }

        if (model.isHas_cart())
            menuItemHolder.imageCart.setImageResource(R.drawable.ic_shopping_cart);
        else
            menuItemHolder.imageCart.setImageResource(R.drawable.ic_shopping_grey);
        // The listener reads isIs_follow at click time, not bind time. For example, a followed
        // product sends unLike(id, position) and its flag becomes false; a second tap before any
        // rebind then sends like.
        menuItemHolder.imageFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets the login alert, no host call is made and no flag
                // changes.
                if (SharedPrefManager.getInstance(context).isLoggedIn()) {
                    if (shopFragment != null) {
                        if (model.isIs_follow()) {
                            shopFragment.unLike(model.getId(), position);
                            // The flag is flipped after the request goes to the host. The star is
                            // set only in onBindViewHolder, so it shows the new flag when the row
                            // is next bound.
                            model.setIs_follow(false);

                        } else {
                            shopFragment.like(model.getId(), position);
                            model.setIs_follow(true);

                        }

                    } else if (searchActivity != null) {
                        if (model.isIs_follow()) {
                            searchActivity.unLike(model.getId(), position);
                            model.setIs_follow(false);

                        } else {
                            searchActivity.like(model.getId(), position);
                            model.setIs_follow(true);

                        }

                    } else {
                        if (model.isIs_follow()) {
                            proudctActivity.unLike(model.getId(), position);
                            model.setIs_follow(false);
                        } else {
                            proudctActivity.like(model.getId(), position);
                            model.setIs_follow(true);
                        }
                    }

                } else {
                    // If the context is any Context type other than BaseActivity, this cast throws
                    // ClassCastException.
                    ResourceUtil.showAlertLogin((BaseActivity) context);
                }


            }
        });

        // The cart toggle follows the same host order and the same call-then-flip pattern as the
        // star: has_cart true sends removeCart, and false sends addCart.
        menuItemHolder.imageCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefManager.getInstance(context).isLoggedIn()) {
                    if (shopFragment != null) {
                        if (model.isHas_cart()) {
                            shopFragment.removeCart(model.getId(), position);
                            model.setHas_cart(false);
                        } else {
                            shopFragment.addCart(model.getId(), position);
                            model.setHas_cart(true);

                        }
                    } else if (searchActivity != null) {
                        if (model.isHas_cart()) {
                            searchActivity.removeCart(model.getId(), position);
                            model.setHas_cart(false);
                        } else {
                            searchActivity.addCart(model.getId(), position);
                            model.setHas_cart(true);

                        }
                    } else {
                        if (model.isHas_cart()) {
                            proudctActivity.removeCart(model.getId(), position);
                            model.setHas_cart(false);
                        } else {
                            proudctActivity.addCart(model.getId(), position);
                            model.setHas_cart(true);
                        }
                    }


                } else {
                    ResourceUtil.showAlertLogin((BaseActivity) context);
                }


            }
        });


        // Opening details does not require login. Under the fragment, startActivityForResult with
        // request code 6 lets the fragment receive the detail screen's result; the other hosts
        // start the screen without a result. The extras are name, id and the bind-time position.
        menuItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopFragment != null)
                    shopFragment.startActivityForResult(new Intent(context, ShopDetailActivity.class).putExtra("name", model.getName())
                            .putExtra("id", model.getId())
                            .putExtra("position", position), 6);
                else
                    context.startActivity(new Intent(context, ShopDetailActivity.class).putExtra("name", model.getName())
                            .putExtra("id", model.getId())
                            .putExtra("position", position));

            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return List_Item != null ? List_Item.size() : 0;

    }


    /**
     * Caches the card's child views once per inflated layout, so each bind and listener reuses
     * them.
     */
    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageShop, imageFav, imageCart;
        private MyTextView textName;
        private MyTextView textPrice;
        private CardView cardView;
        private LinearLayout lin;

        public MenuItemViewHolder(View view) {
            super(view);
            imageShop = view.findViewById(R.id.image_shop);
            textName = view.findViewById(R.id.text_name);
            textPrice = view.findViewById(R.id.text_price);
            imageCart = view.findViewById(R.id.image_cart);
            imageFav = view.findViewById(R.id.image_fav);
            cardView = view.findViewById(R.id.cardview_shop);
            lin = view.findViewById(R.id.lin);

        }
    }
}
