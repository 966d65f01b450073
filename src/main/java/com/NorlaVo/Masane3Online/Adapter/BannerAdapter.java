/*
 * Supplies a ViewPager with one page per image URL string. Each page is inflated from the slider
 * layout, and Picasso fills its ImageView from the percent-encoded URL. The page is mirrored
 * horizontally when the app language is "ar". Tapping a page starts FullImageActivity with the
 * whole list and the tapped index. No page state is kept across save and restore.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.NorlaVo.Masane3Online.Activity.FullImageActivity;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {
    private ArrayList<String> imageModelArrayList;
    private LayoutInflater inflater;
    private Context context;

    public BannerAdapter(Context context, ArrayList<String> imageModelArrayList) {
        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageModelArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.custom_image_slider, view, false);

        ImageView imageView = imageLayout.findViewById(R.id.image_slider);

        if (ResourceUtil.getCurrentLanguage(context).equals("ar")) {
            imageView.setRotationY(180);
        }

        // Empty or null entries get no load request, so the image view stays as inflated.
        if (!TextUtils.isEmpty(imageModelArrayList.get(position))) {
            // Uri.encode escapes characters outside the allowed set, so a space becomes %20.
            // Because '%' is allowed, escapes already in the URL stay intact.
            Picasso.with(context).load(Uri.encode(imageModelArrayList.get(position), "@#&=*+-_.,:!?()/~'%")).into(imageView);

        }

        imageView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             Intent i = new Intent(context,FullImageActivity.class);
                                             // The list goes in as a Serializable extra under
                                             // "image", next to the "from_slider" flag and the
                                             // tapped index under "pos".
                                             i.putExtra("from_slider",true);
                                             i.putExtra("image",imageModelArrayList);
                                             i.putExtra("pos",position);
                                             context.startActivity(i);
                                         }
                                     }
        );
        // PagerAdapter requires the page to be added here. The same view is returned as the page
        // key: isViewFromObject compares it by equality, and destroyItem casts it back to View to
        // remove it.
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
