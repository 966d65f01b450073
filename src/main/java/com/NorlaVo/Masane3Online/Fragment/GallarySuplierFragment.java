/*
 * Shows a paged gallery for the supplier whose "id" arrives in the fragment arguments, using the
 * same factory model and adapter types but with true as the adapter's third argument. Creating the
 * view builds the list and sends the first-page request through onRefresh, and a swipe sends it
 * again. Replies come back through onCallBackResult under the factoryGallary and factoryGallaryPag
 * tags. A first-page reply replaces the list, adapter and stored model, and a page reply appends.
 * The scroll listener and the loading flag decide when the next page is fetched, using the URL
 * kept in the latest stored model.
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

import com.NorlaVo.Masane3Online.Adapter.GallaryFactoryAdapter;
import com.NorlaVo.Masane3Online.Model.GallaryFactoryModel;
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

public class GallarySuplierFragment extends BaseFragment {
    SwipeRefreshLayout mLoadingData;

    RecyclerView recycleGallary;
    ImageView imageNoData;

    /**
     * Rows on screen. A successful first-page reply builds a new list, and a successful page reply
     * appends to it.
     */
    ArrayList<GallaryFactoryModel.DataBean> gallaryModelArrayList;
    GallaryFactoryAdapter gallaryFactoryAdapter;
    /**
     * The latest parsed "gallery" object. getGallaryPag reads its next page URL, and every
     * successful reply replaces it.
     */
    GallaryFactoryModel gallaryModel;

    /**
     * Supplier id from the arguments, sent as supplier_id in both requests.
     */
    int id;

    View view;
    LinearLayoutManager linearLayoutManager;
    /**
     * True while a page request may be sent. The scroll listener clears it, and a page reply or a
     * successful first page sets it again.
     */
    public boolean loading = true;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The arguments must be present. A missing "id" key yields 0 from getInt, and a null
        // Bundle throws here.
        id = getArguments().getInt("id");

        view = inflater.inflate(R.layout.fragment_gallary_suplier, container, false);
        init();

        // Loads the first page as soon as the view exists, without waiting for a swipe.
        onRefresh();


        return view ; }

    private void init() {
        recycleGallary= view.findViewById(R.id.recycle_gallary);


        imageNoData = view.findViewById(R.id.image_no_data);

        recycleGallary.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycleGallary.setLayoutManager(linearLayoutManager);
        mLoadingData = view.findViewById(R.id.loading_old_data);
        // Uses colorPrimary1 for the spinner, where the factory gallery uses colorPrimary.
        mLoadingData.setColorSchemeResources(R.color.colorPrimary1);
        // The swipe goes straight to getGallary, so super.onRefresh does not run on a swipe.
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getGallary();

            }
        });
        recycleGallary.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) { //check for scroll down
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    // load the next page once the end of the list is reached
                    if (loading) {
                        // Example: 4 visible rows starting at position 8 gives 12, which meets a
                        // total of 12 and fetches the next page. Starting at 7 gives 11 and sends
                        // nothing.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared first so that more scroll events cannot post a second
                            // request for the same page while one is pending.
                            loading = false;
                            getGallaryPag();

                        }
                    }
                }
            }
        });
    }
    @Override
    public void onRefresh() {
        // First-page request, followed by the base class onRefresh.
        getGallary();
        super.onRefresh();
    }
    /**
     * Posts token, language and supplier_id as JSON to the supplier gallery URL. It reuses the
     * factoryGallary tag, so its reply goes through the first-page branch of onCallBackResult.
     */
    public void getGallary() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            // If a put throws JSONException, later keys are missing, but the body is still sent.
            jsonObject.put("supplier_id", id);




        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; " +
                "charset=utf-8"), jsonObject.toString());


        new WebRequestOkHttp3(this,
                URLS.suplierGallary, body, ActivityHelper.Tags.factoryGallary,
                ActivityHelper.RequestType.Post, true);
    }
    /**
     * Same body as getGallary, posted to the next page URL of the stored model under the
     * factoryGallaryPag tag.
     */
    public void getGallaryPag() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("supplier_id", id);




        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; " +
                "charset=utf-8"), jsonObject.toString());

        // With no next page URL, nothing is sent and loading stays false, so no scroll can fetch
        // again until a successful first-page reply sets it back.
        if (gallaryModel.getNext_page_url() != null){

            new WebRequestOkHttp3(this,
                    gallaryModel.getNext_page_url(), body, ActivityHelper.Tags.factoryGallaryPag,
                    ActivityHelper.RequestType.Post, true);}
    }
    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags
            tag) {
        try {

            // View updates go through runOnUiThread. If getActivity() is null because the fragment
            // is detached, the outer catch logs the exception.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // A null reply returns before any state changes, so a cleared loading flag
                        // stays cleared.
                        if (model == null) return;
                        if (tag == ActivityHelper.Tags.factoryGallary) {
                            // The refresh spinner stops on any reply, success or not.
                            mLoadingData.setRefreshing(false);
                            // An absent status is treated as false, which leads to a toast with
                            // the message, or an empty one.
                            boolean status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                // Paging is allowed again only when the first page succeeded.
                                loading = true;
                                // Absent data, gallery or gallery.data keys become empty JSON,
                                // giving an empty list instead of an exception.
                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");


                                JSONObject gallary = data.has("gallery") ? data.getJSONObject("gallery") : new JSONObject("{}");
                                JSONArray gallaryArray = gallary.has("data") ? gallary.getJSONArray("data") : new JSONArray("[]");


                                imageNoData.setVisibility(View.GONE);
                                gallaryModelArrayList = new ArrayList<>();

                                // Stored whole so that its next page URL is available to
                                // getGallaryPag.
                                gallaryModel = new Gson().fromJson(gallary.toString(), GallaryFactoryModel.class);
                                gallaryModelArrayList = new Gson().fromJson(gallaryArray.toString(),
                                        new TypeToken<ArrayList<GallaryFactoryModel.DataBean>>() {
                                        }.getType());


                                // For an empty first page, the no-data image is made visible. Its
                                // drawable changes to the English one only for "en", and the empty
                                // adapter is still attached.
                                if (gallaryModelArrayList.size() == 0 ) {
                                    if (ResourceUtil.getCurrentLanguage(
                                            getContext()).equals("en")) {

                                        imageNoData.setVisibility(View.VISIBLE);
                                        imageNoData.setImageResource(R.drawable.no_data_en);
                                    } else {
                                        imageNoData.setVisibility(View.VISIBLE);
                                    }
                                }
                                // A fresh adapter over the new list discards rows from earlier
                                // pages.
                                gallaryFactoryAdapter = new GallaryFactoryAdapter(gallaryModelArrayList,getContext(),true);
                                recycleGallary.setAdapter(gallaryFactoryAdapter);


                            } else {
                                String msg = model.has("message") ? model.getString("message") :
                                        "";
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } else if (tag == ActivityHelper.Tags.factoryGallaryPag) {

                            // Set before status is read, so a failed page reply still lets
                            // scrolling request again.
                            loading = true;
                            boolean status = model.has("status") ? model.getBoolean("status") :
                                    false;
                            if (status) {


                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");


                                JSONObject gallary = data.has("gallery") ? data.getJSONObject("gallery") : new JSONObject("{}");
                                JSONArray gallaryArray = gallary.has("data") ? gallary.getJSONArray("data") : new JSONArray("[]");

                                // Replacing the model advances the next page URL by one page.
                                gallaryModel = new Gson().fromJson(gallary.toString(), GallaryFactoryModel.class);

                                ArrayList<GallaryFactoryModel.DataBean> gallaryModelArrayListPag = new Gson().fromJson(gallaryArray.toString(),
                                        new TypeToken<ArrayList<GallaryFactoryModel.DataBean>>() {
                                        }.getType());

                                // Appends to the list made by the first-page branch. That branch
                                // must have run first, or the list is null. The adapter packs its
                                // rows of three when built, so it is built again over the longer list.
                                gallaryModelArrayList.addAll(gallaryModelArrayListPag);
                                // swapAdapter with false keeps the existing item views to be
                                // rebound rather than removing and recycling them first.
                                recycleGallary.swapAdapter(gallaryFactoryAdapter = new GallaryFactoryAdapter(gallaryModelArrayList, getContext(), true), false);

                            } else {
                                String msg = model.has("message") ? model.getString("message") :
                                        "";
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }}
                    catch (Exception e) {
                        // Any exception in the handling is logged, and the remaining steps for
                        // this reply do not run.
                        e.printStackTrace();
                    }
                }


            });



        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }


}
