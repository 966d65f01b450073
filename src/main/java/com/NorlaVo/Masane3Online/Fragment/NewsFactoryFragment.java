/*
 * Shows a factory's news in a paged list. The factory id from the arguments goes into a JSON POST
 * body along with the stored token and language. The first page is requested on creation and on
 * swipe-to-refresh. Later pages are requested from the next-page URL kept from the last response,
 * once scrolling reaches the end of the list. Both kinds of request report back through
 * onCallBackResult, where the tag decides whether the list and adapter are rebuilt or appended to.
 * The loading flag, cleared when a page request starts and set again when a response arrives,
 * keeps scrolling from sending repeated page requests.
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

public class NewsFactoryFragment extends BaseFragment {
    /**
     * Holds the last parsed news page; only its next-page URL is read, by getNewsPag.
     */
    NewsFactoryModel newsModel;
    ArrayList<NewsFactoryModel.DataBean> newsModelArrayList;
    NewsFactoryAdapter newsFactoryAdapter;
    RecyclerView recycleNews;
    ImageView imageNoData;
    /**
     * Factory id read from the arguments and sent as factory_id in every request.
     */
    int id;

    View view;
    LinearLayoutManager layoutManagerNews;
    /**
     * True while a further page may be requested; false from the moment a page request starts
     * until a response re-arms it.
     */
    public boolean loading = true;

    SwipeRefreshLayout mLoadingData;

    /**
     * Scroll metrics refreshed on each downward scroll to test whether the last row is on screen.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // The fragment must be created with an arguments Bundle; a missing "id" key reads as 0.
         id = getArguments().getInt("id");

        view = inflater.inflate(R.layout.fragment_news_detail, container, false);
        init();

        // Loads the first page straight away, so the list is filled without a swipe.
        onRefresh();
        return view;
    }

    private void init() {
        recycleNews=view.findViewById(R.id.recycle_news);
        imageNoData=view.findViewById(R.id.image_no_data);

        // Layout setup must run before onRefresh below, because the response handler writes to
        // these views.
        recycleNews.setHasFixedSize(true);
        layoutManagerNews=new LinearLayoutManager(getContext());
        recycleNews.setLayoutManager(layoutManagerNews);


        mLoadingData = view.findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary);
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads only the first page, which replaces the whole list when it
                // arrives.
                getNews();
            }
        });


        // Load the next page once the list is scrolled down to its end
        recycleNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls (dy <= 0) never trigger paging.
                if (dy > 0) {
                    visibleItemCount = layoutManagerNews.getChildCount();
                    totalItemCount = layoutManagerNews.getItemCount();
                    pastVisiblesItems = layoutManagerNews.findFirstVisibleItemPosition();
                    if (loading) {
                        // For example, 5 rows visible from position 15 out of 20 gives 15 + 5 >=
                        // 20, so the next page is fetched.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so that further scroll events cannot
                            // queue the same page again.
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

    public void getNews() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("factory_id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create
                (MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The factoryNews tag passed here is what onCallBackResult checks to rebuild the list from
        // this response.
        new WebRequestOkHttp3(this, URLS.factoryNews, requestBody
                , ActivityHelper.Tags.factoryNews, ActivityHelper.RequestType.Post, true);
    }

    public void getNewsPag() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("factory_id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create
                (MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // When the last response had no next page, nothing is sent and loading stays false, so
        // scrolling does nothing more until a first-page response sets it back to true.
        if (newsModel.getNext_page_url() != null) {
            // Posts the same body as the first page, but to the server-supplied next-page URL,
            // tagged so the result is appended.
            new WebRequestOkHttp3(this, newsModel.getNext_page_url(), requestBody
                    , ActivityHelper.Tags.factoryNewsPag, ActivityHelper.RequestType.Post, true);
        }


    }


    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {

        try {
            // Responses are handled on the UI thread because they update views and the adapter.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null response ends handling without any message, with the refresh
                        // spinner stopped.
                        if (model == null) {
                            mLoadingData.setRefreshing(false);
                            return;
                        }

                        if (tag == ActivityHelper.Tags.factoryNews) {
                            mLoadingData.setRefreshing(false);
                            // A missing status key counts as failure and leads to the message
                            // toast.
                            boolean status = model.has("status") && model.getBoolean("status");
                            if (status) {
                                loading = true;
                                // Missing keys fall back to an empty object or array, so a
                                // response lacking data yields an empty list and the no-data image
                                // instead of an exception.
                                JSONObject dataObj = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject newsObj = dataObj.has("news") ? dataObj.getJSONObject("news") : new JSONObject("{}");
                                JSONArray data = newsObj.has("data") ? newsObj.getJSONArray("data") : new JSONArray("[]");

                                imageNoData.setVisibility(View.GONE);

                                newsModelArrayList = new ArrayList<>();
                                // Keeps the paging fields of this page, so the next
                                // scroll-triggered request starts from here.
                                newsModel=new Gson().fromJson(newsObj.toString(),NewsFactoryModel.class);
                                newsModelArrayList = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<NewsFactoryModel.DataBean>>() {
                                }.getType());
                                if (newsModelArrayList.size() == 0) {
                                    // English shows the no_data_en drawable; other languages show
                                    // the image view with whatever drawable it already has.
                                    if (ResourceUtil.getCurrentLanguage(getContext()).equals("en")) {
                                        imageNoData.setVisibility(View.VISIBLE);
                                        imageNoData.setImageResource(R.drawable.no_data_en);
                                    } else {
                                        imageNoData.setVisibility(View.VISIBLE);
                                    }
                                }

                                // A new adapter is set on each first-page load, dropping rows
                                // added by earlier paging.
                                newsFactoryAdapter = new NewsFactoryAdapter(newsModelArrayList, getContext(),0);
                                recycleNews.setAdapter(newsFactoryAdapter);


                            } else {
                                // With no message key the toast shows an empty string.
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                            }
                        } else if (tag == ActivityHelper.Tags.factoryNewsPag) {
                            // Paging is re-armed here, when a factoryNewsPag response arrives,
                            // whatever its status, and when a new first page arrives.
                            loading = true;

                            boolean status = model.has("status") && model.getBoolean("status");
                            if (status) {
                                JSONObject dataObj = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject newsObj = dataObj.has("news") ? dataObj.getJSONObject("news") : new JSONObject("{}");
                                JSONArray data = newsObj.has("data") ? newsObj.getJSONArray("data") : new JSONArray("[]");

                                // Replaces the stored page so the next request moves one page
                                // further on.
                                newsModel=new Gson().fromJson(newsObj.toString(),NewsFactoryModel.class);


                                ArrayList<NewsFactoryModel.DataBean> newsModelArrayListPag = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<NewsFactoryModel.DataBean>>() {
                                }.getType());


                                // Appends the new rows to the list given to the adapter and then
                                // asks the adapter to rebind all rows.
                                newsModelArrayList.addAll(newsModelArrayListPag);
                                newsFactoryAdapter.notifyDataSetChanged();


                            } else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                            }
                        }


                    } catch (Exception e) {
                        // Parse or view errors are printed and dropped, so the list keeps its
                        // earlier contents.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
