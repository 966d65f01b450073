/*
 * Shows a paged list of factories that can be filtered by city, sector and sub-sector, and lets
 * the user follow or unfollow each one. Each request is built as JSON with the current language
 * and token and sent through WebRequestOkHttp3 with a Tags value. onCallBackResult switches on
 * that tag on the UI thread to fill the filter lists, replace or extend the factory rows, or
 * update a follow label. Filter choices made in CityActivity come back through onActivityResult,
 * which resets the selection flags and reloads the first page. Scrolling to the bottom asks for
 * the next page using the next_page_url of the last factory response, guarded by the loading flag.
 */
package com.NorlaVo.Masane3Online.Fragment;

import static android.app.Activity.RESULT_OK;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Activity.CityActivity;
import com.NorlaVo.Masane3Online.Activity.SearchActivity;
import com.NorlaVo.Masane3Online.Adapter.FactoryAdapter;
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
 * The request builders and the response handler share fragment-level state. The filter ids shape
 * each factory request, factoryModel carries the paging link, and mPosition ties a follow or
 * unfollow response to its row.
 */
public class FactoryFragment extends BaseFragment implements View.OnClickListener {
    View view;
    public boolean loading = true;
    LinearLayout layCity, laySector, laySubSector;
    ImageView imageNoData;
    MyTextView textCity, textSector, textSubSector;
    RecyclerView recycleFactory;
    /**
     * Filled on each downward scroll from the layout manager and used only to decide whether the
     * last row is on screen.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    LinearLayoutManager layoutManagerFactory;
    FactoryAdapter factoryAdapter;
    FactoryModel factoryModel;
    RelativeLayout layoutRoot;
    /**
     * Rows shown by factoryAdapter; replaced by each first page and appended to by each further
     * page.
     */
    ArrayList<FactoryModel.DataBean> factoryModelArrayList;
    /**
     * Picker lists passed to CityActivity. After a successful load each holds an All entry with id
     * 0 at index 0, so a picked position of 0 means no filter.
     */
    ArrayList<CityModel> cityModelArrayList;
    ArrayList<SectorModel> sectorModelArrayList;
    ArrayList<SectorModel.SubCategoriesBean> subSectorModelArrayList;
    SwipeRefreshLayout mLoadingData;
    /**
     * A filter id of 0 means its key is left out of the factory request. mPosition keeps only the
     * row of the latest follow or unfollow call, and the response handler reads it when the reply
     * arrives.
     */
    int cityId = 0, sectorId = 0, subSectorId = 0, counter = 1, mPosition;
    /**
     * Index returned by the picker into the list that was passed to it, so it counts the All entry
     * at index 0.
     */
    int pickedPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_factory, container, false);
        // init must run before onRefresh so that the views and listeners the responses touch
        // already exist.
        init();
        setHasOptionsMenu(true);
        // Loads both filter lists and the first unfiltered page when the view is created.
        onRefresh();
        return view;
    }

    private void init() {
        layCity = view.findViewById(R.id.lin_city);
        laySector = view.findViewById(R.id.lin_sector);
        laySubSector = view.findViewById(R.id.lin_subSector);
        imageNoData = view.findViewById(R.id.image_no_data);
        textCity = view.findViewById(R.id.text_city);
        textSector = view.findViewById(R.id.text_sector);
        recycleFactory = view.findViewById(R.id.recycle_factory);
        layoutRoot = view.findViewById(R.id.root);
        textSubSector = view.findViewById(R.id.text_subSector);
        // Tells RecyclerView its own size doesn't depend on the adapter's contents, so item
        // changes skip a full re-measure.
        recycleFactory.setHasFixedSize(true);
        layoutManagerFactory = new LinearLayoutManager(getContext());
        recycleFactory.setLayoutManager(layoutManagerFactory);
        mLoadingData = view.findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary);
        textSector.setGravity(Gravity.CENTER);
        textSubSector.setGravity(Gravity.CENTER);
        textCity.setGravity(Gravity.CENTER);
        layCity.setOnClickListener(this);
        laySector.setOnClickListener(this);
        laySubSector.setOnClickListener(this);
        // Infinite scroll: reaching the last row requests the next page, at most one at a time.
        recycleFactory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll can reach the end, so upward scrolls are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManagerFactory.getChildCount();
                    totalItemCount = layoutManagerFactory.getItemCount();
                    pastVisiblesItems = layoutManagerFactory.findFirstVisibleItemPosition();
                    // The loading flag lets only one page request be in flight. It is cleared
                    // before the request and set back when a getFactoryPaganation response or a
                    // new first page arrives.
                    if (loading) {
                        // True once the last row is visible. With 10 rows, the first visible row
                        // at index 4 and 6 children on screen, 6 + 4 = 10 meets the total and the
                        // next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            getFactoryPagnation();
                        }
                    }
                }
            }
        });

        // Pull-to-refresh repeats the three startup requests, so the current filter ids stay in
        // force and the list goes back to page one.
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCity();
                getSector();
                getFactory();
            }
        });
    }

    @Override
    public void onRefresh() {
        getCity();
        getSector();
        getFactory();
        super.onRefresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu before adding the home menu, so only its items
        // appear.
        menu.clear();
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here; any other item goes to the default handling.
        if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            startActivity(intent);
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the first-page request from the current filter ids. Its reply replaces the whole list
     * and adapter in onCallBackResult.
     */
    private void getFactory() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            // An id of 0 omits the key, so the server gets no filter for it. For example, city 5
            // with no sector or sub-sector sends only city_id 5.
            if (cityId != 0)
                jsonObject.put("city_id", cityId);
            if (sectorId != 0)
                jsonObject.put("category_id", sectorId);
            if (subSectorId != 0)
                jsonObject.put("sub_category_id", subSectorId);
        } catch (JSONException e) {
            // A JSONException is printed, and the body is still sent with the keys added before
            // it.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The Tags value given here is the one onCallBackResult switches on to handle the reply.
        new WebRequestOkHttp3(this, URLS.getFactory, body, ActivityHelper.Tags.getFactory, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Fetches the cities for the city picker. On success the handler puts an All entry ahead of
     * them.
     */
    private void getCity() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getCity, body, ActivityHelper.Tags.City, ActivityHelper.RequestType.Post, false);
    }

    /**
     * Fetches the sectors for the sector picker. Each sector carries its sub-categories, which
     * later feed the sub-sector picker.
     */
    private void getSector() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getSector, body, ActivityHelper.Tags.Sector, ActivityHelper.RequestType.Post, false);
    }

    /**
     * Uses the current filter ids, which match the first page's, because every filter change
     * reloads page one.
     */
    private void getFactoryPagnation() {
        loading = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            if (cityId != 0)
                jsonObject.put("city_id", cityId);
            if (sectorId != 0)
                jsonObject.put("category_id", sectorId);
            if (subSectorId != 0)
                jsonObject.put("sub_category_id", subSectorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // factoryModel is assigned only by a factory response, so this needs a first page to have
        // arrived. When next_page_url is null nothing is sent, and loading stays false until a new
        // first page arrives.
        if (factoryModel.getNext_page_url() != null)
            new WebRequestOkHttp3(this, factoryModel.getNext_page_url(), body, ActivityHelper.Tags.getFactoryPaganation, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Sends a follow request for one company and records the row position so the reply can update
     * that row's label.
     */
    public void follow(int companyId, int position) {
        mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("company_id", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.follow, body, ActivityHelper.Tags.follow, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Counterpart of follow against the unfollow endpoint; its reply sets the row's label back to
     * follow.
     */
    public void unFollow(int companyId, int position) {
        mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("company_id", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.unFollowCompany, body, ActivityHelper.Tags.unFollow, ActivityHelper.RequestType.Post, true);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_city:
                Intent cityIntent = new Intent(getContext(), CityActivity.class);
                cityIntent.putExtra("CityListExtra", cityModelArrayList);
                cityIntent.putExtra("from_city", true);
                cityIntent.putExtra("type", 0);
                startActivityForResult(cityIntent, 1);
                break;
            case R.id.lin_sector:
                Intent sectorIntent = new Intent(getContext(), CityActivity.class);
                sectorIntent.putExtra("sectorArrayList", sectorModelArrayList);
                sectorIntent.putExtra("fromSectorFilter", true);
                sectorIntent.putExtra("type", 0);
                startActivityForResult(sectorIntent, 2);
                break;

            case R.id.lin_subSector:
                // The sub-sector picker opens only once a sector other than All is chosen, because
                // subSectorModelArrayList is built from that sector.
                if (sectorId != 0) {
                    Intent subSectorIntent = new Intent(getContext(), CityActivity.class);
                    subSectorIntent.putExtra("subSectorArrayList", subSectorModelArrayList);
                    subSectorIntent.putExtra("from_subSector", true);
                    subSectorIntent.putExtra("type", 0);
                    startActivityForResult(subSectorIntent, 4);
                    break;
                }
        }
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        try {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A null model stops the refresh spinner and nothing else happens.
                        if (model == null) {
                            mLoadingData.setRefreshing(false);
                            return;
                        }
                        if (tag == ActivityHelper.Tags.City) {
                            // A missing status counts as failure. The city list is rebuilt only on
                            // success, so a failed refresh keeps the previous list.
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                cityModelArrayList = new ArrayList<>();
                                JSONObject jsonObject = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONArray cities = jsonObject.has("cities") ? jsonObject.getJSONArray("cities") : new JSONArray("[]");
                                // The All entry with id 0 goes first and starts selected, matching
                                // a cityId of 0.
                                cityModelArrayList.add(new CityModel(0, getString(R.string.all), true));
                                for (int i = 0; i < cities.length(); i++) {
                                    cityModelArrayList.add(new CityModel(cities.getJSONObject(i), false));
                                }
                            }
                        } else if (tag == ActivityHelper.Tags.Sector) {
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                sectorModelArrayList = new ArrayList<>();
                                JSONObject jsonObject = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONArray categories = jsonObject.has("categories") ? jsonObject.getJSONArray("categories") : new JSONArray("[]");
                                Gson gson = new Gson();
                                // Gson maps each category, with its sub-categories, to
                                // SectorModel. A missing categories key yields an empty list,
                                // which leaves just the All entry added next.
                                sectorModelArrayList = gson.fromJson(categories.toString(), new TypeToken<ArrayList<SectorModel>>() {
                                }.getType());
                                sectorModelArrayList.add(0, new SectorModel(0, getString(R.string.all), true, null));
                            }
                        } else if (tag == ActivityHelper.Tags.getFactory) {
                            // The refresh spinner is stopped whatever the factory response.
                            mLoadingData.setRefreshing(false);
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                // A fresh first page allows scroll paging again.
                                loading = true;
                                layoutRoot.setBackgroundColor(getResources().getColor(R.color.back));
                                JSONObject jsonObject = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject factories = jsonObject.has("factories") ? jsonObject.getJSONObject("factories") : new JSONObject("{}");
                                JSONArray jsonArray = factories.has("data") ? factories.getJSONArray("data") : new JSONArray("[]");
                                imageNoData.setVisibility(View.GONE);
                                factoryModelArrayList = new ArrayList<>();
                                Gson gson = new Gson();
                                // factoryModel keeps the page object, whose next_page_url drives
                                // the next getFactoryPagnation call.
                                factoryModel = gson.fromJson(factories.toString(), FactoryModel.class);
                                factoryModelArrayList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<FactoryModel.DataBean>>() {
                                }.getType());
                                // An empty page switches to a white background and shows the
                                // no-data image. The English drawable is set only when the
                                // language is en; otherwise the image keeps the drawable it
                                // already has.
                                if (factoryModelArrayList.size() == 0) {
                                    layoutRoot.setBackgroundColor(getResources().getColor(R.color.white));
                                    if (ResourceUtil.getCurrentLanguage(getContext()).equals("en")) {
                                        imageNoData.setVisibility(View.VISIBLE);
                                        imageNoData.setImageResource(R.drawable.no_data_en);
                                    } else
                                        imageNoData.setVisibility(View.VISIBLE);

                                }
                                // A new adapter each time discards the old rows, so filter changes
                                // and refreshes start again from page one.
                                factoryAdapter = new FactoryAdapter(factoryModelArrayList, getContext(), FactoryFragment.this, null);
                                recycleFactory.setAdapter(factoryAdapter);
                            } else {
                                // On failure the server message is shown, or an empty toast if
                                // none is given, and the current rows stay.
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                            }
                        } else if (tag == ActivityHelper.Tags.getFactoryPaganation) {
                            // Set before the status check, so after a failed page the next
                            // downward scroll can try again.
                            loading = true;
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                JSONObject jsonObject = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject factories = jsonObject.has("factories") ? jsonObject.getJSONObject("factories") : new JSONObject("{}");
                                JSONArray array = factories.has("data") ? factories.getJSONArray("data") : new JSONArray("[]");
                                Gson gson = new Gson();
                                // Replacing factoryModel moves next_page_url forward. When the
                                // last page returns null, no further page requests are sent.
                                factoryModel = gson.fromJson(factories.toString(), FactoryModel.class);
                                ArrayList<FactoryModel.DataBean> list = gson.fromJson(array.toString(), new TypeToken<ArrayList<FactoryModel.DataBean>>() {
                                }.getType());

                                // New rows are added to the list that was given to the current
                                // adapter, and the whole list is redrawn.
                                factoryModelArrayList.addAll(list);
                                factoryAdapter.notifyDataSetChanged();
                            } else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } else if (tag == ActivityHelper.Tags.follow) {
                            // On success the server message is shown and the row's label switches
                            // to unfollow.
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                // findViewHolderForAdapterPosition returns null for a row that is
                                // off screen. That row is rebound from its model, whose flag the
                                // tap set.
                                RecyclerView.ViewHolder holder = recycleFactory.findViewHolderForAdapterPosition(mPosition);
                                if (holder != null) {
                                    MyTextView textFollow = holder.itemView.findViewById(R.id.text_follow);
                                    textFollow.setText(getString(R.string.un_follow));
                                } else {
                                    factoryAdapter.notifyItemChanged(mPosition);
                                }
                            } else {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } else if (tag == ActivityHelper.Tags.unFollow) {
                            // Same handling as follow, but the label returns to follow.
                            if (model.has("status") ? model.getBoolean("status") : false) {
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                RecyclerView.ViewHolder holder = recycleFactory.findViewHolderForAdapterPosition(mPosition);
                                if (holder != null) {
                                    MyTextView textFollow = holder.itemView.findViewById(R.id.text_follow);
                                    textFollow.setText(getString(R.string.follow));
                                } else {
                                    factoryAdapter.notifyItemChanged(mPosition);
                                }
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
        // Request codes 1, 2 and 4 return the picked id, position and name from CityActivity; code
        // 3 returns a follow state and a position. Any exception, such as a null data intent, is
        // printed and the result is dropped.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    cityId = data.getExtras().getInt("id");
                    pickedPosition = data.getExtras().getInt("position");
                    // Clears every selection flag so that only the picked entry is marked when the
                    // picker opens again.
                    for (int i = 0; i < cityModelArrayList.size(); i++) {
                        cityModelArrayList.get(i).setSelected(false);
                    }
                    cityModelArrayList.get(pickedPosition).setSelected(true);
                    // Position 0 is All, so the label goes back to the default city text. Position
                    // 3, for example, shows the returned name.
                    if (pickedPosition != 0) {
                        textCity.setText(data.getExtras().getString("name"));
                    } else {
                        textCity.setText(getString(R.string.city));
                    }
                    // Each filter change reloads from page one with the new id.
                    getFactory();

                }
            } else if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    sectorId = data.getExtras().getInt("id");
                    pickedPosition = data.getExtras().getInt("position");
                    for (int i = 0; i < sectorModelArrayList.size(); i++) {
                        sectorModelArrayList.get(i).setSelected(false);
                    }
                    sectorModelArrayList.get(pickedPosition).setSelected(true);
                    if (pickedPosition != 0) {
                        textSector.setText(data.getExtras().getString("name"));
                        // Copies the chosen sector's sub-categories, clears their flags and puts a
                        // selected All entry with id 0 at index 0. A sector with 3 sub-categories
                        // gives a list of 4.
                        subSectorModelArrayList = new ArrayList<>();
                        for (int i = 0; i < sectorModelArrayList.get(pickedPosition).getSub_categories().size(); i++) {
                            subSectorModelArrayList.add(sectorModelArrayList.get(pickedPosition).getSub_categories().get(i));
                        }
                        for (int i = 0; i < subSectorModelArrayList.size(); i++)
                            subSectorModelArrayList.get(i).setSelected(false);
                        subSectorModelArrayList.add(0, new SectorModel.SubCategoriesBean(0, getString(R.string.all), true));
                    } else {
                        // When All is chosen the old sub-sector list is kept, but sectorId 0 stops
                        // the click handler from opening it.
                        textSector.setText(getString(R.string.sector));
                    }
                    // Any sector change resets the sub-sector filter to none, both the label and
                    // subSectorId, before the reload.
                    textSubSector.setText(getResources().getString(R.string.subSector));
                    subSectorId = 0;
                    getFactory();
                }
            } else if (requestCode == 4) {
                if (resultCode == RESULT_OK) {
                    subSectorId = data.getExtras().getInt("id");
                    pickedPosition = data.getExtras().getInt("position");
                    for (int i = 0; i < subSectorModelArrayList.size(); i++) {
                        subSectorModelArrayList.get(i).setSelected(false);
                    }
                    // The picked entry is marked so the picker shows it as selected next time;
                    // position 0 is All.
                    subSectorModelArrayList.get(pickedPosition).setSelected(true);
                    if (pickedPosition != 0) {
                        textSubSector.setText(data.getExtras().getString("name"));
                    } else {
                        textSubSector.setText(getString(R.string.subSector));
                    }
                    getFactory();
                }
            } else if (requestCode == 3) {
                if (resultCode == RESULT_OK) {
                    // Sets the follow flag of the given row from the returned extras, with a
                    // missing position defaulting to 0, then redraws the whole list.
                    boolean isFollow = data.getBooleanExtra("is_follow", false);
                    int position = data.getIntExtra("position", 0);
                    factoryModelArrayList.get(position).setIs_follow(isFollow);
                    factoryAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
