/*
 * Fills a grid of shop cells, each with a merchant's name and picture, from a list of merchants.
 * Cells are reused when the grid hands back an old view, so each bind overwrites both the text and
 * the image.
 */
package com.branetix.biggleapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.model.Merchant;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopsAdapter extends BaseAdapter {
    private Context context;
    List<Merchant> merchants;

    public ShopsAdapter(Context context, List<Merchant> merchants) {
        this.context = context;
        this.merchants = merchants;
    }

    /**
     * A null list is ignored and the current merchants are kept.
     */
    public void resetAndAddAll(List<Merchant> merchants) {
        if(merchants != null) {
            this.merchants = merchants;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid;

        // A new cell is inflated only when no old view is offered for reuse.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = inflater.inflate(R.layout.item_shop, null);

        } else {
            grid = convertView;
        }

        TextView productName = (TextView) grid .findViewById(R.id.merchant_title);
        productName.setText(merchants.get(position).getName());

        ImageView merchantImage = (ImageView) grid .findViewById(R.id.merchant_image);

        // Stops a pending load for this reused image view, so another merchant's picture can't
        // land in it.
        Picasso.with(context).cancelRequest(merchantImage);
        // Spaces are encoded as %20, e.g. "my shop.png" becomes "my%20shop.png".
        String picurl = merchants.get(position).getImageUrl().replaceAll(" ", "%20");
        Picasso.with(context)
                .load(picurl)
                .placeholder(context.getResources().getDrawable(R.drawable.ic_biggle_default))//the image to display while the url image is downloading
                .into(merchantImage);

        return grid;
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
}
