/*
 * Holds the single ImageView of a product image cell, looked up once at creation so each bind can
 * reuse it.
 */
package com.branetix.biggleapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.branetix.biggleapp.R;

public class ProductImageViewHolder extends RecyclerView.ViewHolder {

    protected ImageView picture;

    public ProductImageViewHolder(View itemView) {
        super(itemView);

        picture = (ImageView) itemView.findViewById(R.id.proimg_image);

    }

}
