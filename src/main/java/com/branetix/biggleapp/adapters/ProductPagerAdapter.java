/*
 * Builds the product detail pages of a ViewPager from a list of Product objects and handles the
 * buttons on each page. instantiateItem inflates one page, fills its text, prices, description and
 * image, and tags every clickable view with its Product so the shared listeners can read the
 * product back from the view tag. Wishlist, chat and promo actions check the login state in
 * AppSharedPreference and otherwise offer sign-in through a Snackbar. The promo flow keeps one
 * active promo in preferences: getPromo fetches and stores it and sets the prompt flag, later taps
 * go to the note screen or the prompt popup, and a successful status reply from the popup clears
 * the flag again.
 */
package com.branetix.biggleapp.adapters;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.activities.ChatGroupsActivity;
import com.branetix.biggleapp.activities.ImageSliderActivity;
import com.branetix.biggleapp.activities.PromoNoteActivity;
import com.branetix.biggleapp.activities.SignInActivity;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.dao.ProductDao;
import com.branetix.biggleapp.model.Product;
import com.branetix.biggleapp.model.ProductIdRequest;
import com.branetix.biggleapp.model.PromoCode;
import com.branetix.biggleapp.model.PromoCodeRequest;
import com.branetix.biggleapp.model.PromoUsedItRequest;
import com.branetix.biggleapp.model.Response;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import retrofit2.Call;
import retrofit2.Callback;

public class ProductPagerAdapter extends PagerAdapter {

    /**
     * Every startActivity call in this adapter goes through this context with no
     * FLAG_ACTIVITY_NEW_TASK, so on Android it has to be an Activity context.
     */
    private Context context;
    AppSharedPreference appSharedPreference;
    /**
     * Held by reference, not copied; getCount, getPageTitle and instantiateItem all index into
     * this same list, so positions must stay within its size.
     */
    List<Product> products;

    public ProductPagerAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        appSharedPreference = AppSharedPreference.getInstance(context);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        Product product = products.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_product_details, collection, false);

        TextView productName = (TextView) layout.findViewById(R.id.product_name);
        productName.setText(product.getName());

        TextView productMerchant = (TextView) layout.findViewById(R.id.product_merchant);
        productMerchant.setText("Merchant: " + product.getMerchantName());

        HtmlTextView productPrice = (HtmlTextView) layout.findViewById(R.id.product_price);
        // A struck-through list price followed by the discount price is shown only when both exist
        // and differ ignoring case, e.g. price "100" and discount "80" give the old 100 struck out
        // and then 80.
        if (product.getPrice() != null && product.getDiscountPrice() != null && !product.getPrice().equalsIgnoreCase(product.getDiscountPrice())) {
            productPrice.setHtml("Price: RM <strike><font color=\"#D8D6D3\" size=2>" + product.getPrice() + "</font></strike> " + product.getDiscountPrice());
        } else if ((product.getDiscountPrice() != null && !product.getDiscountPrice().isEmpty()) || product.getPrice() == null) {
            productPrice.setHtml("Price: RM " + ((product.getDiscountPrice() == null) ? "" : product.getDiscountPrice()));
        } else {
            productPrice.setHtml("Price: RM " + product.getPrice());
        }

        TextView productBigglePrice = (TextView) layout.findViewById(R.id.product_biggle_price);
        // Falls back to the list price when the product has no biggle discount.
        productBigglePrice.setText("Biggle Price: RM " + ((product.getBiggleDiscount() != null) ? product.getBiggleDiscount() : product.getPrice()));

        TextView productBrand = (TextView) layout.findViewById(R.id.product_brand);
        productBrand.setText("Brand: " + product.getBrand());

        WebView productDescription = (WebView) layout.findViewById(R.id.product_description);
        // The description is loaded as static HTML with a null base URL; a null or empty
        // description leaves the WebView blank.
        productDescription.getSettings().setJavaScriptEnabled(false);
        if (product.getDescription() != null && !product.getDescription().isEmpty()) {
            productDescription.loadDataWithBaseURL(null, product.getDescription(), "text/html", Xml.Encoding.UTF_8.toString(), null);
        }

        // The main image and this button share moreImagesListener, so tapping either opens the
        // same image slider.
        ImageButton ultiImage = (ImageButton) layout.findViewById(R.id.product_images_more);
        ultiImage.setTag(product);
        ultiImage.setOnClickListener(moreImagesListener);

        ImageView productImage = (ImageView) layout.findViewById(R.id.product_image);
        productImage.setTag(product);
        productImage.setOnClickListener(moreImagesListener);
        // Cancels any pending Picasso load targeting this view before starting the new one.
        Picasso.with(context).cancelRequest(productImage);
        // Spaces are replaced with %20 so the URL loads, e.g. "a b.jpg" becomes "a%20b.jpg". A
        // null image1 leaves the placeholder.
        final String picurl = product.getImage1() == null ? null : product.getImage1().replaceAll(" ", "%20");
        Picasso.with(context)
                .load(picurl)
                .placeholder(context.getResources().getDrawable(R.drawable.ic_biggle_default))
                .into(productImage);

        ImageView productWish = (ImageView) layout.findViewById(R.id.wishlist);

        Drawable drawable = null;
        // The heart icon comes from the local ProductDao favorites table, not from a field on the
        // Product.
        if (isFavoritedProduct(position)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_favorite_like);
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_favorite);
        }

        productWish.setImageDrawable(drawable);

        productWish.setTag(product);
        productWish.setOnClickListener(wishListener);

        ImageView productChat = (ImageView) layout.findViewById(R.id.chat);
        productChat.setTag(product);
        productChat.setOnClickListener(chatProductListener);

        TextView getPromoTxt = (TextView) layout.findViewById(R.id.get_promo);
        getPromoTxt.setTag(product);
        getPromoTxt.setOnClickListener(getPromoListener);

        TextView visitMerchant = (TextView) layout.findViewById(R.id.visit_store);
        visitMerchant.setTag(product);
        visitMerchant.setOnClickListener(visitMerchantListener);

        // PagerAdapter requires the page to be added to the container here; the same object is
        // later handed back to destroyItem.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The object is the layout returned by instantiateItem, so it can be removed directly as a
        // View.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return products.get(position).getName();
    }

    /**
     * Queries the local database on each call, once per page built.
     */
    private boolean isFavoritedProduct(int position) {
        return ProductDao.getInstance(context).isFavoriteExist(products.get(position).getProductId());
    }

    private OnClickListener moreImagesListener = new OnClickListener() {
        // The product travels to the image slider as a Parcelable under the key "product".
        public void onClick(View v) {
            Product product = (Product) v.getTag();
            Bundle b = new Bundle();
            b.putParcelable("product", product);
            Intent intent = new Intent(context, ImageSliderActivity.class);
            intent.putExtras(b);
            context.startActivity(intent);
        }
    };

    private OnClickListener visitMerchantListener = new OnClickListener() {
        public void onClick(View v) {
            // Opens the product URL with ACTION_VIEW, so whichever app handles that URI shows it.
            Product p = (Product) v.getTag();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(p.getUrl()));
            context.startActivity(browserIntent);
        }
    };

    private OnClickListener chatProductListener = new OnClickListener() {
        // The single tagged product is wrapped in a list and passed under "products" to the chat
        // groups screen.
        public void onClick(View v) {
            if (appSharedPreference.isLoggedIn()) {
                Product product = (Product) v.getTag();
                ArrayList<Product> selectedProducts = new ArrayList<>();
                selectedProducts.add(product);
                Bundle b = new Bundle();
                b.putParcelableArrayList("products", selectedProducts);
                Intent intent = new Intent(context, ChatGroupsActivity.class);
                intent.putExtras(b);
                context.startActivity(intent);
            } else {
                Snackbar.make(v, "Please sign in to perform this action", Snackbar.LENGTH_LONG)
                        .setAction("SIGN IN", signInListener).show();
            }
        }
    };

    private OnClickListener addToWishList = new OnClickListener() {
        // Adds the tagged product on the server, and on any HTTP response stores it locally as a
        // favorite without inspecting the body; network failure only shows a toast.
        public void onClick(View v) {
            if (appSharedPreference.isLoggedIn()) {
                final Product product = (Product) v.getTag();
                product.setAnimate(true);

                ProductIdRequest request = new ProductIdRequest();
                request.setProductId(product.getProductId());

                APIService.getService(context).addProduct(request).enqueue(new Callback<Response>() {
                    @Override
                    public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                        ProductDao.getInstance(context).insert(product, true);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<Response> call, Throwable t) {
                        Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Snackbar.make(v, "Please sign in to perform this action", Snackbar.LENGTH_LONG)
                        .setAction("SIGN IN", signInListener).show();
            }
        }
    };

    private OnClickListener getPromoListener = new OnClickListener() {
        public void onClick(View v) {
            if (appSharedPreference.isLoggedIn()) {
                Product product = (Product) v.getTag();
                getPromo(product);
            } else {
                Snackbar.make(v, "Please sign in to perform this action", Snackbar.LENGTH_LONG)
                        .setAction("SIGN IN", signInListener).show();
            }
        }
    };

    private OnClickListener signInListener = new OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(context, SignInActivity.class);
            context.startActivity(intent);
        }
    };

    private OnClickListener wishListener = new OnClickListener() {
        // Toggles by local state: a product already in the local favorites is removed, otherwise
        // it is added; the login check lives inside both helpers.
        public void onClick(View v) {
            Product product = (Product) v.getTag();
            if (ProductDao.getInstance(context).isFavoriteExist(product.getProductId())) {
                removeProductApi(v);
            } else {
                addToFavoriteApi(v);
            }
        }
    };

    /**
     * Holds the popup most recently opened by showPromoPrompt; the close button and
     * promoPromptListener dismiss through this field, so opening a new popup replaces the
     * reference.
     */
    private PopupWindow mPopupWindow;

    @SuppressLint("NewApi")
    public boolean copyToClipboard(final String text) {
        boolean sdk = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("BigglePromoCode", text);
                clipboard.setPrimaryClip(clip);
            }
            sdk = true;
        } catch (Exception e) {
        }
        return sdk;
    }


    /**
     * The view must be the tagged wishlist ImageView, because the callback casts it back to
     * ImageView to swap its icon.
     */
    private void addToFavoriteApi(final View view) {

        if (appSharedPreference.isLoggedIn()) {
            final Product product = (Product) view.getTag();
            product.setAnimate(true);

            ProductIdRequest request = new ProductIdRequest();
            request.setProductId(product.getProductId());

            APIService.getService(context).addProduct(request).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    // A null body or a body whose isSuccess is false counts as failure, so nothing
                    // is stored locally and the icon stays unchanged.
                    if (response.body() == null || !response.body().isSuccess()) {
                        Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The local insert comes before the icon change, so the next wishListener tap
                    // sees the product as a favorite and routes to removal.
                    ProductDao.getInstance(context).insert(product, true);
                    Drawable likeDrawableResource = ContextCompat.getDrawable(context, R.drawable.ic_favorite_like);
                    ((ImageView) view).setImageDrawable(likeDrawableResource);
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Snackbar.make(view, "Please sign in to perform this action", Snackbar.LENGTH_LONG)
                    .setAction("SIGN IN", signInListener).show();
        }
    }

    private void removeProductApi(final View view) {
        // Mirrors addToFavoriteApi through the removeProduct call; on a successful body it resets
        // the icon to the plain heart and deletes the local favorite row.
        if (appSharedPreference.isLoggedIn()) {
            final Product product = (Product) view.getTag();
            product.setAnimate(true);

            ProductIdRequest request = new ProductIdRequest();
            request.setProductId(product.getProductId());

            APIService.getService(context).removeProduct(request).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    if (response.body() == null || !response.body().isSuccess()) {
                        Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show();
                        return;
                    }
                    product.setFavorite(1);
                    Drawable likeDrawableResource = ContextCompat.getDrawable(context, R.drawable.ic_favorite);
                    ((ImageView) view).setImageDrawable(likeDrawableResource);
                    // Removing the local row makes the next wishListener tap call addToFavoriteApi
                    // again.
                    ProductDao.getInstance(context).deleteFavProduct(product.getProductId());
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Snackbar.make(view, "Please sign in to perform this action", Snackbar.LENGTH_LONG)
                    .setAction("SIGN IN", signInListener).show();
        }

    }

    private void getPromo(final Product product) {

        if (!appSharedPreference.isPromoPromptEnabled()) {
            PromoCodeRequest request = new PromoCodeRequest();
            request.setProductId(product.getProductId());
            request.setMerchantId(product.getMerchantId());
            request.setPromoBased(product.getPromoBased());
            request.setPromoType(product.getPromoType());

            APIService.getService(context).getPromo(request).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    Response result = response.body();
                    if (result != null && result.isSuccess()) {
                        Gson gson = new Gson();
                        // Serialises the generic data field back to JSON and parses it as
                        // PromoCode, turning whatever Gson built for data into the typed object.
                        String json = gson.toJson(result.getData());
                        PromoCode promoCode = gson.fromJson(json, new TypeToken<PromoCode>() {
                        }.getType());
                        if (promoCode != null) {
                            // Stores the code and the product details that showPromoPrompt and the
                            // note screen read back later.
                            appSharedPreference.setPromoCode(promoCode.getCode());
                            appSharedPreference.setPromoProductId(product.getProductId());
                            appSharedPreference.setPromoProductImageUrl(product.getImage1());
                            appSharedPreference.setPromoProductMerchant(product.getMerchantName());
                            appSharedPreference.setPromoProductName(product.getName());
                            appSharedPreference.setPromoProductUrl(product.getUrl());
                            appSharedPreference.setPromoMerchantId(product.getMerchantId());
                            // Built as HTML for HtmlTextView: the struck list price, the discount
                            // price, then a bold value that falls back to the list price when
                            // there is no biggle discount.
                            appSharedPreference.setPromoProductPrice("RM <strike><font color=\"#D8D6D3\" size=2>" + product.getPrice() + "</font></strike> "
                                    + product.getDiscountPrice() + "  Biggle: <b> <font color=\"#f76416\">RM "
                                    + ((product.getBiggleDiscount() != null) ? product.getBiggleDiscount() : product.getPrice()) + "</font></b>");
                            // From here on every getPromo tap goes to the note screen or the popup
                            // until promoPromptListener clears this flag.
                            appSharedPreference.setPromoPromptEnabled(true);

                            goToPromoNote();
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Error").setContentText(result.getMessage()).show();
                        }
                    } else if (result != null && !result.isSuccess() && (result.getCode() != null && result.getCode().equalsIgnoreCase("OverLimitPromosPerDay"))) {
                        // A failed result whose code equals OverLimitPromosPerDay ignoring case
                        // gets the Promo Limit warning; any other failure, including a null body,
                        // gets the generic warning.
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText("Promo Limit").setContentText(result.getMessage()).show();
                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText("Oops!!!").setContentText((result != null) ? result.getMessage() : "something went wrong").show();
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    // Network or parsing failures show the throwable message and leave the prompt
                    // flag unchanged.
                    Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } else if (appSharedPreference.getPromoProductId().equals(product.getProductId())) {
            goToPromoNote();
        } else {
            showPromoPrompt();
        }
    }

    private void showPromoPrompt() {
        // Inflates with a null parent into a full-screen PopupWindow centred on screen; elevation
        // is only set on API 21 and above.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.promo_prompt_popup, null);
        mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (Build.VERSION.SDK_INT >= 21) {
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

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.showAtLocation(customView.getRootView(), Gravity.CENTER, 0, 0);

        // All values are read from the preferences written by getPromo, so the popup shows the
        // stored promo rather than the page's own product.
        promoPromptCode.setText("Promo Code : " + AppSharedPreference.getInstance(context).getPromoCode());
        promoProductPrice.setHtml(AppSharedPreference.getInstance(context).getPromoProductPrice());
        promoProductName.setText(AppSharedPreference.getInstance(context).getPromoProductName());
        promoProductMerchant.setText(AppSharedPreference.getInstance(context).getPromoProductMerchant());

        // A null or empty stored image URL skips the load and leaves the layout's own image in
        // place.
        if (AppSharedPreference.getInstance(context).getPromoProductImageUrl() != null && !AppSharedPreference.getInstance(context).getPromoProductImageUrl().isEmpty()) {
            Picasso.with(context).cancelRequest(promoProductImageUrl);
            Picasso.with(context)
                    .load(AppSharedPreference.getInstance(context).getPromoProductImageUrl())
                    .placeholder(context.getResources().getDrawable(R.drawable.ic_biggle_default))
                    .into(promoProductImageUrl);
        }

        // Tags 1, 2 and 3 mark the used-it, changed-mind and not-working choices, and
        // promoPromptListener sends the tag as the request status.
        promoPromptUsedIt.setTag(1);
        promoPromptUsedIt.setOnClickListener(promoPromptListener);
        promoPromptChangeMind.setTag(2);
        promoPromptChangeMind.setOnClickListener(promoPromptListener);
        promoPromptNotWorking.setTag(3);
        promoPromptNotWorking.setOnClickListener(promoPromptListener);
    }

    private OnClickListener promoPromptListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag set in showPromoPrompt, so any view using this listener must
            // carry an Integer tag.
            final int status = (int) v.getTag();
            PromoUsedItRequest request = new PromoUsedItRequest();
            request.setStatus(status);

            APIService.getService(context).setPromoStatus(request).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    Response result = response.body();
                    if (result != null && result.isSuccess()) {
                        // Clearing the flag sends the next getPromo tap back to requesting a fresh
                        // code.
                        appSharedPreference.setPromoPromptEnabled(false);
                        appSharedPreference.setPromoProductId("");
                        // Status 3 gets an apology message. Every other status gets a thank-you.
                        if (status == 3) {
                            Toast.makeText(context, "Sorry for the inconvenience. Please try new promo code", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "Thank You", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, (result != null) ? result.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
                    }
                    // The popup is dismissed on success, on a failed body and on network failure
                    // alike.
                    mPopupWindow.dismiss();
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    mPopupWindow.dismiss();
                }
            });
        }
    };

    private void goToPromoNote() {
        // Starts the note screen with no extras.
        Intent mainIntent = new Intent(context, PromoNoteActivity.class);
        context.startActivity(mainIntent);
    }
}
