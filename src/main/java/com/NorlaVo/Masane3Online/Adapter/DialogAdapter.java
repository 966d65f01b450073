/*
 * Shows a list of strings, one per row, each centered in a custom text view. onCreateViewHolder
 * inflates the row layout and onBindViewHolder fills the row and wires its tap, which asks for
 * call permission and then shows a call prompt for that row's string through the hosting
 * fragment's activity. The list is stored by reference, so edits to it show only after the adapter
 * is notified.
 */
package com.NorlaVo.Masane3Online.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Fragment.AboutFactoryFragment;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyTextView;

import java.util.ArrayList;

public class DialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<String> List_item;
    Context context;
    int type;
    AboutFactoryFragment aboutFactoryFragment;
    /**
     * The list is kept as given, not copied, and getItemCount reports 0 when it is null. The
     * fragment is kept because the click handler reads its activity at tap time, not at
     * construction.
     */
    public DialogAdapter(ArrayList<String> List_item, Context context, AboutFactoryFragment aboutFactoryFragment) {
        this.List_item = List_item;
        this.context= context;
        this.aboutFactoryFragment = aboutFactoryFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custmer_text_item, parent, false);

        return new MenuItemViewHolder(v);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int postion) {
        // The cast holds because onCreateViewHolder only ever creates MenuItemViewHolder.
        final MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
        menuHolder.name.setText(List_item.get(postion));
        menuHolder.name.setGravity(Gravity.CENTER);
        // The listener sits on the row container rather than the text, so the whole row is the tap
        // target; the captured position is the one at bind time.
        menuHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestCallPermission runs before showAlertCall on every tap, not once per adapter,
                // so the check repeats each time a row is chosen.
                ResourceUtil.requestCallPermission(aboutFactoryFragment.getActivity());
                ResourceUtil.showAlertCall(aboutFactoryFragment.getActivity(),List_item.get(postion));

            }
        });
    }

    @Override
    public int getItemCount() {
        return (List_item != null ? List_item.size() : 0);
    }


    /**
     * Holds the two views found once per inflated row, so binding does not search the view tree
     * again.
     */
    protected class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private MyTextView name;
        private LinearLayout main;


        public MenuItemViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.name);
            main = view.findViewById(R.id.main);


        }

    }



}
