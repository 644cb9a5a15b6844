/*
 * Shows FilterItem labels in a RecyclerView using the item_filter_option row layout and
 * FilterOptionHolder. Rows only display text and have no click handling or selection state, unlike
 * the adapter that uses the same layout to track a selected row.
 */
package com.branetix.biggleapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.model.FilterItem;

import java.util.List;

public class FilterItemAdapter extends RecyclerView.Adapter<FilterOptionHolder> {

    private List<FilterItem> itemsList;

    public FilterItemAdapter(List<FilterItem> itemsList) {
        this.itemsList = itemsList;

    }

    @Override
    public FilterOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_option, parent, false);
        FilterOptionHolder mh = new FilterOptionHolder(itemView);
        return mh;
    }

    @Override
    public void onBindViewHolder(FilterOptionHolder holder, int position) {
        final FilterItem mItem = itemsList.get(position);
        // Only title is set; the holder's other views keep their layout defaults.
        holder.title.setText(mItem.getItem());
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }
}
