/*
 * Holds the CheckBox found by R.id.item in an inflated row, so the adapter can set its label and
 * checked state.
 */
package com.branetix.biggleapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.branetix.biggleapp.R;

public class CheckboxItemHolder extends RecyclerView.ViewHolder {

    public CheckBox item;

    public CheckboxItemHolder(View view) {
        super(view);
        item = (CheckBox) view.findViewById(R.id.item);

    }
}
