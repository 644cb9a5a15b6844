/*
 * Shows products as swipeable pages, starting at the page the caller picked. The caller passes two
 * int extras: a source number choosing which static product list backs the pager, and a start
 * position. The pager adapter gets the list itself, so the pages show the source screen's list as
 * it is when this screen opens. The page-change listener and search callback only hold stub or
 * error-toast logic.
 */
package com.branetix.biggleapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.ChatListAdapter;
import com.branetix.biggleapp.adapters.ProductHorizontalAdapter;
import com.branetix.biggleapp.adapters.ProductPagerAdapter;
import com.branetix.biggleapp.model.Response;

import retrofit2.Call;

public class ProductDetailActivity extends BaseActivity {

    //VARIABLES
    ViewPager viewPager;
    LinearLayout mainView;
    /**
     * Index of the page to open first; 0 when the caller sends no position.
     */
    int currentProduct = 0;
    /**
     * Despite its name this is a source selector, not a flag: 1 to 5 pick the list, and anything
     * else leaves the pager without an adapter.
     */
    int navigatedFromSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so absent extras and missing keys both lead
        // to the default branch.
        if (extras != null){
            navigatedFromSearch = extras.getInt("navigatedFromSearch");
            currentProduct =  extras.getInt("position");
        }
        initBase("Details");
        initUI();
        initListeners();
        loadAdapters();
        loadData();
    }

    //======== INITIALIZE UI ELEMENTS
    private void initUI() {
        viewPager = (ViewPager) findViewById(R.id.product_pager);
        // Each case reads a static list owned by another screen or adapter. Example: source 2 with
        // position 3 pages through WishlistActivity.products and starts on its fourth item.
        switch (navigatedFromSearch){
            case 1:
                viewPager.setAdapter(new ProductPagerAdapter(this, SearchActivity.products));
                break;
            case 2:
                viewPager.setAdapter(new ProductPagerAdapter(this, WishlistActivity.products));
                break;
            case 3:
                viewPager.setAdapter(new ProductPagerAdapter(this, MainActivity.products));
                break;
            case 4:
                viewPager.setAdapter(new ProductPagerAdapter(this, ProductHorizontalAdapter.dataSet));
                break;
            case 5:
                viewPager.setAdapter(new ProductPagerAdapter(this, ChatListAdapter.dataSet));
                break;
            default:
                break;
        }

        // Runs after the adapter is set so the position applies to the chosen list.
        viewPager.setCurrentItem(currentProduct);
        mainView = (LinearLayout) findViewById(R.id.product_detail_view);
    }

    //======== INITIALIZE UI LISTENERS
    private void initListeners() {
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    //======== INITIALIZE UI ADAPTERS
    private void loadAdapters() {
    }

    //======== INITIALIZE DATA TO BE DISPLAYED
    private void loadData() {
    }

    //======== ON PAGE SELECTED LISTENER
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // All three callbacks are empty, so page changes cause no extra work here.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    //======== CALLBACK OBJECT FOR SEARCH API
    private retrofit2.Callback<Response> searchResultCallback = new retrofit2.Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response result = response.body();
            // Only problems are reported: a null body or an isSuccess false reply shows the server
            // message or a fallback text.
            if(result == null || !result.isSuccess()) {
                Toast.makeText(context, result != null ? result.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            // Network or conversion failures show the throwable's message in a long toast.
            Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the back arrow is enabled; the search and wishlist cases below are still handled if
        // those items are ever shown.
        enableBackButton(true);
        return true;
    }
    //MENU HANDLER
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(backButtonEnabled){
                    onBackPressed();
                }
                break;
            case R.id.menuSearch:
                Intent searchIntent = new Intent(context, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.menuWishList:
                Intent mainIntent = new Intent(context, WishlistActivity.class);
                startActivity(mainIntent);
                break;
        }
        return true;
    }
}
