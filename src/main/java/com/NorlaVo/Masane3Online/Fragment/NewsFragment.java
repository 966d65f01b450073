/*
 * Shows two paged lists, news and info, in one RecyclerView that a radio button switches between,
 * and fetches each list from the server with a JSON POST carrying the token and current language.
 * getNews and getInfo request a first page, while getNewsPag and getInfoPag request the next page
 * by the URL remembered from the last parsed response. Every response comes back through
 * onCallBackResult, where the tag picks the branch. First-page responses replace the stored list
 * and build a new adapter, while page responses append to the stored list and notify the current
 * adapter. The shared loading flag and isNews tie together the scroll listener, the radio
 * listener, swipe-to-refresh and the callback.
 */
package com.NorlaVo.Masane3Online.Fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Activity.SearchNewsActivity;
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

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one list and one parsed page model per tab, so switching tabs can reuse a list already
 * fetched instead of requesting it again.
 */
public class NewsFragment extends BaseFragment {
    RecyclerView recycleNews ;
    RadioButton radio_news ,radio_info;
    ImageView imageNoData;
    NewsFactoryAdapter newsFactoryAdapter;
    /**
     * Parsed from the "news" object of the most recent news response, whether first page or later;
     * only its next page URL is read here.
     */
    NewsFactoryModel newsModel;
    NewsFactoryModel infoModel;
    ArrayList<NewsFactoryModel.DataBean> newsModelArrayList = new ArrayList<>();
    View view;
    int id;
    LinearLayoutManager layoutManagerNews;
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    SwipeRefreshLayout mLoadingData;
    public boolean loading = true;
    ArrayList<NewsFactoryModel.DataBean> infoModelArrayList = new ArrayList<>();
    /**
     * Chooses which list the scroll listener, the refresh paths and the search action work on; it
     * starts true, so the first load is news.
     */
    boolean isNews=true;
    int newsCounter =1;
    int infoCounter =1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news, container, false);
        // init must run before onRefresh because the response handler uses the views that init
        // looks up; onRefresh then requests the first page of the current tab as soon as the views
        // exist.
        init();
        onRefresh();
        setHasOptionsMenu(true);
        return view;
    }

    private void init() {
        radio_news = view.findViewById(R.id.radio_news);
        radio_info = view.findViewById(R.id.radio_info);
        recycleNews = view.findViewById(R.id.recycle_news) ;
        imageNoData = view.findViewById(R.id.image_no_data) ;
        recycleNews.setHasFixedSize(true);
        layoutManagerNews = new LinearLayoutManager(getContext());
        recycleNews.setLayoutManager(layoutManagerNews);
        mLoadingData = view.findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary3);
        recycleNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, so an upward drag never triggers paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManagerNews.getChildCount();
                    totalItemCount = layoutManagerNews.getItemCount();
                    pastVisiblesItems = layoutManagerNews.findFirstVisibleItemPosition();

                    // loading is the only guard against sending the same page twice while a
                    // request is in flight. It goes false here and becomes true again when a page
                    // response or a new first page arrives, or the tab is switched.
                    if (loading) {
                        // Example: 5 rows visible with the first at position 15 of 20 gives 5 + 15
                        // = 20 >= 20, so the next page is requested once the last row is on
                        // screen.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            // reached the end of the list, load the next page
                            loading = false;
                            if (isNews){
                                getNewsPag();
                            }else {
                                getInfoPag();
                            }
                        }
                    }
                }
            }
        });

        // The font is read from the app assets and applied to both tab labels.
        Typeface typeface=Typeface.createFromAsset(getActivity().getAssets(),"font.ttf");

        radio_news.setTypeface(typeface);
        radio_info.setTypeface(typeface);

        // Only radio_news has a listener, so checking info arrives here as radio_news being
        // unchecked. A tab whose stored list has rows gets a new adapter over that list with no
        // request. An empty tab is fetched again, and this includes a tab whose last response had
        // no rows.
        radio_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Resetting loading lets paging restart on the new tab even if a page request on
                // the old tab was never answered.
                loading = true;
                if (isChecked){
                    isNews=true;
                    if (newsModelArrayList.size()>0){
                        newsFactoryAdapter = new NewsFactoryAdapter(newsModelArrayList,getContext(),2);
                        recycleNews.setAdapter(newsFactoryAdapter);
                        imageNoData.setVisibility(View.GONE);
                    }else {
                        getNews();
                    }
                }else {
                    isNews=false;
                    if (infoModelArrayList.size()>0){
                        newsFactoryAdapter = new NewsFactoryAdapter(infoModelArrayList,getContext(),2);
                        recycleNews.setAdapter(newsFactoryAdapter);
                        imageNoData.setVisibility(View.GONE);
                    }else {
                        getInfo();
                    }
                }
            }
        });

        // A swipe always reloads the first page of the current tab, which replaces any pages
        // appended so far.
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isNews){
                    getNews();
                }else {
                    getInfo();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (isNews){
            getNews();
        }else {
            getInfo();
        }

        super.onRefresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps the inflated home menu from stacking on items already in the menu.
        menu.clear();
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.action_search){
            // isNews tells the search screen which list the user was looking at.
            startActivity(new Intent(getContext(), SearchNewsActivity.class).putExtra("from_news",isNews));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the body from the token and current language. A JSONException while putting is only
     * logged, so the request still goes out with whatever fields were added. The factoryNews tag
     * routes the answer to the first-page news branch of onCallBackResult.
     */
    public void getNews() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getNews, body, ActivityHelper.Tags.factoryNews, ActivityHelper.RequestType.Post,true);
    }

    /**
     * Sends the same body as getNews, but to the info endpoint with the infoNews tag.
     */
    public void getInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getInfo, body, ActivityHelper.Tags.infoNews, ActivityHelper.RequestType.Post,true);
    }

    /**
     * Unlike the first-page requests, the body also carries supplier_id taken from the id field.
     */
    public void getNewsPag() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("supplier_id",id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        // The next page URL is read from the model parsed from the latest news response, and null
        // (or no news response yet) means there are no more pages. When no request is sent, loading
        // stays false, so further scrolling asks for nothing until the tab is switched or a new
        // first page arrives.
        if (newsModel != null && newsModel.getNext_page_url()!=null) {
            new WebRequestOkHttp3(this, newsModel.getNext_page_url(), body, ActivityHelper.Tags.factoryNewsPag, ActivityHelper.RequestType.Post,true);
        }
    }


    /**
     * Info counterpart of getNewsPag. It is guarded the same way by infoModel's next page URL and
     * tagged infoNewsPag.
     */
    public void getInfoPag() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("supplier_id",id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        if (infoModel != null && infoModel.getNext_page_url()!=null) {
            new WebRequestOkHttp3(this, infoModel.getNext_page_url(), body, ActivityHelper.Tags.infoNewsPag, ActivityHelper.RequestType.Post,true);
        }
    }


    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any JSON or view exception inside stops handling of this response at that
                    // point and is only logged; work done before it, such as stopping the spinner,
                    // stays done.
                    try {
                        // A null result only stops the refresh spinner; nothing else on screen
                        // changes for it.
                        if (model==null) {
                            mLoadingData.setRefreshing(false);
                            return;
                        }

                        if (tag== ActivityHelper.Tags.factoryNews) {
                            mLoadingData.setRefreshing(false);
                            // A missing status counts as failure, and a failed response shows the
                            // server message as a toast, or an empty one if there is none.
                            boolean status=model.has("status")?model.getBoolean("status"):false;
                            if (status) {

                                //success
                                loading = true;
                                // Missing data, news or news.data fall back to empty JSON, so a
                                // success without them ends in an empty list and the no-data image
                                // instead of an exception.
                                JSONObject data=model.has("data")?model.getJSONObject("data"):new JSONObject("{}");
                                JSONObject news=data.has("news")?data.getJSONObject("news"):new JSONObject("{}");
                                JSONArray newsDataArray=news.has("data")?news.getJSONArray("data"):new JSONArray("[]");

                                imageNoData.setVisibility(View.GONE);

                                // The list is replaced rather than cleared, so a new adapter is
                                // built below. newsModel is replaced as well, so paging continues
                                // from this first page's next URL.
                                newsModelArrayList = new ArrayList<>();
                                newsModel = new Gson().fromJson(news.toString(), NewsFactoryModel.class);

                                Type type = new TypeToken<ArrayList<NewsFactoryModel.DataBean>>() {
                                }.getType();

                                newsModelArrayList = new Gson().fromJson(newsDataArray.toString(), type);

                                if (newsModelArrayList.size()==0) {
                                    // An English UI gets the English no-data drawable; other
                                    // languages show the image with the drawable it already has.
                                    if (ResourceUtil.getCurrentLanguage(getContext()).equals("en")){
                                        imageNoData.setVisibility(View.VISIBLE);
                                        imageNoData.setImageResource(R.drawable.no_data_en);
                                    }else {
                                        imageNoData.setVisibility(View.VISIBLE);
                                    }
                                }

                                // A fresh adapter over the new list drops any rows appended by
                                // earlier pages.
                                newsFactoryAdapter = new NewsFactoryAdapter(newsModelArrayList,getContext(),2);
                                recycleNews.setAdapter(newsFactoryAdapter);


                            }else {
                                String message=model.has("message")?model.getString("message"):"";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        }else if (tag== ActivityHelper.Tags.infoNews) {
                            // Mirrors the news branch, but fills infoModelArrayList and infoModel
                            // from the same "news" key of the response.
                            mLoadingData.setRefreshing(false);
                            boolean status=model.has("status")?model.getBoolean("status"):false;
                            if (status) {

                                //success
                                loading = true;
                                JSONObject data=model.has("data")?model.getJSONObject("data"):new JSONObject("{}");
                                JSONObject news=data.has("news")?data.getJSONObject("news"):new JSONObject("{}");
                                JSONArray infoDataArray=news.has("data")?news.getJSONArray("data"):new JSONArray("[]");

                                imageNoData.setVisibility(View.GONE);

                                infoModelArrayList = new ArrayList<>();
                                infoModel = new Gson().fromJson(news.toString(), NewsFactoryModel.class);

                                Type type = new TypeToken<ArrayList<NewsFactoryModel.DataBean>>() {
                                }.getType();

                                infoModelArrayList = new Gson().fromJson(infoDataArray.toString(), type);

                                if (infoModelArrayList.size()==0) {
                                    if (ResourceUtil.getCurrentLanguage(getContext()).equals("en")){
                                        imageNoData.setVisibility(View.VISIBLE);
                                        imageNoData.setImageResource(R.drawable.no_data_en);
                                    }else {
                                        imageNoData.setVisibility(View.VISIBLE);
                                    }
                                }

                                newsFactoryAdapter = new NewsFactoryAdapter(infoModelArrayList,getContext(),2);
                                recycleNews.setAdapter(newsFactoryAdapter);


                            }else {
                                String message=model.has("message")?model.getString("message"):"";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        }else if (tag== ActivityHelper.Tags.factoryNewsPag) {
                            // loading is restored before the status check, so a failed page
                            // response also re-enables paging by scroll.
                            loading = true;
                            boolean status=model.has("status")?model.getBoolean("status"):false;
                            if (status) {
                                    JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                    JSONObject news = data.has("news") ? data.getJSONObject("news") : new JSONObject("{}");
                                    JSONArray newsDataArray = news.has("data") ? news.getJSONArray("data") : new JSONArray("[]");

                                    // Replacing newsModel moves the next page URL forward, so the
                                    // next scroll asks for the URL this page reports. When this
                                    // page reports no URL, getNewsPag sends nothing further.
                                    newsModel = new Gson().fromJson(news.toString(), NewsFactoryModel.class);

                                    Type type = new TypeToken<ArrayList<NewsFactoryModel.DataBean>>() {
                                    }.getType();

                                    ArrayList<NewsFactoryModel.DataBean> newsModelArrayListPag = new Gson().fromJson(newsDataArray.toString(), type);
                                    // Rows are appended to the same list object the news adapter
                                    // was built with. notifyDataSetChanged then signals that the
                                    // whole data set changed, not just the new range.
                                    newsModelArrayList.addAll(newsModelArrayListPag);

                                    newsFactoryAdapter.notifyDataSetChanged();


                            }else {
                                String message=model.has("message")?model.getString("message"):"";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        }else if (tag== ActivityHelper.Tags.infoNewsPag) {
                            // Info counterpart of the news page branch. It restores loading, moves
                            // infoModel forward and appends to infoModelArrayList before notifying
                            // the current adapter.
                            loading = true;
                            boolean status=model.has("status")?model.getBoolean("status"):false;
                            if (status) {
                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject news = data.has("news") ? data.getJSONObject("news") : new JSONObject("{}");
                                JSONArray infoDataArray = news.has("data") ? news.getJSONArray("data") : new JSONArray("[]");

                                infoModel = new Gson().fromJson(news.toString(), NewsFactoryModel.class);

                                Type type = new TypeToken<ArrayList<NewsFactoryModel.DataBean>>() {
                                }.getType();

                                ArrayList<NewsFactoryModel.DataBean> infoModelArrayListPag = new Gson().fromJson(infoDataArray.toString(), type);
                                infoModelArrayList.addAll(infoModelArrayListPag);

                                newsFactoryAdapter.notifyDataSetChanged();


                            }else {
                                String message=model.has("message")?model.getString("message"):"";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
