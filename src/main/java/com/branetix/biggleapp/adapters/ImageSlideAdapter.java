/*
 * Feeds a pager with one ImageView per product image URL, loading each through Picasso with a
 * default placeholder. setProduct rebuilds the URL list from the product's ten image fields, and
 * instantiateItem and destroyItem add and remove the views as pages come and go.
 */
package com.branetix.biggleapp.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.model.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageSlideAdapter extends PagerAdapter {
    Context context;
    /**
     * URLs in display order; a page position indexes straight into this list.
     */
    List<String> images = new ArrayList<>();

    public ImageSlideAdapter(Context context, Product product) {
        this.context = context;
        setProduct(product);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    /**
     * Null and empty fields are skipped and the rest are packed in field order, so the pages have
     * no gaps: with image1 and image3 set and image2 empty, the list is [image1, image3] and
     * getCount is 2. A null product yields zero pages.
     */
    public void setProduct(Product product){
        images = new ArrayList<>();
        if(product != null){
            if(product.getImage1() != null && !product.getImage1().isEmpty()) {
                images.add(product.getImage1());
            }
            if(product.getImage2() != null && !product.getImage2().isEmpty()) {
                images.add(product.getImage2());
            }
            if(product.getImage3() != null && !product.getImage3().isEmpty()) {
                images.add(product.getImage3());
            }
            if(product.getImage4() != null && !product.getImage4().isEmpty()) {
                images.add(product.getImage4());
            }
            if(product.getImage5() != null && !product.getImage5().isEmpty()) {
                images.add(product.getImage5());
            }
            if(product.getImage6() != null && !product.getImage6().isEmpty()) {
                images.add(product.getImage6());
            }
            if(product.getImage7() != null && !product.getImage7().isEmpty()) {
                images.add(product.getImage7());
            }
            if(product.getImage8() != null && !product.getImage8().isEmpty()) {
                images.add(product.getImage8());
            }
            if(product.getImage9() != null && !product.getImage9().isEmpty()) {
                images.add(product.getImage9());
            }
            if(product.getImage10() != null && !product.getImage10().isEmpty()) {
                images.add(product.getImage10());
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        Picasso.with(context).cancelRequest(imageView);
        // Spaces are percent-encoded as %20 before loading; other characters are passed through
        // unchanged.
        String picurl = images.get(position).replaceAll(" ","%20");

        Picasso.with(context).load(picurl).placeholder(context.getResources().getDrawable(R.drawable.ic_biggle_default)).into(imageView);
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, found through the key object it
        // returned.
        container.removeView((ImageView) object);
    }
}
