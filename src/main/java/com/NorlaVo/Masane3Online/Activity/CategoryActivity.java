/*
 * Lists the CityModel items passed in the "CityListExtra" intent extra under a categories title,
 * and returns the ids of the selected ones. CategoryAdapter renders the list, and
 * collectSelectedCategoryIds reads each item's selected flag into categoryIdArrayList. Tapping the
 * filter icon puts that list into the "category" extra, sets RESULT_OK and closes the screen.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Adapter.CategoryAdapter;
import com.NorlaVo.Masane3Online.Model.CityModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyTextView;

import java.util.ArrayList;

public class CategoryActivity extends BaseActivity {
    CategoryAdapter categoryAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * This empty list is replaced in init by the list from the intent extra.
     */
    ArrayList<CityModel> categoryArrayList = new ArrayList<>();
    /**
     * Assigned only by collectSelectedCategoryIds.
     */
    ArrayList<Integer> categoryIdArrayList;
    RecyclerView mRecyclerView;
    ImageView imageFilter;
    Toolbar toolbar;
    MyTextView mTextToolTile;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme4);
        // This screen reuses the activity_city layout.
        setContentView(R.layout.activity_city);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (ResourceUtil.getCurrentLanguage(this).equals("en"))
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        else getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        imageFilter = findViewById(R.id.image_filter);
        mTextToolTile.setText(R.string.categories);
        // The filter icon, hidden by default in the layout, serves here as the confirm button.
        imageFilter.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary4));
        // The extra is cast to ArrayList<CityModel>. This same list is passed to CategoryAdapter
        // below and is the one collectSelectedCategoryIds walks.
        categoryArrayList = (ArrayList<CityModel>) getIntent().getSerializableExtra("CityListExtra");
        mRecyclerView = findViewById(R.id.mrecycle);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        categoryAdapter = new CategoryAdapter(categoryArrayList, this,this);
        mRecyclerView.setAdapter(categoryAdapter);
        imageFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // The result carries the list as collectSelectedCategoryIds last built it. Selections changed
                // after that call are not included.
                intent.putIntegerArrayListExtra("category", categoryIdArrayList);
                setResult(RESULT_OK,intent);
                onBackPressed();
            }
        });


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

    @Override
    protected void onResume() {
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);

        super.onResume();
    }
    /**
     * Rebuilds the id list from scratch on each call, so deselected items drop out, and ids keep
     * the order of categoryArrayList. For items with ids 3, 5 and 8 where only 5 and 8 are
     * selected, the result is [5, 8].
     */
    public void collectSelectedCategoryIds() {
         categoryIdArrayList = new ArrayList<>();
        for (CityModel model : categoryArrayList) {
            if (model.isSelected()) {
                categoryIdArrayList.add(model.getId());
            }

        }
    }
}
