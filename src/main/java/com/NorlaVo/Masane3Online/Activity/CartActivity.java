/*
 * Shows the signed-in user's cart and lets each row be liked, unliked, removed or have its
 * quantity raised or lowered. Every action builds a JSON body with api_token, lang and, for row
 * actions, product_id, and posts it through WebRequestOkHttp3 under an ActivityHelper.Tags value.
 * Responses come back to onCallBackResult, which branches on that tag on the UI thread. mPosition
 * remembers the row of the latest action so like and unlike responses can repaint that row's icon.
 * Removal and quantity changes instead re-fetch the whole cart. Continue opens
 * ContinuePurchaseActivity, and when that returns RESULT_OK this screen closes and passes
 * RESULT_OK to its own caller.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Adapter.CartAdapter;
import com.NorlaVo.Masane3Online.Model.CartModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyButton;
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

public class CartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rebuilt from each successful getCart response and handed to a new CartAdapter.
     */
    ArrayList<CartModel.ProductsBean> cartModelArrayList;
    RecyclerView mRecyclerView;

    MyTextView textDeliveryPrice;
    MyTextView textAllPrice;
    MyTextView textTotalPrice;

    MyButton btnContinue;

    RelativeLayout layRoot;
    /**
     * Scroll bookkeeping, written only by the scroll listener set up in init.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    CartAdapter cartAdapter;
    LinearLayoutManager mLayoutManager;
    CartModel cartModel;
    Toolbar toolbar;
    /**
     * Cleared by the scroll listener once the last item is reached, and set back to true when a
     * getCartPaganation response arrives.
     */
    public boolean loading = true;
    /**
     * Row position of the most recent like, unlike, remove or quantity request. Each call
     * overwrites it, so only the latest request's row is kept.
     */
    int mPosition;
    MyTextView mTextToolTile;
    LinearLayout linCon;
    ImageView mImageNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the inflated views pick up this theme.
        setTheme(R.style.AppTheme4);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        init();
        // init must run first, because the fetch started here ends in onCallBackResult, which uses
        // the views found in init.
        onRefresh();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        layRoot=findViewById(R.id.root);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Any language other than "en" gets the ic_back_ar arrow.
        if (ResourceUtil.getCurrentLanguage(this).equals("en"))
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        else getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        // Blanks the action bar's own title so that only the toolbar_title text view shows the
        // screen name.
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.cart);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary4));
        mRecyclerView = findViewById(R.id.mrecycle_cart);
        linCon = findViewById(R.id.lin_con);
        mImageNoData = findViewById(R.id.image_no_data);
        textTotalPrice = findViewById(R.id.text_price_total);
        textDeliveryPrice = findViewById(R.id.text_delivery_price);
        textAllPrice = findViewById(R.id.text_all_price);
        btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are counted. With 5 rows visible, the first visible at
                // position 15 and 20 items in total, 5 + 15 >= 20 clears loading. It stays cleared
                // until a pagination response resets it.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                        }
                    }
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reapplies the saved language each time the screen returns to the front, before
        // super.onResume runs.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);

        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Starts a fresh cart fetch before the base class's own refresh handling.
        getCart();
        super.onRefresh();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_continue) {
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(new Intent(this, ContinuePurchaseActivity.class),1);
        }
    }

    /**
     * Fetches the cart asynchronously. The result arrives in onCallBackResult under Tags.getCart.
     * A JSONException while building the body is only logged, and the request is still sent with
     * whatever keys were added.
     */
    private void getCart() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("api_token", ResourceUtil.getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf on a JSONObject gives the same text as toString.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
        new WebRequestOkHttp3(CartActivity.this, URLS.getCart, body, ActivityHelper.Tags.getCart, ActivityHelper.RequestType.Post, true);
    }
    /**
     * mPosition is stored before sending so the likeProduct response knows which row's icon to
     * change.
     */
    public void like(int id,int position) {
        mPosition=position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
        new WebRequestOkHttp3(this, URLS.likeProduct,body, ActivityHelper.Tags.likeProduct, ActivityHelper.RequestType.Post,true);
    }

    /**
     * Same payload as like, sent to the unlike endpoint under its own tag.
     */
    public void unLike( int id,int position) {
        mPosition=position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id",id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
        new WebRequestOkHttp3(this, URLS.unLikeProduct,body, ActivityHelper.Tags.unLikeProduct, ActivityHelper.RequestType.Post,true);
    }
    /**
     * On success the response handler re-fetches the cart, so the row disappears through the
     * reload rather than by removing it from the list here.
     */
    public void removeCart(int id,int position) {
        mPosition=position;
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("api_token",ResourceUtil.getToken(this));
            jsonObject.put("lang",ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(CartActivity.this, URLS.removeCart,body, ActivityHelper.Tags.removeCart, ActivityHelper.RequestType.Post,true);

    }
    /**
     * Sends only the product id. The server applies the change, and the new quantity and totals
     * appear after the getCart that follows a successful response.
     */
    public void increaseQuantity(int id,int position) {
        mPosition=position;
        JSONObject jsonObject= new JSONObject();
        try {
            jsonObject.put("api_token",ResourceUtil.getToken(this));
            jsonObject.put("lang",ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
        new WebRequestOkHttp3(CartActivity.this, URLS.addQuantity,body, ActivityHelper.Tags.addQuantity, ActivityHelper.RequestType.Post,true);

    }
    /**
     * Mirror of increaseQuantity, sent to the removeQuantity endpoint. The displayed values change
     * only after the re-fetch.
     */
    public void decreseQuantity(int id,int position) {
        mPosition=position;
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("api_token",ResourceUtil.getToken(this));
            jsonObject.put("lang",ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(CartActivity.this, URLS.removeQuantity,body, ActivityHelper.Tags.removeQuantity, ActivityHelper.RequestType.Post,true);

    }


    @Override
    public void onCallBackResult(JSONObject model, ActivityHelper.Tags tag) {
        try {
            // The work is posted to the UI thread because every branch below touches views or
            // shows toasts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null response is dropped silently, with no toast.
                        if (model == null) return;
                        if (tag == ActivityHelper.Tags.getCart) {

                            // A missing "status" counts as false and leads to the message toast. A
                            // missing "message" gives an empty toast.
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                layRoot.setBackgroundColor(getResources().getColor(R.color.back));

                                // A missing "data" or "products" falls back to an empty object or
                                // array, which makes the screen show the empty-cart state.
                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONArray products = data.has("products") ? data.getJSONArray("products") : new JSONArray("[]");
                                mImageNoData.setVisibility(View.GONE);
                                cartModelArrayList = new ArrayList<>();
                                // The whole data object is parsed into cartModel for the delivery,
                                // total and sum fields. The products array is then parsed
                                // separately into the list the adapter shows.
                                cartModel=new Gson().fromJson((data.toString()),CartModel.class);

                                cartModelArrayList = new Gson().fromJson(products.toString(),new TypeToken<ArrayList<CartModel.ProductsBean>>() {
                                }.getType());
                                // An empty cart shows the no-data image, hides lin_con and turns
                                // the background white. Only "en" sets the image resource here.
                                // Other languages keep the image the layout already has.
                                if (cartModelArrayList.size()== 0) {
                                    if (ResourceUtil.getCurrentLanguage(CartActivity.this).equals("en")) {
                                        mImageNoData.setVisibility(View.VISIBLE);
                                        mImageNoData.setImageResource(R.drawable.no_data_en);

                                    } else mImageNoData.setVisibility(View.VISIBLE);

                                    linCon.setVisibility(View.GONE);
                                    layRoot.setBackgroundColor(getResources().getColor(R.color.white));

                                }
                                // Each price is the server value followed by the R.string.eg
                                // suffix. For example, a delivery value of 20 is shown as "20"
                                // plus that string.
                                textDeliveryPrice.setText(cartModel.getDelivery()+getString(R.string.eg));
                                textAllPrice.setText(cartModel.getTotal()+getString(R.string.eg));
                                textTotalPrice.setText(cartModel.getSum()+(getString(R.string.eg)));
                                // A new adapter replaces the previous one on every successful
                                // fetch instead of updating it in place.
                                cartAdapter = new CartAdapter(cartModelArrayList, CartActivity.this, CartActivity.this);
                                mRecyclerView.setAdapter(cartAdapter);

                            } else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if(tag == ActivityHelper.Tags.getCartPaganation)
                        {
                            // loading is reset before the status check, so the scroll listener can
                            // fire again whether or not this response succeeded.
                            loading=true;
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject products = data.has("products") ? data.getJSONObject("products") : new JSONObject("{}");
                                JSONArray productsArray = products.has("data") ? products.getJSONArray("data") : new JSONArray("[]");
                                cartAdapter.notifyDataSetChanged();
                            }
                            else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }
                        }
                        else if (tag ==ActivityHelper.Tags.likeProduct) {
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // The icon is changed directly on the bound row at mPosition,
                                // without reloading the cart. If that row is not currently bound,
                                // findViewHolderForAdapterPosition returns null, and the resulting
                                // exception is caught and logged by the outer catch below.
                                View v=mRecyclerView.findViewHolderForAdapterPosition(mPosition).itemView;
                                ImageView imageFav= v.findViewById(R.id.image_fav);
                                imageFav.setImageResource(R.drawable.ic_like);
                            }
                            else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }
                        }
                        else if (tag ==ActivityHelper.Tags.unLikeProduct) {
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // Same lookup as the like branch, but it sets the gray star.
                                View v=mRecyclerView.findViewHolderForAdapterPosition(mPosition).itemView;
                                ImageView imageFav= v.findViewById(R.id.image_fav);
                                imageFav.setImageResource(R.drawable.ic_star_gray);
                            }
                            else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }
                        }
                        else if(tag==ActivityHelper.Tags.removeCart)
                        {
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // The whole cart is reloaded so the list and all three totals
                                // reflect the removal.
                                getCart();
                            }
                            else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }
                        }
                        else if (tag==ActivityHelper.Tags.addQuantity)
                        {

                            if (model.has("status") ? model.getBoolean("status") : false) {

                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // The reload brings back the updated quantity and the recomputed
                                // delivery, sum and total.
                                getCart();
                            }
                            else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }
                        }
                        else if (tag==ActivityHelper.Tags.removeQuantity)
                        {

                            if (model.has("status") ? model.getBoolean("status") : false) {

                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // As with addQuantity, the updated values come from the full
                                // reload.
                                getCart();
                            }
                            else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(CartActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }
                        }

                    } catch (Exception e) {
                        // Any JSON or view error inside a branch is logged, and the rest of that
                        // branch is skipped.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed purchase closes the cart as well, reporting RESULT_OK with an empty intent
        // to whatever started this screen.
        if (requestCode==1&&resultCode==RESULT_OK)
        {

            Intent intent=new Intent();
            setResult(RESULT_OK,intent);
            onBackPressed();
        }
    }
}
