/*
 * Shows each cart product as a row with price, name, underlined quantity, seller, image and a
 * favourite star, and wires the row's buttons to CartActivity. Each handler edits the bound
 * CartModel.ProductsBean in place and then calls the activity with the product id and the position
 * captured when the row was bound. Favourite toggling needs a logged-in user. In this adapter,
 * quantity can go down only to 1 and up without limit.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.CartActivity;
import com.NorlaVo.Masane3Online.Model.CartModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<CartModel.ProductsBean> List_Item;
    CartActivity cartActivity;
    /**
     * Scratch quantity shared by all rows' plus and minus handlers. Each handler reloads it from
     * its own model first, so no value carries over between taps.
     */
    int count;

    public CartAdapter(List<CartModel.ProductsBean> list, Context context, CartActivity cartActivity) {

        List_Item = list;
        this.context = context;
        this.cartActivity = cartActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_item_cart, parent, false);
        return new MenuItemViewHolder(view);

    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        final CartModel.ProductsBean model = List_Item.get(position);

        menuItemHolder.textQuantity.setPaintFlags(menuItemHolder.textQuantity.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The text joins the price label, a colon, the raw price and the currency string, so a
        // price of 120 shows as the label, ":120", then the currency.
        menuItemHolder.textPrice.setText((context.getString(R.string.price)) +":" + model.getPrice() + context.getString(R.string.eg));
        menuItemHolder.textName.setText(model.getName());

        menuItemHolder.textQuantity.setText("" + model.getQuantity());

        menuItemHolder.textSeller.setText(context.getString(R.string.seller) + model.getSeller());

        // The enabled minus icon is set only for quantities above 1, the plain one otherwise.
        if (model.getQuantity()> 1){
            menuItemHolder.imageDecrese.setImageResource(R.drawable.ic_mines_enabled);
        } else {
            menuItemHolder.imageDecrese.setImageResource(R.drawable.ic_minus);
        }
        // With no image, the pending Picasso load is cancelled and the drawable cleared. This
        // stops a recycled row from keeping or later receiving another product's picture.
        if (!TextUtils.isEmpty(model.getImage())) {
            Picasso.with(context).load(Uri.encode(model.getImage(), "@#&=*+-_.,:!?()/~'%")).into(menuItemHolder.imageCart);

        } else {
            Picasso.with(context).cancelRequest(menuItemHolder.imageCart);
            menuItemHolder.imageCart.setImageDrawable(null);
        }


        if (model.isIs_follow()) {
            menuItemHolder.imageFav.setImageResource(R.drawable.ic_like);
        } else {
            menuItemHolder.imageFav.setImageResource(R.drawable.ic_star_gray);

        }
        menuItemHolder.imageFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the login alert instead. The cast requires the adapter's context to
                // be a BaseActivity.
                if (SharedPrefManager.getInstance(context).isLoggedIn()) {

                    // The activity is told the current state first, then the local flag is
                    // flipped, so the next tap on the same row sends the opposite request.
                    if (model.isIs_follow()) {
                        cartActivity.unLike(model.getId(), position);
                        model.setIs_follow(false);

                    } else {
                        cartActivity.like(model.getId(), position);
                        model.setIs_follow(true);

                    }


                } else {
                    ResourceUtil.showAlertLogin((BaseActivity) context);
                }
            }
        });

        menuItemHolder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartActivity.removeCart(model.getId(), position);
            }
        });

        menuItemHolder.imageDecrese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quantity of 1 is the floor: the handler only sets the plain minus icon and
                // makes no activity call.
                count = model.getQuantity();

                if (count == 1) {
                    menuItemHolder.imageDecrese.setImageResource(R.drawable.ic_minus);

                } else {

                    // Otherwise a quantity of 3 becomes 2, which is stored in the model, reported
                    // to the activity and shown in the quantity text.
                    --count;
                    model.setQuantity(count);
                    cartActivity.decreseQuantity(model.getId(), position);
                    menuItemHolder.textQuantity.setText("" + count);
                }

            }
        });
        menuItemHolder.imageIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound here: 2 becomes 3, which is shown first and then stored
                // and reported.
                count = model.getQuantity();

                ++count;
                menuItemHolder.textQuantity.setText("" + count);
                model.setQuantity(count);
                cartActivity.increaseQuantity(model.getId(), position);
            }
        });


        menuItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty.
        if (List_Item != null) {
            return List_Item.size();
        }
        return 0;
    }


    /**
     * Looks up the row's views once per inflated layout, so binding only sets content and
     * listeners.
     */
    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {


        private MyTextView textName, textPrice, textQuantity, textSeller;
        private ImageView imageCart, imageFav, imageDelete, imageDecrese, imageIncrease;
        private CardView cardView;

        public MenuItemViewHolder(View itemView) {
            super(itemView);

            imageDecrese = itemView.findViewById(R.id.image_decrese);
            imageIncrease = itemView.findViewById(R.id.image_increase);

            imageDelete = itemView.findViewById(R.id.image_delete);
            imageCart = itemView.findViewById(R.id.image_cart);
            imageFav = itemView.findViewById(R.id.image_fav);
            textName = itemView.findViewById(R.id.text_product_name);
            textPrice = itemView.findViewById(R.id.text_price);
            textSeller = itemView.findViewById(R.id.text_seller);
            textQuantity = itemView.findViewById(R.id.text_count);
            cardView = itemView.findViewById(R.id.cardview_cart);

        }
    }
}
