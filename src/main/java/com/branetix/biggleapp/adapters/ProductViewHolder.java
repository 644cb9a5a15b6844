/*
 * Caches the views of one product row in a RecyclerView: image, name, price, bigglePrice, merchant
 * and a view_desc icon, found once by id in the constructor so binding code can set them directly.
 * The fields are protected, so only same-package or subclass code reaches them.
 */
package com.branetix.biggleapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetix.biggleapp.R;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    protected ImageView picture, viewDesc;
    protected TextView name, price, bigglePrice, merchant;

    public ProductViewHolder(View itemView) {
        super(itemView);

        picture = (ImageView)  itemView.findViewById(R.id.chatpro_image);
        name = (TextView) itemView.findViewById(R.id.chatpro_name);
        price = (TextView) itemView.findViewById(R.id.chatpro_price);
        bigglePrice = (TextView) itemView.findViewById(R.id.chatpro_biggle_price);
        merchant = (TextView) itemView.findViewById(R.id.chatpro_merchant);
        viewDesc = (ImageView) itemView.findViewById(R.id.view_desc);
    }

}
