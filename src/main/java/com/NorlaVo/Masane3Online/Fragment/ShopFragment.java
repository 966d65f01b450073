/*
 * Shows a two-column product grid with a category filter, pull-to-refresh, scroll-driven paging,
 * like and unlike, and cart add and remove. Each action builds a JSON body from the current
 * language and token and posts it through WebRequestOkHttp3 with a tag. Replies come back to
 * onCallBackResult, which switches to the UI thread and branches on that tag. The category filter
 * (jsonArrayIdCategory) is shared by the first-page and next-page requests. The first-page reply
 * creates the list and adapter that paging appends to, and its pagination info (shopModel)
 * supplies the next page's URL.
 */
package com.NorlaVo.Masane3Online.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Activity.CartActivity;
import com.NorlaVo.Masane3Online.Activity.CategoryActivity;
import com.NorlaVo.Masane3Online.Activity.SearchShopActivity;
import com.NorlaVo.Masane3Online.Adapter.ShopAdapter;
import com.NorlaVo.Masane3Online.Model.CityModel;
import com.NorlaVo.Masane3Online.Model.ShopModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.BaseFragment;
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

public class ShopFragment extends BaseFragment implements
        View.OnClickListener {

    View view;
    ImageView imageNoData;
    LinearLayout layCategory;
    RelativeLayout layoutRoot;
    MyTextView textCategory;
    RecyclerView recycleShop;
    /**
     * Category choices built from the Category reply: entry 0 is a synthetic "all" item with id 0,
     * marked selected, followed by the server categories, unselected. The list is handed to
     * CategoryActivity, and its selection flags are rewritten when that screen returns.
     */
    ArrayList<CityModel> categoryModelArrayList ;
    /**
     * Backing list shared with shopAdapter. Each first-page reply replaces it, and each later page
     * is appended to the same instance so the adapter sees the new rows after
     * notifyDataSetChanged.
     */
    ArrayList<ShopModel.DataBean> shopModelArrayList ;
    ShopAdapter shopAdapter;
    /**
     * Gson view of the whole "products" object from the latest first-page or next-page reply; its
     * next-page URL is what getShopPagnation posts to.
     */
    ShopModel shopModel;
    /**
     * Pagination gate. It is cleared when a next-page request starts and set again when the
     * getShopPagination reply or a new first page arrives, so at most one page request is in
     * flight.
     */
    public boolean loading = true;
    /**
     * Layout counters, refreshed on each downward scroll and read only by the end-of-list check.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    GridLayoutManager layoutManagerShop ;
    SwipeRefreshLayout mLoadingData;
    int categoryId =0 ;
    /**
     * Selected category ids, never containing 0; when it is empty, the "category_id" key is left
     * out of the product requests.
     */
    JSONArray jsonArrayIdCategory = new JSONArray();
 /**
  * Adapter position of the latest like, unlike or cart request. The reply handlers change the icon
  * at this position, so a second request sent before the first reply arrives redirects both icon
  * updates to the newer position.
  */
 int mPosition;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // init reads its views from this inflated layout, so the layout has to be assigned first.
        view = inflater.inflate(R.layout.fragment_shop, container, false);
        init();
        setHasOptionsMenu(true);
        // First load: it fetches the category choices and the first page of products.
        onRefresh();
        return view;
    }

    private void init() {
        layCategory = view.findViewById(R.id.lin_category);
        imageNoData = view.findViewById(R.id.image_no_data);
        textCategory= view.findViewById(R.id.text_category);
        recycleShop = view.findViewById(R.id.recycle_shop);
        recycleShop.setHasFixedSize(true);
         // Two columns, so the end-of-list check counts items across both columns.
         layoutManagerShop=new GridLayoutManager(getContext(),2);
        recycleShop.setLayoutManager(layoutManagerShop);
        mLoadingData=view.findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary4);

        layCategory.setOnClickListener(this);

        // Load the next page once the user scrolls down to the end of the list
        recycleShop.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0){
                    visibleItemCount = layoutManagerShop.getChildCount();
                    totalItemCount = layoutManagerShop.getItemCount();
                    pastVisiblesItems = layoutManagerShop.findFirstVisibleItemPosition();
                    if(loading) {
                        // Example: with 10 items loaded, 4 children laid out and the first visible
                        // at position 6, 6 + 4 = 10 >= 10, so the next page is requested.
                        if((visibleItemCount + pastVisiblesItems) >= totalItemCount ) {
                            // The gate is cleared before the call, so later scroll events that
                            // arrive before the reply skip the request.
                            loading = false;
                            getShopPagnation();
                        }
                    }
                }
            }
        });
        // Pull-to-refresh reloads both lists with the current category filter. The spinner stops
        // when the products reply arrives.
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
              getCategory();
              getShop();
            }
        });
    }

    @Override
    public void onRefresh() {
        getCategory();
        getShop();
        super.onRefresh();
    }

    @Override
    public void onCreateOptionsMenu( Menu menu,  MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the shop menu's search and
        // cart actions are shown.
        menu.clear();
        inflater.inflate(R.menu.shop, menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_search:
                startActivity(new Intent(getContext(), SearchShopActivity.class));
                return true;
            case R.id.action_cart:
                // The cart opens only for a logged-in user; otherwise a login prompt is shown.
                // Both paths consume the menu event.
                if (SharedPrefManager.getInstance(getActivity()).isLoggedIn()) {
                    startActivity(new Intent(getContext(), CartActivity.class));
                } else ResourceUtil.showAlertLogin((BaseActivity)getActivity());
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the first page of products for the current filter. Its reply replaces the list and
     * the adapter, stops the refresh spinner and reopens the paging gate.
     */
    private void getShop() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            // Example: selected ids 3 and 7 give "category_id":[3,7]; with no selection, the key
            // is omitted.
            if (jsonArrayIdCategory.length() > 0){
                jsonObject.put("category_id", jsonArrayIdCategory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getShop, requestBody, ActivityHelper.Tags.getShop, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Requests the category choices. The body carries only language and token, so the reply does
     * not depend on the current filter.
     */
    private void getCategory() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        new WebRequestOkHttp3(this, URLS.getCategory, requestBody, ActivityHelper.Tags.Category, ActivityHelper.RequestType.Post, false);

    }

    /**
     * Builds the same body as getShop, including the category filter, but posts it to the URL
     * taken from the last products reply rather than to URLS.getShop. The reply is tagged
     * getShopPaganation, which appends rather than replaces.
     */
    private void getShopPagnation() {
      loading= false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            if (jsonArrayIdCategory.length() > 0){
                jsonObject.put("category_id", jsonArrayIdCategory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // shopModel is the pagination info from the last products reply. When it has no next page
        // no request is sent, loading stays false and further scrolling requests nothing until a
        // new first page arrives.
        if (shopModel.getNext_page_url()!=null){
            new WebRequestOkHttp3(this, shopModel.getNext_page_url(), requestBody, ActivityHelper.Tags.getShopPaganation, ActivityHelper.RequestType.Post, true);
        }

    }
    /**
     * Public so that code holding this fragment can send a like; the position is kept for the
     * reply handler, which switches the heart icon on.
     */
    public void like(int product_id,int position) {
        mPosition=position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("product_id",product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.likeProduct, requestBody, ActivityHelper.Tags.likeProduct, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Same request shape as like, sent to the unlike endpoint; on success the reply handler shows
     * the grey star at the stored position.
     */
    public void unLike(int product_id,int position) {
        mPosition=position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("product_id",product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.unLikeProduct, requestBody, ActivityHelper.Tags.unLikeProduct, ActivityHelper.RequestType.Post, true);

    }
    /**
     * Adds the product to the cart; on success the reply handler shows the filled cart icon at the
     * stored position.
     */
    public void addCart(int product_id,int position) {
        mPosition=position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("product_id",product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.addCart, requestBody, ActivityHelper.Tags.addCart, ActivityHelper.RequestType.Post, true);

    }
    /**
     * Removes the product from the cart; on success the reply handler shows the grey cart icon at
     * the stored position.
     */
    public void removeCart(int product_id,int position) {
        mPosition=position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("product_id",product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.removeCart, requestBody, ActivityHelper.Tags.removeCart, ActivityHelper.RequestType.Post, true);

    }
    @Override
    public void onClick(final View view) {
        // Opens the category picker with request code 1; the chosen ids come back in
        // onActivityResult.
        if (view.getId()==R.id.lin_category) {
            startActivityForResult(new Intent(getContext(), CategoryActivity.class)
                    .putExtra("CityListExtra", categoryModelArrayList), 1);
        }
    }


    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null reply is dropped without touching any state, so the spinner and
                        // the paging gate stay as they were.
                        if (model == null) return;

                        if (tag == ActivityHelper.Tags.Category) {
                            boolean status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                // The list is rebuilt from scratch on each success, so earlier
                                // selection flags are not carried over; the "all" entry starts
                                // selected.
                                categoryModelArrayList = new ArrayList<>();
                                JSONObject data = model.has("data") ?model.getJSONObject("data") : new JSONObject("{}");
                                JSONArray categories = data.has("categories") ? data.getJSONArray("categories") : new JSONArray("[]");
                                categoryModelArrayList.add(new CityModel
                                        (0, getString(R.string.all),true));
                                for (int i = 0; i < categories.length(); i++) {
                                    categoryModelArrayList.add(new CityModel(categories.getJSONObject(i),false));
                                }

                            }
                        }
                        else if (tag == ActivityHelper.Tags.getShop) {
                            // The spinner stops whether or not the request succeeded.
                            mLoadingData.setRefreshing(false);
                            boolean status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                // A new first page reopens paging, even if an earlier next-page
                                // request left the gate closed.
                                loading = true;
                                JSONObject data = model.has("data") ?model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject products = data.has("products") ?data.getJSONObject("products") : new JSONObject("{}");
                               JSONArray shop = products.has("data") ? products.getJSONArray("data") : new JSONArray("[]");
                                imageNoData.setVisibility(View.GONE);
                                shopModelArrayList = new ArrayList<>();
                                // Pagination info is parsed from the whole "products" object,
                                // while the rows are parsed separately from its "data" array.
                                shopModel = new Gson().fromJson(products.toString(),ShopModel.class);
                                shopModelArrayList = new Gson().fromJson(shop.toString()
                                        , new TypeToken<ArrayList<ShopModel.DataBean>>(){}.getType());
                                // An empty page shows the no-data image. For English the English
                                // drawable is set; other languages keep the image the layout
                                // already has.
                                if (shopModelArrayList.size()==0) {
                                    if (ResourceUtil.getCurrentLanguage(getContext()).equals("en")) {
                                        imageNoData.setVisibility(View.VISIBLE);
                                        imageNoData.setImageResource(R.drawable.no_data_en);
                                    } else imageNoData.setVisibility(View.VISIBLE);
                                }
                                // A new adapter is attached on each first page, which starts the
                                // grid again from its first row.
                                shopAdapter = new ShopAdapter(shopModelArrayList,getContext(),ShopFragment.this,null,null);
                                recycleShop.setAdapter(shopAdapter);

                            } else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                            }
                        }
                        else if (tag == ActivityHelper.Tags.getShopPaganation) {
                            // The gate is reopened before the status check, so a failed page can
                            // be retried by scrolling again.
                            loading = true;
                            boolean status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                JSONObject data = model.has("data") ?model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject products = data.has("products") ?data.getJSONObject("products") : new JSONObject("{}");
                                JSONArray shop = products.has("data") ? products.getJSONArray("data") : new JSONArray("[]");
                                // Replacing shopModel moves paging forward; once the reply has no
                                // next-page URL, getShopPagnation stops sending requests.
                                shopModel = new Gson().fromJson(products.toString(),ShopModel.class);
                                ArrayList<ShopModel.DataBean> shopModelArrayListPag = new Gson().fromJson(shop.toString()
                                        , new TypeToken<ArrayList<ShopModel.DataBean>>(){}.getType());

                                // New rows are appended to the list the adapter already holds, so
                                // existing rows keep their positions.
                                shopModelArrayList .addAll(shopModelArrayListPag);
                                shopAdapter.notifyDataSetChanged();

                            } else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                            }
                        }
                        else if (tag == ActivityHelper.Tags.likeProduct) {
                            boolean status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                               // Only the row currently bound at the stored position is updated;
                               // the data list itself is not changed here.
                               ImageView imageView=recycleShop.findViewHolderForAdapterPosition(mPosition)
                                       .itemView.findViewById(R.id.image_fav);
                                imageView.setImageResource(R.drawable.ic_like);
                            } else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                            }
                        }
                        else if (tag == ActivityHelper.Tags.unLikeProduct) {
                            boolean status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                // The row's favourite icon reverts to the grey star after a
                                // successful unlike.
                                ImageView imageView=recycleShop.findViewHolderForAdapterPosition(mPosition)
                                        .itemView.findViewById(R.id.image_fav);
                                imageView.setImageResource(R.drawable.ic_star_gray);
                            } else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                            }
                        }
                        else if (tag == ActivityHelper.Tags.addCart) {
                            boolean status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                // The cart icon is looked up in the same row view that the like
                                // branches use.
                                ImageView imageView=recycleShop.findViewHolderForAdapterPosition(mPosition)
                                        .itemView.findViewById(R.id.image_cart);
                                imageView.setImageResource(R.drawable.ic_shopping_cart);
                            } else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (tag == ActivityHelper.Tags.removeCart) {
                            boolean status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                // A successful removal shows the grey cart icon in that row.
                                ImageView imageView=recycleShop.findViewHolderForAdapterPosition(mPosition)
                                        .itemView.findViewById(R.id.image_cart);
                                imageView.setImageResource(R.drawable.ic_shopping_grey);
                            } else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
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
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 is the category picker. The filter is rebuilt from the returned
            // "category" ids, with id 0 dropped; each choice's flag is set from whether its id was
            // returned, and the first page is fetched again. Example: returned ids 0 and 5 give
            // the filter [5], with the "all" entry and category 5 marked selected.
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    jsonArrayIdCategory = new JSONArray();
                    ArrayList<Integer> ids = data.getIntegerArrayListExtra("category");
                    for (int i = 0; i < ids.size(); i++) {
                        if (ids.get(i) != 0)
                            jsonArrayIdCategory.put(ids.get(i));
                    }
                    for (int i = 0; i < categoryModelArrayList.size(); i++) {
                        if (ids.contains(categoryModelArrayList.get(i).getId()))
                            categoryModelArrayList.get(i).setSelected(true);
                        else categoryModelArrayList.get(i).setSelected(false);
                    }
                    getShop();

                }
            }else if (requestCode == 6) {
                if (resultCode == Activity.RESULT_OK){
                    boolean inCart = data.getBooleanExtra("is_cart",false);
                    int position = data.getIntExtra("position",0);
                    shopModelArrayList.get(position).setHas_cart(inCart);
                    shopAdapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
