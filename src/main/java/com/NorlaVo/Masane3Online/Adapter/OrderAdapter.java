/*
 * Lists orders as cards showing id, condition, payment label, total with a currency suffix,
 * quantity and date. A tap on a card opens OrderDetailActivity with the order id passed as a
 * string extra.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.OrderDetailActivity;
import com.NorlaVo.Masane3Online.Model.OrderModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyTextView;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OrderModel.DataBean> List_Item;
    private Context context;

    public OrderAdapter(List<OrderModel.DataBean> list, Context context) {
        this.List_Item = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_order, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        final OrderModel.DataBean model = List_Item.get(position);
        // Joining with "" turns the number into text. Passing an int to setText would make
        // TextView read it as a string resource id.
        menuItemHolder.textOrderId.setText("" + model.getId());
        menuItemHolder.textOrderStatus.setText(model.getCondition());
        // Only the exact string "0" shows the cash label and any other value shows the visa label.
        // getPayment must not return null, since equals is called on it.
        if (model.getPayment().equals("0")) {
            menuItemHolder.textOrderPayment.setText(context.getString(R.string.cash));
        } else {
            menuItemHolder.textOrderPayment.setText(context.getString(R.string.visa));
        }
        // The suffix is appended with no space, so a total of 150 shows as "150" followed directly
        // by the eg string.
        menuItemHolder.textOrderDelivery.setText(model.getTotal() + context.getString(R.string.eg));
        menuItemHolder.textOrderCount.setText("" + model.getQuantity());
        // The date is in seconds. The long literal makes the product long, so large values do not
        // overflow int.
        long millis = model.getDate() * 1000l;
        menuItemHolder.textOrderDate.setText(ResourceUtil.getCompleteDate(millis));

        menuItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id goes in as a String through String.valueOf, not as a number.
                context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("id", String.valueOf(model.getId())));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return (null != List_Item ? List_Item.size() : 0);
    }

    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private MyTextView textOrderId, textOrderStatus, textOrderDelivery, textOrderCount, textOrderPayment, textOrderDate;
        private CardView cardView;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            textOrderCount = itemView.findViewById(R.id.text_order_count);
            textOrderDate = itemView.findViewById(R.id.text_order_date);
            textOrderDelivery = itemView.findViewById(R.id.text_order_delivery);
            textOrderId = itemView.findViewById(R.id.text_order_id);
            textOrderPayment = itemView.findViewById(R.id.text_order_pay);
            textOrderStatus = itemView.findViewById(R.id.text_order_status);
            cardView = itemView.findViewById(R.id.cardview_order);
        }
    }
}
