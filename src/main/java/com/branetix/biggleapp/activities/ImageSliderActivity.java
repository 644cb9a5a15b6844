/*
 * Shows the images of one product in a swipeable pager. onCreate reads the "product" extra, finds
 * the ViewPager and gives it an ImageSlideAdapter built from that product.
 */
package com.branetix.biggleapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.ImageSlideAdapter;
import com.branetix.biggleapp.model.Product;

public class ImageSliderActivity extends AppCompatActivity {

    ViewPager viewPager;
    Product product;
    /**
     * Set when the activity object is built and passed to the adapter as its context.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // With no extras the product stays null, and that null is passed to ImageSlideAdapter
            // as it is.
            product = b.getParcelable("product");
        }
        initUI();
        initListeners();
        loadAdapters();
        loadData();
    }

    private void initUI() {
        viewPager = findViewById(R.id.view_pager);
    }

    private void initListeners() {

    }

    private void loadAdapters() {
        ImageSlideAdapter adapter = new ImageSlideAdapter(context, product);
        viewPager.setAdapter(adapter);

    }

    private void loadData() {
    }

}
