/*
 * Shows a paged list of suppliers that can be narrowed by city, sector and sub-sector, and lets a
 * row be followed or unfollowed. Each server call builds a JSON body with the language and token
 * and posts it through WebRequestOkHttp3 with a tag. onCallBackResult branches on that tag on the
 * UI thread. City and sector lists are loaded so the pickers opened from onClick have entries; the
 * picked ids come back through onActivityResult, are kept in fields and trigger a fresh first
 * page. Scrolling to the end requests the next page from the URL kept in suplierModel, guarded by
 * the loading flag, and appends it to the current list.
 */
package com.NorlaVo.Masane3Online.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Activity.CityActivity;
import com.NorlaVo.Masane3Online.Activity.SearchSuplierActivity;
import com.NorlaVo.Masane3Online.Adapter.SuplierAdapter;
import com.NorlaVo.Masane3Online.Model.CityModel;
import com.NorlaVo.Masane3Online.Model.FactoryModel;
import com.NorlaVo.Masane3Online.Model.SectorModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseFragment;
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

/**
 * Acts as its own click listener for the three filter bars. The request codes 1, 2 and 4 that
 * onClick passes to startActivityForResult choose the branch taken in onActivityResult.
 */
public class SupplierFragment extends BaseFragment implements View.OnClickListener {

    View view;
    LinearLayout layCity, laySector, laySubSector;
    RecyclerView recycleSuplier;
    ArrayList<FactoryModel.DataBean> suplierModelArrayList, suplierModelArrayListPag;
    LinearLayoutManager layoutManagerSuplier;
    /**
     * True while a scroll to the end may fetch another page. It is cleared by the scroll listener
     * and getSuplierPagnation, and set back by the first-page and pagination responses.
     */
    public boolean loading = true;
    /**
     * Scroll metrics are rewritten on each downward scroll. mPosition is the adapter position of
     * the latest follow or unfollow tap, which the response handlers read back. Only one position
     * is held, so a second tap before the first reply overwrites it.
     */
    int visibleItemCount, totalItemCount,mPosition,
            pastVisiblesItems;
    SuplierAdapter suplierAdapter;
    MyTextView textCity, textSector,textSubSector;
    SwipeRefreshLayout mLoadingData;
    ImageView imageNoData;
    RelativeLayout layoutRoot;
    /**
     * Zero in any of these ids means no filter, and the key is then left out of the request body.
     * They keep their values across refreshes and pages, so every page is asked for with the same
     * filters.
     */
    int cityId = 0;
    int sectorId = 0;
    int subSectorId = 0;

    int subSectorPosition;
    int counter = 1;
    /**
     * Metadata of the last loaded page, including next_page_url. It is replaced by each first-page
     * and pagination response.
     */
    FactoryModel suplierModel;

    /**
     * Picker lists. Each stays null until its own response arrives, and each gets an all entry at
     * index 0.
     */
    ArrayList<CityModel> cityModelArrayList;
    ArrayList<SectorModel> sectorModelArrayList;
    ArrayList<SectorModel.SubCategoriesBean> subSectorModelArrayList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_supplier, container, false);
        init();
        setHasOptionsMenu(true);

        // The first load starts here, so city, sector and the first supplier page are requested
        // each time the view is created.
        onRefresh();
        return view;

    }

    /**
     * Finds the views and wires the listeners. It must run before onRefresh, because the response
     * handlers use these fields.
     */
    private void init() {
        layCity = view.findViewById(R.id.lin_city);
        laySector = view.findViewById(R.id.lin_sector);
        laySubSector = view.findViewById(R.id.lin_subSector);
        imageNoData = view.findViewById(R.id.image_no_data);
        textCity = view.findViewById(R.id.text_city);
        textSector = view.findViewById(R.id.text_sector);
        recycleSuplier = view.findViewById(R.id.recycle_supplier);
        layoutRoot = view.findViewById(R.id.root);
        textSubSector = view.findViewById(R.id.text_subSector);


        // setHasFixedSize tells RecyclerView that changes to the items won't change the size of
        // the list view itself.
        recycleSuplier.setHasFixedSize(true);
        layoutManagerSuplier=new LinearLayoutManager(getContext());
        recycleSuplier.setLayoutManager(layoutManagerSuplier);
        mLoadingData = view.findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary1);
        textSubSector.setGravity(Gravity.CENTER);
        textSector.setGravity(Gravity.CENTER);
        textCity.setGravity(Gravity.CENTER);

        layCity.setOnClickListener(this);
        laySector.setOnClickListener(this);
        laySubSector.setOnClickListener(this);


        // Request the next page once the end of the list is reached while scrolling down
        recycleSuplier.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, since dy is positive when the content moves up.
                // Example: 5 rows visible, the first visible at position 15 and 20 items in total
                // give 5 + 15 >= 20, so the next page is requested.
                if (dy > 0) {
                    visibleItemCount = layoutManagerSuplier.getChildCount();
                    totalItemCount = layoutManagerSuplier.getItemCount();
                    pastVisiblesItems = layoutManagerSuplier.findFirstVisibleItemPosition();
                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so further scroll events can't queue a
                            // second page; it is set back to true when the pagination response
                            // or a new first page arrives.
                            loading = false;
                            getSuplierPagnation();
                        }

                    }
                }
            }
        });
        // Sends the same three requests as onRefresh, but without super.onRefresh. The spinner
        // stops when the supplier response, or a null response, arrives.
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCity();
                getSector();
                getSuplier();
            }

        });
    }

    @Override
    public void onRefresh() {
        // The three requests are sent without waiting on each other, so their replies may arrive
        // in any order; each branch in onCallBackResult handles only its own tag.
        getCity();
        getSector();

        getSuplier();
        super.onRefresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is cleared first, so items already in it are not shown next to the inflated
        // ones.
        menu.clear();
        inflater.inflate(R.menu.home, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returning true marks the search item as handled; any other item goes to the superclass.
        if (id == R.id.action_search) {

            startActivity(new Intent(getContext(), SearchSuplierActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the first page of suppliers for the current filters. Its reply replaces the whole
     * list and the adapter.
     */
    private void getSuplier() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));


            // Example: cityId 5 with no sector picked sends only lang, api_token and city_id 5.
            if (cityId != 0) {
                jsonObject.put("city_id", cityId);

            }

            if (sectorId != 0) {
                jsonObject.put("category_id", sectorId);

            }

            if (subSectorId != 0) {
                jsonObject.put("sub_category_id", subSectorId);

            }

        } catch (JSONException e) {
            // If a put throws, the request still goes out with the keys added before the failure.
            e.printStackTrace();
        }
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // onCallBackResult branches on this tag and treats the reply as a new first page.
        new WebRequestOkHttp3(this, URLS.getSuplier, jsonBody, ActivityHelper.Tags.getSuplier, ActivityHelper.RequestType.Post, true);

    }



    /**
     * Fetches the city list for the city picker. The reply only fills cityModelArrayList and
     * leaves the supplier list alone.
     */
    private void getCity() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));

        } catch (JSONException e) {
            e.printStackTrace();

        }

        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getCity, jsonBody,
                ActivityHelper.Tags.City, ActivityHelper.RequestType.Post, false);
    }


    /**
     * Fetches the sector list for the sector picker. Each sector carries its sub-categories, which
     * fill the sub-sector picker once a sector is chosen.
     */
    private void getSector() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));

        } catch (JSONException e) {
            e.printStackTrace();

        }

        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getSectorSuplier, jsonBody,
                ActivityHelper.Tags.Sector, ActivityHelper.RequestType.Post, false);
    }


    /**
     * Reuses the city, sector and sub-sector filters, but the URL comes from the last response's
     * next_page_url instead of the fixed suppliers endpoint.
     */
    private void getSuplierPagnation() {
        // Keeps paging blocked until the reply arrives, whichever caller starts the request.
        loading = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));


            if (cityId != 0) {
                jsonObject.put("city_id", cityId);

            }

            if (sectorId != 0) {
                jsonObject.put("category_id", sectorId);

            }

            if (subSectorId != 0) {
                jsonObject.put("sub_category_id", subSectorId);

            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , jsonObject.toString());
        // No request is sent once the server reports no next page; loading then stays false and
        // scrolling no longer asks for pages until a new first page arrives.
        if (suplierModel.getNext_page_url()!=null){
        new WebRequestOkHttp3(this, suplierModel.getNext_page_url(), jsonBody,
                ActivityHelper.Tags.getFactoryPaganation, ActivityHelper.RequestType.Post, true);
    }}

    /**
     * Sends a follow request for the company id. The position is stored so the reply can find the
     * row to relabel.
     */
    public void follow(int id,int position) {
        mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("company_id", id);

        } catch (JSONException e) {
            e.printStackTrace();


        }

        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , jsonObject.toString());

        new WebRequestOkHttp3(this, URLS.follow, jsonBody, ActivityHelper.Tags.follow, ActivityHelper.RequestType.Post, true);
    }


    /**
     * Sends an unfollow request, storing the position in the same field that follow() uses.
     */
    public void unFollow(int id,int position) {
        mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("company_id", id);

        } catch (JSONException e) {
            e.printStackTrace();


        }

        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , jsonObject.toString());

        new WebRequestOkHttp3(this, URLS.unFollowCompany, jsonBody, ActivityHelper.Tags.unFollow, ActivityHelper.RequestType.Post, true);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the current city list to the picker; if the city reply has not arrived yet,
            // the extra carries null.
            case R.id.lin_city:
                startActivityForResult(new Intent(getContext(), CityActivity.class)
                        .putExtra("CityListExtra", cityModelArrayList)
                        .putExtra("from_city",true)
                        .putExtra("type",1), 1);
                break;
            case R.id.lin_sector:
                // Request code 2 returns a sector; code 4 below returns a sub-sector.
                startActivityForResult(new Intent(getContext(), CityActivity.class)
                        .putExtra("sectorArrayList", sectorModelArrayList)
                        .putExtra("fromSectorFilter", true)
                        .putExtra("type",1), 2);
                break;
            case R.id.lin_subSector:
                // The sub-sector picker opens only once a sector other than all is chosen, because
                // its list is built from that sector in onActivityResult.
                if (sectorId!=0){

                    startActivityForResult(new Intent(getContext(), CityActivity.class)
                            .putExtra("subSectorArrayList", subSectorModelArrayList)
                            .putExtra("from_subSector", true)
                            .putExtra("type",1), 4);
                }
                break;
        }
    }

    @Override
    public void onCallBackResult(final JSONObject model, ActivityHelper.Tags tag) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null response changes nothing on screen but the refresh spinner,
                        // which stops.
                        if (model == null) {
                            mLoadingData.setRefreshing(false);
                            return;
                        }
                        if (tag == ActivityHelper.Tags.City) {
                            // A missing status key counts as failure. On failure the previous city
                            // list is kept and nothing is shown.
                            boolean isSuccess = model.has("status") ? model.getBoolean("status") : false;
                            if (isSuccess) {
                                cityModelArrayList = new ArrayList<>();
                                // Missing data or cities keys fall back to empty objects, so a
                                // success with no cities gives a list holding only the all entry.
                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONArray arrayCity = data.has("cities") ? data.getJSONArray("cities") : new JSONArray("[]");

                                // Index 0 is the all entry with id 0. Picking it clears the city
                                // filter, because an id of 0 is left out of the request.
                                cityModelArrayList.add(new CityModel(0,
                                        getString(R.string.all), true));
                                for (int i = 0; i < arrayCity.length(); i++) {
                                    cityModelArrayList.add(new CityModel(arrayCity.getJSONObject(i), false));
                                }

                            }

                        } else if (tag == ActivityHelper.Tags.Sector) {
                            boolean isSuccess = model.has("status") ? model.getBoolean("status") : false;
                            if (isSuccess) {
                                sectorModelArrayList = new ArrayList<>();
                                JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");

                                JSONArray sectorJsonArray = data.has("categories") ? data.getJSONArray("categories") : new JSONArray("[]");

                                // Gson builds the list straight from the categories array,
                                // replacing the empty list made just above. The all entry is then
                                // inserted at index 0, which shifts every server category up by
                                // one.
                                sectorModelArrayList = new Gson().fromJson(sectorJsonArray.toString(),
                                        new TypeToken<ArrayList<SectorModel>>() {
                                        }.getType());
                                sectorModelArrayList.add(0, new SectorModel(0, getString(R.string.all),true,null));

                            }
                        }
                        else if (tag==ActivityHelper.Tags.getSuplier){
                            boolean isSuccess = model.has("status") ? model.getBoolean("status") : false;
                            // The swipe spinner stops whatever the reply.
                            mLoadingData.setRefreshing(false);
                            if (isSuccess){
                                // A new first page turns paging back on, even if the last page was
                                // reached under the old filters.
                                loading = true;
                                layoutRoot.setBackgroundColor(getResources().getColor(R.color.back));

                                JSONObject data=model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject suppliers= data.has("suppliers") ? data.getJSONObject("suppliers") : new JSONObject("{}");
                                JSONArray jsonArrayData=suppliers.has("data") ? suppliers.getJSONArray("data") : new JSONArray("[]");
                                imageNoData.setVisibility(View.GONE);
                                suplierModelArrayList=new ArrayList<>();

                                // suplierModel keeps this page's metadata, so the next scroll to
                                // the end reads its next_page_url.
                                suplierModel=new Gson().fromJson(suppliers.toString(), FactoryModel.class);
                                 suplierModelArrayList = new Gson().fromJson(jsonArrayData.toString(),
                                        new TypeToken<ArrayList<FactoryModel.DataBean>>() {
                                        }.getType());

                                // An empty result gets a white background and the no-data image.
                                // Only English sets a specific drawable; any other language shows
                                // whatever image the view already holds.
                                if (suplierModelArrayList.size() == 0) {
                                    layoutRoot.setBackgroundColor(getResources().getColor(R.color.white));
                                    if (ResourceUtil.getCurrentLanguage(getContext()).equals("en")) {
                                        imageNoData.setVisibility(View.VISIBLE);
                                        imageNoData.setImageResource(R.drawable.no_data_en);
                                    } else {
                                        imageNoData.setVisibility(View.VISIBLE);

                                    }

                                }
                                // A new adapter is set each time, so the list is rebuilt from the
                                // top rather than appended to.
                                suplierAdapter=new SuplierAdapter(suplierModelArrayList,getContext(),SupplierFragment.this,null);
                                recycleSuplier.setAdapter(suplierAdapter);


                            }
                            else {
                                // A missing message key gives an empty toast text.
                                String message=model.has("message") ? model.getString("message"):"";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (tag==ActivityHelper.Tags.getFactoryPaganation){
                            // loading is set before the status check, so a failed page still lets
                            // the next scroll to the end try again. suplierModel is unchanged in
                            // that case, so the same next_page_url is requested.
                            loading=true;
                            boolean isSuccess = model.has("status") ? model.getBoolean("status") : false;
                            if (isSuccess){
                                // Parsing matches the first-page branch; missing keys give an
                                // empty page, which adds no rows.
                                JSONObject data=model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject suppliers= data.has("suppliers") ? data.getJSONObject("suppliers") : new JSONObject("{}");
                                JSONArray jsonArrayData=suppliers.has("data") ? suppliers.getJSONArray("data") : new JSONArray("[]");
                                // Replacing suplierModel moves paging forward. The next request
                                // uses this page's next_page_url, and a null one stops paging.
                                suplierModel=new Gson().fromJson(suppliers.toString(), FactoryModel.class);

                               ArrayList<FactoryModel.DataBean> suplierModelArrayListPag = new Gson().fromJson(jsonArrayData.toString(),
                                        new TypeToken<ArrayList<FactoryModel.DataBean>>() {
                                        }.getType());
                                // Appends to the list the current adapter was built with, then
                                // redraws every row; existing rows keep their positions.
                                suplierModelArrayList.addAll(suplierModelArrayListPag);
                                suplierAdapter.notifyDataSetChanged();

                            }else {
                                String message=model.has("message") ? model.getString("message"):"";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (tag==ActivityHelper.Tags.follow){
                            // mPosition is read below, so it must still hold the position from the
                            // follow call this reply answers.
                            boolean isSuccess = model.has("status") ? model.getBoolean("status") : false;
                            if (isSuccess){
                                String message=model.has("message") ? model.getString("message"):"";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                // Finds the row by the position saved in follow() and flips its
                                // label to the unfollow text. A row scrolled away has no holder
                                // here and is rebound from its model, whose flag the tap set.
                                RecyclerView.ViewHolder holder=recycleSuplier.findViewHolderForAdapterPosition(mPosition);
                                if (holder!=null)
                                    ((MyTextView)holder.itemView.findViewById(R.id.text_follow)).setText(getString(R.string.un_follow));
                                else
                                    suplierAdapter.notifyItemChanged(mPosition);

                            }
                            else {
                                String message=model.has("message") ? model.getString("message"):"";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (tag==ActivityHelper.Tags.unFollow){
                            boolean isSuccess = model.has("status") ? model.getBoolean("status") : false;
                            if (isSuccess){
                                String message=model.has("message") ? model.getString("message"):"";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                // Mirrors the follow branch, but sets the label back to the follow
                                // text.
                                RecyclerView.ViewHolder holder=recycleSuplier.findViewHolderForAdapterPosition(mPosition);
                                if (holder!=null)
                                    ((MyTextView)holder.itemView.findViewById(R.id.text_follow)).setText(getString(R.string.follow));
                                else
                                    suplierAdapter.notifyItemChanged(mPosition);

                            }
                            else {
                                String message=model.has("message") ? model.getString("message"):"";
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Request codes match onClick: 1 is city, 2 is sector and 4 is sub-sector. A cancelled
            // picker returns a code other than RESULT_OK and changes nothing. A missing extras
            // bundle throws inside the try and is swallowed by the catch below.
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    cityId = data.getExtras().getInt("id");
                    int position = data.getExtras().getInt("position");
                    // Selection flags are cleared, then set on the returned position, so the
                    // picker marks the current choice next time it opens.
                    for (int i = 0; i < cityModelArrayList.size(); i++) {
                        cityModelArrayList.get(i).setSelected(false);
                    }
                    cityModelArrayList.get(position).setSelected(true);
                    // Position 0 is the all entry, so the label goes back to the generic city
                    // title.
                    if (position != 0) {
                        textCity.setText(data.getExtras().getString("name"));

                    } else {
                        textCity.setText(getString(R.string.city));


                    }

                    // Only the first page is fetched again; the city and sector lists stay as they
                    // are.
                    getSuplier();


                }
            } else if (requestCode == 2) {
                if (resultCode == Activity.RESULT_OK) {
                    sectorId = data.getExtras().getInt("id");
                    int position = data.getExtras().getInt("position");
                    for (int i = 0; i < sectorModelArrayList.size(); i++) {
                        sectorModelArrayList.get(i).setSelected(false);
                    }

                    sectorModelArrayList.get(position).setSelected(true);

                    if (position != 0) {
                        textSector.setText(data.getExtras().getString("name"));

                        // The sub-sector list is copied from the chosen sector's sub_categories
                        // with every flag cleared, then an all entry with id 0 is put at index 0.
                        // Example: a sector with three sub-categories gives four entries, and
                        // picking position 2 selects the second sub-category.
                        subSectorModelArrayList = new ArrayList<>();
                        for (int i = 0; i < sectorModelArrayList.get(position).getSub_categories().size(); i++) {
                            subSectorModelArrayList.add(sectorModelArrayList.get(position).getSub_categories().get(i));
                        }
                        for (int i = 0; i < subSectorModelArrayList.size(); i++) {
                            subSectorModelArrayList.get(i).setSelected(false);
                        }
                        subSectorModelArrayList.add(0, new SectorModel.SubCategoriesBean(0, getString(R.string.all),true));
                    } else {
                        textSector.setText(getString(R.string.sector));

                    }


                    // Any sector change, even back to all, drops the sub-sector filter and its
                    // label, so a sub_category_id from another sector is never sent.
                    textSubSector.setText(getResources().getString(R.string.subSector));
                    subSectorId = 0;


                    getSuplier();


                }
            } else if (requestCode == 4) {
                if (resultCode == Activity.RESULT_OK) {
                    subSectorId = data.getExtras().getInt("id");
                    // subSectorPosition here holds the position picked in the sub-sector list.
                    subSectorPosition = data.getExtras().getInt("position");
                    for (int i = 0; i < subSectorModelArrayList.size(); i++) {
                        subSectorModelArrayList.get(i).setSelected(false);
                    }


                    // The position indexes the list built in the sector branch, where index 0 is
                    // the all entry.
                    subSectorModelArrayList.get(subSectorPosition).setSelected(true);
                    if (subSectorPosition != 0) {
                        textSubSector.setText(data.getExtras().getString("name"));

                    } else {
                        textSubSector.setText(getString(R.string.subSector));

                    }


                    getSuplier();
                }
        }
            else if (requestCode == 3) {
                // Code 3 carries a follow flag and a list position; the position is 0 when the
                // extra is missing. That row's model is updated and every row is redrawn.
                if (resultCode == Activity.RESULT_OK) {
                    boolean isFollow =data.getBooleanExtra("is_follow",false);
                    int position=data.getIntExtra("position",0);
                    suplierModelArrayList.get(position).setIs_follow(isFollow);
                    suplierAdapter.notifyDataSetChanged();

                }
            }} catch (Exception e) {
            e.printStackTrace();
        }


    }
}
