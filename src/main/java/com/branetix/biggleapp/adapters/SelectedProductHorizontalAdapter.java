/*
 * Shows selected products as rows, each with a name, a price, a picture and a remove button, and
 * keeps a container layout visible only while the list has items. The list passed in is held by
 * reference, so changes made here and by the caller touch the same list. Adding puts a new product
 * at the front and skips one already present. Removing through a row's button drops the product,
 * updates visibility, tells the listener and redraws the rows.
 */
package com.branetix.biggleapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.model.Product;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * This is the adapter for displaying selected products.
 */
public class SelectedProductHorizontalAdapter extends RecyclerView.Adapter<SelectedProductViewHolder> {
    Context mContext;
    LinearLayout selectedProductsLayout;
    SelectedProductInterface selectedProductInterface;

    private List<Product> dataSet;

    /**
     * Each remove button carries its product as a tag, so one shared listener knows which product
     * to drop; the listener gets true because the tap came from this list.
     */
    private View.OnClickListener removeProduct = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Product product = (Product) v.getTag();
            dataSet.remove(product);
            showLayout();
            selectedProductInterface.removeProduct(product,true);
            SelectedProductHorizontalAdapter.this.notifyDataSetChanged();
        }
    };

    public SelectedProductHorizontalAdapter(List<Product> data, Context context, LinearLayout selectedProductsLayout, SelectedProductInterface selectedProductInterface) {
        this.dataSet = data;
        this.mContext = context;
        this.selectedProductsLayout = selectedProductsLayout;
        this.selectedProductInterface = selectedProductInterface;
    }

    public void addProduct(Product product) {
        // contains uses the product's equals, so an equal product is never added twice.
        if(!this.dataSet.contains(product)) {
            this.dataSet.add(0,product);
        }
        showLayout();
    }

    @Override
    public SelectedProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //inflate the layout
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_selected_product, parent, false);

        SelectedProductViewHolder rcv = new SelectedProductViewHolder(itemView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(SelectedProductViewHolder holder, int position) {
        Product product = dataSet.get(position);
        holder.productName.setText(product.getName());

        // Shows the Biggle discount when there is one and the plain price otherwise, e.g. a
        // discount of 9.90 gives "RM 9.90".
        holder.productBigglePrice.setText("RM " + (product.getBiggleDiscount() !=null ? product.getBiggleDiscount() : product.getPrice()));
        // Cancels any load still pending for this recycled image view, so an earlier row's picture
        // can't arrive late over this one.
        Picasso.with(mContext).cancelRequest(holder.picture);
        // Encodes spaces so the URL can be loaded, e.g. "a b.jpg" becomes "a%20b.jpg". Other
        // characters are left as they are; a null image1 leaves the placeholder.
        String picurl = product.getImage1() == null ? null : product.getImage1().replaceAll(" ", "%20");
        Picasso.with(mContext)
                .load(picurl)
                .placeholder(mContext.getResources().getDrawable(R.drawable.ic_biggle_default))//the image to display while the url image is downloading
                .into(holder.picture);

        holder.removeProduct.setTag(product);
        holder.removeProduct.setOnClickListener(removeProduct);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void showLayout() {
        if(dataSet != null && dataSet.size() > 0) {
            selectedProductsLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the container's space in the layout, unlike GONE.
            selectedProductsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the button path, this neither calls the listener nor requests a redraw.
     */
    public void removeProduct(Product product) {
        dataSet.remove(product);
        showLayout();
    }
}
