/*
 * Searches products across merchants. On start it fetches the merchant list, builds the selected
 * merchant ids, and may fire a first search when the launching intent names a shop or asks for a
 * hidden query. Searches go out page by page through searchResultCallback, which appends hits to
 * the shared static products list that feeds the grid, and scrolling near the end asks for the
 * next page. Picks flow through selectedProductInterface into a horizontal strip that can be
 * handed to the chat groups screen. The callbackWaiting and currentPage fields coordinate paging
 * between the key, scroll and response handlers.
 */
package com.branetix.biggleapp.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.MerchantsListAdapter;
import com.branetix.biggleapp.adapters.ProductListAdapter;
import com.branetix.biggleapp.adapters.SelectedProductHorizontalAdapter;
import com.branetix.biggleapp.adapters.SelectedProductInterface;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.model.Hit;
import com.branetix.biggleapp.model.Merchant;
import com.branetix.biggleapp.model.Product;
import com.branetix.biggleapp.model.SearchRequest;
import com.branetix.biggleapp.model.SearchResponse;
import com.branetix.biggleapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity {

    GridView gridView;
    LinearLayout merchantsLayout;
    GridView merchantList;

    LinearLayout selectedProductsLayout;
    RecyclerView selectedProductsView;

    TextView addToChatGroup;

    TextView selectAllTxt;
    TextView deselectAllTxt;

    LinearLayout empty_results;

    ProductListAdapter adapter;
    MerchantsListAdapter merchantsListAdapter;

    SelectedProductHorizontalAdapter selectedProductHorizontalAdapter;

    /**
     * Whether the merchants panel is collapsed; merchantToggleListener sets it to true only after
     * the collapse animation ends, but sets it to false as soon as the expand starts.
     */
    boolean hidden = false;

    /**
     * Public and static, reassigned to a fresh list in loadAdapters and filled by
     * searchResultCallback; the grid click passes only a position to the detail screen, not the
     * product itself.
     */
    public static List<Product> products;
    ArrayList<Product> selectedProducts = new ArrayList<>();
    List<Merchant> merchants = new ArrayList<>();
    /**
     * Null until the merchants response creates it; deselectAllListener later replaces it with a
     * new empty list.
     */
    List<String> selectedMerchants;
    /**
     * Every merchant id from the last merchants response, sent with each search alongside the
     * selected subset.
     */
    List<String> merchantIds = new ArrayList<>();

    /**
     * Starts true, so scrolling cannot ask for more pages before the first response; the scroll
     * handler and the Enter search set it before a request and both search callbacks clear it.
     */
    boolean callbackWaiting = true;
    /**
     * Set when launched with a non-empty shop extra; makes merchantsCallback select only that shop
     * and run one search, after which it is cleared.
     */
    boolean selectOnlyOneShop = false;
    /**
     * Read from the hidenQuery extra; makes merchantsCallback run a search with the passed query
     * once merchants have loaded.
     */
    boolean doHidenQuery;

    String choosenShop;
    String searchQueryTerm;
    /**
     * Page index of the next request: reset to 0 for a new search and incremented after each
     * successful response; a response at 0 clears the old products first.
     */
    int currentPage;

    int mLastFirstVisibleItem = 0;

    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initBase("");

        // Only the extras are read here; any search they ask for waits until merchants arrive,
        // since every request carries merchant ids.
        Bundle b = getIntent().getExtras();
        if(b!=null) {
            choosenShop = b.getString("shop");
            if (choosenShop != null && !choosenShop.isEmpty()){
                selectOnlyOneShop = true;
                searchQueryTerm = b.getString("query");
            }

            doHidenQuery = b.getBoolean("hidenQuery",false);
            if(doHidenQuery){
                searchQueryTerm = b.getString("query");
            }
        }


        // initListeners uses views found by initUI, and loadAdapters must run before loadData
        // because the merchants callback writes into the adapters.
        initUI();
        initListeners();
        loadAdapters();

        loadData();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the product grid each time the activity returns to the foreground.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    private void initUI(){

        gridView = (GridView) findViewById(R.id.results);

        merchantsLayout= (LinearLayout) findViewById(R.id.merchants_layout);
        merchantsLayout.setVisibility(View.VISIBLE);
        merchantList = (GridView) findViewById(R.id.merchants);


        selectedProductsLayout = (LinearLayout) findViewById(R.id.selected_products_layout);
        // The strip starts hidden; its layout is handed to SelectedProductHorizontalAdapter in
        // loadAdapters.
        selectedProductsLayout.setVisibility(View.INVISIBLE);

        selectedProductsView = (RecyclerView) findViewById(R.id.selected_products);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        selectedProductsView.setLayoutManager(mLayoutManager);
        selectedProductsView.setItemAnimator(new DefaultItemAnimator());

        addToChatGroup = (TextView) findViewById(R.id.add_to_chatgroup);

        selectAllTxt = (TextView) findViewById(R.id.selectAll);
        deselectAllTxt = (TextView) findViewById(R.id.deselectAll);

        empty_results = (LinearLayout) findViewById(R.id.empty_results);

        hideToolbarTitle(true);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Turns on the back button, the toolbar search field and the merchants menu item each time the
     * menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        enableBackButton(true);
        enableSearchEdit(true);
        enableMerchants(true);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home acts as back only when backButtonEnabled is set; returning true marks every item as
        // handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                if(backButtonEnabled){
                    onBackPressed();
                }
                break;
            case R.id.menuMerchants:
                merchantToggleListener();
                break;
        }
        return true;
    }

    private void initListeners(){

        // Enter in the toolbar search field starts a new search; see keyListener.
        search_edit_toolbar.setOnKeyListener(keyListener);
                selectAllTxt.setOnClickListener(selectAllListener);
        deselectAllTxt.setOnClickListener(deselectAllListener);
        gridView.setOnItemClickListener(productDetailsListener);;
        gridView.setOnScrollListener(productListScrollListener);
        addToChatGroup.setOnClickListener(addToChatGroupListener);

    }
    private void loadAdapters(){
        // Starts with the still-empty merchant list and no selection; merchantsCallback fills both
        // later.
        merchantsListAdapter = new MerchantsListAdapter(this, merchants,new ArrayList<String>());
        merchantList.setAdapter(merchantsListAdapter);

        // The grid adapter and searchResultCallback both work on this list.
        products = new ArrayList<>();
        adapter = new ProductListAdapter(this, products,selectedProductInterface);
        gridView.setAdapter(adapter);

        selectedProductHorizontalAdapter = new SelectedProductHorizontalAdapter(selectedProducts,this,selectedProductsLayout,selectedProductInterface);
        selectedProductsView.setAdapter(selectedProductHorizontalAdapter);

        // The adapter gets the empty-results view; this activity itself only hides it when a
        // search starts.
        adapter.setEmptyResult(empty_results);
    }
    private void loadData(){
        // Only merchants are fetched here; product searches start from merchantsCallback or from
        // user input.
        APIService.getService(context).getMerchants().enqueue(merchantsCallback);
    }
    /**
     * Shows or hides the merchants panel with a circular reveal, through the backport library
     * below Lollipop and the platform API otherwise. Showing makes the view visible before the
     * animation starts; hiding sets it invisible and marks it hidden only when the animation ends,
     * so the shrink stays on screen.
     */
    private void merchantToggleListener(){

        int cx = merchantsLayout.getLeft() + (merchantsLayout.getRight());
        int cy = merchantsLayout.getTop();

        // The larger side of the panel, e.g. 1080 by 600 gives 1080, so the reveal grows from 0 to
        // that radius.
        int radius = Math.max(merchantsLayout.getWidth(), merchantsLayout.getHeight());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            SupportAnimator animator =
                    ViewAnimationUtils.createCircularReveal(merchantsLayout, cx, cy, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(800);

            // The reverse of the expand animation, used to collapse on older platforms.
            SupportAnimator animator_reverse = animator.reverse();

            if (hidden) {

                merchantsLayout.setVisibility(View.VISIBLE);
                animator.start();
                hidden =false;

            } else {
                animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {

                        merchantsLayout.setVisibility(View.INVISIBLE);
                        hidden = true;
                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                animator_reverse.start();
            }
        }
        else {
            if (hidden) {

                Animator anim =
                        android.view.ViewAnimationUtils.createCircularReveal(merchantsLayout,cx,cy,0,radius);
                merchantsLayout.setVisibility(View.VISIBLE);
                anim.start();
                hidden =false;
            } else {


                // Radius runs from full to 0, so the panel shrinks away.
                Animator anim =
                        android.view.ViewAnimationUtils.createCircularReveal(merchantsLayout, cx, cy, radius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        merchantsLayout.setVisibility(View.INVISIBLE);
                        hidden = true;

                    }
                });
                anim.start();
            }
        }
    }


    /**
     * Appends every loaded merchant id not yet selected to the current selection and hands that
     * same list to the merchants adapter for a redraw.
     */
    private View.OnClickListener selectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedMerchants == null)
                return;
            for (Merchant m:merchants) {
                if (!selectedMerchants.contains(m.getMerchantId()))
                    selectedMerchants.add(m.getMerchantId());
            }

            // A click already runs on the UI thread, so this Runnable runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    merchantsListAdapter.setSelectedMerchants(selectedMerchants);
                    merchantsListAdapter.notifyDataSetChanged();
                }
            });
        }
    };
    private View.OnClickListener deselectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new list rather than clear(), so the adapter receives a fresh reference through
            // setSelectedMerchants.
            selectedMerchants = new ArrayList<String>();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    merchantsListAdapter.setSelectedMerchants(selectedMerchants);
                    merchantsListAdapter.notifyDataSetChanged();
                }
            });
        }
    };
    /**
     * On Enter key-down with a non-empty field, starts a fresh search at page 0 with 20 results
     * per page. Enter is consumed, returning true, even when no merchant is selected and only the
     * toast shows.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER) && !search_edit_toolbar.getText().toString().isEmpty())
            {
                imm.hideSoftInputFromWindow(search_edit_toolbar.getWindowToken(), 0);
                // The guard reads the adapter's selection, while the request below sends this
                // activity's selectedMerchants.
                if (merchantsListAdapter.selectedMerchants != null && merchantsListAdapter.selectedMerchants.size()>0) {
                    adapter.reset();
                    currentPage = 0;
                    callbackWaiting = true;
                    showLoader(true);
                    empty_results.setVisibility(View.GONE);
                    searchQueryTerm = search_edit_toolbar.getText().toString();

                    // currentPage is 0 here, so the response clears the old products before adding
                    // new ones.
                    SearchRequest request = Utils.getSearchObject(searchQueryTerm, merchantIds,selectedMerchants, currentPage, 20);
                    APIService.getService(context).searchProducts(request).enqueue(searchResultCallback);

                    // Hides the merchants panel directly, without the reveal animation.
                    merchantsLayout.setVisibility(View.INVISIBLE);
                    hidden = true;
                } else {
                    Toast.makeText(context, "Select atleat one merchant", Toast.LENGTH_LONG).show();
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Hands the strip's selection to the chat groups screen as the parcelable extra products,
     * which requires Product to be Parcelable.
     */
    private View.OnClickListener addToChatGroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Bundle b = new Bundle();
            b.putParcelableArrayList("products", selectedProducts);

            Intent intent = new Intent(SearchActivity.this, ChatGroupsActivity.class);
            intent.putExtras(b);
            startActivity(intent);
        }
    };

    /**
     * Sends only the grid position and a navigatedFromSearch flag of 1.
     */
    private AdapterView.OnItemClickListener productDetailsListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle b = new Bundle();
            b.putInt("navigatedFromSearch",1);
            b.putInt("position",position);
            Intent intent = new Intent(SearchActivity.this, ProductDetailActivity.class);
            intent.putExtras(b);
            startActivity(intent);
        }
    };
    /**
     * Checks for another page only when the scroll state changes, not on every onScroll. With 20
     * items loaded, the last visible position must reach 13 (20 - 7), and no request may be
     * pending, before page currentPage is requested.
     */
    private AbsListView.OnScrollListener productListScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            final int currentFirstVisibleItem = view.getFirstVisiblePosition();
            // load the next page when close to the end of the list
            if (view.getLastVisiblePosition() >= view.getAdapter().getCount()-7 && !callbackWaiting) {
                callbackWaiting =true;
                showLoader(true);
                empty_results.setVisibility(View.GONE);

                SearchRequest request = Utils.getSearchObject(searchQueryTerm, merchantIds, selectedMerchants, currentPage, 20);
                APIService.getService(context).searchProducts(request).enqueue(searchResultCallback);
            }
            mLastFirstVisibleItem = currentFirstVisibleItem;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * A null body, a timed-out search or missing hits counts as no result. On success it clears
     * products for page 0, appends each hit's source product, advances currentPage and refreshes
     * the grid. Both callbacks clear callbackWaiting and the loader, so paging can resume.
     */
    private Callback<SearchResponse> searchResultCallback = new Callback<SearchResponse>() {
        @Override
        public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
            SearchResponse result = response.body();
            if(result!=null && !result.isTimed_out() && result.getHits()!=null) {
                if(currentPage==0) {
                    products.clear();
                }
                // The outer hits object wraps the list of Hit entries.
                for (Hit hit:result.getHits().getHits()){
                    products.add(hit.get_source());
                }
                currentPage++;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the whole accumulated products list to the adapter, not just this
                        // page.
                        adapter.addAll(products);
                        adapter.notifyDataSetChanged();
                    }
                });
            }else {
                Toast.makeText(context, "No result ",Toast.LENGTH_LONG).show();
            }
            // Cleared on the no-result path too, so a later scroll can ask again.
            callbackWaiting=false;
            showLoader(false);
        }

        @Override
        public void onFailure(Call<SearchResponse> call, Throwable t) {
            callbackWaiting=false;
            Toast.makeText(context, "Error: " + t.getMessage(),Toast.LENGTH_LONG).show();
            showLoader(false);
        }
    };
    /**
     * Rebuilds merchants, selectedMerchants and merchantIds from a fresh response, then may start
     * a search. The data field comes back untyped, so it is written back to JSON and parsed as a
     * Merchant list.
     */
    private Callback<com.branetix.biggleapp.model.Response> merchantsCallback = new Callback<com.branetix.biggleapp.model.Response>() {
        @Override
        public void onResponse(Call<com.branetix.biggleapp.model.Response> call, Response<com.branetix.biggleapp.model.Response> response) {

            com.branetix.biggleapp.model.Response result = response.body();

            if(result !=null && result.isSuccess()){

                Gson gson = new Gson();
                String json = gson.toJson(result.getData());
                Type type = new TypeToken<List<Merchant>>(){}.getType();
                merchants = gson.fromJson(json,type);
                selectedMerchants = new ArrayList<String>();
                merchantIds = new ArrayList<String>();

                // Every id goes into merchantIds; the selection is all merchants, or only the one
                // equal to choosenShop when launched for a shop.
                for (Merchant mer:merchants){
                    if(selectOnlyOneShop) {
                        if (mer.getMerchantId().equals(choosenShop)) {
                            selectedMerchants.add(mer.getMerchantId());
                        }
                    } else {
                         selectedMerchants.add(mer.getMerchantId());
                    }
                    merchantIds.add(mer.getMerchantId());
                }
                // Runs the shop's launch query against only that shop, starting at page 0.
                if(selectOnlyOneShop) {
                    adapter.reset();
                    currentPage = 0;
                    showLoader(true);
                    empty_results.setVisibility(View.GONE);

                    SearchRequest request = Utils.getSearchObject(searchQueryTerm, merchantIds,selectedMerchants, currentPage, 20);
                    merchantsLayout.setVisibility(View.INVISIBLE);
                    hidden = true;
                    APIService.getService(context).searchProducts(request).enqueue(searchResultCallback);
                }
                // Cleared so that any later merchants load selects all merchants.
                selectOnlyOneShop = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        merchantsListAdapter.setSelectedMerchants(selectedMerchants);
                        merchantsListAdapter.resetAndAddAll(merchants);
                        merchantsListAdapter.notifyDataSetChanged();
                    }
                });
                // Runs independently of the shop branch; when both flags are set, two page-0
                // requests go out.
                if (doHidenQuery) {
                    adapter.reset();
                    currentPage = 0;
                    showLoader(true);
                    empty_results.setVisibility(View.GONE);

                    SearchRequest request = Utils.getSearchObject(searchQueryTerm, merchantIds,selectedMerchants, currentPage, 20);
                    merchantsLayout.setVisibility(View.INVISIBLE);
                    hidden = true;
                    APIService.getService(context).searchProducts(request).enqueue(searchResultCallback);
                }
            }else {
                Toast.makeText(context, "Error ",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<com.branetix.biggleapp.model.Response> call, Throwable t) {
            Toast.makeText(context, "Error: " + t.getMessage(),Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Links the grid and the bottom strip. A pick in the grid adds the product to the strip. A
     * removal from the strip, with actionFromBottomList true, unselects it in the grid; any other
     * removal takes it out of the strip.
     */
    private SelectedProductInterface selectedProductInterface = new SelectedProductInterface() {
        @Override
        public void selectedProduct(Product product) {
            selectedProductHorizontalAdapter.addProduct(product);
            selectedProductHorizontalAdapter.notifyDataSetChanged();
        }
        @Override
        public void removeProduct(Product product,boolean actionFromBottomList) {
            if(actionFromBottomList) {
                adapter.unselectChatProduct(product);
                adapter.notifyDataSetChanged();
            } else {
                selectedProductHorizontalAdapter.removeProduct(product);
                selectedProductHorizontalAdapter.notifyDataSetChanged();
            }
        }
    };

}
