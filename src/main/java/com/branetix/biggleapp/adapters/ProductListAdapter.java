/*
 * Backs a list or grid of products, filling each row with the name, price lines, merchant, first
 * image, a favorite button and a chat button. A favorite tap checks the local ProductDao to choose
 * between the add and remove web calls; on success it updates ProductDao and redraws the rows. A
 * chat tap flips the product's in-memory chat flag and reports the change through
 * SelectedProductInterface. Both actions need a signed-in user and otherwise offer a sign-in
 * shortcut. After changes to the data, checkEmptyView shows or hides the optional empty-result
 * layout.
 */
package com.branetix.biggleapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.activities.SignInActivity;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.dao.ProductDao;
import com.branetix.biggleapp.model.Product;
import com.branetix.biggleapp.model.ProductIdRequest;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import retrofit2.Call;
import retrofit2.Callback;

public class ProductListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor keeps the caller's list object, so addAll clears and refills that same list,
     * while reset switches to a fresh list.
     */
    List<Product> products;
    SelectedProductInterface selectedProductInterface;
    /**
     * Optional layout shown when there are no products. It stays null until setEmptyResult is
     * called, and checkEmptyView does nothing while it is null.
     */
    LinearLayout emptyResult;

    public ProductListAdapter(Context context, List<Product> products, SelectedProductInterface selectedProductInterface) {
        this.context = context;
        this.products = products;
        this.selectedProductInterface = selectedProductInterface;
        checkEmptyView();
    }

    /**
     * Replaces the contents in place and updates only the empty view; rows are redrawn only when
     * notifyDataSetChanged is called.
     */
    public void addAll(List<Product> list) {
        products.clear();
        products.addAll(list);
        checkEmptyView();
    }

    public void reset() {
        this.products = new ArrayList<>();
        checkEmptyView();
    }

    public List<Product> getAll() {
        return products;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, which works because every text, tag, icon and image
        // below is rewritten for the new position.
        View gridView = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = inflater.inflate(R.layout.item_product, parent, false);
        }

        ImageView productImage = (ImageView) gridView.findViewById(R.id.product_image);
        ImageButton productWish = (ImageButton) gridView.findViewById(R.id.product_wish);
        ImageButton productChat = (ImageButton) gridView.findViewById(R.id.product_chat);

        TextView productName = (TextView) gridView.findViewById(R.id.product_name);
        HtmlTextView productPrice = (HtmlTextView) gridView.findViewById(R.id.product_price);
        HtmlTextView productBigglePrice = (HtmlTextView) gridView.findViewById(R.id.product_biggle_price);
        TextView merchantName = (TextView) gridView.findViewById(R.id.product_merchant);

        productName.setText(products.get(position).getName());

        // There are three price layouts. With both prices set and different, such as 50.00 and
        // 40.00, it shows "RM" with 50.00 struck through, then 40.00. When the discount price is
        // non-empty or the price is null, it shows only the discount price, blank if that is null.
        // Otherwise it shows only the price.
        if (products.get(position).getPrice() != null && products.get(position).getDiscountPrice() != null
                && !products.get(position).getPrice().equalsIgnoreCase(products.get(position).getDiscountPrice())) {
            productPrice.setHtml("RM <strike><font color=\"#D8D6D3\" size=2>" + products.get(position).getPrice() + "</font></strike> " + products.get(position).getDiscountPrice() );
        } else if ((products.get(position).getDiscountPrice()!= null && !products.get(position).getDiscountPrice().isEmpty()) ||
                products.get(position).getPrice() == null) {
            productPrice.setHtml("RM " + (products.get(position).getDiscountPrice() == null ? "" : products.get(position).getDiscountPrice()));
        }else {
            productPrice.setHtml("RM " + products.get(position).getPrice());
        }

        // Falls back to the regular price when no Biggle discount is set.
        productBigglePrice.setHtml("Biggle: <b> <font color=\"#f76416\">RM " + (products.get(position).getBiggleDiscount() != null ? products.get(position).getBiggleDiscount() : products.get(position).getPrice()) + "</font></b>");
        merchantName.setText(products.get(position).getMerchantName());

        // Each button's tag holds its row's product, so the single shared listeners can tell which
        // product was tapped.
        productWish.setTag(products.get(position));
        productWish.setOnClickListener(wishListener);
        productChat.setTag(products.get(position));
        Drawable chatdrawable;
        // The chat icon mirrors the in-memory chat flag, which the chat listener and
        // unselectChatProduct change.
        if (products.get(position).isChatSelected()) {
            chatdrawable = ContextCompat.getDrawable(context, R.drawable.ic_chat_selected);
        }else{
            chatdrawable = ContextCompat.getDrawable(context, R.drawable.ic_chat_light);
        }
        productChat.setImageDrawable(chatdrawable);
        productChat.setOnClickListener(chatProductListener);

        Drawable drawable;

        // Favorite state is read from the local ProductDao on every bind rather than from the
        // product object, so the icon follows the stored favorites.
        if (isFavoritedProduct(position)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_favorite_like);
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_favorite);
        }
        productWish.setImageDrawable(drawable);

        // The animate flag works once: the favorite calls set it, and the next bind plays the fade
        // and clears it.
        if (products.get(position).isAnimate()) {
            productWish.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            products.get(position).setAnimate(false);
        }

        // Cancels any pending load for this recycled image view so an older request cannot replace
        // the new image.
        Picasso.with(context).cancelRequest(productImage);

        // The row image always comes from image1; a null image1 leaves the placeholder.
        String picurl = products.get(position).getImage1() == null ? null : products.get(position).getImage1().replaceAll(" ", "%20");
        Picasso.with(context).load(picurl).placeholder(context.getResources().getDrawable(R.drawable.ic_biggle_default)).into(productImage);

        return gridView;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Adds the tagged product to the server's favorites when the user is signed in. The animate
     * flag is set before the request. On a successful body, the product is stored in ProductDao
     * and the rows are redrawn so the liked icon appears. A null or unsuccessful body, or a
     * network failure, shows a toast and leaves local data unchanged.
     */
    private void addToFavoriteApi(final View view) {

        if (AppSharedPreference.getInstance(context).isLoggedIn()) {

            final Product product = (Product) view.getTag();
            product.setAnimate(true);
            ProductIdRequest request = new ProductIdRequest();
            request.setProductId(product.getProductId());

            APIService.getService(context).addProduct(request).enqueue(new Callback<com.branetix.biggleapp.model.Response>() {
                @Override
                public void onResponse(Call<com.branetix.biggleapp.model.Response> call, retrofit2.Response<com.branetix.biggleapp.model.Response> response) {
                    if (response.body() == null || !response.body().isSuccess()) {
                        Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ProductDao.getInstance(context).insert(product, true);
                    checkEmptyView();
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<com.branetix.biggleapp.model.Response> call, Throwable t) {
                    Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Snackbar.make(view, "Please sign in to perform this action", Snackbar.LENGTH_LONG).setAction("SIGN IN", signInListener).show();
        }
    }

    /**
     * Works like addToFavoriteApi but removes the favorite. On success it sets the product's
     * favorite field to 1, deletes the local favorite row and redraws; failures only show a toast.
     */
    private void removeProductApi(final View view) {
        if (AppSharedPreference.getInstance(context).isLoggedIn()) {

            final Product product = (Product) view.getTag();
            product.setAnimate(true);

            ProductIdRequest request = new ProductIdRequest();
            request.setProductId(product.getProductId());

            APIService.getService(context).removeProduct(request).enqueue(new Callback<com.branetix.biggleapp.model.Response>() {
                @Override
                public void onResponse(Call<com.branetix.biggleapp.model.Response> call, retrofit2.Response<com.branetix.biggleapp.model.Response> response) {
                    if (response.body() == null || !response.body().isSuccess()) {
                        Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show();
                        return;
                    }
                    product.setFavorite(1);
                    ProductDao.getInstance(context).deleteFavProduct(product.getProductId());
                    checkEmptyView();
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<com.branetix.biggleapp.model.Response> call, Throwable t) {
                    Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Snackbar.make(view, "Please sign in to perform this action", Snackbar.LENGTH_LONG).setAction("SIGN IN", signInListener).show();
        }
    }

    private boolean isFavoritedProduct(int position) {
        return ProductDao.getInstance(context).isFavoriteExist(products.get(position).getProductId());
    }

    /**
     * Chooses between add and remove from the local ProductDao record, not from the product object
     * or the server.
     */
    private View.OnClickListener wishListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Product product = (Product) view.getTag();
            if (ProductDao.getInstance(context).isFavoriteExist(product.getProductId())) {
                removeProductApi(view);
            } else {
                addToFavoriteApi(view);
            }
        }
    };


    /**
     * Toggles the product's chat selection, tells SelectedProductInterface, then redraws so the
     * icon swaps. The flag lives only on the product object.
     */
    private View.OnClickListener chatProductListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (AppSharedPreference.getInstance(context).isLoggedIn()) {
                //flip
                Product product = (Product) v.getTag();
                if(product.isChatSelected()){
                    product.setChatSelected(false);
                    selectedProductInterface.removeProduct(product, false);
                }else{
                    product.setChatSelected(true);
                    selectedProductInterface.selectedProduct(product);
                }
                checkEmptyView();
                notifyDataSetChanged();

            } else {
                Snackbar.make(v, "Please sign in to perform this action", Snackbar.LENGTH_LONG).setAction("SIGN IN", signInListener).show();
            }
        }
    };

    /**
     * Snackbar action for signed-out users that opens the sign-in screen.
     */
    private View.OnClickListener signInListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent signIn = new Intent(context, SignInActivity.class);
            context.startActivity(signIn);
        }
    };


    /**
     * Finds the product using Product.equals and clears its chat flag; an absent product is
     * ignored. Nothing is redrawn here, so the icon changes on the next notify.
     */
    public void unselectChatProduct(Product product){
        int index = products.indexOf(product);
        if (index > -1)
            products.get(index).setChatSelected(false);
    }

    public LinearLayout getEmptyResult() {
        return emptyResult;
    }

    /**
     * Runs the check as soon as the layout is attached, which covers products loaded before it was
     * set.
     */
    public void setEmptyResult(LinearLayout emptyResult) {
        this.emptyResult = emptyResult;
        checkEmptyView();
    }

    /**
     * Shows the empty layout for a null or empty list and hides it otherwise.
     */
    public void checkEmptyView(){
        if (emptyResult != null) {
            if (products == null || products.isEmpty())
                emptyResult.setVisibility(View.VISIBLE);
            else
                emptyResult.setVisibility(View.GONE);
        }
    }
}
