/*
 * Shows a gallery as rows of three images. The constructor cuts the flat item list into rows,
 * getItemViewType alternates two row layouts by parity, and onBindViewHolder loads each row's
 * filled slots with Picasso. The adapter is also the click listener for every image view, and each
 * view carries its row position as a tag. onClick turns the tag and the view id into a slot, then
 * opens FullImageActivity with the whole flat list, the tapped image's link and the row position.
 * The rows are built once, while the flat list is kept by reference and sent as it is.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.FullImageActivity;
import com.NorlaVo.Masane3Online.Model.GallaryFactoryModel;
import com.NorlaVo.Masane3Online.Model.ImageGallaryThreeModel;
import com.NorlaVo.Masane3Online.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GallaryFactoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The flat list as passed in. onClick casts it to Serializable and sends all of it as the
     * "image" extra, so its runtime class must be serializable or the cast throws
     * ClassCastException.
     */
    private List<GallaryFactoryModel.DataBean> List_Item;
    /**
     * Rows of up to three items, built once in the constructor; the row at index r holds flat
     * items 3r, 3r+1 and 3r+2 in slots img1, img2 and img3.
     */
    private List<ImageGallaryThreeModel> ListItemThree;
    private Context context;
    /**
     * Picks the supplier layouts in onCreateViewHolder and stays fixed for the adapter's lifetime.
     */
    private boolean isSuplier;

    /**
     * list must not be null, because chopped reads its size. For example, 7 items give the rows
     * (a,b,c), (d,e,f) and (g,null,null). Only the last row can have null slots, and an empty list
     * gives zero rows.
     */
    public GallaryFactoryAdapter(List<GallaryFactoryModel.DataBean> list, Context context, boolean isSuplier) {
        this.List_Item = list;
        this.isSuplier = isSuplier;
        ListItemThree = new ArrayList<>();
        // Each part is a copy, so later adds or removals on list change neither the rows nor the
        // row count; only the "image" extra, which sends List_Item itself, sees such changes.
        List<List<GallaryFactoryModel.DataBean>> chopped = chopped(List_Item, 3);

        // With a part length of 3, chopped yields parts of 1 to 3 items and never an empty one, so
        // one of the three branches always matches.
        for (int i = 0; i < chopped.size(); i++) {
            if (chopped.get(i).size() == 3) {
                ListItemThree.add(new ImageGallaryThreeModel(chopped.get(i).get(0), chopped.get(i).get(1), chopped.get(i).get(2)));
            } else if (chopped.get(i).size() == 2) {
                ListItemThree.add(new ImageGallaryThreeModel(chopped.get(i).get(0), chopped.get(i).get(1), null));
            } else if (chopped.get(i).size() == 1) {
                ListItemThree.add(new ImageGallaryThreeModel(chopped.get(i).get(0), null, null));
            }
        }
        this.context = context;
    }

    // chops a list into non-view lists of n length
    static <T> List<List<T>> chopped(List<T> list, final int L) {
        // L must be positive, since with 0 the index never advances. Trace for N = 7 and L = 3: i
        // takes 0, 3 and 6, giving the subList ranges [0,3), [3,6) and [6,7), where Math.min caps
        // the last end at 7 instead of 9.
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder vh;
        // The view type comes from getItemViewType, 0 for even rows and 2 for odd rows. isSuplier
        // picks the supplier variant of each layout.
        switch (viewType) {
            case 0:
                if (isSuplier) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_gallary_suplier, parent, false);
                    vh = new MenuItemViewHolder(view);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_gallary, parent, false);
                    vh = new MenuItemViewHolder(view);
                }
                break;
            case 2:
                if (isSuplier) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_gallary1_suplier, parent, false);
                    vh = new MenuItemViewHolder(view);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_gallary1, parent, false);
                    vh = new MenuItemViewHolder(view);
                }
                break;
            default:
                // The default branch ignores isSuplier and uses the plain even-row layout.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_gallary, parent, false);
                vh = new MenuItemViewHolder(view);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates MenuItemViewHolder.
        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        // The slots map to views in a crossed order: img1 goes to imageGallary2, img2 to
        // imageGallary and img3 to imageGallary1. onClick relies on this same mapping. Uri.encode
        // escapes everything outside the allowed set, such as spaces and non-ASCII characters, but
        // keeps URL delimiters. It also keeps '%', so sequences that are already escaped aren't
        // encoded twice. An empty slot of a partial last row is cleared, since the view may have
        // shown another row's image.
        if (ListItemThree.get(position).getImg1() != null) {
            Picasso.with(context)
                    .load(Uri.encode(ListItemThree.get(position).getImg1().getImage(), "@#&=*+-_.,:!?()/~'%"))
                    .into(menuItemHolder.imageGallary2);
        }
        if (ListItemThree.get(position).getImg2() != null) {
            Picasso.with(context)
                    .load(Uri.encode(ListItemThree.get(position).getImg2().getImage(), "@#&=*+-_.,:!?()/~'%"))
                    .into(menuItemHolder.imageGallary);
        } else {
            Picasso.with(context).cancelRequest(menuItemHolder.imageGallary);
            menuItemHolder.imageGallary.setImageDrawable(null);
        }
        if (ListItemThree.get(position).getImg3() != null) {
            Picasso.with(context)
                    .load(Uri.encode(ListItemThree.get(position).getImg3().getImage(), "@#&=*+-_.,:!?()/~'%"))
                    .into(menuItemHolder.imageGallary1);
        } else {
            Picasso.with(context).cancelRequest(menuItemHolder.imageGallary1);
            menuItemHolder.imageGallary1.setImageDrawable(null);
        }

        // Listeners and tags are set again on every bind because holders are recycled. The fresh
        // tag makes onClick look up this row and not one the holder showed before.
        menuItemHolder.imageGallary.setOnClickListener(this);
        menuItemHolder.imageGallary1.setOnClickListener(this);
        menuItemHolder.imageGallary2.setOnClickListener(this);
        menuItemHolder.imageGallary.setTag(position);
        menuItemHolder.imageGallary1.setTag(position);
        menuItemHolder.imageGallary2.setTag(position);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, FullImageActivity.class);
        // The tag is the row index written in onBindViewHolder, so model is the tapped view's row.
        ImageGallaryThreeModel model = ListItemThree.get((Integer) v.getTag());
        // pos is the row index, not the item's index in List_Item: a tap on any slot of row 1
        // sends 1, while that row's items sit at flat indexes 3, 4 and 5.
        int pos = (Integer) v.getTag();
        // A tap on an empty slot returns before any extra is added, so no activity starts.
        switch (v.getId()) {
            case R.id.image_gallary:
                if (model.getImg2() == null) {
                    return;
                }
                intent.putExtra("image", (Serializable) List_Item);
                intent.putExtra("link", model.getImg2().getImage());
                break;
            case R.id.image_gallary1:
                if (model.getImg3() == null) {
                    return;
                }
                intent.putExtra("image", (Serializable) List_Item);
                intent.putExtra("link", model.getImg3().getImage());
                break;
            case R.id.image_gallary2:
                if (model.getImg1() == null) {
                    return;
                }
                intent.putExtra("image", (Serializable) List_Item);
                intent.putExtra("link", model.getImg1().getImage());
                break;
        }
        // Every tap that reaches this point carries these two flags and the row position.
        intent.putExtra("from_slider", false);
        intent.putExtra("from_gallary", true);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    // even and odd rows use alternating layouts
    @Override
    public int getItemViewType(int position) {
        // Row 0 gives type 0, row 1 gives 2 and row 2 gives 0 again. Any remainder other than 0,
        // including a negative one, falls to default and gives 2.
        switch (position % 2) {
            case 0:
                return 0;
            default:
            case 1:
                return 2;
        }
    }

    @Override
    public int getItemCount() {
        // ListItemThree is set in the constructor, so the count is the number of rows, which is
        // n/3 rounded up: 6 items give 2 rows and 10 give 4.
        return (null != ListItemThree ? ListItemThree.size() : 0);
    }

    /**
     * Holds the three image views of one row. onBindViewHolder fills them, and onClick tells them
     * apart by view id.
     */
    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageGallary, imageGallary1, imageGallary2;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            imageGallary = itemView.findViewById(R.id.image_gallary);
            imageGallary1 = itemView.findViewById(R.id.image_gallary1);
            imageGallary2 = itemView.findViewById(R.id.image_gallary2);

        }
    }
}
