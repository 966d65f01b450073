/*
 * Binds job entries to cards, where each entry is either a job or an ad banner. An ad row shows
 * only a Glide-loaded banner whose tap opens a factory or supplier detail screen, chosen by the
 * entry's type. A job row shows title, city, company-category line, a Picasso-loaded picture and a
 * time text filled by ResourceUtil, and its tap opens JopDetailActivity with the title and id.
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
import com.NorlaVo.Masane3Online.Activity.JopDetailActivity;
import com.NorlaVo.Masane3Online.Activity.SearchJobActivity;
import com.NorlaVo.Masane3Online.Activity.SuplierDetailActivity;
import com.NorlaVo.Masane3Online.Fragment.JopFragment;
import com.NorlaVo.Masane3Online.Model.JopModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<JopModel.DataBean> List_Item;
    private Context context;
    JopFragment jopFragment;
    SearchJobActivity searchActivity;

    public JopAdapter(List<JopModel.DataBean> list, Context context, JopFragment jopFragment, SearchJobActivity searchActivity) {
        this.List_Item = list;
        this.context = context;
        this.jopFragment = jopFragment;
        this.searchActivity = searchActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_jop, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        final JopModel.DataBean model = List_Item.get(position);
        // Both visibilities are set in each branch because a recycled holder may come from the
        // other kind of row.
        if (model.isHasAds()) {
            menuItemHolder.mBannerAd.setVisibility(View.VISIBLE);
            menuItemHolder.cardView.setVisibility(View.GONE);
            if (context != null && !TextUtils.isEmpty(model.getImage())) {
                // The banner loads with Glide and the card image with Picasso, both with the same
                // encoding allow-list. The banner load is skipped without a context or an image.
                Glide.with(context).load(Uri.encode(model.getImage(), "@#&=*+-_.,:!?()/~'%")).into(menuItemHolder.mBannerAd);
            }

        } else {
            menuItemHolder.mBannerAd.setVisibility(View.GONE);
            menuItemHolder.cardView.setVisibility(View.VISIBLE);
        }

        // Text fields are bound on ad rows too, where the card stays hidden. Company X and
        // category Y show as "X-Y".
        menuItemHolder.textType.setText(model.getCompany() + "-" + model.getCategpry());
        menuItemHolder.textCity.setText(model.getCity());
        menuItemHolder.textName.setText(model.getTitle());
        if (!TextUtils.isEmpty(model.getImage()))
            Picasso.with(context)
                    .load(Uri.encode(model.getImage(), "@#&=*+-_.,:!?()/~'%"))
                    .into(menuItemHolder.imageJOp);
        else {
            // A reused holder would otherwise keep, or still receive, the picture of its last job.
            Picasso.with(context).cancelRequest(menuItemHolder.imageJOp);
            menuItemHolder.imageJOp.setImageDrawable(null);
        }
        // The long literal makes the product long arithmetic, so a seconds value such as
        // 1,700,000,000 becomes 1,700,000,000,000 ms with no int overflow.
        long millis = model.getDate() * 1000l;

        // countDownStart receives the formatted date string, the target text view, the context and
        // the raw millisecond value.
        ResourceUtil.countDownStart(ResourceUtil.getCompleteDate(millis), menuItemHolder.textTime, context, millis);

        menuItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the job title as "name" and the entry id as "id".
                context.startActivity(new Intent(context, JopDetailActivity.class).putExtra("name", model.getTitle()).putExtra("id", model.getId()));
            }
        });
        menuItemHolder.mBannerAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 opens the factory detail screen and any other value opens the supplier
                // one. Both get an empty "name", the entry id, and the adapter position from the
                // last bind.
                if (model.getType() == 0) {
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

    /**
     * The view holder keeps both the banner and the card, so one layout serves ad rows and job
     * rows alike.
     */
    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mBannerAd;
        private CardView cardView;
        private ImageView imageJOp;
        private MyTextView textName, textTime, textCity, textType;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            mBannerAd = itemView.findViewById(R.id.adView);
            imageJOp = itemView.findViewById(R.id.image_jop);
            textName = itemView.findViewById(R.id.text_jop_name);
            textTime = itemView.findViewById(R.id.text_time);
            textCity = itemView.findViewById(R.id.text_city);
            textType = itemView.findViewById(R.id.text_type);
            cardView = itemView.findViewById(R.id.cardview_factory);

        }
    }
}
