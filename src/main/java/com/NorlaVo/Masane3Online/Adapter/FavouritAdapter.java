/*
 * Shows a user's saved items in one list with three row kinds: followed factories, followed
 * suppliers and liked products. getItemViewType maps each record's string type to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills that layout by view
 * type. Follow and delete taps call back into FavouritActivity with the record id and bind-time
 * position, while card taps open the factory or supplier detail screen.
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

import com.NorlaVo.Masane3Online.Activity.FactoryDetailActivity;
import com.NorlaVo.Masane3Online.Activity.SuplierDetailActivity;
import com.NorlaVo.Masane3Online.Activity.FavouritActivity;
import com.NorlaVo.Masane3Online.Model.FavouritModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavouritAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FavouritModel.DataBean> List_Item;
    private Context context;
    FavouritActivity favouritActivity;


    /**
     * favouritActivity must be non-null, because every remove tap in every row kind calls it.
     */
    public FavouritAdapter(List<FavouritModel.DataBean> list, Context context, FavouritActivity  favouritActivity) {
        this.List_Item = list;
        this.context = context;
        this.favouritActivity=  favouritActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType, which returns only 0, 1 or 2; the default case
        // builds the same holder as case 0.
        switch (viewType) {
            case 0:
                return new FactoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_factory, parent, false));

            case 1:
                return  new SuplierViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_suplier, parent, false));


            case 2:
                return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_favourit_shop, parent, false));


            default:
                return new FactoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_factory, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Switching on the holder's own view type keeps each cast in line with the holder that
        // onCreateViewHolder built for this row.
        switch (holder.getItemViewType()) {
            case 0:
                final FactoryViewHolder factoryHolder = (FactoryViewHolder) holder;
                final FavouritModel.DataBean factoryData = List_Item.get(position);

                // The sub-category is added after " - " only when it is non-null.
                if (factoryData.getSub_category() != null)
                    factoryHolder.textType.setText(factoryData.getCategory() + " - " + factoryData.getSub_category());
                else
                    factoryHolder.textType.setText(factoryData.getCategory());
                factoryHolder.textCity.setText(factoryData.getCity());
                factoryHolder.textName.setText(factoryData.getName());

                if (!TextUtils.isEmpty(factoryData.getImage())) {
                    // The URL is escaped while its separators are kept; fit().centerInside()
                    // scales the picture to the view's measured size without cropping it.
                    String encodeURL= Uri.encode(factoryData.getImage(), "@#&=*+-_.,:!?()/~'%");
                    Picasso.with(context).load(encodeURL).fit().centerInside().into(factoryHolder.imageFactory);
                } else {
                    // Cancelling first stops a request still loading for the previous record from
                    // landing in this recycled view.
                    Picasso.with(context).cancelRequest(factoryHolder.imageFactory);
                    factoryHolder.imageFactory.setImageDrawable(null);
                }


                // Here the follow view only ever calls unFollow; the adapter reads and changes no
                // follow flag.
                factoryHolder.textFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        favouritActivity.unFollow(factoryData.getId(),position);
                    }
                });

                factoryHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes name, id and bind-time position to the factory detail screen.
                        context.startActivity(new Intent(context, FactoryDetailActivity.class).putExtra("name",factoryData.getName()).putExtra("id",factoryData.getId()).putExtra("position", position));

                    }
                });

                break;

            case 1:
                final SuplierViewHolder suplierHolder = (SuplierViewHolder) holder;
                final FavouritModel.DataBean suplierData = List_Item.get(position);

                if (suplierData.getSub_category() != null)
                    suplierHolder.textType.setText(suplierData.getCategory() + " - " + suplierData.getSub_category());
                else
                    suplierHolder.textType.setText(suplierData.getCategory());
                suplierHolder.textCity.setText(suplierData.getCity());
                suplierHolder.textName.setText(suplierData.getName());

                // The supplier image is loaded from the stored URL, without escaping or fit.
                if (!TextUtils.isEmpty(suplierData.getImage()))
                    Picasso.with(context).load(suplierData.getImage()).into(suplierHolder.imageSuplier);
                else {
                    Picasso.with(context).cancelRequest(suplierHolder.imageSuplier);
                    suplierHolder.imageSuplier.setImageDrawable(null);
                }


                // As with factories, this tap always asks the activity to unfollow this record.
                suplierHolder.textFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        favouritActivity.unFollow(suplierData.getId(),position);
                    }
                });

                suplierHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the supplier detail screen with name, id and position.
                        context.startActivity(new Intent(context, SuplierDetailActivity.class).putExtra("name",suplierData.getName()).putExtra("id",suplierData.getId()).putExtra("position", position));

                    }
                });

                break;

            case 2:
            final ProductViewHolder productHolder = (ProductViewHolder) holder;
            final FavouritModel.DataBean ProductData = List_Item.get(position);

            // The price label, a colon, the value and the currency label are joined with no
            // spaces, so a price of 150 shows as the label, ":150" and the currency text run
            // together.
            productHolder.textPrice.setText(context.getString(R.string.price)+":"+ProductData.getPrice()+context.getString(R.string.eg));

            productHolder.textName.setText(ProductData.getName());
            // The seller label runs straight into the seller's name, so any separator must come
            // from the resource.
            productHolder.textSeller.setText(context.getString(R.string.seller)+ProductData.getSeller());

            // Loads the product image; when there is no image, the pending request is cancelled
            // and the view cleared, so a reused row keeps no old picture.
            if (!TextUtils.isEmpty(ProductData.getImage()))
                Picasso.with(context).load(ProductData.getImage()).into(productHolder.imageCart);
            else {
                Picasso.with(context).cancelRequest(productHolder.imageCart);
                productHolder.imageCart.setImageDrawable(null);
            }


            // Product rows are likes, so delete calls unLike rather than unFollow.
            productHolder.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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


    /**
     * The type string "0" maps to 0, "1" to 1 and anything else to 2, so unknown types show as
     * products. getType must return non-null, since equals is called on it.
     */
    @Override
    public int getItemViewType(int position) {
        if (List_Item.get(position).getType().equals("0"))
            return 0;
        else if (List_Item.get(position).getType().equals("1"))
            return 1;
        else
            return 2;


    }


    /**
     * Looks up the factory layout's views once per inflated row.
     */
    class FactoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageFactory;
        private MyTextView textName, textType, textCity, textFollow;
        private CardView cardView;


        public FactoryViewHolder(View view) {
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
     * The supplier layout's card uses the same id as the factory card.
     */
    class SuplierViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageSuplier;
        private MyTextView textName, textType, textCity, textFollow;
        private CardView cardView;


        public SuplierViewHolder(View view) {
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
     * Holds the product row's image, delete icon and text views.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageCart,imageDelete;
        private MyTextView textName, textPrice, textSeller;
        private CardView cardView;


        public ProductViewHolder(View view) {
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
