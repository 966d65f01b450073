/*
 * Binds news entries to cards, with ad entries shown as a Glide-loaded banner in place of the
 * card. The int given as from sets the layout in onCreateViewHolder and the styling in
 * onBindViewHolder, and is forwarded to the detail screen. A card tap opens
 * NewsDetailFactoryActivity with the title, id and from value. A banner tap opens a factory or
 * supplier detail screen, chosen by the entry's type.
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
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.FactoryDetailActivity;
import com.NorlaVo.Masane3Online.Activity.NewsDetailFactoryActivity;
import com.NorlaVo.Masane3Online.Activity.SuplierDetailActivity;
import com.NorlaVo.Masane3Online.Model.NewsFactoryModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsFactoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NewsFactoryModel.DataBean> List_Item;
    private Context context;
    /**
     * The screen variant passed in as from. 2 picks the all-news layout and its styling, and 1
     * only tints the background.
     */
    int type;

    public NewsFactoryAdapter(List<NewsFactoryModel.DataBean> list, Context context, int from) {
        this.List_Item = list;
        this.context = context;
        this.type = from;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view;
        // The layout depends on the adapter-wide type, not on viewType, so every row of one
        // adapter uses the same layout.
        if (type == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_all_news_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_news_item, parent, false);
        }
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final NewsFactoryModel.DataBean model = List_Item.get(position);
        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        // Both visibilities are set in each branch because a recycled holder may have shown the
        // other kind of row.
        if (model.isHasAds()) {
            menuItemHolder.mBannerAd.setVisibility(View.VISIBLE);
            menuItemHolder.cardView.setVisibility(View.GONE);

            if (context != null && !TextUtils.isEmpty(model.getImage()))
                Glide.with(context).load(Uri.encode(model.getImage(), "@#&=*+-_.,:!?()/~'%")).into(menuItemHolder.mBannerAd);
        } else {
            menuItemHolder.mBannerAd.setVisibility(View.GONE);
            menuItemHolder.cardView.setVisibility(View.VISIBLE);
        }
        // Any other type leaves linNews with the layout's own background. Since type is fixed per
        // adapter, a recycled holder never carries another type's colour.
        if (type == 1) {
            menuItemHolder.linNews.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary1));

        }
        if (type == 2) {
            menuItemHolder.linNews.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary3));
            // Type 2 lays a colorPrimary3 background at 80% opacity.
            menuItemHolder.linNews.setAlpha((float) 0.8);
            // A missing company name falls back to the app name. The else branch also overwrites a
            // name left by a previous row.
            if (model.getCompany_name() != null) {
                menuItemHolder.textCompanyName.setText(model.getCompany_name());
            } else {
                menuItemHolder.textCompanyName.setText(context.getString(R.string.app_name));

            }
        }
        menuItemHolder.textTitle.setText(model.getTitle());
        // created_at is in seconds. The long literal keeps the multiplication in long arithmetic
        // before ResourceUtil formats the date.
        menuItemHolder.textTime.setText(ResourceUtil.getCompleteDate(model.getCreated_at() * 1000l));
        if (!TextUtils.isEmpty(model.getImage()))
            Picasso.with(context)
                    .load(Uri.encode(model.getImage(), "@#&=*+-_.,:!?()/~'%"))
                    .into(menuItemHolder.imageNews);
        else {
            // Cancelling and clearing keeps a reused holder from showing, or later receiving,
            // another entry's picture.
            Picasso.with(context).cancelRequest(menuItemHolder.imageNews);
            menuItemHolder.imageNews.setImageDrawable(null);
        }
        menuItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is forwarded as "from", so the detail screen learns which list variant
                // it was opened from.
                context.startActivity(new Intent(context, NewsDetailFactoryActivity.class).putExtra("name", model.getTitle()).putExtra("id", model.getId()).putExtra("from", type));
            }
        });
        menuItemHolder.mBannerAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getType() == 0) {
                    // Type 0 goes to the factory detail screen and any other value to the supplier
                    // one. Both get an empty "name", the entry id, and the position captured at
                    // bind time.
                    context.startActivity(new Intent(context, FactoryDetailActivity.class).putExtra("name", "").putExtra("id", model.getId()).putExtra("position", position));

                } else {
                    context.startActivity(new Intent(context, SuplierDetailActivity.class).putExtra("name", "").putExtra("id", model.getId()).putExtra("position", position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return (null != List_Item ? List_Item.size() : 0);
    }

    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mBannerAd;
        private LinearLayout linNews;
        private CardView cardView;
        private ImageView imageNews;
        private MyTextView textTitle, textTime, textCompanyName;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            mBannerAd = itemView.findViewById(R.id.adView);
            imageNews = itemView.findViewById(R.id.image_news);
            textTitle = itemView.findViewById(R.id.text_title);
            textCompanyName = itemView.findViewById(R.id.text_company_name);
            textTime = itemView.findViewById(R.id.text_date);
            cardView = itemView.findViewById(R.id.cardview_news);
            linNews = itemView.findViewById(R.id.lin_news);
        }
    }
}
