/*
 * Shows products in a horizontal RecyclerView, each row with name, merchant, price and a
 * discounted price. Tapping the picture passes the Product to the SelectedProductInterface.
 * Tapping the description view opens ProductDetailActivity with the row index and a
 * navigatedFromSearch value of 4. The product list is a public static field, so all instances and
 * any other class reading it share one list. The newest constructor or setProducts call decides
 * what all of them show.
 */
package com.branetix.biggleapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.activities.ProductDetailActivity;
import com.branetix.biggleapp.model.Product;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductHorizontalAdapter extends RecyclerView.Adapter<ProductViewHolder> {

    public static List<Product> dataSet;
    Context mContext;

    SelectedProductInterface selectedProductInterface;

    private View.OnClickListener productSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Product product  = (Product) v.getTag();
            selectedProductInterface.selectedProduct(product);
        }
    };

    private View.OnClickListener viewDetailsListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // Only the row index travels in the Intent; the Product itself is not attached.
            Bundle bundle = new Bundle();
            bundle.putInt("navigatedFromSearch", 4);
            bundle.putInt("position", (Integer) v.getTag());
            Intent intent = new Intent(mContext, ProductDetailActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    };

    public ProductHorizontalAdapter(List<Product> data, Context ctx, SelectedProductInterface selectedProductInterface) {
        // A non-empty previous list is emptied before it is replaced.
        if(dataSet != null && !dataSet.isEmpty()) {
            dataSet.clear();
        }
        this.dataSet = data;
        this.mContext = ctx;
        this.selectedProductInterface = selectedProductInterface;
    }

    public void setProducts(List<Product> products){
        // Replaces the shared static list for every instance.
        this.dataSet = products;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_product, parent, false);
        ProductViewHolder mh = new ProductViewHolder(itemView);
        return mh;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        final   Product product = dataSet.get(position);
        holder.name.setText(product.getName());
        holder.merchant.setText(product.getMerchantName());
        holder.price.setText("Price: RM "+product.getPrice());
        // Shows the discount value when it is non-null and the plain price otherwise, under a
        // two-line label.
        holder.bigglePrice.setText("Biggle\nRM"+ (product.getBiggleDiscount()!= null ? product.getBiggleDiscount() : product.getPrice()));

        // The tag carries the Product, so the shared productSelectListener knows which row was
        // tapped.
        holder.picture.setTag(product);
        holder.picture.setOnClickListener(productSelectListener);

        holder.viewDesc.setTag(position);
        holder.viewDesc.setOnClickListener(viewDetailsListener);

        Picasso.with(mContext).cancelRequest(holder.picture);
        // A null image1 leaves the placeholder.
        String picurl = product.getImage1() == null ? null : product.getImage1().replaceAll(" ", "%20");
        Picasso.with(mContext).load(picurl).placeholder(mContext.getResources().getDrawable(R.drawable.ic_biggle_default)).into(holder.picture);


    }

    @Override
    public int getItemCount() {
        return  dataSet.size();
    }

    /**
     * Returns 0.0 both for null and for text that is not a number after trimming; " 3.5 " gives
     * 3.5 and "abc" gives 0.0.
     */
    public Double parseDouble(String strNumber) {

        Double doubleValue;
        try {
            doubleValue = strNumber  == null ? 0.0 : Double.parseDouble(strNumber.trim());
        } catch (NumberFormatException e) {
            doubleValue = 0.0;
        }

        return doubleValue;
    }
}
