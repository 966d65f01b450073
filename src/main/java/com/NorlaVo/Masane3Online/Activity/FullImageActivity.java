/*
 * Full-screen image pager. It reads a start position, a link and a source flag from the intent.
 * With from_slider it pages through a list of URL strings starting at pos. Otherwise it pages
 * through serialized gallery items and starts at the item whose image equals link. In Arabic the
 * pager is mirrored, and the close button finishes the activity.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.NorlaVo.Masane3Online.Adapter.FullImageGallaryAdapter;
import com.NorlaVo.Masane3Online.Adapter.FullImageSliderAdapter;
import com.NorlaVo.Masane3Online.Model.GallaryFactoryModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.TouchImageView;

import java.util.ArrayList;

public class FullImageActivity extends AppCompatActivity {
    ImageView mImageClose;
    TouchImageView mImageFull;
    ViewPager pager;
    String link;
    int position;
    boolean fromSlider, fromGallary;
    ArrayList<String> image = new ArrayList<>();
    ArrayList<GallaryFactoryModel.DataBean> gallaryItems = new ArrayList<>();
    FullImageSliderAdapter sliderAdapter;
    FullImageGallaryAdapter gallaryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        mImageClose = findViewById(R.id.image_cancel);
        mImageFull = findViewById(R.id.imgDisplay);
        pager = findViewById(R.id.pager);
        Intent intent = getIntent();
        position = intent.getIntExtra("pos", 0);
        link = intent.getStringExtra("link");
        fromSlider = intent.getBooleanExtra("from_slider", false);
        fromGallary = intent.getBooleanExtra("from_gallary", false);

        // For Arabic, the pager is rotated 180 degrees about the Y axis so its swipe direction
        // matches a right-to-left layout.
        if (ResourceUtil.getCurrentLanguage(FullImageActivity.this).equals("ar")) {
            pager.setRotationY(180);

        }
        if (fromSlider) {
            image = intent.getStringArrayListExtra("image");
            // In both branches the single TouchImageView is hidden and only the pager is used.
            mImageFull.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            sliderAdapter = new FullImageSliderAdapter(FullImageActivity.this, image);
            pager.setAdapter(sliderAdapter);
            pager.setCurrentItem(position);

        } else {
            // Any launch without from_slider set to true ends up here, so the image extra must
            // then be a serialized gallery list rather than strings.
            gallaryItems = (ArrayList<GallaryFactoryModel.DataBean>) intent.getSerializableExtra("image");
            mImageFull.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            // The last match wins. If link equals the images at 1 and 3, position ends as 3. With
            // no match, the pos extra is kept, or 0 if it was absent.
            for (int i = 0; i < gallaryItems.size(); i++) {
                if (gallaryItems.get(i).getImage().equals(link)) {
                    position = i;
                }
            }

            gallaryAdapter = new FullImageGallaryAdapter(FullImageActivity.this, gallaryItems);
            pager.setAdapter(gallaryAdapter);
            pager.setCurrentItem(position);
        }

        mImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing finishes the activity and returns to the screen that opened it.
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
