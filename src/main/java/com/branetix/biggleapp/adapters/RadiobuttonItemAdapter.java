package com.branetix.biggleapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.model.FilterItem;

import java.util.List;

/**
 * This is the adapter for displaying item list in filter
 */

public class RadiobuttonItemAdapter extends RecyclerView.Adapter<RadioButtonItemHolder> {

    /**
     * Position of the row last marked selected, or -1 before any row has been checked in this
     * adapter.
     */
    int lastSelected = -1;

    private List<FilterItem> itemsList;

    public RadiobuttonItemAdapter(List<FilterItem>itemsList) {
        this.itemsList = itemsList;
    }

    @Override
    public RadioButtonItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //inflate the layout
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_checkbox, parent, false);

        RadioButtonItemHolder rcv = new RadioButtonItemHolder(itemView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RadioButtonItemHolder holder, final int position) {
        // position is captured as final by the listener, so it stays tied to the position at bind
        // time.
        final FilterItem item = itemsList.get(position);
        holder.item.setText(item.getItem());
        // The listener of the row's previous position is removed first, so setChecked can't fire it.
        holder.item.setOnCheckedChangeListener(null);
        holder.item.setChecked(item.isSelected());
        holder.item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only one item stays selected: the previously chosen item is cleared and redrawn
                // before the new one is set.
                if(b && lastSelected != -1) {
                    itemsList.get(lastSelected).setSelected(false);
                    notifyItemChanged(lastSelected);
                }
                // The item follows its button's checked state.
                itemsList.get(position).setSelected(b);
                if(b) {
                    lastSelected = position;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    public void addAllItems(List<FilterItem> items) {
        // The list is replaced, not merged, so no row of it counts as last selected yet.
        this.itemsList = items;
        lastSelected = -1;
        notifyDataSetChanged();
    }
}
