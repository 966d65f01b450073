/*
 * Backs a full-screen ViewPager of gallery entries. Each page inflates the zoomable TouchImageView
 * layout and loads the entry's image from its percent-encoded URL with Picasso. Pages are mirrored
 * horizontally under the "ar" language. They have no click action, and no state is kept across
 * save and restore.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.NorlaVo.Masane3Online.Model.GallaryFactoryModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FullImageGallaryAdapter extends PagerAdapter {
    private ArrayList<GallaryFactoryModel.DataBean> imageModelArrayList;
    private LayoutInflater inflater;
    private Context context;

    public FullImageGallaryAdapter(Context context, ArrayList<GallaryFactoryModel.DataBean> imageModelArrayList) {
        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Each GallaryFactoryModel.DataBean is one page, so the list must not be null.
        return imageModelArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.custom_image_slider1, view, false);

        TouchImageView imageView = imageLayout.findViewById(R.id.image_slider1);

        if (ResourceUtil.getCurrentLanguage(context).equals("ar")) {
            imageView.setRotationY(180);
        }
        // Entries with an empty image get no request and keep the layout's default image.
        if (!TextUtils.isEmpty(imageModelArrayList.get(position).getImage())) {
            Picasso.with(context).load(Uri.encode(imageModelArrayList.get(position).getImage(), "@#&=*+-_.,:!?()/~'%")).into(imageView);

        }

        // The page view also serves as the key object. isViewFromObject matches it by equality and
        // destroyItem removes it.
        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
