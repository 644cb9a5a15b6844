/*
 * Binds a list of FilterItem objects to checkbox rows in a RecyclerView, with each item's text as
 * the label and its selected flag as the checked state. Toggling a box writes the new state
 * straight back into the list item, so the list itself holds the selections and a rebind reads
 * them back. addAllItems swaps in a whole new list and redraws every row.
 */
package com.branetix.biggleapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.model.FilterItem;

import java.util.List;

public class CheckboxItemAdapter extends RecyclerView.Adapter<CheckboxItemHolder> {

    private List<FilterItem> itemsList;

    public CheckboxItemAdapter(List<FilterItem> itemsList) {
        this.itemsList = itemsList;

    }

    @Override
    public CheckboxItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_checkbox, parent, false);
        CheckboxItemHolder mh = new CheckboxItemHolder(itemView);
        return mh;
    }

    @Override
    public void onBindViewHolder(CheckboxItemHolder holder, final int position) {
        final FilterItem mItem = itemsList.get(position);
        holder.item.setText(mItem.getItem());
        // detach the recycled holder's old listener so setChecked doesn't update the previous item
        holder.item.setOnCheckedChangeListener(null);
        holder.item.setChecked(mItem.isSelected());

        holder.item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updates the FilterItem at the position captured when this row was bound, so a
                // later rebind shows the stored value through setChecked(isSelected()).
                itemsList.get(position).setSelected(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    public void addAllItems(List<FilterItem> items){
        itemsList = items;
        this.notifyDataSetChanged();
    }

}
