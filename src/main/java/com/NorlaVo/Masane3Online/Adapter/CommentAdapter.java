/*
 * Binds one comment per row: author name, comment text, formatted creation time and avatar. The
 * constructor's type selects an accent colour for the name and the avatar border. The row data
 * comes unchanged from the given list.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Model.NewsDetailFactoryModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<NewsDetailFactoryModel.CommentBean.DataBean> List_Item;
    /**
     * 1 selects colorPrimary1 and 2 selects colorPrimary3. Any other value sets no colour here.
     */
    int type;


    public CommentAdapter(List<NewsDetailFactoryModel.CommentBean.DataBean> list, Context context, int type) {

        List_Item = list;
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_comment_item, parent, false);
        return new MenuItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        final NewsDetailFactoryModel.CommentBean.DataBean bean = List_Item.get(position);

        if (type == 1) {
            menuItemHolder.textUserName.setTextColor(context.getResources().getColor(R.color.colorPrimary1));
            menuItemHolder.imageUser.setBorderColor(context.getResources().getColor(R.color.colorPrimary1));

        } else if (type == 2) {
            menuItemHolder.textUserName.setTextColor(context.getResources().getColor(R.color.colorPrimary3));
            menuItemHolder.imageUser.setBorderColor(context.getResources().getColor(R.color.colorPrimary3));

        }
        // Each comment must carry a non-null user, since its name and image are read without a
        // check.
        menuItemHolder.textUserName.setText(bean.getUser().getName());
        menuItemHolder.textDescrption.setText(bean.getComment());
        // created_at is in seconds and the formatter takes milliseconds. The 1000L literal makes
        // the multiplication long, so for an int value of 3,000,000 seconds the product
        // 3,000,000,000 does not overflow.
        menuItemHolder.textDate.setText(ResourceUtil.getCompleteDate(bean.getCreated_at() * 1000L));

        if (!TextUtils.isEmpty(bean.getUser().getImage())) {
            // fit() resizes the avatar to the view's measured size, waiting for layout if needed.
            // centerInside keeps the whole picture visible within it.
            Picasso.with(context).load(Uri.encode(bean.getUser().getImage(), "@#&=*+-_.,:!?()/~'%")).fit().centerInside().into(menuItemHolder.imageUser);

        } else {
            // With no avatar, cancelling any pending load and clearing the drawable stops a
            // recycled row from showing another user's picture.
            Picasso.with(context).cancelRequest(menuItemHolder.imageUser);
            menuItemHolder.imageUser.setImageDrawable(null);
        }


    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        if (List_Item != null) {
            return List_Item.size();
        }
        return 0;
    }


    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {


        private MyTextView textUserName, textDescrption, textDate;
        private RoundedImageView imageUser;

        public MenuItemViewHolder(View itemView) {
            super(itemView);

            imageUser = itemView.findViewById(R.id.image_user);

            textUserName = itemView.findViewById(R.id.text_name);
            textDescrption = itemView.findViewById(R.id.text_desc);
            textDate = itemView.findViewById(R.id.text_date);
        }
    }
}
