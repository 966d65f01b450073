/*
 * Shows the user's favourites in a RecyclerView, loaded page by page from the server. onCreate
 * wires the views in init and then calls onRefresh, which posts the first-page request; a
 * swipe-to-refresh or a successful unfollow or unlike posts it again. Every reply arrives in
 * onCallBackResult, which moves to the UI thread and branches on the request tag: a first page
 * rebuilds the list and adapter, and a later page is appended to the same list. The scroll
 * listener, the pagination request and the callback share the loading flag and favouritModel,
 * which holds the next-page URL, so a page request depends on a page already having been parsed.
 */
package com.NorlaVo.Masane3Online.Activity;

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

import com.NorlaVo.Masane3Online.Adapter.FavouritAdapter;
import com.NorlaVo.Masane3Online.Model.FavouritModel;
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

public class FavouritActivity extends BaseActivity {
    /**
     * Page envelope from the last parsed response. Each first-page or pagination reply replaces
     * it, and its next-page URL decides whether another page can be requested.
     */
    FavouritModel favouritModel;
    Toolbar toolbar;
    FavouritAdapter favouritAdapter;
    RecyclerView mRecyclerView;
    RelativeLayout layRoot;
    MyTextView mTextToolTile;
    ImageView mImageNoData;
    /**
     * Backing list of the adapter. A first page replaces it, and pagination extends this same
     * instance so that notifyDataSetChanged shows the appended rows.
     */
    ArrayList<FavouritModel.DataBean> favouritModelArrayList;

    LinearLayoutManager mLayoutManager;
    /**
     * Snapshot of the layout manager's counts, taken again on each downward scroll to test whether
     * the end of the list is visible.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Gates pagination. True means another page may be requested. It is set false when a page
     * request starts and set back to true when a pagination response or a new first page arrives.
     */
    public boolean loading = true;
    /**
     * Swipe-to-refresh container. Its spinner is stopped only when a first-page reply comes back.
     */
    SwipeRefreshLayout mLoadingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourit);
        init();
        onRefresh();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (ResourceUtil.getCurrentLanguage(FavouritActivity.this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);

        layRoot = findViewById(R.id.root);
        mTextToolTile.setText(R.string.favourit);

        mRecyclerView = findViewById(R.id.mrecycle_favourit);
        mImageNoData = findViewById(R.id.image_no_data);

        mLoadingData = findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary);
        // A swipe calls getFavourit directly rather than onRefresh, so the BaseActivity onRefresh
        // is not run on swipe.
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFavourit();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(FavouritActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can start pagination; upward scrolls and
                // layout passes with dy 0 are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // Example: 5 visible rows, first visible position 15 and 20 items in total
                        // gives 5 + 15 = 20 >= 20, so the end is reached and the next page is
                        // requested. Clearing loading first stops later scroll events from sending
                        // the same request again.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            getFavouritPagnation();
                        }
                    }
                }
            }
        });
    }
    @Override
    protected void onResume() {
        // The saved language is applied again before super.onResume on every resume, so returning
        // to the screen keeps the chosen locale.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(FavouritActivity.this), FavouritActivity.this);
        super.onResume();
    }
    @Override
    public void onRefresh() {
        getFavourit();
        super.onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts lang and api_token as JSON to the favourites endpoint. The reply comes back tagged
     * getFavorites. If building the JSON throws, the error is printed and the request is still
     * sent with whatever fields were already put.
     */
    private void getFavourit() {
        JSONObject object = new JSONObject();
        try {
            object.put("lang", ResourceUtil.getCurrentLanguage(FavouritActivity.this));
            object.put("api_token", ResourceUtil.getToken(FavouritActivity.this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody mbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                object.toString());
        new WebRequestOkHttp3(FavouritActivity.this, URLS.getFavorites, mbody,
                ActivityHelper.Tags.getFavorites, ActivityHelper.RequestType.Post, true);

    }

    private void getFavouritPagnation() {
        // Cleared here as well as in the scroll listener, so pagination stays blocked while this
        // request is pending.
        loading = false;
        JSONObject object = new JSONObject();
        try {
            object.put("lang",ResourceUtil.getCurrentLanguage(FavouritActivity.this));
            object.put("api_token", ResourceUtil.getToken(FavouritActivity.this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody mbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                object.toString());
        // With no next page, nothing is sent and loading stays false, so later scrolls request
        // nothing more until a new first page arrives.
        if (favouritModel.getNext_page_url() != null) {
            new WebRequestOkHttp3(FavouritActivity.this, favouritModel.getNext_page_url(), mbody,
                    ActivityHelper.Tags.getFavouritPaganation, ActivityHelper.RequestType.Post, true);
        }
    }

    /**
     * Posts the company id to the unfollow endpoint. The position argument is not sent, and on
     * success the reply handler reloads the whole first page.
     */
    public void unFollow(int id ,int position) {
        JSONObject object = new JSONObject();
        try {
            object.put("api_token", ResourceUtil.getToken(FavouritActivity.this));
            object.put("lang", ResourceUtil.getCurrentLanguage(FavouritActivity.this));
            object.put("company_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody mbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                object.toString());
        new WebRequestOkHttp3(FavouritActivity.this, URLS.unFollowCompany,
                mbody, ActivityHelper.Tags.unFollow, ActivityHelper.RequestType.Post, true);
    }
    /**
     * Posts the product id to the unlike endpoint. As with unFollow, position is not sent, and a
     * successful reply reloads the first page.
     */
    public void unLike(int id ,int position) {
        JSONObject object = new JSONObject();
        try {
            object.put("api_token", ResourceUtil.getToken(FavouritActivity.this));
            object.put("lang", ResourceUtil.getCurrentLanguage(FavouritActivity.this));
            object.put("product_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody mbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                object.toString());
        new WebRequestOkHttp3(FavouritActivity.this, URLS.unLikeProduct,
                mbody, ActivityHelper.Tags.unLikeProduct, ActivityHelper.RequestType.Post, true);
    }



    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {

        try {
            // Everything below touches views and shows toasts, so it runs through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null reply ends the handler without any change, so for a first-page
                        // request the refresh spinner is not stopped.
                        if (model == null)
                            return;
                        if (tag == ActivityHelper.Tags.getFavorites) {
                            mLoadingData.setRefreshing(false);
                            // A missing status counts as failure. The else branch shows the server
                            // message, or an empty string if there is none.
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                // A new first page lets pagination start again, even after an
                                // earlier request ran out of next pages.
                                loading = true;
                                layRoot.setBackgroundColor(getResources().getColor(R.color.back));
                                // A missing outer data object or inner data array falls back to an
                                // empty one, which leads to the empty-state branch below.
                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONArray jsonArray = data.has("data") ? data.getJSONArray("data") : new JSONArray("[]");

                                mImageNoData.setVisibility(View.GONE);
                                favouritModelArrayList = new ArrayList<>();
                                // The page envelope is parsed from the whole data object, while
                                // the rows come from its inner array.
                                favouritModel = new Gson().fromJson(data.toString(), FavouritModel.class);
                                favouritModelArrayList = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<FavouritModel.DataBean>>() {
                                }.getType());
                                // Empty list: the no-data image is shown. Only English sets its
                                // drawable; other languages keep the image from the layout. The
                                // background switches to white.
                                if (favouritModelArrayList.size() == 0) {
                                    if (ResourceUtil.getCurrentLanguage(FavouritActivity.this).equals("en")) {
                                        mImageNoData.setVisibility(View.VISIBLE);
                                        mImageNoData.setImageResource(R.drawable.no_data_en);
                                    } else {
                                        mImageNoData.setVisibility(View.VISIBLE);
                                    }
                                    layRoot.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                                // A new adapter over the fresh list replaces the old one on each
                                // first page.
                                favouritAdapter =new FavouritAdapter(favouritModelArrayList,FavouritActivity.this,FavouritActivity.this);
                                mRecyclerView.setAdapter(favouritAdapter);

                            } else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(FavouritActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else if (tag == ActivityHelper.Tags.getFavouritPaganation) {
                            // Set back to true before status is checked, so a failed page can be
                            // retried on the next downward scroll.
                            loading = true;
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONArray jsonArray = data.has("data") ? data.getJSONArray("data") : new JSONArray("[]");

                                // Replacing the envelope means the next pagination request uses
                                // this page's next URL. When that URL is null,
                                // getFavouritPagnation sends nothing.
                                favouritModel = new Gson().fromJson(data.toString(), FavouritModel.class);
                                ArrayList<FavouritModel.DataBean> favouritModelArrayListPag = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<FavouritModel.DataBean>>() {
                                }.getType());
                                // Appends into the list that the first-page adapter holds, then
                                // tells the adapter to redraw.
                                favouritModelArrayList.addAll(favouritModelArrayListPag);
                                favouritAdapter.notifyDataSetChanged();
                            } else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(FavouritActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }else if (tag == ActivityHelper.Tags.unFollow) {
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(FavouritActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // After an unfollow, the list is reloaded from page one instead of
                                // removing the single row.
                                getFavourit();

                            }else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(FavouritActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (tag == ActivityHelper.Tags.unLikeProduct) {
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(FavouritActivity.this, msg, Toast.LENGTH_SHORT).show();
                                getFavourit();

                            }else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(FavouritActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
