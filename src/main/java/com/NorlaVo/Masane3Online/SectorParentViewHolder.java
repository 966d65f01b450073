/*
 * Holds the views of one parent (sector) row in the expandable list: the sector name, the drop
 * arrow, the row container, the divider line and the check image. The fields are public so an
 * adapter can bind them directly. The constructor looks each view up once per recycled holder.
 */
package com.NorlaVo.Masane3Online;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.NorlaVo.Masane3Online.view.MyTextView;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

public class SectorParentViewHolder extends ParentViewHolder {

    public MyTextView textSector;
    public ImageView imageDrop;
    public LinearLayout mLinearLayout , linLine ;
    public ImageView imageCheak ;


    public SectorParentViewHolder(View itemView) {
        super(itemView);

        textSector =  itemView.findViewById(R.id.txt_sector_item);
        imageDrop = itemView.findViewById(R.id.image_drop);
        mLinearLayout = itemView.findViewById(R.id.lin);
        linLine = itemView.findViewById(R.id.lin_line);
        imageCheak = itemView.findViewById(R.id.image_cheak) ;
    }

}
