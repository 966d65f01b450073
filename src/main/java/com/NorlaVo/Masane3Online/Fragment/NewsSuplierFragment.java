/*
 * Shows one supplier's news as a list that grows on scroll, using two POST requests. A first-page
 * request, sent when the view is created and on every swipe-to-refresh, replaces the list and the
 * adapter. A page request, sent when a downward scroll reaches the last item, appends to that
 * list. Both replies come back through onCallBackResult, which switches to the UI thread and
 * branches on the request tag. getNewsPag reads newsModel and the page branch appends to
 * newsModelArrayList, and the first-page branch sets both, so a first-page reply must arrive
 * before any page request.
 */
package com.NorlaVo.Masane3Online.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Adapter.NewsFactoryAdapter;
import com.NorlaVo.Masane3Online.Model.NewsFactoryModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseFragment;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsSuplierFragment extends BaseFragment {
    View view;
    RecyclerView recycleNews;
    ImageView imageNoData;

    NewsFactoryAdapter newsFactoryAdapter;
    /**
     * Each first-page reply replaces this list, and each page reply appends to it.
     */
    ArrayList<NewsFactoryModel.DataBean> newsModelArrayList;
    /**
     * Holds the most recently parsed page, so its next-page URL always points past the last page
     * received.
     */
    NewsFactoryModel newsModel;
    LinearLayoutManager layoutManagerNews;

    public boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    SwipeRefreshLayout mLoadingData;

    /**
     * Supplier id read from the fragment arguments and sent as supplier_id in both requests.
     */
    int id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments() must not be null here, and Bundle.getInt gives 0 when the "id" key is
        // absent.
        id = getArguments().getInt("id");
        view = inflater.inflate(R.layout.fragment_news_suplier, container, false);
        init();
        // init must run first because the reply handler uses the views and listeners it binds.
        onRefresh();
        return view;
    }

    private void init() {
        recycleNews = view.findViewById(R.id.recycle_news);
        imageNoData = view.findViewById(R.id.image_no_data);

        recycleNews.setHasFixedSize(true);
        layoutManagerNews = new LinearLayoutManager(getContext());
        recycleNews.setLayoutManager(layoutManagerNews);
        mLoadingData = view.findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary1);
        mLoadingData.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe gesture calls getNews directly, so the fragment's own
                        // onRefresh, and with it super.onRefresh, does not run on a swipe.
                        getNews();
                    }
                });
        recycleNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger paging, so upward scrolls and calls with dy of
                // 0 never request a page.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManagerNews.getChildCount();
                    totalItemCount = layoutManagerNews.getItemCount();
                    pastVisiblesItems = layoutManagerNews.findFirstVisibleItemPosition();

                    // The loading flag allows only one page request at a time. It is cleared here
                    // before the request and set back to true when a factoryNewsPag response or a
                    // new first page arrives.
                    if (loading) {
                        // With 5 visible rows starting at position 15 out of 20 items, 5 + 15 = 20
                        // >= 20, so the next page is requested; starting at 14, 19 < 20 and
                        // nothing happens.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            getNewsPag();
                        }
                    }
                }
            }
        });
    }
    @Override
    public void onRefresh() {
        getNews();
        super.onRefresh();
    }
    public void getNews(){
        JSONObject data = new JSONObject();
        try {
            // A JSONException is only logged, so the request still goes out with whatever fields
            // were set.
            data.put("api_token", ResourceUtil.getToken(getContext()));
            data.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            data.put("supplier_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        // The factoryNews tag routes the reply to the first-page branch of onCallBackResult.
        new WebRequestOkHttp3(NewsSuplierFragment.this, URLS.suplierNews, body, ActivityHelper.Tags.factoryNews, ActivityHelper.RequestType.Post, true);
    }
    public void getNewsPag(){
        JSONObject data = new JSONObject();
        try {
            data.put("api_token", ResourceUtil.getToken(getContext()));
            data.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            data.put("supplier_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        // The next page comes from the URL in the last parsed page. When it is null no request
        // goes out, so loading stays false and further downward scrolling requests nothing until
        // a new first page arrives.
        if (newsModel.getNext_page_url()!=null){
            // The body is the same as for the first page, so the next-page URL alone selects which
            // page comes back.
            new WebRequestOkHttp3(this, newsModel.getNext_page_url(), body, ActivityHelper.Tags.factoryNewsPag, ActivityHelper.RequestType.Post, true);
        }
    }
    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        try {
            // If the fragment is detached, getActivity() returns null and the outer catch logs the
            // resulting exception, so the reply is dropped.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null model stops the spinner and returns without touching the list or
                        // the loading flag.
                        if (model == null) {
                            mLoadingData.setRefreshing(false);
                            return;
                        }
                        if (tag == ActivityHelper.Tags.factoryNews) {
                            // The refresh spinner is stopped whatever the first-page response.
                            mLoadingData.setRefreshing(false);
                            // A reply without a status field counts as a failure and leads to the
                            // toast below.
                            boolean status = model.has("status") ? model.getBoolean("status") : false;
                            String message = "";
                            if (status) {
                                // Paging is re-armed on every successful first page, even after
                                // the previous chain of pages has ended.
                                loading = true;
                                // Missing keys fall back to an empty object or array, so Gson gets
                                // {} and [] and the no-data image is shown.
                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject news = data.has("news") ? data.getJSONObject("news") : new JSONObject("{}");
                                JSONArray newsDataArray = news.has("data") ? news.getJSONArray("data") : new JSONArray("[]");

                                imageNoData.setVisibility(View.GONE);
                                // A new list and, further down, a new adapter replace the old
                                // ones, so a refresh drops every page loaded before it.
                                newsModelArrayList = new ArrayList<>();
                                newsModel = new Gson().fromJson(news.toString(), NewsFactoryModel.class);
                                newsModelArrayList = new Gson().fromJson(newsDataArray.toString(), new TypeToken<ArrayList<NewsFactoryModel.DataBean>>() {
                                }.getType());

                                if (newsModelArrayList.size() == 0){
                                    if(ResourceUtil.getCurrentLanguage(getContext()).equals("en")){
                                        imageNoData.setVisibility(View.VISIBLE);
                                        imageNoData.setImageResource(R.drawable.no_data_en);
                                    }
                                    else {
                                        // For languages other than English the image is shown
                                        // without setting a resource, so the layout's own drawable
                                        // appears.
                                        imageNoData.setVisibility(View.VISIBLE);
                                    }
                                }

                                newsFactoryAdapter = new NewsFactoryAdapter(newsModelArrayList, getContext(),1);
                                recycleNews.setAdapter(newsFactoryAdapter);
                            } else {
                                message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } else if (tag == ActivityHelper.Tags.factoryNewsPag) {
                            // Paging is re-armed before status is checked, so after a failed page
                            // reply the next downward scroll tries again.
                            loading = true;
                            boolean status = model.has("status") ? model.getBoolean("status") : false;
                            String message = "";
                            if (status){
                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject news = data.has("news") ? data.getJSONObject("news") : new JSONObject("{}");
                                JSONArray newsDataArray = news.has("data") ? news.getJSONArray("data") : new JSONArray("[]");
                                // Replacing newsModel moves the next-page URL forward, so the
                                // following scroll asks for the page after this one.
                                newsModel = new Gson().fromJson(news.toString(), NewsFactoryModel.class);
                                ArrayList<NewsFactoryModel.DataBean>newsModelArrayListPag = new Gson().fromJson(newsDataArray.toString(), new TypeToken<ArrayList<NewsFactoryModel.DataBean>>() {
                                }.getType());
                                // Appends to newsModelArrayList, the list given to the adapter
                                // with the first page, and then tells the adapter to redraw.
                                newsModelArrayList.addAll(newsModelArrayListPag);
                                newsFactoryAdapter.notifyDataSetChanged();
                            }else {
                                message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        // A parse error is only logged; for a first page the spinner has already
                        // stopped, because that happens before parsing.
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
