/*
 * Supplies a horizontal RecyclerView with one image cell per product photo, mapping each position
 * to the matching numbered image field of a single Product. getItemCount counts the filled image
 * fields from the first one, and onBindViewHolder relies on that count so each bound position has
 * a usable URL. Each cell loads its image through Picasso. When tapped, a cell reports the
 * product's id, name, prices and the tapped image URL to the SelectedImageInterface callback.
 * setProduct swaps the product but does not redraw the list.
 */
package com.branetix.biggleapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.model.Product;
import com.squareup.picasso.Picasso;

public class ProductImageHorizontalAdapter extends RecyclerView.Adapter<ProductImageViewHolder> {

    Context mContext;
    /**
     * Receives the product details and image URL whenever a cell is tapped.
     */
    SelectedImageInterface selectedImageInterface;
    private Product product;

    public ProductImageHorizontalAdapter(Product product, Context context, SelectedImageInterface selectedImageInterface) {
        this.mContext = context;
        this.selectedImageInterface = selectedImageInterface;
        this.product = product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public ProductImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_image, viewGroup, false);
        return new ProductImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductImageViewHolder viewHolder, int i) {

        // Positions 0 to 9 map to image1 to image10. Because getItemCount stops at the first empty
        // field, every bound position has a non-null, non-empty URL; for example, with only image1
        // and image2 filled, only positions 0 and 1 are ever bound.
        String url = "";
        switch (i) {
            case 0 : url = product.getImage1();
                break;
            case 1 : url = product.getImage2();
                break;
            case 2 : url = product.getImage3();
                break;
            case 3 : url = product.getImage4();
                break;
            case 4 : url = product.getImage5();
                break;
            case 5 : url = product.getImage6();
                break;
            case 6 : url = product.getImage7();
                break;
            case 7 : url = product.getImage8();
                break;
            case 8 : url = product.getImage9();
                break;
            case 9 : url = product.getImage10();
        }

        // The URL is kept in the view's tag, so the click handler reads whatever image this
        // recycled view shows now.
        viewHolder.picture.setTag(url);
        viewHolder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Biggle price falls back to the regular price when the product has no Biggle
                // discount.
                selectedImageInterface.selectedImage(product.getProductId(), product.getName(), product.getPrice(),
                        product.getBiggleDiscount() != null? product.getBiggleDiscount() : product.getPrice(),
                        product.getDiscountPrice(),
                        (String) view.getTag());
            }
        });

        // Cancelling first stops a slower load, started for this recycled view's earlier position,
        // from overwriting the new image.
        Picasso.with(mContext).cancelRequest(viewHolder.picture);

        // Only spaces are percent-encoded, so file names with spaces still load; other characters
        // pass through unchanged.
        String picurl = url.replaceAll(" ", "%20");
        Picasso.with(mContext).load(picurl)
                .placeholder(mContext.getResources().getDrawable(R.drawable.ic_biggle_default))
                .into(viewHolder.picture);
    }

    @Override
    public int getItemCount() {
        // Counts filled image fields in order and stops at the first null or empty one. For
        // example, image1 and image2 set, image3 empty and image4 set gives 2, so image4 is never
        // shown.
        int ctr = 0;
        if (product.getImage1() != null && !product.getImage1().isEmpty()) {
            ctr++;
            if (product.getImage2() != null&& !product.getImage2().isEmpty()) {
                ctr++;
                if (product.getImage3() != null&& !product.getImage3().isEmpty()) {
                    ctr++;
                    if (product.getImage4() != null&& !product.getImage4().isEmpty()) {
                        ctr++;
                        if (product.getImage5() != null&& !product.getImage5().isEmpty()) {
                            ctr++;
                            if (product.getImage6() != null&& !product.getImage6().isEmpty()) {
                                ctr++;
                                if (product.getImage7() != null&& !product.getImage7().isEmpty()) {
                                    ctr++;
                                    if (product.getImage8() != null&& !product.getImage8().isEmpty()) {
                                        ctr++;
                                        if (product.getImage9() != null&& !product.getImage9().isEmpty()) {
                                            ctr++;

                                            if (product.getImage10() != null&& !product.getImage10().isEmpty()) {
                                                ctr++;
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        return ctr;
    }

    /**
     * Trims whitespace before parsing; null or unparseable input yields 0.0. For example, " 12.50
     * " gives 12.5 and "abc" gives 0.0.
     */
    public Double parseDouble(String strNumber) {
        Double value;
        try {
            if (strNumber == null) {
                value = 0.0;
            } else {
                value = Double.parseDouble(strNumber.trim());
            }
        } catch (NumberFormatException e) {
            value = 0.0;
        }

        return value;
    }

}
