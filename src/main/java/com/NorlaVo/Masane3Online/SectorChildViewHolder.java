/*
 * Holds the views of one child row in the expandable sector list: the city name, the row
 * container, the divider line and the check image. The constructor looks each view up once, so
 * binding a recycled row does not search the view tree again.
 */
package com.NorlaVo.Masane3Online;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.NorlaVo.Masane3Online.view.MyTextView;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

public class SectorChildViewHolder extends ChildViewHolder {

    private MyTextView Textcity;

    private LinearLayout mLinearLayout , linLine ;

    private ImageView imageCheak ;

    public SectorChildViewHolder(View itemView) {
        super(itemView);

        Textcity =  itemView.findViewById(R.id.txt_country_item);
        mLinearLayout = itemView.findViewById(R.id.lin);
        linLine = itemView.findViewById(R.id.lin_line) ;
        imageCheak = itemView.findViewById(R.id.image_cheak) ;

    }
}
