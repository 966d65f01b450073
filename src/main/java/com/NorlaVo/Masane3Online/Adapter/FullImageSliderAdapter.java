/*
 * Pages through a plain list of image URL strings, with one zoomable TouchImageView page per
 * string. Each image is loaded with Picasso after percent-encoding and mirrored horizontally when
 * the language is "ar". Pages have no click action, and saveState stores nothing.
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

import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FullImageSliderAdapter extends PagerAdapter {
    private ArrayList<String> imageModelArrayList;
    private LayoutInflater inflater;
    private Context context;

    public FullImageSliderAdapter(Context context, ArrayList<String> imageModelArrayList) {
        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One page per URL string, so the list must not be null.
        return imageModelArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.custom_image_slider1, view, false);

        TouchImageView imageView = imageLayout.findViewById(R.id.image_slider1);

        if (ResourceUtil.getCurrentLanguage(context).equals("ar")) {
            imageView.setRotationY(180);
        }
        // Empty strings skip loading, so the image view stays as inflated.
        if (!TextUtils.isEmpty(imageModelArrayList.get(position))) {
            Picasso.with(context).load(Uri.encode(imageModelArrayList.get(position), "@#&=*+-_.,:!?()/~'%")).into(imageView);

        }

        // The added view doubles as the page key, so destroyItem can cast it back to View and
        // remove it from the container.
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
