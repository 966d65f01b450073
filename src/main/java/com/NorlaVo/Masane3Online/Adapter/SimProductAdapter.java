/*
 * Shows products similar to the one on a ShopDetailActivity screen as cards with the same follow
 * and cart toggles as the shop list. There is a single host: every toggle goes to the
 * ShopDetailActivity given at construction. Each bind resets the price, name, image and both icons
 * from the SimilarProductsBean. Each click reads the bean's flag, calls the host, then stores the
 * flipped value. Tapping a card starts ShopDetailActivity again for the chosen product, passing
 * name, id and position extras.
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
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.ShopDetailActivity;
import com.NorlaVo.Masane3Online.Model.ShopDetailModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SimProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ShopDetailModel.SimilarProductsBean> List_Item;
    private Context context;
    ShopDetailActivity shopDetailActivity;

    /**
     * shopDetailActivity must be non-null for toggle clicks. The context must be a BaseActivity
     * for the login alert cast.
     */
    public SimProductAdapter(List<ShopDetailModel.SimilarProductsBean> list, Context context, ShopDetailActivity shopDetailActivity) {
        this.List_Item = list;
        this.context = context;
        this.shopDetailActivity = shopDetailActivity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_shop_sim, parent, false);

        return new MenuItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        final ShopDetailModel.SimilarProductsBean model = List_Item.get(position);

        // The price text is the R.string.price label, the raw price value and the eg suffix,
        // joined by concatenation.
        menuItemHolder.textPrice.setText(context.getString(R.string.price)+model.getPrice() + context.getString(R.string.eg));

        menuItemHolder.textName.setText(model.getName());
        // Uri.encode keeps letters, digits and the listed characters, including '/', ':' and '%',
        // so URL structure and existing escapes survive. Any other character is percent-encoded;
        // for example, a space in a file name becomes %20.
        if (!TextUtils.isEmpty(model.getImage()))
            Picasso.with(context).load(Uri.encode(model.getImage(), "@#&=*+-_.,:!?()/~'%")).into(menuItemHolder.imageShop);
        else {
            // Cancelling prevents a pending load from an earlier bind of this recycled view from
            // filling a row whose product has no image.
            Picasso.with(context).cancelRequest(menuItemHolder.imageShop);
            menuItemHolder.imageShop.setImageDrawable(null);
        }
        // Icons are reset from the bean flags on every bind, so recycled cards show only their own
        // product's state.
        if (model.isIs_follow()) {
            menuItemHolder.imageFav.setImageResource(R.drawable.ic_like);
        } else {
            menuItemHolder.imageFav.setImageResource(R.drawable.ic_star_gray);
        }
        if (model.isHas_cart())
            menuItemHolder.imageCart.setImageResource(R.drawable.ic_shopping_cart);
        else
            menuItemHolder.imageCart.setImageResource(R.drawable.ic_shopping_grey);

        // Checked at click time. When logged out, the login alert shows and the flag is untouched.
        // When logged in, is_follow true calls unLike(id, position) and stores false; otherwise it
        // calls like and stores true.
        menuItemHolder.imageFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefManager.getInstance(context).isLoggedIn()) {
                    if (model.isIs_follow()) {
                        shopDetailActivity.unLike(model.getId(), position);
                        model.setIs_follow(false);
                    } else {
                        shopDetailActivity.like(model.getId(), position);
                        model.setIs_follow(true);
                    }
                }
                else {
                    ResourceUtil.showAlertLogin((BaseActivity) context);
                }
            }
        });
        // Same pattern for the cart: has_cart true calls removeCart and stores false, otherwise it
        // calls addCart and stores true. The icon redraws only on the next bind.
        menuItemHolder.imageCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefManager.getInstance(context).isLoggedIn()) {
                    if (model.isHas_cart()) {
                        shopDetailActivity.removeCart(model.getId(), position);
                        model.setHas_cart(false);
                    }
                    else {
                        shopDetailActivity.addCart(model.getId(), position);
                        model.setHas_cart(true);

                    }
                }
                else {
                    ResourceUtil.showAlertLogin((BaseActivity) context);
                }
            }
        });

        // Starts the detail screen from the context without a request code. The position extra is
        // the bind-time index in this similar-products list.
        menuItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Caches the card's child views once per inflated layout for reuse across binds and click
     * listeners.
     */
    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageShop, imageFav, imageCart;
        private MyTextView textName;
        private MyTextView textPrice;
        private CardView cardView;

        public MenuItemViewHolder(View view) {
            super(view);
            imageShop = view.findViewById(R.id.image_shop);
            textName = view.findViewById(R.id.text_name);
            textPrice = view.findViewById(R.id.text_price);
            imageCart = view.findViewById(R.id.image_cart);
            imageFav = view.findViewById(R.id.image_fav);
            cardView = view.findViewById(R.id.cardview_shop);
        }
    }
}
