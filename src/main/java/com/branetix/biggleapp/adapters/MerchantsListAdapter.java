/*
 * Supplies grid cells for merchants, each with a name, a Picasso-loaded logo and a tick whose
 * visibility marks whether the merchant's id is in selectedMerchants. Tapping the logo or the tick
 * toggles that id in the list and the tick together. It refuses to drop the last remaining id, so
 * one merchant stays selected once any is. The selection list is stored as passed, so these
 * changes land in the caller's list.
 */
package com.branetix.biggleapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.model.Merchant;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MerchantsListAdapter extends BaseAdapter {

    List<Merchant> merchants;
    private Context context;
    public List<String> selectedMerchants;


    public MerchantsListAdapter(Context context, List<Merchant> products , List<String> selected){
        this.context = context;
        this.merchants = products;
        this.selectedMerchants = selected;
    }

    /**
     * A null argument keeps the current merchants.
     */
    public void resetAndAddAll(List<Merchant> newResults) {
        if(newResults != null)
            merchants = newResults;
    }

    @Override
    public int getCount() {
        return merchants.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View gridView = convertView;

        // Reuses a recycled cell when one is given; otherwise inflates item_merchant with no
        // parent.
        if(convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = layoutInflater.inflate(R.layout.item_merchant, null);

        }

        TextView productName = (TextView) gridView.findViewById(R.id.merchant_title);
        productName.setText(merchants.get(position).getName());

        final ImageView merchantImage =(ImageView) gridView.findViewById(R.id.merchant_image);
        final ImageButton selectMerchant = (ImageButton) gridView.findViewById(R.id.merchant_select);

        // A null selection list is shown as nothing selected.
        if(selectedMerchants != null && selectedMerchants.contains(merchants.get(position).getMerchantId())){
            selectMerchant.setVisibility(View.VISIBLE);
        }else{
            selectMerchant.setVisibility(View.INVISIBLE);
        }
        // A tap reads the tick's visibility as the selected state, so the tick must match
        // selectedMerchants as set just above.
        merchantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectMerchant.getVisibility() == View.VISIBLE){
                    // With only one id left, a tap shows a toast and leaves both the tick and the
                    // list as they are.
                    if(selectedMerchants.size() > 1) {
                        selectMerchant.setVisibility(View.INVISIBLE);
                        selectedMerchants.remove(merchants.get(position).getMerchantId());
                    }else{
                        Toast.makeText(context, "Atleast one merchant need to be set", Toast.LENGTH_LONG).show();
                    }
                }else{
                    selectMerchant.setVisibility(View.VISIBLE);
                    selectedMerchants.add(merchants.get(position).getMerchantId());
                }
            }
        });
        // Same toggle as the logo listener, so either view can select or deselect the merchant.
        selectMerchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectMerchant.getVisibility() == View.VISIBLE){
                    if(selectedMerchants.size() > 1) {
                        selectMerchant.setVisibility(View.INVISIBLE);
                        selectedMerchants.remove(merchants.get(position).getMerchantId());
                    }else{
                        Toast.makeText(context, "Atleast one merchant need to be set", Toast.LENGTH_LONG).show();
                    }
                }else{
                    selectMerchant.setVisibility(View.VISIBLE);
                    selectedMerchants.add(merchants.get(position).getMerchantId());
                }
            }
        });

        Picasso.with(context).cancelRequest(merchantImage);
        // Spaces in the logo URL become %20. The cancel just above stops an earlier request on a
        // recycled ImageView from loading into this cell.
        String picurl = merchants.get(position).getImageUrl().replaceAll(" ", "%20");
        Picasso.with(context).load(picurl).placeholder(context.getResources().getDrawable(R.drawable.ic_biggle_default)).into(merchantImage);

        return gridView;
    }

    /**
     * Swaps the list used for both display and toggling; it is stored as given.
     */
    public void setSelectedMerchants(List<String> merchants){
        selectedMerchants = merchants;
    }
}
