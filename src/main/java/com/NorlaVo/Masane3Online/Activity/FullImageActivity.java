package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.NorlaVo.Masane3Online.Adapter.BannerAdapter1;
import com.NorlaVo.Masane3Online.Adapter.BannerAdapter2;
import com.NorlaVo.Masane3Online.Model.GallaryFactoryModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.TouchImageView;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of images, from either a slider (plain URLs) or a gallery (model
 * items).
 */
public class FullImageActivity extends AppCompatActivity {
    ImageView mImageClose;
    TouchImageView mImageFull;
    ViewPager pager;
    String link, image1;
    int position;
    boolean fromSlider, fromGallary;
    ArrayList<String> image = new ArrayList<>();
    ArrayList<GallaryFactoryModel.DataBean> image2 = new ArrayList<>();
    BannerAdapter1 bannerAdapter;
    BannerAdapter2 bannerAdapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        mImageClose = findViewById(R.id.image_cancel);
        mImageFull = findViewById(R.id.imgDisplay);
        pager = findViewById(R.id.pager);
        Intent intent = getIntent();
        position = intent.getIntExtra("pos", 0);
        image1 = intent.getStringExtra("image");
        link = intent.getStringExtra("link");
        fromSlider = intent.getBooleanExtra("from_slider", false);
        fromGallary = intent.getBooleanExtra("from_gallary", false);

        // Arabic mirrors the pager horizontally so paging runs right to left.
        if (ResourceUtil.getCurrentLanguage(FullImageActivity.this).equals("ar")) {
            pager.setRotationY(180);

        }
        // With from_slider, the "image" extra is a string list and "pos" picks the start page.
        // Otherwise the same key holds a serialized list of gallery items.
        if (fromSlider) {
            image = getIntent().getStringArrayListExtra("image");
            // The single zoomable image view is hidden in both modes; only the pager is shown.
            mImageFull.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            bannerAdapter = new BannerAdapter1(FullImageActivity.this, image);
            pager.setAdapter(bannerAdapter);
            pager.setCurrentItem(position);

        } else {
            image2 = (ArrayList<GallaryFactoryModel.DataBean>) getIntent().getSerializableExtra("image");
            mImageFull.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            // The start page is the item whose image equals "link". The last match wins, and with
            // no match "pos" (default 0) is kept.
            for (int i = 0; i < image2.size(); i++) {
                if (image2.get(i).getImage().equals(link)) {
                    position = i;
                }
            }

            bannerAdapter2 = new BannerAdapter2(FullImageActivity.this, image2);
            pager.setAdapter(bannerAdapter2);
            pager.setCurrentItem(position);
        }

        mImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(FullImageActivity.this), FullImageActivity.this);
        super.onResume();
    }
}
