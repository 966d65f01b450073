/*
 * Shows the products of one order as a read-only RecyclerView list. onCreateViewHolder inflates
 * custom_item_order_detail, and the holder looks up its child views once. onBindViewHolder then
 * fills a row from the ProductsBean at that position: it joins localized label strings with the
 * price, quantity and company name, and loads the product image through Picasso after Uri.encode.
 * Rows have no click handling. The adapter keeps the list it was handed by reference, so a caller
 * that changes that list must notify the adapter.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Model.OrderDetailModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OrderDetailModel.ProductsBean> List_Item;
    private Context context;

    /**
     * Stores the list reference exactly as given. A null list is allowed and shows as zero rows
     * through getItemCount. The context supplies string resources and the Picasso instance.
     */
    public OrderDetailAdapter(List<OrderDetailModel.ProductsBean> list, Context context) {
        this.List_Item = list;
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_order_detail, parent, false);

        return new MenuItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        final OrderDetailModel.ProductsBean model = List_Item.get(position);

        // The divider row is hidden only when the order holds exactly one product. With two or
        // more products, the line's visibility is not touched here.
        if (List_Item.size() == 1)
            menuItemHolder.linLine.setVisibility(View.GONE);
        // The price text is the price1 label, then the raw price value as the model returns it,
        // then the eg suffix, joined by plain concatenation. For a price of 250, the middle part
        // reads 250, because this code applies no formatting or rounding.
        menuItemHolder.textPrice.setText(context.getString(R.string.price1) + model.getPrice() + context.getString(R.string.eg));

        menuItemHolder.textName.setText(model.getName());
        menuItemHolder.textQuantity.setText(context.getString(R.string.quantity)+model.getQuantity());
        menuItemHolder.textSeller.setText(context.getString(R.string.seller)+model.getCompany_name());
        // Products with a null or empty image URL skip the Picasso load and clear the row's image.
        if (!TextUtils.isEmpty(model.getImage()))
            Picasso.with(context).load(Uri.encode(model.getImage(), "@#&=*+-_.,:!?()/~'%")).into(menuItemHolder.imageOrder);
        else {
            // Cancelling stops a load started by an earlier bind of this recycled ImageView, so it
            // cannot land on a row that now shows a product without an image.
            Picasso.with(context).cancelRequest(menuItemHolder.imageOrder);
            menuItemHolder.imageOrder.setImageDrawable(null);
        }

    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with it.
        return List_Item != null ? List_Item.size() : 0;

    }


    /**
     * Caches the row's child views once per inflated layout, so each bind sets them directly
     * instead of searching the view tree again.
     */
    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageOrder;
        private MyTextView textName;
        private MyTextView textPrice;
        private MyTextView textSeller;
        private MyTextView textQuantity;
        private LinearLayout linLine;


        public MenuItemViewHolder(View view) {
            super(view);

            imageOrder = view.findViewById(R.id.image_order_detail);
            textName = view.findViewById(R.id.text_product_name);
            textPrice = view.findViewById(R.id.text_price);
            textSeller = view.findViewById(R.id.text_seller);
            textQuantity = view.findViewById(R.id.text_quantity);
            linLine = view.findViewById(R.id.lin_line);


        }
    }
}
