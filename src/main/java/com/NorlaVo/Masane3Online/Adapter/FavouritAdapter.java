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

import com.NorlaVo.Masane3Online.Activity.FactoryDetailActivity;
import com.NorlaVo.Masane3Online.Activity.SuplierDetailActivity;
import com.NorlaVo.Masane3Online.Activity.FavouritActivity;
import com.NorlaVo.Masane3Online.Model.FavouritModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One list mixes three kinds of favourites, chosen per item by getType(): factories, suppliers and
 * shop products. Each kind has its own layout and holder.
 */
public class FavouritAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FavouritModel.DataBean> List_Item;
    private Context context;
    FavouritActivity favouritActivity;


    public FavouritAdapter(List<FavouritModel.DataBean> List_task, Context context, FavouritActivity  favouritActivity) {
        this.List_Item = List_task;
        this.context = context;
        this.favouritActivity=  favouritActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These numbers must match getItemViewType: 0 factory, 1 supplier, 2 product. Any other
        // value falls back to the factory layout.
        switch (viewType) {
            case 0:
                return new ViewHolder0(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_factory, parent, false));

            case 1:
                return  new ViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_suplier, parent, false));


            case 2:
                return new ViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_favourit_shop, parent, false));


            default:
                return new ViewHolder0(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_factory, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Each cast relies on the holder having been created in onCreateViewHolder for the same
        // view type.
        switch (holder.getItemViewType()) {
            case 0:
                final ViewHolder0 holder0 = (ViewHolder0) holder;
                final FavouritModel.DataBean FmodelData = List_Item.get(position);

                if (FmodelData.getSub_category() != null)
                    holder0.textType.setText(FmodelData.getCategory() + " - " + FmodelData.getSub_category());
                else
                    holder0.textType.setText(FmodelData.getCategory());
                holder0.textCity.setText(FmodelData.getCity());
                holder0.textName.setText(FmodelData.getName());

                if (!TextUtils.isEmpty(FmodelData.getImage())) {
                    // Letters, digits and the listed characters are kept and the rest is
                    // percent-encoded, e.g. "a b.png" becomes "a%20b.png". The image is then
                    // fitted inside the view.
                    String encodeURL= Uri.encode(FmodelData.getImage(), "@#&=*+-_.,:!?()/~'%");
                    Picasso.with(context).load(encodeURL).fit().centerInside().into(holder0.imageFactory);
                } else {
                    Picasso.with(context).cancelRequest(holder0.imageFactory);
                    holder0.imageFactory.setImageDrawable(null);
                }


                holder0.textFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unfollow is handed to the activity with the position at bind time. The
                        // adapter does not remove the row itself.
                        favouritActivity.unFollow(FmodelData.getId(),position);
                    }
                });

                holder0.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, FactoryDetailActivity.class).putExtra("name",FmodelData.getName()).putExtra("id",FmodelData.getId()).putExtra("position", position));

                    }
                });

                break;

            case 1:
                final ViewHolder1 holder1 = (ViewHolder1) holder;
                final FavouritModel.DataBean SmodelData = List_Item.get(position);

                if (SmodelData.getSub_category() != null)
                    holder1.textType.setText(SmodelData.getCategory() + " - " + SmodelData.getSub_category());
                else
                    holder1.textType.setText(SmodelData.getCategory());
                holder1.textCity.setText(SmodelData.getCity());
                holder1.textName.setText(SmodelData.getName());

                // Supplier images are loaded as given, without the encoding used for factory rows.
                if (!TextUtils.isEmpty(SmodelData.getImage()))
                    Picasso.with(context).load(SmodelData.getImage()).into(holder1.imageSuplier);
                else {
                    Picasso.with(context).cancelRequest(holder1.imageSuplier);
                    holder1.imageSuplier.setImageDrawable(null);
                }


                holder1.textFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        favouritActivity.unFollow(SmodelData.getId(),position);
                    }
                });

                holder1.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, SuplierDetailActivity.class).putExtra("name",SmodelData.getName()).putExtra("id",SmodelData.getId()).putExtra("position", position));

                    }
                });

                break;

            case 2:
            final ViewHolder2 holder2 = (ViewHolder2) holder;
            final FavouritModel.DataBean ProductData = List_Item.get(position);

            // Built as price label, ":", the price, then the currency string, with no spaces
            // added. A price of 150 gives the label, ":150", then the currency.
            holder2.textPrice.setText(context.getString(R.string.price)+":"+ProductData.getPrice()+context.getString(R.string.eg));

            holder2.textName.setText(ProductData.getName());
            // The seller label is followed directly by the seller name.
            holder2.textSeller.setText(context.getString(R.string.seller)+ProductData.getSeller());

            if (!TextUtils.isEmpty(ProductData.getImage()))
                Picasso.with(context).load(ProductData.getImage()).into(holder2.imageCart);
            else {
                Picasso.with(context).cancelRequest(holder2.imageCart);
                holder2.imageCart.setImageDrawable(null);
            }


            holder2.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Product rows go through unLike, while factory and supplier rows go through
                    // unFollow.
                    favouritActivity.unLike(ProductData.getId(),position);
                }
            });

            break;


        }
    }

    @Override
    public int getItemCount() {
        return (List_Item != null ? List_Item.size() : 0);
    }


    @Override
    public int getItemViewType(int position) {
        // The type is compared as a string. "0" maps to 0 and "1" maps to 1; anything else,
        // including "2" or an unknown code, is shown as a product.
        if (List_Item.get(position).getType().equals("0"))
            return 0;
        else if (List_Item.get(position).getType().equals("1"))
            return 1;
        else
            return 2;


    }


    /**
     * Holds the views of a factory row from custom_item_factory.
     */
    class ViewHolder0 extends RecyclerView.ViewHolder {

        private ImageView imageFactory;
        private MyTextView textName, textType, textCity, textFollow;
        private CardView cardView;


        public ViewHolder0(View view) {
            super(view);
            imageFactory = view.findViewById(R.id.image_factory);
            textName = view.findViewById(R.id.text_factory_name);
            textFollow = view.findViewById(R.id.text_follow);
            textCity = view.findViewById(R.id.text_city);
            textType = view.findViewById(R.id.text_type);
            cardView = view.findViewById(R.id.cardview_factory);

        }
    }

    /**
     * Holds the views of a supplier row. It shares the text_follow, text_city, text_type and
     * cardview_factory ids with the factory layout.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {

        private ImageView imageSuplier;
        private MyTextView textName, textType, textCity, textFollow;
        private CardView cardView;


        public ViewHolder1(View view) {
            super(view);
            imageSuplier = view.findViewById(R.id.image_suplier);
            textName = view.findViewById(R.id.text_suplier_name);
            textFollow = view.findViewById(R.id.text_follow);
            textCity = view.findViewById(R.id.text_city);
            textType = view.findViewById(R.id.text_type);
            cardView = view.findViewById(R.id.cardview_factory);

        }
    }

    /**
     * Holds the views of a shop product row from custom_item_favourit_shop.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {

        private ImageView imageCart,imageDelete;
        private MyTextView textName, textPrice, textSeller;
        private CardView cardView;


        public ViewHolder2(View view) {
            super(view);
            imageDelete = view.findViewById(R.id.image_delete);
            imageCart = view.findViewById(R.id.image_cart);
            textName = view.findViewById(R.id.text_product_name);
            textPrice = view.findViewById(R.id.text_price);
            textSeller = view.findViewById(R.id.text_seller);
            cardView = view.findViewById(R.id.cardview_cart);

        }
    }


}
