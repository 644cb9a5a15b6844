/*
 * Shows a promo for the merchant saved in AppSharedPreference: the code, HTML notes in a WebView
 * and an optional page snapshot image. loadData fetches the note over Retrofit and fills the views
 * in its callback. The stored promo code and product URL are read from preferences, not from the
 * reply. The go-to-merchant button copies the code to the clipboard before opening the product URL
 * in an outside viewer, so the user can paste it there.
 */
package com.branetix.biggleapp.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.model.MerchantIdRequest;
import com.branetix.biggleapp.model.PromoNote;
import com.branetix.biggleapp.model.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import retrofit2.Call;

public class PromoNoteActivity extends BaseActivity {

    //VARIABLES
    TextView promocode, merchantGO;
    WebView notes;
    ImageView noteImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_note);
        initBase("Promo Notes");
        initUI();
        initListeners();
        loadAdapters();
        loadData();
    }

    //======== INITIALIZE UI ELEMENTS
    private void initUI() {

        promocode = (TextView)findViewById(R.id.promocode);
        notes = (WebView)findViewById(R.id.promo_note_note);
        merchantGO = (TextView)findViewById(R.id.goto_merchant);
        noteImg = (ImageView) findViewById(R.id.promo_note_img);
        // Must be set before loadDataWithBaseURL runs in the callback so scripts in the note HTML
        // can execute.
        notes.getSettings().setJavaScriptEnabled(true);
    }

    //======== INITIALIZE UI LISTENERS
    private void initListeners() {
        merchantGO.setOnClickListener(gotoMerchantListener);
    }

    //======== INITIALIZE UI ADAPTERS
    private void loadAdapters() {
    }

    //======== INITIALIZE DATA TO BE DISPLAYED
    private void loadData() {
        MerchantIdRequest request = new MerchantIdRequest();
        // The request's only content is the merchant id saved earlier in preferences.
        request.setMerchantId(appSharedPreference.getPromoMerchantId());
        APIService.getService(context).getPromoNotes(request).enqueue(new retrofit2.Callback<Response>() {
                    @Override
                    public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                        Response result = response.body();
                        if(result != null && result.isSuccess()) {
                            // getData gives an untyped object, so it is written to JSON and read
                            // back as PromoNote; fields match by JSON name.
                            Gson gson = new Gson();
                            String json = gson.toJson(result.getData());
                            PromoNote promoNote = gson.fromJson(json, new TypeToken<PromoNote>() {
                            }.getType());
                            // The code shown comes from preferences, so it is filled only after a
                            // successful fetch.
                            promocode.setText(appSharedPreference.getPromoCode());
                            // A null base URL with HTML and UTF-8 renders the note string directly
                            // as a page.
                            notes.loadDataWithBaseURL(null, promoNote.getNote(),
                                    "text/html", "utf-8", null);
                            // Null or empty snapshot leaves the ImageView as it is from the
                            // layout.
                            if (promoNote.getPageSnap() != null && !promoNote.getPageSnap().isEmpty()){
                                // Cancels any load still aimed at this view so an older request
                                // cannot overwrite the new image.
                                Picasso.with(context).cancelRequest(noteImg);
                                String picurl = promoNote.getPageSnap();
                                // Only spaces are escaped. Example: "promo 1.png" becomes
                                // "promo%201.png"; other characters are passed on as they are.
                                picurl = picurl.replaceAll(" ", "%20");
                                Picasso.with(context).load(picurl)
                                        .placeholder(context.getResources()
                                                .getDrawable(R.drawable.ic_biggle_default))
                                        .into(noteImg);
                            }
                        } else {
                            Toast.makeText(context, result != null ? result.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }

                    // The error is shown; the views keep their layout defaults.
                    @Override
                    public void onFailure(Call<Response> call, Throwable t) {
                        Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });


    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        enableBackButton(true);
        return true;
    }

    //MENU HANDLER
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home is handled, and only when backButtonEnabled is set; every item still returns
        // true.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (backButtonEnabled) {
                    onBackPressed();
                }
                break;


        }
        return true;
    }

    //======== CLICK LISTENER FOR GO TO MERCHANT BUTTON
    View.OnClickListener gotoMerchantListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clipboard result is ignored, so the browser opens even if copying failed.
            copyToClipboard(appSharedPreference.getPromoCode());
            // Opens the stored product URL in any app that handles ACTION_VIEW for it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appSharedPreference.getPromoProductUrl()));
            startActivity(browserIntent);
        }
    };

    ////======== COPY PROMO CODE TO CLIP BOARD
    @SuppressLint("NewApi")
    public boolean copyToClipboard(String text) {
        boolean result = false;
        try {
            // Below Honeycomb only the older text clipboard exists; newer levels take a labelled
            // plain-text ClipData.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
                result = true;
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("BigglePromoCode", text);
                clipboard.setPrimaryClip(clip);
                result = true;
            }
        } catch (Exception e) {

        }

        return result;
    }
}
