/*
 * One list screen that shows cities, sectors or sub-sectors, chosen by boolean intent extras. The
 * list itself arrives as a Serializable intent extra, and the matching adapter is built over it.
 * The int extra "type" picks the theme and toolbar colour, and it is also passed to every adapter.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Adapter.CityAdapter;
import com.NorlaVo.Masane3Online.Adapter.SectorAdapter;
import com.NorlaVo.Masane3Online.Adapter.SubSectorAdapter;
import com.NorlaVo.Masane3Online.Model.CityModel;
import com.NorlaVo.Masane3Online.Model.SectorModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyTextView;

import java.util.ArrayList;

public class CityActivity extends BaseActivity {

    Toolbar toolbar;
    MyTextView mTextToolTile;
    /**
     * Read from the "type" extra, defaulting to 0. Only 1 and 2 change the theme and toolbar
     * colour; any other value keeps the defaults.
     */
    public int type;
    public RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    SubSectorAdapter subSectorAdapter;
    public SectorAdapter sectorAdapter;
    CityAdapter mCityAdapter;
    ArrayList<CityModel> mCityArrayList = new ArrayList<>();
    boolean fromCity, fromSubSector, fromSectorFilter;
    ImageView imageFilter;
    ArrayList<SectorModel> sectorArrayList = new ArrayList<>();
    ArrayList<SectorModel.SubCategoriesBean> subSectorArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        // setTheme has to run before setContentView so the layout is inflated with the chosen
        // theme.
        if (type == 1)
            setTheme(R.style.AppTheme1);
        else if (type == 2)
            setTheme(R.style.AppTheme2);

        setContentView(R.layout.activity_city);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);

        } else {

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");

        mTextToolTile = findViewById(R.id.toolbar_title);
        // The toolbar colour matches the theme picked in onCreate. Type 0 keeps the colour from
        // the layout.
        if (type == 1) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary1));

        } else if (type == 2) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
        }
        fromCity = getIntent().getBooleanExtra("from_city", false);
        fromSubSector = getIntent().getBooleanExtra("from_subSector", false);
        fromSectorFilter = getIntent().getBooleanExtra("fromSectorFilter", false);

        // Title priority is fromCity, then fromSubSector. fromSectorFilter and the case with no
        // flag set both show the sector title.
        if (fromCity) {
            mTextToolTile.setText(R.string.city);
        } else if (fromSubSector) {
            mTextToolTile.setText(R.string.subSector);

        } else if (fromSectorFilter) {

            mTextToolTile.setText(R.string.sector);

        } else {
            mTextToolTile.setText(R.string.sector);
        }


        mRecyclerView = findViewById(R.id.mrecycle);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // The adapter is chosen in a different order from the title. fromSectorFilter wins first,
        // then fromSubSector, and otherwise the city list is shown. For example, with from_city
        // and fromSectorFilter both true, the title says city but the sector list is displayed.
        if (fromSectorFilter) {
            // The sector extra is copied into the existing list with addAll. The extra must be
            // present, because addAll(null) throws a NullPointerException.
            sectorArrayList.addAll((ArrayList<SectorModel>) getIntent().getSerializableExtra("sectorArrayList"));
            sectorAdapter = new SectorAdapter(sectorArrayList, this, this, type);
            mRecyclerView.setAdapter(sectorAdapter);
        } else if (fromSubSector) {
            // Unlike the sector case, the field is replaced by the list object taken from the
            // intent rather than filled by copying.
            subSectorArrayList = (ArrayList<SectorModel.SubCategoriesBean>) getIntent().getSerializableExtra("subSectorArrayList");
            subSectorAdapter = new SubSectorAdapter(subSectorArrayList, this, this, type);
            mRecyclerView.setAdapter(subSectorAdapter);

        }
        else {

         // Used for from_city and also when no flag is set, so those callers must supply
         // CityListExtra.
         mCityArrayList = (ArrayList<CityModel>) getIntent().getSerializableExtra("CityListExtra");
            mCityAdapter = new CityAdapter(mCityArrayList, this, this, type);
            mRecyclerView.setAdapter(mCityAdapter);
        }






    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button behaves the same as the system back action.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
