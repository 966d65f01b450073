/*
 * Shows the details of one order: its products in a list, and its address, amounts, status,
 * payment type and date in labelled text fields. init reads the order id and the optional
 * click_action from the intent, binds the views and sets the fixed label texts. onCreate then
 * calls onRefresh, which makes getInfo post api_token, lang and order_id to URLS.orderInfo.
 * onCallBackResult handles the orderInfo reply on the UI thread, builds the products adapter and
 * then calls butDataToViews, which copies fields from orderDetailModel.getOrders() into the views.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Adapter.OrderDetailAdapter;
import com.NorlaVo.Masane3Online.Model.OrderDetailModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    Toolbar toolbar;
    MyTextView textOrderId, textOrderStatus, textOrderPay, textOrderCount, textOrderSum, textOrderDate,
            textOrderDelivery, textOrderAll, textOrderName, textOrderCountry, textOrderRegion,
            textOrderMobile, textOrderAddresse, textOrderId1, textOrderStatus1, textOrderPay1, textOrderCount1, textOrderSum1, textOrderDate1,
            textOrderDelivery1, textOrderAll1, textOrderAddresse1;
    MyTextView mTextToolTile;
    /**
     * Parsed from the string extra id and sent as order_id in each request.
     */
    long orderId;
    LinearLayoutManager mLayoutManager;
    OrderDetailModel orderDetailModel;

    OrderDetailAdapter orderDetailAdapter;

    RecyclerView mRecyclerView;
    ArrayList<OrderDetailModel.ProductsBean> productsBeanArrayList;
    /**
     * Null when the intent has no click_action extra; the home button checks only for null.
     */
    String click = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme4);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Runs before init sets the toolbar title and label texts from string resources; onResume
        // applies the language again.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);

        init();
        onRefresh();

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (ResourceUtil.getCurrentLanguage(OrderDetailActivity.this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");

        // The id extra must be a string holding a decimal number. A missing or non-numeric value
        // makes Long.parseLong throw out of init.
        orderId = Long.parseLong(getIntent().getStringExtra("id"));
        // Replaces the empty-string default, so click is null whenever the extra is absent.
        click = getIntent().getStringExtra("click_action");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.order_details);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary4));
        textOrderAddresse = findViewById(R.id.text_addresse);
        textOrderName = findViewById(R.id.text_name);
        textOrderCountry = findViewById(R.id.text_country);
        textOrderRegion = findViewById(R.id.text_region);
        textOrderMobile = findViewById(R.id.text_mobile);

        textOrderSum = findViewById(R.id.text_order_total);
        textOrderDelivery = findViewById(R.id.text_order_delivery);
        textOrderAll = findViewById(R.id.text_order_all);
        textOrderCount = findViewById(R.id.text_order_count);
        textOrderId = findViewById(R.id.text_order_id);
        textOrderStatus = findViewById(R.id.text_order_status);
        textOrderPay = findViewById(R.id.text_order_pay);
        textOrderDate = findViewById(R.id.text_order_date);

        textOrderAddresse1 = findViewById(R.id.text_add);
        textOrderSum1 = findViewById(R.id.text_order_total1);
        textOrderDelivery1 = findViewById(R.id.text_order_delivery1);
        textOrderAll1 = findViewById(R.id.text_order_all1);
        textOrderCount1 = findViewById(R.id.text_order_count1);
        textOrderId1 = findViewById(R.id.text_order_id1);
        textOrderStatus1 = findViewById(R.id.text_order_status1);
        textOrderPay1 = findViewById(R.id.text_order_pay1);
        textOrderDate1 = findViewById(R.id.text_order_date1);

        // The views whose names end in 1 are fixed labels beside the value views that
        // butDataToViews fills.
        textOrderAddresse1.setText(getString(R.string.purchase_details));
        textOrderSum1.setText(getString(R.string.total));
        textOrderDelivery1.setText(getString(R.string.delivery_price));
        textOrderAll1.setText(getString(R.string.all_price));
        textOrderCount1.setText(getString(R.string.order_count));
        textOrderId1.setText(getString(R.string.order_id));
        textOrderStatus1.setText(getString(R.string.order_status));
        textOrderPay1.setText(getString(R.string.order_pay));
        textOrderDate1.setText(getString(R.string.order_date));

        mRecyclerView = findViewById(R.id.recrycle_detail);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Any click_action, even an empty one, makes home open HomeActivity and close this
            // screen instead of going back.
            if (click != null) {
                startActivity(new Intent(OrderDetailActivity.this, HomeActivity.class));
                finish();

            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // The order fetch is sent before the base class refresh handling runs.
        getInfo();
        super.onRefresh();
    }

    @Override
    protected void onResume() {
        // Reapplies the stored language each time the screen returns to the foreground.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        super.onResume();
    }


    public void getInfo() {
        JSONObject jsonObject = new JSONObject();

        try {
            // A JSONException only prints; the request still goes out with whatever keys were put.
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The reply is handled in onCallBackResult under the orderInfo tag.
        new WebRequestOkHttp3(this, URLS.orderInfo, body, ActivityHelper.Tags.orderInfo, ActivityHelper.RequestType.Post, true);

    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null reply is ignored with no toast, and the views keep their current
                    // content.
                    if (model == null) {
                        return;
                    }
                    if (tag == ActivityHelper.Tags.orderInfo) {
                        // A missing status key counts as failure, shown as a toast of the server
                        // message or an empty one.
                        boolean status = model.has("status") && model.getBoolean("status");
                        if (status) {


                            // Missing data or products keys fall back to empty JSON, so the
                            // product list parses to empty rather than throwing.
                            JSONObject data= model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");

                            JSONArray productsArray = data.has("products") ? data.getJSONArray("products") : new JSONArray("[]");


                            // The whole data object feeds orderDetailModel, whose orders part
                            // fills the text views; products are parsed separately for the
                            // adapter.
                            orderDetailModel = new Gson().fromJson(data.toString(),
                                    OrderDetailModel.class);
                            // Replaced by the Gson result just below.
                            productsBeanArrayList = new ArrayList<>();

                            productsBeanArrayList = new Gson().fromJson(productsArray.toString(),
                                    new TypeToken<ArrayList<OrderDetailModel.ProductsBean>>(){}.getType());

                            orderDetailAdapter = new OrderDetailAdapter(productsBeanArrayList, OrderDetailActivity.this);
                            mRecyclerView.setAdapter(orderDetailAdapter);
                            // Must follow the assignment of orderDetailModel above. An exception
                            // while filling views is caught below, and the remaining views stay
                            // unfilled.
                            butDataToViews();
                        } else {
                            String toastMsg = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(OrderDetailActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void butDataToViews() {
        textOrderName.setText(orderDetailModel.getOrders().getName());
        textOrderAddresse.setText(orderDetailModel.getOrders().getStreet());
        textOrderCountry.setText(orderDetailModel.getOrders().getCity());
        textOrderRegion.setText(orderDetailModel.getOrders().getPlace());
        textOrderMobile.setText(orderDetailModel.getOrders().getPhone());
        // Adding "" makes a String, so setText shows the value as text rather than taking a number
        // as a string resource id.
        textOrderCount.setText(orderDetailModel.getOrders().getQuantity() + "");
        textOrderId.setText(orderDetailModel.getOrders().getId() + "");
        textOrderStatus.setText(orderDetailModel.getOrders().getCondition() + "");
        // The value is taken as seconds and scaled to milliseconds before formatting, so 90
        // becomes 90000. The long literal makes the multiplication use long arithmetic, so it
        // cannot overflow int.
        long date = orderDetailModel.getOrders().getDate() * 1000L;
        textOrderDate.setText(ResourceUtil.getDate(date));
        // A payment of "0" shows the cash text; any other value shows the visa text.
        if (orderDetailModel.getOrders().getPayment().equals("0")) {
            textOrderPay.setText(getString(R.string.cash));
        } else {
            textOrderPay.setText(getString(R.string.visa));
        }
        // Each amount is shown followed by the eg string resource.
        textOrderAll.setText(orderDetailModel.getOrders().getTotal() + getString(R.string.eg));
        textOrderSum.setText(orderDetailModel.getOrders().getSum() + getString(R.string.eg));
        textOrderDelivery.setText(orderDetailModel.getOrders().getDelivery() + getString(R.string.eg));
    }
}
