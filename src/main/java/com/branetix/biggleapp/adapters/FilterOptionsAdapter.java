/*
 * Lists FilterItem options as a single-choice RecyclerView. The row at selectedPosition gets the
 * dark bordered background and every other row gets the white one. A tap reports the row index to
 * the SelectedItemInterface, records it and rebinds every row so the old highlight clears.
 */
package com.branetix.biggleapp.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.model.FilterItem;

import java.util.List;

public class FilterOptionsAdapter extends RecyclerView.Adapter<FilterOptionHolder> {

    private List<FilterItem> itemsList;
    private Context context;
    private SelectedItemInterface selectedItemInterface;
    /**
     * Starts at 0, so the first row shows as selected before any tap, even though no callback has
     * fired.
     */
    private int selectedPosition = 0;

    public FilterOptionsAdapter(Context context, List<FilterItem> itemsList, SelectedItemInterface selectedItemInterface) {
        this.itemsList = itemsList;
        this.selectedItemInterface = selectedItemInterface;
        this.context = context;
    }

    @Override
    public FilterOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_option, parent, false);
        FilterOptionHolder mh = new FilterOptionHolder(itemView);
        return mh;
    }

    @Override
    public void onBindViewHolder(final FilterOptionHolder holder, final int position) {
        final FilterItem mItem = itemsList.get(position);
        holder.title.setText(mItem.getItem());
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the highlight moves; tapping row 2 reports 2, then the
                // rebind turns row 2 dark and row 0 white.
                selectedItemInterface.selectedItem(position);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        if(selectedPosition == position){
            holder.item.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.border_dark_bg));
        }else{
            holder.item.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.border_white_bg));
        }
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * Lets the owner turn an index from the callback back into its FilterItem.
     */
    public FilterItem getItem(int position){ return itemsList.get(position);}
}
