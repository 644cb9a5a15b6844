package com.branetix.biggleapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branetix.biggleapp.R;

/**
 * Holds the title and the clickable row of an item_filter_option row.
 */
public class FilterOptionHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public View item;

    public FilterOptionHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.title);
        item = view.findViewById(R.id.item);
    }
}
