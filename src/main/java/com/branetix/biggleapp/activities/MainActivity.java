/*
 * Shows the home screen: a drawer-menu activity whose main area is a WebView filled with HTML
 * fetched from the server, which is also cached in shared preferences. The page reaches the
 * activity in two ways: link URLs caught by the WebViewClient, and a JavaScript bridge registered
 * as "Biggle". Both either fetch a product by id and open its detail screen, or start a search.
 * Product results go into the static products list before ProductDetailActivity is started. When
 * the promo prompt flag is set, a popup appears three seconds after loading, and its three answers
 * post a status to the server.
 */
package com.branetix.biggleapp.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.model.Hit;
import com.branetix.biggleapp.model.Product;
import com.branetix.biggleapp.model.ProductDetailsRequest;
import com.branetix.biggleapp.model.PromoUsedItRequest;
import com.branetix.biggleapp.model.Response;
import com.branetix.biggleapp.model.SearchResponse;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import retrofit2.Call;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Assigned in initUI, which onCreate calls before loadData, so the home-data callback always
     * finds it set.
     */
    private WebView webView;
    /**
     * Static, so it outlives this activity instance. productCallback replaces it with a new list
     * on each accepted product lookup, just before ProductDetailActivity is started.
     */
    public static List<Product> products = new ArrayList<>();
    /**
     * Null until showPromoPrompt runs. It is kept as a field so the close button and onDestroy can
     * dismiss the popup.
     */
    private PopupWindow mPopupWindow;
    /**
     * Runs the delayed promo prompt on the main thread. onDestroy removes its pending callbacks,
     * so the prompt cannot fire after the activity is gone.
     */
    private Handler promoHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.hummberg_menu);

        initBase(getString(R.string.app_name));
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the drawer's first header. Its two text views show the stored user name and
        // contact number.
        View hView = navigationView.getHeaderView(0);
        TextView nav_user = (TextView) hView.findViewById(R.id.header_username);
        nav_user.setText(AppSharedPreference.getInstance(context).getName());
        TextView nav_referral = (TextView) hView.findViewById(R.id.header_referral);
        nav_referral.setText(AppSharedPreference.getInstance(context).getContactNumber());
        // initUI must come before loadData, because the home-data callback loads HTML into
        // webView.
        initUI();
        initListeners();
        loadAdapters();
        loadData();

    }

    /**
     * Called each time the menu is prepared. It turns on the chats, wishlist and search toolbar
     * items, and returning true lets the menu be shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        enableChats(true);
        enableWishlist(true);
        enableSearch(true);
        return true;
    }

    /**
     * Returns true for every item id, including ids not matched below, so no selection is passed
     * on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent mainIntent;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menuSearch:
                Intent searchIntent = new Intent(context, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.menuWishList:
                // Wishlist and chats both need a logged-in user; otherwise the user goes to the
                // sign-in screen.
                if (appSharedPreference.isLoggedIn()) {
                    mainIntent = new Intent(context, WishlistActivity.class);
                    startActivity(mainIntent);
                } else {
                    mainIntent = new Intent(MainActivity.this, SignInActivity.class);
                    startActivity(mainIntent);
                }
                break;
            case R.id.menuChats:
                if (appSharedPreference.isLoggedIn()) {
                    mainIntent = new Intent(context, ChatGroupsActivity.class);
                    startActivity(mainIntent);
                } else {
                    mainIntent = new Intent(MainActivity.this, SignInActivity.class);
                    startActivity(mainIntent);
                }
                break;
        }
        return true;
    }

    /**
     * Same login check as the wishlist menu item: wishlist when logged in, sign-in otherwise.
     */
    private View.OnClickListener wishlistListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (appSharedPreference.isLoggedIn()) {
                Intent mainIntent = new Intent(context, WishlistActivity.class);
                startActivity(mainIntent);
            } else {
                Intent mainIntent = new Intent(MainActivity.this, SignInActivity.class);
                startActivity(mainIntent);
            }
        }
    };

    /**
     * Same login check as the chats menu item: chat groups when logged in, sign-in otherwise.
     */
    private View.OnClickListener chatsListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (appSharedPreference.isLoggedIn()) {
                Intent mainIntent = new Intent(context, ChatGroupsActivity.class);
                startActivity(mainIntent);
            } else {
                Intent mainIntent = new Intent(MainActivity.this, SignInActivity.class);
                startActivity(mainIntent);
            }
        }
    };

    /**
     * Opens the search screen with no query extras.
     */
    private View.OnClickListener search_toolbar_listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent mainIntent = new Intent(context, SearchActivity.class);
            startActivity(mainIntent);
        }
    };

    /**
     * Shared by the three answer views of the promo popup. The answer is read from the view's tag,
     * so any view using this listener must carry an Integer tag. showPromoPrompt sets 1, 2 and 3.
     */
    private View.OnClickListener promoPromptListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int status = (Integer) v.getTag();
            PromoUsedItRequest request = new PromoUsedItRequest();
            request.setStatus(status);
            APIService.getService(context).setPromoStatus(request).enqueue(new retrofit2.Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    Response result = response.body();
                    // Only a successful reply clears the prompt flag and the stored promo product
                    // id, so a failed post leaves the prompt to be scheduled again on the next
                    // loadData.
                    if (result != null && result.isSuccess()) {
                        appSharedPreference.setPromoPromptEnabled(false);
                        appSharedPreference.setPromoProductId("");
                        // Status 3 is the tag of the not-working answer, so it gets the apology
                        // message. Statuses 1 and 2 get a thank-you.
                        if (status == 3)
                            Toast.makeText(context, "Sorry for the inconvenience. Please try new promo code", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(context, "Thank You", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, result != null ? result.getMessage() :  "something went wrong", Toast.LENGTH_LONG).show();
                    }
                    showLoader(false);
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    showLoader(false);
                }
            });
        }
    };

    private void initUI(){
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        webView = (WebView) findViewById(R.id.webView1);
        // JavaScript must be on for the page to call the bridge registered under the name
        // "Biggle".
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewJavaScriptInterface webViewJavaScriptInterface = new WebViewJavaScriptInterface(this);
        webView.addJavascriptInterface(webViewJavaScriptInterface, "Biggle");
        webView.setWebViewClient(new WebViewClient() {
            // Parses links as two "&"-separated pairs and uses only the text after the first "="
            // of each. For example, "type=true&item=123" gives type true and item "123". A link
            // without two such pairs is dropped, and every path returns true, so the WebView
            // itself never navigates.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final String params[] = url.split("&");
                if (params.length < 2 || params[0].split("=").length < 2 || params[1].split("=").length < 2)
                    return true;
                // parseBoolean gives true only for "true", ignoring case. Any other value takes
                // the search branch.
                final boolean type = Boolean.parseBoolean(params[0].split("=")[1]);
                String item = params[1].split("=")[1];
                if(type){
                    ProductDetailsRequest request = new ProductDetailsRequest();
                    // Requests the single product id. productCallback handles the reply and opens
                    // the detail screen.
                    request.setProductIds(new String[]{item});
                    APIService.getService(context).getProducts(request).enqueue(productCallback);
                } else {
                    // Underscores become spaces, then the words are shuffled and at most the first
                    // three are joined. For example, "red_cotton_shirt_men" may become "shirt red
                    // men", and a different query may be sent on each tap.
                    item = item.replace("_", " ");
                    Bundle b = new Bundle();
                    // The key is spelled "hidenQuery" and must match the key SearchActivity reads.
                    b.putBoolean("hidenQuery", true);
                    List<String> myList = new ArrayList<String>(Arrays.asList(item.split(" ")));
                    Collections.shuffle(myList);

                    String ss = myList.get(0);
                    if(myList.size() > 1){
                        ss = ss + " " + myList.get(1);
                    }
                    if(myList.size() > 2){
                        ss = ss + " " + myList.get(2);
                    }
                    b.putString("query", ss);
                    Intent mainIntent = new Intent(context, SearchActivity.class);
                    mainIntent.putExtras(b);
                    startActivity(mainIntent);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    private void initListeners(){
    }
    private void loadAdapters(){
    }

    /**
     * The loader stays up until homeScreenDataCallback finishes. The promo prompt is scheduled
     * 3000 ms later, whatever the request's outcome.
     */
    private void loadData(){
        showLoader(true);
        APIService.getService(context).getHomeScreenData().enqueue(homeScreenDataCallback);
        if(appSharedPreference.isPromoPromptEnabled()){
            promoHandler.postDelayed(new Runnable() {
                public void run() {
                    showPromoPrompt();
                }
            }, 3000);
        }
    }
    /**
     * Accepts the reply only when it is successful and carries data. The data is cast to String,
     * so a non-String payload throws here. The HTML is cached in preferences and then shown with
     * no base URL.
     */
    retrofit2.Callback<Response> homeScreenDataCallback = new retrofit2.Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response result = response.body();
            if (result != null && result.isSuccess() && result.getData() != null) {
                appSharedPreference.setHomeScreenData((String) result.getData());
                webView.loadDataWithBaseURL(null, (String) result.getData(), "text/html", "utf-8", null);
            } else {
                // When the body is null, as with an error HTTP status, a generic message is shown
                // instead of the server's.
                Toast.makeText(context, result != null ? result.getMessage() :  "something went wrong", Toast.LENGTH_LONG).show();
            }
            showLoader(false);
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            showLoader(false);
        }
    };

    /**
     * Shared by the link handler and the JavaScript bridge. A reply is accepted only when it has a
     * body, is not timed out and has hits. Each hit's _source becomes a Product in a fresh static
     * list.
     */
    retrofit2.Callback<SearchResponse> productCallback=new retrofit2.Callback<SearchResponse>() {
        @Override
        public void onResponse(Call<SearchResponse> call, retrofit2.Response<SearchResponse> response) {
            SearchResponse result = response.body();
            if (result != null && !result.isTimed_out() && result.getHits() != null) {
                products = new ArrayList<Product>();
                for (Hit hit : result.getHits().getHits()) {
                    products.add(hit.get_source());
                }
                Bundle b = new Bundle();
                // The detail screen receives navigatedFromSearch 3 and position 0, so it opens at
                // the first product of the new list.
                b.putInt("navigatedFromSearch", 3);
                b.putInt("position", 0);
                Intent intent = new Intent(MainActivity.this, ProductDetailActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            } else {
                Toast.makeText(context, "No result ", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<SearchResponse> call, Throwable t) {
            Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            showLoader(false);
        }
    };

    /**
     * Every item closes the drawer afterwards. Returning false leaves the tapped item
     * unhighlighted.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_account) {
            // Account details need login. Otherwise the user gets a toast and the sign-in screen.
            if (appSharedPreference.isLoggedIn()) {
                Intent mainIntent = new Intent(context, MyAccountActivity.class);
                startActivity(mainIntent);
            } else {
                Toast.makeText(context, "Please signup to see your account details", Toast.LENGTH_LONG).show();
                Intent mainIntent = new Intent(MainActivity.this, SignInActivity.class);
                startActivity(mainIntent);
            }
        } else if(id == R.id.nav_shops){
            Intent mainIntent = new Intent(context, ShopsActivity.class);
            startActivity(mainIntent);
        } else if (id == R.id.nav_invite) {
            // Shares plain text through a chooser. The message ends with the user's referral code
            // read from preferences.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String refCode = AppSharedPreference.getInstance(context).getReferralCode();
            String shareBodyText = "Hi there, download Dealora app, to compare shops, chat over products together and get instant discount every time you buy! http://bit.ly/example"
                    + "\nReferral code: " + refCode;
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Dealora Invitation");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            startActivity(Intent.createChooser(sharingIntent, "Shearing Option"));
        } else if (id == R.id.nav_rate) {
            // The store, social-page and contact items each open their fixed URL with ACTION_VIEW
            // in whatever app handles it.
            String url = "https://play.google.com/store/apps/details?id=com.branetix.biggleapp";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else if (id == R.id.nav_like) {
            String url = "https://www.facebook.com/dealoraapp/";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else if (id == R.id.nav_contact) {
            String url = "http://dealora.example/contact";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    /**
     * Back first closes an open drawer. Only when it is already closed does back go to the default
     * handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, including the delayed promo prompt. The
        // popup is dismissed before super so no popup window stays attached to a finished
        // activity.
        promoHandler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
        super.onDestroy();
    }

    /**
     * Builds the promo popup at the screen's center. The code, price (rendered as HTML), name and
     * merchant all come from stored preferences.
     */
    private void showPromoPrompt(){
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.promo_prompt_popup,null);
        mPopupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // setElevation exists only from API 21, so older devices show the popup without a shadow.
        if(Build.VERSION.SDK_INT>=21){
            mPopupWindow.setElevation(5.0f);
        }

        ImageButton closeButton = (ImageButton) customView.findViewById(R.id.ib_close);
        LinearLayout layout = (LinearLayout) customView.findViewById(R.id.promo_prompt);
        ImageView promoProductImageUrl = (ImageView) customView.findViewById(R.id.promo_product_image);
        TextView promoProductMerchant = (TextView) customView.findViewById(R.id.promo_product_merchant);
        TextView promoProductName = (TextView) customView.findViewById(R.id.promo_product_name);
        HtmlTextView promoProductPrice = (HtmlTextView) customView.findViewById(R.id.promo_product_price);
        TextView promoPromptCode = (TextView) customView.findViewById(R.id.promo_prompt_code);
        TextView promoPromptUsedIt = (TextView) customView.findViewById(R.id.promo_prompt_used_id);
        TextView promoPromptChangeMind = (TextView) customView.findViewById(R.id.promo_prompt_change_mind);
        TextView promoPromptNotWorking = (TextView) customView.findViewById(R.id.promo_prompt_not_working);
        // Set a click listener for the popup window close button
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss the popup window
                mPopupWindow.dismiss();
            }

        });
        mPopupWindow.showAtLocation(customView.getRootView(), Gravity.CENTER,0,0);
        promoPromptCode.setText("Promo Code : "+AppSharedPreference.getInstance(context).getPromoCode());
        promoProductPrice.setHtml(AppSharedPreference.getInstance(context).getPromoProductPrice());
        promoProductName.setText(AppSharedPreference.getInstance(context).getPromoProductName());
        promoProductMerchant.setText(AppSharedPreference.getInstance(context).getPromoProductMerchant());
        // The image is loaded only when a non-empty URL is stored. Any pending Picasso load on the
        // view is cancelled first, and the default drawable shows until the new image arrives.
        if (AppSharedPreference.getInstance(context).getPromoProductImageUrl() != null && !AppSharedPreference.getInstance(context).getPromoProductImageUrl().isEmpty()){
            Picasso.with(context).cancelRequest(promoProductImageUrl);
            Picasso.with(context).load(AppSharedPreference.getInstance(context).getPromoProductImageUrl()).placeholder(context.getResources().getDrawable(R.drawable.ic_biggle_default)).into(promoProductImageUrl);
        }

        // Tags 1, 2 and 3 mark used it, changed mind and not working. promoPromptListener sends
        // the tag as the status, and status 3 gets the apology.
        promoPromptUsedIt.setTag(1);
        promoPromptUsedIt.setOnClickListener(promoPromptListener);
        promoPromptChangeMind.setTag(2);
        promoPromptChangeMind.setOnClickListener(promoPromptListener);
        promoPromptNotWorking.setTag(3);
        promoPromptNotWorking.setOnClickListener(promoPromptListener);
    }

    /**
     * An inner class, so its bridge method can use the outer activity's productCallback and
     * startActivity. It is registered in initUI under the JavaScript name "Biggle".
     */
    public class WebViewJavaScriptInterface {

        /**
         * The activity passed in initUI. It is used for the API service and as the Intent source.
         */
        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        /*
         * Called from the page's JavaScript: opens a product when type is true,
         * otherwise searches for the given item.
         */
        @JavascriptInterface
        public void load(boolean type, String item){
            if(type){
                ProductDetailsRequest request = new ProductDetailsRequest();
                request.setProductIds(new String[]{item});
                APIService.getService(context).getProducts(request).enqueue(productCallback);
            } else {
                // Unlike the link handler, this keeps every word in order and does not shuffle, so
                // "blue_jeans" searches exactly "blue jeans".
                String s = item.replace("_", " ");
                Bundle b = new Bundle();
                b.putBoolean("hidenQuery", true);
                b.putString("query", s);
                Intent mainIntent = new Intent(context, SearchActivity.class);
                mainIntent.putExtras(b);
                startActivity(mainIntent);
            }
        }
    }
}
