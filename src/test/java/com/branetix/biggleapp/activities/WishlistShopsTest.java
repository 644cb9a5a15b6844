/*
 * Checks the wishlist and shops screens, reusing helpers from the product detail and menu tests to
 * open pages and read views. The wishlist test adds favourites from product pages and then opens
 * the list from the menu. The shops test opens the shop grid from the navigation drawer and
 * follows a tap into a search for that shop. It then rewrites one entry of the shared merchants
 * list to check blank and missing keywords.
 */
package com.branetix.biggleapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.GridView;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.R;
import com.branetix.biggleapp.model.Merchant;
import com.branetix.biggleapp.model.Product;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.branetix.biggleapp.activities.MenuTest.menu;
import static com.branetix.biggleapp.activities.ProductDetailTest.home;
import static com.branetix.biggleapp.activities.ProductDetailTest.openLink;
import static com.branetix.biggleapp.activities.ProductDetailTest.page;
import static com.branetix.biggleapp.activities.ProductDetailTest.started;
import static com.branetix.biggleapp.activities.ProductDetailTest.swipe;
import static com.branetix.biggleapp.activities.ProductDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wishlist and the shops. */
@RunWith(RobolectricTestRunner.class)
public class WishlistShopsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @Test
    public void wishlistShowsFavouritesNewestFirst() throws Exception {
        Activity home = AppHost.signIn("Jamal", "177000005");
        Activity wishlist = menu(home, R.id.menuWishList);
        // A new account starts with an empty wishlist, so the empty view shows.
        assertEquals(0, ((GridView) wishlist.findViewById(R.id.results)).getCount());
        assertEquals(View.VISIBLE, wishlist.findViewById(R.id.empty_results).getVisibility());

        for (String id : new String[]{"GB1002", "SS3001"}) {
            Activity detail = openLink(home, "type=true&item=" + id);
            // The heart on each page adds that product: the earbuds first, then the shoes.
            page(detail).findViewById(R.id.wishlist).performClick();
            AppHost.settle();
        }
        // The wishlist is reopened so that it loads the list again.
        wishlist = menu(home, R.id.menuWishList);
        GridView grid = wishlist.findViewById(R.id.results);
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, wishlist.findViewById(R.id.empty_results).getVisibility());
        // Newest first: the shoes, added last, lead the list.
        assertEquals("Stride Air Running Shoes", text(grid.getChildAt(0), R.id.product_name));
        assertEquals("Stride Sports", text(grid.getChildAt(0), R.id.product_merchant));
        assertEquals("Kairo Buds Pro Wireless Earbuds", text(grid.getChildAt(1), R.id.product_name));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity detail = AppHost.follow(wishlist);
        assertEquals("Stride Air Running Shoes", text(page(detail), R.id.product_name));
        // The detail screen pages through the wishlist in its order, so one swipe reaches the
        // earbuds.
        swipe(detail, 1);
        assertEquals("Kairo Buds Pro Wireless Earbuds", text(page(detail), R.id.product_name));
    }

    @Test
    public void shopTapSearchesThatShop() throws Exception {
        Activity home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_shops, 0);
        Activity shops = AppHost.follow(home);
        GridView grid = shops.findViewById(R.id.merchants);
        assertEquals(4, grid.getCount());
        assertEquals("Gadget Bay", text(grid.getChildAt(0), R.id.merchant_title));
        assertEquals("Urban Threads", text(grid.getChildAt(1), R.id.merchant_title));

        // The third shop has merchant id 103. Its tap starts a search for that shop with a query
        // of three different words taken from its keywords.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        Intent search = started();
        assertEquals("103", search.getStringExtra("shop"));
        List<String> words = Arrays.asList(search.getStringExtra("query").split(" "));
        assertEquals(3, new HashSet<>(words).size());
        assertTrue(words.toString(), Arrays.asList("shoes", "running", "yoga", "earbuds").containsAll(words));

        GridView results = AppHost.start(search).findViewById(R.id.results);
        assertTrue(results.getCount() > 0);
        for (int i = 0; i < results.getCount(); i++) {
            // Every result comes from that shop.
            assertEquals("103", ((Product) results.getItemAtPosition(i)).getMerchantId());
        }
        assertEquals("Stride Sports", text(results.getChildAt(0), R.id.product_merchant));

        // a shop sent with a blank keyword, or none, opens its search with an empty query
        for (String keyword : new String[]{"\"keyword\":\"  \",", ""}) {
            // The shared static merchants list is rewritten at index 3 to merchant 104, first with
            // a blank keyword and then with none. The tap reads the list, so the query comes out
            // empty both times.
            ShopsActivity.merchants.set(3, new Gson().fromJson("{" + keyword + "\"merchantId\":\"104\",\"name\":\"HomeNest\"}", Merchant.class));
            grid.performItemClick(grid.getChildAt(3), 3, 0);
            search = started();
            assertEquals("104", search.getStringExtra("shop"));
            assertEquals("", search.getStringExtra("query"));
        }
    }
}
