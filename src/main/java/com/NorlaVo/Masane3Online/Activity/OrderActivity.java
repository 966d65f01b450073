/*
 * Shows the user's orders in a list, loading the first page on start and on pull-to-refresh, and
 * adding later pages as the user scrolls to the end. getOrder and getOrderPagnation post the same
 * JSON body of lang and api_token. The first goes to URLS.getOrder, and the second goes to the
 * next_page_url kept in orderModel from the last reply. onCallBackResult handles both replies on
 * the UI thread and tells them apart by tag: a first page replaces the list and adapter, and a
 * later page is appended to that list. The loading flag gates the scroll listener so one page
 * request is started per reach of the end.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Adapter.OrderAdapter;
import com.NorlaVo.Masane3Online.Model.OrderModel;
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

public class OrderActivity extends BaseActivity {

    Toolbar toolbar;
    MyTextView mTextToolTile;
    LinearLayoutManager mLayoutManager;
    OrderAdapter orderAdapter;
    /**
     * True only when the intent carried from_pay as true; the home button then opens HomeActivity
     * instead of going back.
     */
    boolean fromPay;


    RecyclerView mRecyclerView;
    ImageView mImageNoData;
    RelativeLayout layRoot;
    SwipeRefreshLayout mLoadingData;


    /**
     * Rows shown by the adapter; rebuilt on each first-page reply and grown on each later page.
     */
    ArrayList<OrderModel.DataBean> orderModelArrayList;
    /**
     * Paging data of the latest orders reply; its next_page_url decides whether another page is
     * requested.
     */
    OrderModel orderModel;

    /**
     * Scroll paging is armed only while true. It is cleared when a page is requested and set again
     * when a first page succeeds or when any later-page reply arrives.
     */
    public boolean loading = true;

    /**
     * Scratch values from the last downward scroll, read only inside the scroll listener.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme4);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        init();
        // Runs the overridden onRefresh, which makes the first getOrder request.
        onRefresh();

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        layRoot = findViewById(R.id.root);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (ResourceUtil.getCurrentLanguage(OrderActivity.this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }

        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.order);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary4));

        mRecyclerView = findViewById(R.id.mrecycle_order);
        mImageNoData = findViewById(R.id.image_no_data);


        mLoadingData = findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary4);
        // Pull-to-refresh calls getOrder directly, so the base class onRefresh is not run on a
        // swipe.
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrder();
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);



        // A missing extra defaults to false, so the home button goes back as usual.
        fromPay = getIntent().getBooleanExtra("from_pay", false);



        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging; a dy of zero or less is ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The end is reached when the first visible position plus the visible row
                        // count covers the item count. With 5 rows shown from position 15 of 20, 5
                        // + 15 = 20 >= 20, so the next page is requested. Clearing loading first
                        // stops later scroll events from requesting the same page again before the
                        // reply arrives.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            getOrderPagnation();
                        }
                    }
                }
            }
        });

    }


    @Override
    public void onRefresh() {
        // The first-page request is sent before the base class refresh handling runs.
        getOrder();
        super.onRefresh();
    }

    @Override
    protected void onResume() {
        // Reapplies the stored language each time the screen returns to the foreground.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        super.onResume();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // When opened from the payment flow, home opens HomeActivity with from_shop set to
            // true rather than returning to the previous screen.
            if (fromPay) {
                startActivity(new Intent(this, HomeActivity.class).putExtra("from_shop", true));
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void getOrder() {

        JSONObject jsonObject = new JSONObject();
        try {

            // A JSONException only prints; the request still goes out with whatever keys were put.
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("api_token", ResourceUtil.getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The reply is handled in onCallBackResult under the getOrder tag.
        new WebRequestOkHttp3(OrderActivity.this, URLS.getOrder, body, ActivityHelper.Tags.getOrder, ActivityHelper.RequestType.Post, true);

    }

    private void getOrderPagnation() {

        // A null next_page_url sends no request and leaves loading false. After that, further
        // scrolling asks for no more pages until a new first page arrives.
        loading = false;
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("api_token", ResourceUtil.getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // Needs orderModel from an earlier first-page reply. The body carries no page number
        // because the request goes to the server-supplied next_page_url, and its reply is tagged
        // getOrderPaganation.
        if (orderModel.getNext_page_url() != null) {
            new WebRequestOkHttp3(this, orderModel.getNext_page_url(), body, ActivityHelper.Tags.getOrderPaganation, ActivityHelper.RequestType.Post, true);
        }
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null reply only stops the refresh spinner. loading is left as it was,
                        // so after a null reply to a page request, scroll paging stays off.
                        if (model == null) {
                            mLoadingData.setRefreshing(false);
                            return;
                        }
                        if (tag == ActivityHelper.Tags.getOrder) {
                            mLoadingData.setRefreshing(false);
                            // A missing status key counts as failure.
                            boolean status = model.has("status") && model.getBoolean("status");
                            if (status) {
                                // Re-arms scroll paging after a successful first page.
                                loading = true;
                                layRoot.setBackgroundColor(getResources().getColor(R.color.back));

                                // Missing data, orders or inner data keys fall back to empty JSON,
                                // so parsing still runs and yields an empty list. Gson then gives
                                // an orderModel whose next_page_url is null, which stops paging.
                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");

                                JSONObject ordersJson = data.has("orders") ? data.getJSONObject("orders") : new JSONObject("{}");

                                JSONArray ordersArray = ordersJson.has("data") ? ordersJson.getJSONArray("data") : new JSONArray("[]");
                                mImageNoData.setVisibility(View.GONE);
                                // Replaced at once by the Gson result two statements below.
                                orderModelArrayList = new ArrayList<>();
                                orderModel = new Gson().fromJson(ordersJson.toString(),
                                        OrderModel.class);
                                orderModelArrayList = new Gson().fromJson(ordersArray.toString(),
                                        new TypeToken<ArrayList<OrderModel.DataBean>>(){}.getType());

                                // On an empty first page the no-data image is shown, and the root
                                // turns white. The English drawable is set only when the language
                                // is en; otherwise the image's current picture is kept. The
                                // adapter is still attached, with no rows.
                                if (orderModelArrayList.size() == 0) {
                                    if (ResourceUtil.getCurrentLanguage(OrderActivity.this).equals("en")) {
                                        mImageNoData.setVisibility(View.VISIBLE);
                                        mImageNoData.setImageResource(R.drawable.no_data_en);
                                    } else {
                                        mImageNoData.setVisibility(View.VISIBLE);
                                    }
                                    layRoot.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                                // A new adapter is attached on every first-page reply, replacing
                                // any pages appended before.
                                orderAdapter = new OrderAdapter(orderModelArrayList, OrderActivity.this);
                                mRecyclerView.setAdapter(orderAdapter);

                            } else {
                                // On failure the toast shows the server message, or an empty
                                // message when none is given.
                                String toastMsg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(OrderActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else if (tag == ActivityHelper.Tags.getOrderPaganation) {
                            // Set before the status check, so a failed later page does not block
                            // further paging.
                            loading = true;
                            boolean status = model.has("status") && model.getBoolean("status");
                            if (status) {


                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");

                                JSONObject ordersJson = data.has("orders") ? data.getJSONObject("orders") : new JSONObject("{}");

                                JSONArray ordersArray = ordersJson.has("data") ? ordersJson.getJSONArray("data") : new JSONArray("[]");


                                // Replacing orderModel moves next_page_url forward for the next
                                // scroll request.
                                orderModel = new Gson().fromJson(ordersJson.toString(),
                                        OrderModel.class);
                                ArrayList<OrderModel.DataBean> orderModelArrayListPag = new Gson().fromJson(ordersArray.toString(),
                                        new TypeToken<ArrayList<OrderModel.DataBean>>(){}.getType());

                                // Adds to the list that was handed to the adapter on the first
                                // page, then redraws all rows.
                                orderModelArrayList.addAll(orderModelArrayListPag);
                                orderAdapter.notifyDataSetChanged();

                            } else {
                                String toastMsg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(OrderActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        // Any parse or view error is printed and the reply is dropped.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
