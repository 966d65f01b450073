/*
 * Shows one company's products in a two-column grid, loading them page by page from the server for
 * the company id passed in the intent's "id" extra. onCreate builds the views and then calls
 * onRefresh, which posts the first-page request; a swipe-to-refresh posts the same request again.
 * Scrolling down to the end posts a request to the next-page URL kept in shopModel from the last
 * reply, and the loading flag lets only one such request run at a time. Like, unlike, add-to-cart
 * and remove-from-cart each post a request and store the row's adapter position in mPosition.
 * Every reply comes back through onCallBackResult, which switches on its tag on the UI thread to
 * rebuild the list, append a page, or change one row's icon.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Adapter.ShopAdapter;
import com.NorlaVo.Masane3Online.Model.ShopModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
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

public class CompanyProudctActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    Toolbar toolbar;
    MyTextView mTextToolTile;
    /**
     * Company whose products are requested; it comes from the "id" intent extra and is 0 when that
     * extra is missing.
     */
    int companyId;
    ImageView mImageNoData;
    SwipeRefreshLayout mLoadingData;
    GridLayoutManager mLayoutManager;
    /**
     * Scratch values for the grid's scroll position, filled again on each downward scroll and read
     * only by the end-of-list test.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * This is the gate for pagination. It is cleared when a next-page request starts and set again
     * when that page's reply or a new first page arrives, so one scroll burst fires at most one
     * request.
     */
    public boolean loading = true;
    ShopAdapter shopAdapter;
    /**
     * Backing list of the current adapter; a first-page reply replaces it with a new list and a
     * new adapter, and a next-page reply appends to it in place.
     */
    ArrayList<ShopModel.DataBean> shopModelArrayList;
    /**
     * Parsed "products" object of the latest first or next page; its next_page_url is the address
     * of the next page request.
     */
    ShopModel shopModel;
    /**
     * Adapter position of the row whose like or cart request was sent most recently; the matching
     * reply changes the icon on that row only.
     */
    int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the theme is applied when the layout is
        // inflated.
        setTheme(R.style.AppTheme4);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proudct);
        init();
        // Starts the first page load at once, so the grid fills without a swipe.
        onRefresh();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The back arrow image follows the app language: one drawable for English and a mirrored
        // one for every other language.
        if (ResourceUtil.getCurrentLanguage(CompanyProudctActivity.this).equals("en")){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        }else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.product);
        companyId = getIntent().getIntExtra("id", 0);

        // toolbar color
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary4));

        mRecyclerView = findViewById(R.id.mrecycle_proudct);
        //  recyclerView empty
        mImageNoData = findViewById(R.id.image_no_data);
        mLoadingData = findViewById(R.id.loading_old_data);
        // Color of loading
        mLoadingData.setColorSchemeResources(R.color.colorPrimary4);
        // A pull-down reloads page one only; the spinner is stopped when the getShop reply or a
        // null reply arrives.
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                companyProudct();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        // Two columns per row, so one row of the grid holds two products.
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can reach the end of the list; upward and sideways scrolls
                // are ignored.
                if (dy > 0) {

                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The end is reached when the visible children plus the first visible
                        // position cover the whole list. For example, 6 visible, first visible 14
                        // and 20 items in total gives 6 + 14 = 20, which is at least 20, so the
                        // next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            getCompanyProudctPagnation();

                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cart, menu);
        // Returning true makes the cart menu shown in the action bar.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_cart) {
            // The cart screen opens only for a logged-in user; otherwise a login prompt is shown
            // and nothing opens.
            if (SharedPrefManager.getInstance(this).isLoggedIn()) {
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
            } else {
                ResourceUtil.showAlertLogin(CompanyProudctActivity.this);
            }

            return true;
        }
        else if (id==android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Change Language
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(CompanyProudctActivity.this), CompanyProudctActivity.this);
        super.onResume();
    }

    @Override
    public void onRefresh() {
        companyProudct();
        // The base class's onRefresh runs after the first-page request is already posted.
        super.onRefresh();
    }

    private void companyProudct() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The company id, the stored token and the current language form the body; the same
            // three keys are sent for every page.
            jsonObject.put("company_id", companyId);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.companyProudct, body, ActivityHelper.Tags.getShop, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Requests the page after the one in shopModel. It reads shopModel.getNext_page_url, so it
     * needs a first-page reply to have set shopModel.
     */
    private void getCompanyProudctPagnation() {
        loading = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // When there is no next page, no request is sent and loading stays false, so further
        // scrolls do nothing until a new first page sets it true again.
        if (shopModel.getNext_page_url() != null) {
            new WebRequestOkHttp3(this, shopModel.getNext_page_url(), body, ActivityHelper.Tags.getShopPaganation, ActivityHelper.RequestType.Post, true);
        }


    }


    /**
     * Likes one product; the reply with tag likeProduct turns the heart icon on the row at
     * position on.
     */
    public void like(int product_id, int position) {
        mPosition=position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id",product_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.likeProduct, body, ActivityHelper.Tags.likeProduct, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Reverses like; on success the reply sets the gray star on the row at position.
     */
    public void unLike(int product_id, int position) {
        mPosition=position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id",product_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.unLikeProduct, body, ActivityHelper.Tags.unLikeProduct, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Adds one product to the cart; on success the reply sets the filled cart icon on the row at
     * position.
     */
    public void addCart(int product_id, int position) {
        mPosition=position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id",product_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.addCart, body, ActivityHelper.Tags.addCart, ActivityHelper.RequestType.Post, true);


    }

    /**
     * Removes one product from the cart; on success the reply sets the grey cart icon on the row
     * at position.
     */
    public void removeCart(int product_id, int position) {
        mPosition=position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id",product_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.removeCart, body, ActivityHelper.Tags.removeCart, ActivityHelper.RequestType.Post, true);

    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        try {


            // Replies may arrive on a network thread, so all parsing and view changes run on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null reply only stops the refresh spinner; the lists, the adapter and
                        // the loading flag are left as they were.
                        if (model == null) {
                            mLoadingData.setRefreshing(false);
                            return;
                        }
                        if (tag == ActivityHelper.Tags.getShop) {
                            // The refresh spinner is stopped whatever the reply.
                            mLoadingData.setRefreshing(false);
                            // A reply without a "status" key counts as a failure; the same rule
                            // holds in every branch below.
                            boolean success = model.has("status") ? model.getBoolean("status") : false;

                            if (success) {
                                // Opens the pagination gate again, since a new first page is now
                                // shown.
                                loading = true;

                                // Products sit at data.products.data. Each missing level is
                                // replaced by an empty object or array, so a reply without
                                // products gives an empty list instead of an error.
                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject products = data.has("products") ? data.getJSONObject("products") : new JSONObject("{}");
                                JSONArray productArray = products.has("data") ? products.getJSONArray("data") : new JSONArray("[]");

                                mImageNoData.setVisibility(View.GONE);

                                shopModelArrayList = new ArrayList<>();
                                // The whole "products" object is kept so that its next_page_url
                                // drives the next scroll load.
                                shopModel = new Gson().fromJson(products.toString(), ShopModel.class);
                                shopModelArrayList = new Gson().fromJson(productArray.toString(), new TypeToken<ArrayList<ShopModel.DataBean>>() {
                                }.getType());

                                // For an empty list the "no data" image is shown. Only English
                                // sets the English picture; any other language keeps the image
                                // that is already on the view.
                                if (shopModelArrayList.size() == 0) {
                                    if (ResourceUtil.getCurrentLanguage(CompanyProudctActivity.this).equals("en")) {
                                        mImageNoData.setVisibility(View.VISIBLE);
                                        mImageNoData.setImageResource(R.drawable.no_data_en);
                                    } else {
                                        mImageNoData.setVisibility(View.VISIBLE);
                                    }
                                }

                                // A new adapter replaces the old one, so a refresh drops any pages
                                // that were appended before.
                                shopAdapter = new ShopAdapter(shopModelArrayList, CompanyProudctActivity.this, null, null, CompanyProudctActivity.this);
                                mRecyclerView.setAdapter(shopAdapter);

                            } else {
                                String messageError = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CompanyProudctActivity.this, messageError, Toast.LENGTH_SHORT).show();
                            }
                        } else if (tag == ActivityHelper.Tags.getShopPaganation) {

                            // The gate reopens before the status is checked, so a failed page
                            // still lets a later scroll try again.
                            loading = true;
                            boolean success = model.has("status") ? model.getBoolean("status") : false;
                            if (success) {


                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject products = data.has("products") ? data.getJSONObject("products") : new JSONObject("{}");
                                JSONArray productArray = products.has("data") ? products.getJSONArray("data") : new JSONArray("[]");


                                // Replacing shopModel moves next_page_url on by one page; on the
                                // last page it becomes null and the loads stop.
                                shopModel = new Gson().fromJson(products.toString(), ShopModel.class);
                                ArrayList<ShopModel.DataBean> shopModelArrayListPagnation = new Gson().fromJson(productArray.toString(), new TypeToken<ArrayList<ShopModel.DataBean>>() {
                                }.getType());
                                // The new page is appended to the list the adapter already holds,
                                // so notifyDataSetChanged is enough to show it.
                                shopModelArrayList.addAll(shopModelArrayListPagnation);
                                shopAdapter.notifyDataSetChanged();


                            } else {
                                String messageError = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CompanyProudctActivity.this, messageError, Toast.LENGTH_SHORT).show();
                            }

                        } else if (tag == ActivityHelper.Tags.likeProduct) {
                            boolean status= model.has("status")?model.getBoolean("status"):false;

                            if (status){
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CompanyProudctActivity.this, message, Toast.LENGTH_SHORT).show();
                                // The icon is changed directly on the row's view through the view
                                // holder at mPosition, without going through the adapter.
                                ImageView mImageFav=mRecyclerView.findViewHolderForAdapterPosition(mPosition).itemView.findViewById(R.id.image_fav);
                                mImageFav.setImageResource(R.drawable.ic_like);
                            }else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CompanyProudctActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (tag == ActivityHelper.Tags.unLikeProduct) {
                            boolean status= model.has("status")?model.getBoolean("status"):false;

                            if (status){
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CompanyProudctActivity.this, message, Toast.LENGTH_SHORT).show();
                                ImageView mImageFav=mRecyclerView.findViewHolderForAdapterPosition(mPosition).itemView.findViewById(R.id.image_fav);
                                mImageFav.setImageResource(R.drawable.ic_star_gray);
                            }else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CompanyProudctActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (tag == ActivityHelper.Tags.addCart){
                            boolean status= model.has("status")?model.getBoolean("status"):false;

                            if (status){
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CompanyProudctActivity.this, message, Toast.LENGTH_SHORT).show();
                                // Same direct change as for likes, but on the cart icon of the row
                                // at mPosition.
                                ImageView mImageCart=mRecyclerView.findViewHolderForAdapterPosition(mPosition).itemView.findViewById(R.id.image_cart);
                                mImageCart.setImageResource(R.drawable.ic_shopping_cart);
                            }else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CompanyProudctActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (tag == ActivityHelper.Tags.removeCart){
                            boolean status= model.has("status")?model.getBoolean("status"):false;

                            if (status){
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CompanyProudctActivity.this, message, Toast.LENGTH_SHORT).show();
                                ImageView mImageCart=mRecyclerView.findViewHolderForAdapterPosition(mPosition).itemView.findViewById(R.id.image_cart);
                                mImageCart.setImageResource(R.drawable.ic_shopping_grey);
                            }else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CompanyProudctActivity.this, message, Toast.LENGTH_SHORT).show();

                            }
                        }
                    } catch (Exception e) {
                        // Any parse or view error in a reply is printed and dropped, so the screen
                        // stays as it was.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
