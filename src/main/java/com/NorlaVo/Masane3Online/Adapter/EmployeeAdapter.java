/*
 * Binds employee records to list rows, where each record shows either as an ad banner or as an
 * employee card, chosen by its hasAds flag. onBindViewHolder toggles which of the two views is
 * visible, fills the card's text and photo, and sets two click handlers. A card tap opens the
 * employee detail screen, while a banner tap opens a factory or supplier detail screen depending
 * on the record's type.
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

import com.NorlaVo.Masane3Online.Activity.EmployeeDetailActivity;
import com.NorlaVo.Masane3Online.Activity.FactoryDetailActivity;
import com.NorlaVo.Masane3Online.Activity.SearchJobActivity;
import com.NorlaVo.Masane3Online.Activity.SuplierDetailActivity;
import com.NorlaVo.Masane3Online.Fragment.JopFragment;
import com.NorlaVo.Masane3Online.Model.EmployeeModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EmployeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EmployeeModel.DataBean> List_Item;
    private Context context;
    JopFragment jopFragment;
    SearchJobActivity searchActivity;

    /**
     * The list is kept by reference, so later edits to it appear only once the adapter is
     * notified.
     */
    public EmployeeAdapter(List<EmployeeModel.DataBean> list, Context context, JopFragment jopFragment, SearchJobActivity searchActivity) {
        this.List_Item = list;
        this.context = context;
        this.jopFragment = jopFragment;
        this.searchActivity = searchActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_item_employee, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
        // Declared final so the click listeners below can capture this record.
        final EmployeeModel.DataBean model = List_Item.get(position);


        // Both branches set both visibilities, because a recycled holder may arrive from a row of
        // the other kind.
        if (model.isHasAds()){
            menuHolder.mBannerAd.setVisibility(View.VISIBLE);
            menuHolder.cardView.setVisibility(View.GONE);
            if (context != null && !TextUtils.isEmpty(model.getImage())) {
                // Uri.encode percent-escapes every character except letters, digits and the listed
                // ones, so the URL's separators survive while spaces and non-ASCII characters are
                // escaped; for example "a b.jpg" becomes "a%20b.jpg". Keeping '%' in the allowed
                // set stops an already-escaped sequence from being escaped twice.
                String encodeURL= Uri.encode(model.getImage(), "@#&=*+-_.,:!?()/~'%");
                Glide.with(context).load(encodeURL).into(menuHolder.mBannerAd);
            }

        }else {
            menuHolder.mBannerAd.setVisibility(View.GONE);
            menuHolder.cardView.setVisibility(View.VISIBLE);
        }

        // The text is filled even for ad rows, whose card is hidden.
        menuHolder.textType.setText(model.getCategpry());
        menuHolder.textCity.setText(model.getCity());
        menuHolder.textName.setText(model.getName());
        // The age is joined straight to the localized year string with nothing between them; for
        // an age of 25 the text is 25 followed by the resource text, so any space must come from
        // the resource.
        menuHolder.textAge.setText(model.getAge() + context.getString(R.string.year));


        // The photo URL is loaded as stored, without the escaping applied to the banner URL above.
        if (!TextUtils.isEmpty(model.getImage()))
            Picasso.with(context).load(model.getImage()).into(menuHolder.imageEmployee);
        else {
            // A reused holder would otherwise keep, or still receive, the photo of its last employee.
            Picasso.with(context).cancelRequest(menuHolder.imageEmployee);
            menuHolder.imageEmployee.setImageDrawable(null);
        }

        menuHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the employee screen with name and id only; the banner handler below
                // instead sends an empty name plus the adapter position.
                context.startActivity(new Intent(context, EmployeeDetailActivity.class)
                        .putExtra("name", model.getName())
                        .putExtra("id", model.getId()));
            }
        });


        menuHolder.mBannerAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 opens the factory screen, and any other value opens the supplier screen.
                if (model.getType() == 0) {
                    context.startActivity(new Intent(context, FactoryDetailActivity.class)
                            .putExtra("name", "")
                            .putExtra("id", model.getId())
                            .putExtra("position", position));
                } else {
                    context.startActivity(new Intent(context, SuplierDetailActivity.class)
                            .putExtra("name", "")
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
     * The banner and the card come from one inflated layout, and binding keeps exactly one of them
     * visible.
     */
    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageEmployee, mBannerAd;
        private MyTextView textName, textType, textCity, textAge;
        private CardView cardView;

        public MenuItemViewHolder(View view) {
            super(view);
            mBannerAd = view.findViewById(R.id.adView);
            imageEmployee = view.findViewById(R.id.image_employee);
            textName = view.findViewById(R.id.text_employee_name);
            textAge = view.findViewById(R.id.text_age);
            textCity = view.findViewById(R.id.text_city);
            textType = view.findViewById(R.id.text_type);
            cardView = view.findViewById(R.id.cardview_factory);

        }
    }

}
