/*
 * Tests the product details pager: text and price styling, pictures, the store link, favourites,
 * swiping between products and chat. It also holds static helpers that MenuTest reuses. openLink
 * finds an href in the HTML loaded into home's WebView, hands it to the WebViewClient, settles and
 * follows to the screen that opens. page finds the pager child on screen and swipe drags the pager
 * with touch events. requests and sent compare the backend's request log against a count taken
 * earlier, so only requests sent after that mark count.
 */
package com.branetix.biggleapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.ImageSlideAdapter;
import com.branetix.biggleapp.adapters.ProductImageHorizontalAdapter;
import com.branetix.biggleapp.dao.ProductDao;
import com.branetix.biggleapp.model.Product;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product details pager, its pictures, favourites, store and chat. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    /** Home as the app opens it (signed out). */
    static Activity home() throws Exception {
        // The MainActivity is started directly with no sign-in, so it is signed out.
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Taps the link of home's trend page that ends with this query, and returns the screen it opens. */
    static Activity openLink(Activity home, String query) throws Exception {
        WebView web = home.findViewById(R.id.webView1);
        // Pattern.quote makes the query match literally, and the closing quote after it means the
        // query must end the href. With "type=true&item=SS3001", group 1 is the whole url ending
        // in that text.
        Matcher link = Pattern.compile("href=\"([^\"]*" + Pattern.quote(query) + ")\"")
                .matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(query, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        // Settling lets the work the link starts finish before follow reads the started intent.
        AppHost.settle();
        return AppHost.follow(home);
    }

    /** The pager page that is (or, after a swipe, settles) on screen. */
    static View page(Activity detail) {
        ViewPager pager = detail.findViewById(R.id.product_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            // For example, with width 480 the second page has left 480 and scrollX is 480. Midway
            // through a scroll no child matches, and the method throws.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** Drags the pager by half its width; a positive direction goes to the next page. */
    static void swipe(Activity detail, int direction) throws Exception {
        ViewPager pager = detail.findViewById(R.id.product_pager);
        // With width 400, direction 1 starts at 300 and the up event lands at 100, a leftward drag
        // to the next page. Direction -1 starts at 100 and ends at 300, a rightward drag to the
        // previous page.
        float from = pager.getWidth() / 2f + direction * pager.getWidth() / 4f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 10 ms apart, each a tenth of the width further, give the pager a steady
            // drag before release.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from - direction * i * pager.getWidth() / 10f, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, from - direction * pager.getWidth() / 2f, 100, 0));
        // Nothing draws in the test, so each 16 ms frame calls computeScroll itself. Forty frames
        // give 640 ms for the scroll to settle.
        for (int frame = 0; frame < 40; frame++) { // the frames that draw the settling scroll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        AppHost.settle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asserts that the backend received this POST since the given number of requests. */
    static void sent(int since, String path, String body) {
        List<String> requests = AppHost.backend.requests();
        // Only requests after index since count, and the path gets the /dev/api/v1/ prefix. The
        // request is matched by its full line, path and JSON body.
        assertTrue(path + " " + body, requests.subList(since, requests.size()).contains("POST /dev/api/v1/" + path + " " + body));
    }

    static int requests() {
        return AppHost.backend.requests().size();
    }

    /** Visible texts under a view, joined by "|". */
    static String texts(View view) {
        // isShown is false if the view or any ancestor is hidden, so hidden subtrees add nothing.
        if (!view.isShown()) {
            return "";
        }
        // The walk is depth first in child order, each TextView adding its text and "|". A
        // snackbar gives "Please sign in to perform this action|SIGN IN|".
        String out = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }

    @Test
    public void homeLinkShowsDetailsPicturesAndStore() throws Exception {
        Activity detail = openLink(home(), "type=true&item=SS3001");
        View page = page(detail);
        assertEquals("Stride Air Running Shoes", text(page, R.id.product_name));
        assertEquals("Merchant: Stride Sports", text(page, R.id.product_merchant));
        // The price line holds both prices, and the old one, "349.00", alone carries the
        // strikethrough span.
        assertEquals("Price: RM 349.00 279.00", text(page, R.id.product_price));
        Spanned price = (Spanned) ((TextView) page.findViewById(R.id.product_price)).getText();
        StrikethroughSpan[] struck = price.getSpans(0, price.length(), StrikethroughSpan.class);
        assertEquals("349.00", price.subSequence(price.getSpanStart(struck[0]), price.getSpanEnd(struck[0])).toString());
        assertEquals("Biggle Price: RM 259.00", text(page, R.id.product_biggle_price));
        assertEquals("Brand: Stride", text(page, R.id.product_brand));
        WebView description = page.findViewById(R.id.product_description);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("cushioned sole"));

        // the picture and the gallery button open the slider over the two pictures
        page.findViewById(R.id.product_images_more).performClick();
        assertEquals(ImageSliderActivity.class.getName(), started().getComponent().getClassName());
        page.findViewById(R.id.product_image).performClick();
        Activity slider = AppHost.follow(detail);
        assertEquals(2, ((ViewPager) slider.findViewById(R.id.view_pager)).getAdapter().getCount());

        // visit store opens the product's page
        page.findViewById(R.id.visit_store).performClick();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://stridesports.example/p/SS3001", store.getDataString());
    }

    @Test
    public void signedOutActionsOfferSignIn() throws Exception {
        Activity detail = openLink(home(), "type=true&item=SS3001");
        // The request count is marked, so the end can prove that none of the three actions reached
        // the backend while signed out.
        int mark = requests();
        for (int id : new int[]{R.id.wishlist, R.id.chat, R.id.get_promo}) {
            page(detail).findViewById(id).performClick();
            AppHost.settle();
            assertEquals("Please sign in to perform this action|SIGN IN|",
                    texts((View) detail.findViewById(android.support.design.R.id.snackbar_text).getParent()));
            detail.findViewById(android.support.design.R.id.snackbar_action).performClick();
            assertEquals(SignInActivity.class.getName(), started().getComponent().getClassName());
        }
        assertEquals(mark, requests());
        assertFalse(ProductDao.getInstance(detail).isFavoriteExist("SS3001"));
    }

    @Test
    public void searchGridFavouritesPagerSwipeAndChat() throws Exception {
        // Signed in, the search link opens the search grid, which needs at least three results.
        Activity search = openLink(AppHost.signIn("Nadia", "177000001"), "type=false&item=Running_Shoes");
        GridView grid = search.findViewById(R.id.results);
        assertTrue(grid.getCount() >= 3);
        List<Product> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The first three grid items are kept as models, so later screens can be checked
            // against their names, merchants and ids.
            shown.add((Product) grid.getItemAtPosition(i));
        }
        assertEquals(shown.get(1).getName(), text(grid.getChildAt(1), R.id.product_name));
        ProductDao dao = ProductDao.getInstance(search);

        // in the grid: the heart adds the product on the backend and in the local DB
        int mark = requests();
        // One mark before the first add covers every sent() check in this test, since each check
        // scans all requests after it.
        grid.getChildAt(0).findViewById(R.id.product_wish).performClick();
        AppHost.settle();
        sent(mark, "user/add-product", "{\"productId\":\"" + shown.get(0).getProductId() + "\"}");
        assertTrue(dao.isFavoriteExist(shown.get(0).getProductId()));
        assertEquals(R.drawable.ic_favorite_like, icon(grid.getChildAt(0), R.id.product_wish));

        // the tapped product opens, swiping shows its neighbours
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Activity detail = AppHost.follow(search);
        assertEquals(shown.get(1).getName(), text(page(detail), R.id.product_name));
        // substring(10) strips "Merchant: ", exactly ten characters, leaving the merchant name.
        assertEquals(shown.get(1).getMerchantName(), text(page(detail), R.id.product_merchant).substring(10));
        // Product 1 starts without the like icon; the tap adds it on the backend and in
        // ProductDao, and the icon changes.
        assertEquals(R.drawable.ic_favorite, icon(page(detail), R.id.wishlist));
        page(detail).findViewById(R.id.wishlist).performClick();
        AppHost.settle();
        sent(mark, "user/add-product", "{\"productId\":\"" + shown.get(1).getProductId() + "\"}");
        assertTrue(dao.isFavoriteExist(shown.get(1).getProductId()));
        assertEquals(R.drawable.ic_favorite_like, icon(page(detail), R.id.wishlist));

        // Swiping back shows product 0, already liked from the grid. Tapping it again removes it
        // from the backend and the local DB.
        swipe(detail, -1);
        assertEquals(shown.get(0).getMerchantName(), text(page(detail), R.id.product_merchant).substring(10));
        assertEquals(R.drawable.ic_favorite_like, icon(page(detail), R.id.wishlist));
        page(detail).findViewById(R.id.wishlist).performClick();
        AppHost.settle();
        sent(mark, "user/remove-product", "{\"productId\":\"" + shown.get(0).getProductId() + "\"}");
        assertFalse(dao.isFavoriteExist(shown.get(0).getProductId()));
        assertEquals(R.drawable.ic_favorite, icon(page(detail), R.id.wishlist));

        // the chat icon takes this product to the chat groups
        swipe(detail, 1);
        swipe(detail, 1);
        assertEquals(shown.get(2).getName(), text(page(detail), R.id.product_name));
        page(detail).findViewById(R.id.chat).performClick();
        Intent chat = started();
        assertEquals(ChatGroupsActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries a list holding only the shown product under "products".
        ArrayList<Product> products = chat.getParcelableArrayListExtra("products");
        assertEquals(1, products.size());
        assertEquals(shown.get(2).getProductId(), products.get(0).getProductId());
    }

    @Test
    public void imageAdaptersCountPictures() {
        Gson gson = new Gson();
        // gap has image1, an empty image2, image3 and image10, and none has only image2.
        Product gap = gson.fromJson("{\"image1\":\"/a.png\",\"image2\":\"\",\"image3\":\"/c.png\",\"image10\":\"/j.png\"}", Product.class);
        Product full = gson.fromJson("{\"image1\":\"1\",\"image2\":\"2\",\"image3\":\"3\",\"image4\":\"4\",\"image5\":\"5\","
                + "\"image6\":\"6\",\"image7\":\"7\",\"image8\":\"8\",\"image9\":\"9\",\"image10\":\"10\"}", Product.class);
        Product none = gson.fromJson("{\"image2\":\"/b.png\"}", Product.class);
        // the slider skips empty pictures; the image strip stops at the first gap
        assertEquals(3, new ImageSlideAdapter(RuntimeEnvironment.getApplication(), gap).getCount());
        assertEquals(1, new ProductImageHorizontalAdapter(gap, RuntimeEnvironment.getApplication(), null).getItemCount());
        assertEquals(10, new ImageSlideAdapter(RuntimeEnvironment.getApplication(), full).getCount());
        assertEquals(10, new ProductImageHorizontalAdapter(full, RuntimeEnvironment.getApplication(), null).getItemCount());
        assertEquals(0, new ProductImageHorizontalAdapter(none, RuntimeEnvironment.getApplication(), null).getItemCount());
        assertEquals(0, new ImageSlideAdapter(RuntimeEnvironment.getApplication(), null).getCount());
    }
}
