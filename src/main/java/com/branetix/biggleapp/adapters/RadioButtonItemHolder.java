/*
 * Caches the single RadioButton with id item from a RecyclerView row, exposing it through a public
 * field for the binding adapter.
 */
package com.branetix.biggleapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.branetix.biggleapp.R;

public class RadioButtonItemHolder extends RecyclerView.ViewHolder {
    public RadioButton item;

    public RadioButtonItemHolder(View view) {
        super(view);
        item = (RadioButton) view.findViewById(R.id.item);
    }
}
