/*
 * Lists the user's favourite products from ProductDao in a grid, and lets the user pick some of
 * them into a horizontal strip to share with a chat group. Both the grid adapter and the strip
 * adapter report picks and removals through one SelectedProductInterface, and the activity
 * forwards each event to the other adapter. Tapping a grid cell opens ProductDetailActivity with
 * the tapped position. The add-to-chat-group control sends the picked products to
 * ChatGroupsActivity. The toolbar menu adds back, search and chats actions.
 */
package com.branetix.biggleapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.ProductListAdapter;
import com.branetix.biggleapp.adapters.SelectedProductHorizontalAdapter;
import com.branetix.biggleapp.adapters.SelectedProductInterface;
import com.branetix.biggleapp.dao.ProductDao;
import com.branetix.biggleapp.model.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WishlistActivity extends BaseActivity {

    GridView gridView;
    RecyclerView selectedProductsView;
    SelectedProductHorizontalAdapter selectedProductHorizontalAdapter;
    /**
     * The one list of picked products; it is handed to the strip adapter and also sent as the
     * parcelable extra to ChatGroupsActivity.
     */
    ArrayList<Product> selectedProducts = new ArrayList<>();
    LinearLayout selectedProductsLayout, empty_results;
    TextView addToChatGroup;
    ProductListAdapter adapter;
    /**
     * Static and public, holding the reversed favourites in the grid's order, so the position sent
     * to the detail screen is an index into this list.
     */
    public static List<Product> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        initBase("Wishlist");
        initUI();
        initListeners();
        loadAdapters();
        loadData();
    }

    private void initUI() {
        gridView = (GridView) findViewById(R.id.results);
        selectedProductsLayout = (LinearLayout) findViewById(R.id.selected_products_layout);
        // The strip starts invisible; it is handed to the strip adapter below.
        selectedProductsLayout.setVisibility(View.INVISIBLE);
        selectedProductsView = (RecyclerView) findViewById(R.id.selected_products);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        selectedProductsView.setLayoutManager(mLayoutManager);
        selectedProductsView.setItemAnimator(new DefaultItemAnimator());
        empty_results = (LinearLayout) findViewById(R.id.empty_results);
        addToChatGroup = (TextView) findViewById(R.id.add_to_chatgroup);
    }

    private void initListeners() {
        addToChatGroup.setOnClickListener(addToChatGroupListener);
        gridView.setOnItemClickListener(itemClickListener);
    }


    private void loadAdapters() {
        products = ProductDao.getInstance(context).getFavProducts();
        // Reverses the DAO's list in place; for example, [A, B, C] becomes [C, B, A], and the grid
        // and the static field both show that order.
        Collections.reverse(products);
        adapter = new ProductListAdapter(WishlistActivity.this, products, selectedProductInterface);
        gridView.setAdapter(adapter);
        selectedProductHorizontalAdapter = new SelectedProductHorizontalAdapter(selectedProducts, WishlistActivity.this, selectedProductsLayout, selectedProductInterface);
        selectedProductsView.setAdapter(selectedProductHorizontalAdapter);
        // Gives the grid adapter the empty-state layout, for when the favourites list has no
        // items.
        adapter.setEmptyResult(empty_results);
    }

    private void loadData() {
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Bundle in = new Bundle();
            // Tags the detail screen's source with 2, alongside the grid position, so it can tell
            // this entry point apart from others.
            in.putInt("navigatedFromSearch", 2);
            in.putInt("position", i);
            Intent intent = new Intent(WishlistActivity.this, ProductDetailActivity.class);
            intent.putExtras(in);
            startActivity(intent);
        }
    };
    /**
     * Routes events between the two adapters: a pick in the grid is added to the strip. On
     * removal, a true flag unselects the product in the grid, and a false flag drops it from the
     * strip.
     */
    private SelectedProductInterface selectedProductInterface = new SelectedProductInterface() {
        @Override
        public void selectedProduct(Product product) {
            selectedProductHorizontalAdapter.addProduct(product);
            selectedProductHorizontalAdapter.notifyDataSetChanged();
        }

        @Override
        public void removeProduct(Product product, boolean actionFromBottomList) {
            if (actionFromBottomList) {
                adapter.unselectChatProduct(product);
                adapter.notifyDataSetChanged();
            } else {
                selectedProductHorizontalAdapter.removeProduct(product);
                selectedProductHorizontalAdapter.notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener addToChatGroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle in = new Bundle();
            // Sends the picks as they stand at click time; Product must be Parcelable for this
            // call to compile.
            in.putParcelableArrayList("products", selectedProducts);
            Intent intent = new Intent(WishlistActivity.this, ChatGroupsActivity.class);
            intent.putExtras(in);
            startActivity(intent);
        }
    };

    /**
     * Runs each time the menu is prepared, turning on back, search and chats before the menu is
     * shown; returning true keeps the menu visible.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        enableBackButton(true);
        enableSearch(true);
        enableChats(true);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so every item is treated as handled here, including ones no case
        // matches.
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home navigates back only when the back button was enabled, which
                // onPrepareOptionsMenu does.
                if (backButtonEnabled) {
                    onBackPressed();

                }
            }
            break;
            case R.id.menuChats:
                Intent mainIntent = new Intent(context, ChatGroupsActivity.class);
                startActivity(mainIntent);
                break;

            case R.id.menuSearch:
                Intent searchIntent = new Intent(context, SearchActivity.class);
                startActivity(searchIntent);
                break;
        }
        return true;
    }
}
