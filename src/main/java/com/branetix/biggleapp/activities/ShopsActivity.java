/*
 * Lists shops in a grid from the merchants endpoint and opens a product search for the tapped
 * shop. loadData fetches merchants, the callback replaces the static merchants list and refreshes
 * ShopsAdapter, and the click handler reads that same list by position. The search screen receives
 * the shop id and a short query built from the shop's keywords.
 */
package com.branetix.biggleapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.ShopsAdapter;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.model.Merchant;
import com.branetix.biggleapp.model.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class ShopsActivity extends BaseActivity {

    GridView merchantList;
    ShopsAdapter shopsAdapter;

    /**
     * Public and static, replaced wholesale by merchantsCallback; the click handler indexes into
     * whichever list is current.
     */
    public static List<Merchant> merchants = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops);

        initBase("Shops");

        initUI();
        initListeners();
        loadAdapters();

        loadData();
    }

    private void initUI(){
        merchantList = (GridView) findViewById(R.id.merchants);
    }
    private void initListeners(){

        // Splits the keyword string on single spaces, shuffles the words and joins at most the
        // first three. For example, red shoes bag hat may give hat red bag, and a one-word keyword
        // gives just that word.
        merchantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                Bundle b = new Bundle();
                b.putString("shop",merchants.get(i).getMerchantId());
                /* query built from up to three random keywords of the shop */
                String keyword = merchants.get(i).getKeyword() == null ? "" : merchants.get(i).getKeyword().trim();
                List<String> myList = new ArrayList<String>(Arrays.asList(keyword.split(" ")));
                Collections.shuffle(myList);
                String ss = myList.get(0);
                if(myList.size()>1) ss += " "+myList.get(1);
                if(myList.size()>2) ss += " "+myList.get(2);
                b.putString("query",ss);

                Intent searchIntent = new Intent(context, SearchActivity.class);
                searchIntent.putExtras(b);
                startActivity(searchIntent);
            }
        });
    }
    private void loadAdapters(){
        shopsAdapter= new ShopsAdapter(this, merchants);
        merchantList.setAdapter(shopsAdapter);
    }
    /**
     * The loader stays up until either callback finishes.
     */
    private void loadData(){
        showLoader(true);
        APIService.getService(context).getMerchants().enqueue(merchantsCallback);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        enableWishlist(true);
        enableSearch(true);
        enableBackButton(true);
        return true;
    }
    /**
     * Home acts as back only when backButtonEnabled is set; wishlist and search each open their
     * screen, and search starts with no extras.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if(backButtonEnabled){
                    onBackPressed();
                }
                break;
            case R.id.menuWishList:
                Intent mainIntent = new Intent(context, WishlistActivity.class);
                startActivity(mainIntent);
                break;
            case R.id.menuSearch:
                Intent searchIntent = new Intent(context, SearchActivity.class);
                startActivity(searchIntent);
                break;
        }
        return true;
    }

    /**
     * Turns the untyped data into a Merchant list through a JSON round trip. On an unsuccessful
     * body it shows the server's message, or a generic text when the body is null.
     */
    private Callback<Response> merchantsCallback = new Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {

            Response result = response.body();

            if(result !=null && result.isSuccess()){

                Gson gson = new Gson();
                String json = gson.toJson(result.getData());
                Type type = new TypeToken<List<Merchant>>(){}.getType();
                merchants = gson.fromJson(json,type);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter was built with the earlier list, so the new one is passed in
                        // here.
                        shopsAdapter.resetAndAddAll(merchants);
                        shopsAdapter.notifyDataSetChanged();
                    }
                });
            }else {
                Toast.makeText(context, result !=null ? result.getMessage(): "something went wrong" ,Toast.LENGTH_LONG).show();
            }
            // Hidden on both the success and the error path.
            showLoader(false);
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context, "Error " + t.getMessage(),Toast.LENGTH_LONG).show();
            showLoader(false);
        }
    };
}
