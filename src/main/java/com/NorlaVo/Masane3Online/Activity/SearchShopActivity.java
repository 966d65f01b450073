/*
 * Three triggers start a first-page search through searchProduct: the keyboard search, done or
 * enter action, a tap on the search icon, and swipe-to-refresh. Replies come back through
 * onCallBackResult, which runs on the UI thread and branches on the request tag: the getShop
 * branch rebuilds the adapter, and the getShopPaganation branch appends rows. Scrolling down to
 * the last row calls getSearchPagnation, which posts to the next page URL kept in shopModel by the
 * previous reply, and the loading flag blocks further page requests until a reply sets it again.
 * The like, unlike and cart calls record the row in mPosition so their replies can swap that row's
 * icon.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyEditText;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product search: sends a text query, lists matching products in a two-column grid, loads more
 * pages on scroll, and lets each row be liked or put in the cart.
 */
public class SearchShopActivity extends BaseActivity implements View.OnClickListener {

    Toolbar toolbar;
    RecyclerView mRecyclerView;
    MyEditText mEditSearchBar;
    ImageView imageViewSearch, mImageNoData;
    ShopAdapter shopAdapter;
    /**
     * Latest products page object; each successful first-page or page reply replaces it, so its
     * next_page_url moves one page forward per reply.
     */
    ShopModel shopModel;
    /**
     * Rows behind the grid: replaced by each successful first-page reply and extended by each
     * successful page reply.
     */
    ArrayList<ShopModel.DataBean> shopModelArrayList;
    GridLayoutManager mLayoutManager;
    SwipeRefreshLayout mLoadingData;

    /**
     * Scroll metrics, re-read from the layout manager on every downward scroll.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Paging gate: cleared when a next-page request starts, set again when a page reply or a new
     * first page arrives.
     */
    public boolean loading = true;
    /**
     * Row of the last like or cart request; its reply swaps that row's icon.
     */
    int mPosition;

    /**
     * True after a keyboard search, which freezes doneText as the query for refresh and paging.
     */
    boolean useDoneText = false;
    /**
     * Text captured at the last keyboard search; it is kept even if the box is edited afterwards.
     */
    String doneText;
    /**
     * Query chosen for the most recent page request.
     */
    String searchPaganation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        setTheme(R.style.AppTheme4);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Any language other than "en" gets the other back arrow.
        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary4));

        mRecyclerView = findViewById(R.id.mrecycle_search);
        mImageNoData = findViewById(R.id.image_no_data);
        mEditSearchBar = findViewById(R.id.edit_search);
        imageViewSearch = findViewById(R.id.image_search);
        mEditSearchBar.setTextColor(getResources().getColor(R.color.colorPrimary4));
        mEditSearchBar.setHintTextColor(getResources().getColor(R.color.colorPrimary4));

        mRecyclerView.setHasFixedSize(true);
        // Two columns, so each row of the grid shows two products.
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLoadingData = findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary4);
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a keyboard search, refresh repeats that query even if the box was edited
                // since; a tap on the search icon clears useDoneText and makes refresh follow the
                // box again.
                if (useDoneText) {
                    searchProduct(doneText);
                } else {
                    searchProduct(mEditSearchBar.getText().toString());
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can request a page.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // The last item is in view when the first visible position plus the
                        // visible count reaches the total; with 20 items, the first visible at 14
                        // and 6 children on screen, 14 + 6 = 20 >= 20, so a page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared at once so later scroll events at the bottom are ignored
                            // until a page reply sets it again.
                            loading = false;
                            if (useDoneText) {
                                searchPaganation = doneText;
                            } else {
                                searchPaganation = mEditSearchBar.getText().toString();
                            }
                            getSearchPagnation(searchPaganation);
                        }
                    }
                }
            }
        });

        mEditSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this accepts the search action, the done action, or
                // an enter key press in its down phase.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    useDoneText = true;
                    doneText = v.getText().toString();
                    searchProduct(v.getText().toString());
                    // Returning true consumes the action; any other action returns false and falls
                    // through to default handling.
                    return true;
                }
                return false;
            }
        });

        imageViewSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_search) {
            // Clearing the flag makes refresh and paging use the live text of the box from now on.
            useDoneText = false;
            searchProduct(mEditSearchBar.getText().toString());
        }
    }

    @Override
    protected void onResume() {
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * First-page search; its getShop reply replaces the whole list.
     */
    private void searchProduct(String text) {
        // The body carries the query text, the stored token and the current language; a
        // JSONException from put is only logged, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The getShop tag routes the reply to the first-page branch of onCallBackResult.
        new WebRequestOkHttp3(this, URLS.productSearch, body, ActivityHelper.Tags.getShop, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Posts the same query to next_page_url of the latest reply; nothing is sent on the last
     * page.
     */
    private void getSearchPagnation(String text) {
        // Cleared here as well as in the scroll listener, so a call from anywhere blocks further
        // page requests until a reply arrives.
        loading = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // With no next page the body is built but not sent, and loading stays false, so scrolling
        // requests nothing more until a successful first-page reply sets it true.
        if (shopModel.getNext_page_url() != null) {
            new WebRequestOkHttp3(this, shopModel.getNext_page_url(), body, ActivityHelper.Tags.getShopPaganation, ActivityHelper.RequestType.Post, true);
        }
    }

    public void like(int product_id, int position) {
        // Only one position is stored, so each reply updates the row passed to the most recent
        // like, unlike or cart call.
        mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id", product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The tag decides which branch of onCallBackResult handles the reply and which icon it
        // sets.
        new WebRequestOkHttp3(this, URLS.likeProduct, body, ActivityHelper.Tags.likeProduct, ActivityHelper.RequestType.Post, true);
    }

    public void unLike(int product_id, int position) {
        mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id", product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.unLikeProduct, body, ActivityHelper.Tags.unLikeProduct, ActivityHelper.RequestType.Post, true);
    }

    public void addCart(int product_id, int position) {
        mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id", product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.addCart, body, ActivityHelper.Tags.addCart, ActivityHelper.RequestType.Post, true);
    }

    public void removeCart(int product_id, int position) {
        mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id", product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.removeCart, body, ActivityHelper.Tags.removeCart, ActivityHelper.RequestType.Post, true);
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        // Every branch touches views, so the whole handler is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null reply is dropped for every tag.
                    if (model == null)
                        return;

                    if (tag == ActivityHelper.Tags.getShop) {
                        // The spinner is stopped before status is read, so it also ends on a
                        // failed search.
                        mLoadingData.setRefreshing(false);
                        // A reply without status is treated as a failure.
                        boolean status = model.has("status") ? model.getBoolean("status") : false;
                        if (status) {
                            loading = true;
                            // Missing keys fall back to empty values: a reply with status true but
                            // no products yields products {} and data [], so the list is empty and
                            // the no-data image shows.
                            JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                            JSONObject products = data.has("products") ? data.getJSONObject("products") : new JSONObject("{}");
                            JSONArray productsData = products.has("data") ? products.getJSONArray("data") : new JSONArray("[]");
                            // Hidden first so an earlier empty result does not stay on screen over
                            // new rows.
                            mImageNoData.setVisibility(View.GONE);

                            // The whole products object is kept for next_page_url; the rows are
                            // parsed from its data array.
                            shopModel = new Gson().fromJson(products.toString(), ShopModel.class);
                            shopModelArrayList = new Gson().fromJson(productsData.toString(), new TypeToken<ArrayList<ShopModel.DataBean>>() {
                            }.getType());

                            if (shopModelArrayList.size() == 0) {
                                if (ResourceUtil.getCurrentLanguage(SearchShopActivity.this).equals("en")) {
                                    mImageNoData.setVisibility(View.VISIBLE);
                                    mImageNoData.setImageResource(R.drawable.no_data_en);
                                } else {
                                    mImageNoData.setVisibility(View.VISIBLE);
                                }
                            }

                            // A new adapter replaces the old one, so rows from an earlier query or
                            // its pages are dropped.
                            shopAdapter = new ShopAdapter(shopModelArrayList, SearchShopActivity.this, null, SearchShopActivity.this, null);
                            mRecyclerView.setAdapter(shopAdapter);
                        } else {
                            // With no message key the toast shows empty text.
                            String message = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(SearchShopActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else if (tag == ActivityHelper.Tags.getShopPaganation) {
                        // Set before status is checked, so a failed page reply still re-arms
                        // paging and the next scroll to the bottom tries again.
                        loading = true;
                        boolean status = model.has("status") ? model.getBoolean("status") : false;
                        if (status) {
                            JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                            JSONObject products = data.has("products") ? data.getJSONObject("products") : new JSONObject("{}");
                            JSONArray productsData = products.has("data") ? products.getJSONArray("data") : new JSONArray("[]");
                            // Replacing shopModel moves next_page_url forward one page for the
                            // next request.
                            shopModel = new Gson().fromJson(products.toString(), ShopModel.class);
                            ArrayList<ShopModel.DataBean> shopModelArrayListPagnation = new Gson().fromJson(productsData.toString(), new TypeToken<ArrayList<ShopModel.DataBean>>() {
                            }.getType());
                            // New rows go after the existing ones in the list built by the
                            // first-page reply, then the adapter redraws.
                            shopModelArrayList.addAll(shopModelArrayListPagnation);
                            shopAdapter.notifyDataSetChanged();
                        } else {
                            String message = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(SearchShopActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else if (tag == ActivityHelper.Tags.likeProduct) {
                        boolean status = model.has("status") ? model.getBoolean("status") : false;
                        // The server message is shown whatever the status.
                        String message = model.has("message") ? model.getString("message") : "";
                        Toast.makeText(SearchShopActivity.this, message, Toast.LENGTH_SHORT).show();
                        if (status) {
                            // Only the bound row view's icon is changed; shopModelArrayList is
                            // left as it was.
                            ImageView mImageFav = mRecyclerView.findViewHolderForAdapterPosition(mPosition).itemView.findViewById(R.id.image_fav);
                            mImageFav.setImageResource(R.drawable.ic_like);
                        }
                    } else if (tag == ActivityHelper.Tags.unLikeProduct) {
                        boolean status = model.has("status") ? model.getBoolean("status") : false;
                        String message = model.has("message") ? model.getString("message") : "";
                        Toast.makeText(SearchShopActivity.this, message, Toast.LENGTH_SHORT).show();
                        if (status) {
                            ImageView mImageFav = mRecyclerView.findViewHolderForAdapterPosition(mPosition).itemView.findViewById(R.id.image_fav);
                            // A successful unlike puts back the grey star.
                            mImageFav.setImageResource(R.drawable.ic_star_gray);
                        }
                    } else if (tag == ActivityHelper.Tags.addCart) {
                        boolean status = model.has("status") ? model.getBoolean("status") : false;
                        String message = model.has("message") ? model.getString("message") : "";
                        Toast.makeText(SearchShopActivity.this, message, Toast.LENGTH_SHORT).show();
                        if (status) {
                            ImageView mImageCart = mRecyclerView.findViewHolderForAdapterPosition(mPosition).itemView.findViewById(R.id.image_cart);
                            mImageCart.setImageResource(R.drawable.ic_shopping_cart);
                        }
                    } else if (tag == ActivityHelper.Tags.removeCart) {
                        boolean status = model.has("status") ? model.getBoolean("status") : false;
                        String message = model.has("message") ? model.getString("message") : "";
                        Toast.makeText(SearchShopActivity.this, message, Toast.LENGTH_SHORT).show();
                        if (status) {
                            ImageView mImageCart = mRecyclerView.findViewHolderForAdapterPosition(mPosition).itemView.findViewById(R.id.image_cart);
                            // A successful removal puts back the grey cart icon.
                            mImageCart.setImageResource(R.drawable.ic_shopping_grey);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
