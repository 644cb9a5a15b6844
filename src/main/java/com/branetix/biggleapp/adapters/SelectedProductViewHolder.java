/*
 * Looks up the views of a selected-product row once, so the adapter can bind data without
 * searching the layout again.
 */
package com.branetix.biggleapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetix.biggleapp.R;

public class SelectedProductViewHolder extends RecyclerView.ViewHolder {
    protected ImageView picture;
    protected ImageButton removeProduct;
    protected TextView productName;
    protected TextView productBigglePrice;
    protected TextView productPrice;

    /**
     * Each field is found by its id in the row layout, and the cast assumes the view under that id
     * has the matching type.
     */
    public SelectedProductViewHolder(View itemView) {
        super(itemView);
        picture = (ImageView)itemView.findViewById(R.id.selpro_image);
        removeProduct = (ImageButton) itemView.findViewById(R.id.selpro_remove);
        productName = (TextView) itemView.findViewById(R.id.selpro_name);
        productBigglePrice = (TextView)itemView.findViewById(R.id.selpro_biggle_price);
    }
}
